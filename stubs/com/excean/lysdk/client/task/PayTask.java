/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client.task;

import android.content.Context;
import android.os.Bundle;

import com.excean.lysdk.client.PayResp;
import com.excean.lysdk.client.request.PayRequest;

/**
 * Answers unpaid (rsType pay_fail) unless a test's own call set a paid answer: no payment is made here.
 */
public class PayTask {
    public static volatile PayResp answer;
    public static volatile PayRequest lastRequest;
    private final String orderId;

    public interface IPayResponseCallback {
        void onPayResult(PayResp payResp);
    }

    public PayTask(Context context, String orderId) {
        this.orderId = orderId;
    }

    public void payAsync(PayRequest request, IPayResponseCallback callback) {
        lastRequest = request;
        PayResp resp = answer;
        if (resp == null) {
            Bundle data = new Bundle();
            data.putString("rsType", "pay_fail");
            resp = new PayResp(false, -1, "unpaid", data);
        }
        resp.order = orderId;
        callback.onPayResult(resp);
    }
}
