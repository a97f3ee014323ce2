/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client.task;

import android.content.Context;
import android.os.Bundle;

import com.excean.lysdk.client.request.LoginRequest;

/**
 * Answers with the LoginResp a test set, else with a failed login (rsType login_fail).
 */
public class LoginTask {
    public static volatile LoginResp answer;

    public interface ILoginResponseCallback {
        void onLoginResult(LoginResp loginResp);
    }

    public LoginTask(Context context) {
    }

    public void loginAsync(LoginRequest request, ILoginResponseCallback callback) {
        LoginResp resp = answer;
        if (resp == null) {
            Bundle data = new Bundle();
            data.putString("rsType", "login_fail");
            resp = new LoginResp(false, -1, "not signed in", data);
        }
        callback.onLoginResult(resp);
    }
}
