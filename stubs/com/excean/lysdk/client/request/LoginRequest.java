/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client.request;

import android.content.Context;

public class LoginRequest {

    public static class Builder {
        public Builder(Context context) {
        }

        public LoginRequest build() {
            return new LoginRequest();
        }
    }
}
