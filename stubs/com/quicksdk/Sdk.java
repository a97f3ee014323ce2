/*
 * Stand-in for the Quick channel SDK (sign-in and billing), which cannot be had here: not the real SDK.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Init answers at once; the privacy agreement's callback is kept for a test to answer; exit and the
 * lifecycle calls are recorded by name in calls.
 */
public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    public final List<String> calls = new ArrayList<String>();
    public BaseCallBack privacyCallBack;
    public String productCode;
    public String productKey;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        calls.add("init");
        this.productCode = productCode;
        this.productKey = productKey;
        if (!TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey)) {
            QuickSDK.getInstance().initNotifier.onSuccess();
        } else {
            QuickSDK.getInstance().initNotifier.onFailed("-1", "product code or key is empty");
        }
    }

    public void showPrivace(Activity activity, BaseCallBack callBack) {
        calls.add("showPrivace");
        privacyCallBack = callBack;
    }

    public void exit(Activity activity) {
        calls.add("exit");
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onPause(Activity activity) {
        calls.add("onPause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void onDestroy(Activity activity) {
        calls.add("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }
}
