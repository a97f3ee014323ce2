/*
 * Stand-in for the Quick channel SDK (sign-in and billing), which cannot be had here: not the real SDK.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Keeps the order and role, and answers unpaid at once: no payment is made here.
 */
public class Payment {
    private static final Payment INSTANCE = new Payment();
    public OrderInfo orderInfo;
    public GameRoleInfo roleInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        this.orderInfo = orderInfo;
        this.roleInfo = roleInfo;
        QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "", "unpaid");
    }
}
