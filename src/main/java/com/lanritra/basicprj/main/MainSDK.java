/*
 * Adds a default logintime to a JSON object of channel parameters.
 */
package com.lanritra.basicprj.main;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSDK {
    /**
     * 渠道参数：没有 logintime 时补上当前毫秒数
     */
    public static JSONObject setChannelParams(JSONObject params) throws JSONException {
        // An existing logintime is kept, and the given object is changed and returned, not copied.
        if (!params.has("logintime")) {
            params.put("logintime", String.valueOf(System.currentTimeMillis()));
        }
        return params;
    }
}
