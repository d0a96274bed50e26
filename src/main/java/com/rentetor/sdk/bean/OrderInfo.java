/*
 * Holds one order: payment switches, account, amount, role, the game's order id, the product and
 * its Google product id, server, device and an extra string. The two switches are ints with
 * setters only, while every other field is a String with a getter and a setter and no validation.
 */
package com.rentetor.sdk.bean;

/**
 * 一笔订单：游戏下单信息和对应的Google商品id
 */
public class OrderInfo {
    /**
     * An int here, while PayParams holds the same switches as Strings, so values taken from there
     * need parsing.
     */
    private int openGooglePay;
    private int openMolPay;
    private String accountId;
    /**
     * The amount stays text, so whatever number format is set reaches readers unchanged.
     */
    private String amount;
    private String roleId;
    private String cpOrderId;
    private String productId;
    private String productName;
    /**
     * Kept apart from productId, and nothing in this class keeps the two in step.
     */
    private String googleProductId;
    private String serverId;
    private String serverName;
    private String deviceId;
    private String extString;

    public void setOpenGooglePay(int openGooglePay) {
        this.openGooglePay = openGooglePay;
    }

    public void setOpenMolPay(int openMolPay) {
        this.openMolPay = openMolPay;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtString() {
        return extString;
    }

    public void setExtString(String extString) {
        this.extString = extString;
    }

}
