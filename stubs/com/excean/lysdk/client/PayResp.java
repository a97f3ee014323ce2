/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client;

import android.os.Bundle;

public class PayResp extends Response {
    public String order;
    public String orderNo;

    public PayResp(boolean successful, int code, String message, Bundle data) {
        super(successful, code, message, data);
    }
}
