/*
 * Read-only record of one purchase order; Gson fills its private fields from the goods_id,
 * goods_price, create_date and server_name keys, and PayRecordAdapter shows each one as a list
 * row.
 */
package com.gf.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class OrderRecordItemBean {

    //商品Id
    @SerializedName("goods_id")
    private String goodsId;

    //商品价格
    @SerializedName("goods_price")
    private float goodsPrice;

    //创建时间
    @SerializedName("create_date")
    private String createDate;

    //服名
    @SerializedName("server_name")
    private String serverName;

    public String getCreateDate() {
        return createDate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getServerName() {
        return serverName;
    }

}
