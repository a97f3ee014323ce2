/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client.task;

import android.os.Bundle;

import com.excean.lysdk.client.Response;

public class LoginResp extends Response {
    public LoginResp(boolean successful, int code, String message, Bundle data) {
        super(successful, code, message, data);
    }
}
