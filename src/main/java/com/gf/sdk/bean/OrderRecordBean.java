/*
 * Gson fills count and rows directly; rows stays null, and count 0, when the body omits them.
 */
package com.gf.sdk.bean;

import java.util.List;

/**
 * 充值记录的一页，/user/orderList 返回的 data。
 */
public class OrderRecordBean {

    //本页记录条数
    private int count;

    //本页记录
    private List<OrderRecordItemBean> rows;

    public int getCount() {
        return count;
    }

    public List<OrderRecordItemBean> getRows() {
        return rows;
    }
}
