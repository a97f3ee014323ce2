/*
 * Stand-in for the Quick channel SDK (sign-in and billing), which cannot be had here: not the real SDK.
 */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
