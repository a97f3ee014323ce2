/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client.request;

import android.os.Bundle;

public class CustomizeRequest {
    private final Bundle data = new Bundle();

    public void putString(String key, String value) {
        data.putString(key, value);
    }

    public Bundle data() {
        return data;
    }
}
