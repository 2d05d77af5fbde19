/*
 * Holds one order the game starts: the game's order id, the Play sku and its item type, the role
 * and server, and the Play order id. check() gates the order on having both an order id and a sku,
 * and the copy constructor duplicates every field.
 */
package com.gf.sdk.bean;

import com.gf.sdk.utils.StringUtil;

public class GFOrder {

    //游戏方订单号
    private String cpOrderId;

    //Google Play商品Id
    private String sku;

    //商品类型 inapp/subs
    private String skuType;

    //角色Id
    private String roleId;

    //服务器Id
    private String serverId;

    //服名
    private String serverName;

    //Google Play订单号
    private String gpOrderId;

    public GFOrder() {
    }

    /**
     * Copies all seven fields by reference; Strings are immutable, so a later setter call on
     * either object leaves the other unchanged. A null order throws NullPointerException.
     */
    public GFOrder(GFOrder order) {
        this.cpOrderId = order.cpOrderId;
        this.sku = order.sku;
        this.skuType = order.skuType;
        this.roleId = order.roleId;
        this.serverId = order.serverId;
        this.serverName = order.serverName;
        this.gpOrderId = order.gpOrderId;
    }

    /**
     * 订单号和商品Id都不能为空
     */
    public boolean check() {
        // Passes only when StringUtil.isEmpty rejects neither cpOrderId nor sku; skuType, role,
        // server and the Play order id are not looked at.
        return !StringUtil.isEmpty(cpOrderId) && !StringUtil.isEmpty(sku);
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGpOrderId(String gpOrderId) {
        this.gpOrderId = gpOrderId;
    }
}
