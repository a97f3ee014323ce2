/*
 * Holds one purchase as the game describes it. It is passed to deepCreateOrder and then, with the
 * server's answer, to csdkPay. The bean only stores values: null, blank and zero all pass through,
 * and the request decides what to do with them.
 */
package com.lanritra.basicprj.bean;

public class PayOrderInfoBean {
    private String order;
    /**
     * RequestApiTest expects userName in the lowercase order flag, joined before the time, pid and
     * key.
     */
    private String userName;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A whole number; in RequestApiTest an amount of 6 is sent as the text 6, with currency CNY.
     */
    private int amount;
    private String currencyName;
    private String extra;
    private String serverNum;
    /**
     * When blank, serverName is expected by RequestApiTest to arrive as a fixed placeholder text,
     * and productDesc likewise.
     */
    private String serverName;
    /**
     * RequestApiTest expects a blank playerCode, like an empty playerLevel, to be left out of a
     * type 9 order request rather than sent empty.
     */
    private String playerCode;
    private String playerName;
    private String playerLevel;
    private String playerLevelName;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getServerNum() {
        return serverNum;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getPlayerCode() {
        return playerCode;
    }

    public void setPlayerCode(String playerCode) {
        this.playerCode = playerCode;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getPlayerLevelName() {
        return playerLevelName;
    }

    public void setPlayerLevelName(String playerLevelName) {
        this.playerLevelName = playerLevelName;
    }
}
