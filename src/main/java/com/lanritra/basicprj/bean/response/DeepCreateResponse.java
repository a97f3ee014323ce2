/*
 * Gson fills orderid by field name from the server's reply to deepCreateOrder.
 */
package com.lanritra.basicprj.bean.response;

/**
 * The server's answer to deepCreateOrder.
 */
public class DeepCreateResponse extends ResultWrapper {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
