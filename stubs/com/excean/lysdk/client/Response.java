/*
 * Stand-in for the cloud-gaming client SDK, which cannot be had here: not the real SDK.
 */
package com.excean.lysdk.client;

import android.os.Bundle;

/**
 * An answer of the cloud client: success, code, message and its data.
 */
public class Response {
    private final boolean successful;
    private final int code;
    private final String message;
    private final Bundle data;

    public Response(boolean successful, int code, String message, Bundle data) {
        this.successful = successful;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Bundle data() {
        return data;
    }
}
