/*
 * Bridges the game to a host-side SDK when it runs in that environment, and every public entry
 * except dealWeiduanData and _setAndSaveKey returns silently when runningOnYun is false. Outgoing
 * requests for login, pay, device IDs and custom messages are each built on a new background
 * thread and sent asynchronously. Replies and pushed messages come back through SDK listeners, and
 * the bundles they carry are routed by their "rsType" value. Those results reach the game only
 * through the static TLCusMesCallback, and device IDs are also saved through Cocos2dxHelper string
 * storage. init must run first, since results that arrive while TLCusMesCallback is null are
 * dropped.
 */
package org.cocos2dx.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.excean.lysdk.client.PayResp;
import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.request.LoginRequest;
import com.excean.lysdk.client.request.PayRequest;
import com.excean.lysdk.client.task.CustomizeReceiver;
import com.excean.lysdk.client.task.CustomizeSender;
import com.excean.lysdk.client.task.CustomizeTask;
import com.excean.lysdk.client.task.LoginResp;
import com.excean.lysdk.client.task.LoginTask;
import com.excean.lysdk.client.task.PayTask;
import com.excean.lysdk.client.util.Util;
import com.taole.pisces.report.ThinkingAnalyticsProxyJava;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LebianYunSDKHelper {
    public static String TAG = "LebianYunSDKHelper";

    /**
     * Receives the results routed from SDK replies and pushes; each method fires only when its
     * matching rsType string arrives, and they may run on whatever thread the SDK delivers on.
     */
    public interface ITLCustomizeMessageCallback {
        void onLoginSuccCallBack(String strLogin);  //  登录成功
        void onLoginFailCallBack();                 //  登录失败
        void onPaySuccCallBack();                   //  支付成功
        void onPayFailCallBack();                   //  支付失败
        void onLogoutSuccCallBack();                //  注销成功
        void onSwitchSuccCallBack();                //  切换账号成功
        void onExitSuccCallBack();                  //  退出
        void ongetDeviceIDCallBack();               //  取到了设备ID
    }

    /**
     * One shared receiver for all results, set by init; every dispatch checks it for null, so
     * results that come while it is unset are lost.
     */
    public static ITLCustomizeMessageCallback TLCusMesCallback;
    /**
     * These names serve both as keys read from incoming bundles and as keys under which values are
     * stored, so renaming one changes both sides.
     */
    public static String sOAIDKey = "TSDevice_OAID";
    public static String sAndroidIdKey = "TSANDROID_ID";
    public static String sIMEIKey = "TSANDROID_IMEI";
    public static String sBrandKey = "TSANDROID_Brand";
    public static String sRYDidKey = "Reyun_DeviceId";
    public static String sSSDistinctIdKey = "Shushu_DistinctId";
    public static String sSSDeviceIdKey = "Shushu_DeviceId";

    /**
     * Skips empty strings so a blank reply never overwrites a stored value; value must not be
     * null, since isEmpty is called on it.
     */
    static public void _setAndSaveKey(String key, String value) {
        if (!value.isEmpty()) {
            Cocos2dxHelper.setStringForKey(key, value);
        }
    }

    /**
     * Shared handler for bundles pushed through the registered listener and for replies to
     * getDeviceIDAtWeiduan; a bundle with no rsType or an unknown rsType is ignored.
     */
    static public void dealWeiduanData(Bundle data) {
        if (data.containsKey("rsType")) {
            String sType = data.getString("rsType");
            if (sType.equals("logout_succ")) {
                if (TLCusMesCallback != null) {
                    TLCusMesCallback.onLogoutSuccCallBack();
                }
            } else if (sType.equals("switch_succ")) {
                if (TLCusMesCallback != null) {
                    TLCusMesCallback.onSwitchSuccCallBack();
                }
            } else if (sType.equals("exit_succ")) {
                if (TLCusMesCallback != null) {
                    TLCusMesCallback.onExitSuccCallBack();
                }
            } else if (sType.equals("getDeviceID_succ")) {
                // These default to "" so the fallback below can compare them even when a key is
                // absent from the bundle.
                String strUDID = "";
                if (data.containsKey(sAndroidIdKey)) {
                    strUDID = data.getString(sAndroidIdKey);
                    _setAndSaveKey(sAndroidIdKey, strUDID);
                }

                String strIMEI = "";
                if (data.containsKey(sIMEIKey)) {
                    strIMEI = data.getString(sIMEIKey);
                    _setAndSaveKey(sIMEIKey, strIMEI);
                }

                String strOAID = "";
                if (data.containsKey(sOAIDKey)) {
                    strOAID = data.getString(sOAIDKey);
                    _setAndSaveKey(sOAIDKey, strOAID);
                }

                if (data.containsKey(sBrandKey)) {
                    _setAndSaveKey(sBrandKey, data.getString(sBrandKey));
                }

                if (data.containsKey(sRYDidKey)) {
                    _setAndSaveKey(sRYDidKey, data.getString(sRYDidKey));
                }

                // The two analytics IDs go to ThinkingAnalyticsProxyJava rather than to string
                // storage.
                if (data.containsKey(sSSDistinctIdKey)) {
                    ThinkingAnalyticsProxyJava.setsDistinctId(data.getString(sSSDistinctIdKey));
                }

                if (data.containsKey(sSSDeviceIdKey)) {
                    ThinkingAnalyticsProxyJava.setsDeviceId(data.getString(sSSDeviceIdKey));
                }

                // Android ID 无效时，依次用 OAID、IMEI 作为 UDID
                if (strUDID.equals("") || strUDID.equals("0000000000000000")) {
                    // Example: Android ID "", OAID "" and IMEI "abc" give UDID "abc"; with OAID
                    // "x1" the OAID wins over the IMEI. A non-empty Android ID that is not the
                    // fixed zero string is kept as is.
                    if (!strOAID.equals("") &&
                            !strOAID.equals("00000000-0000-0000-0000-000000000000") &&
                            !strOAID.equals("0000000000000000")) {

                        strUDID = strOAID;
                    } else {
                        if (!strIMEI.equals("")) {
                            strUDID = strIMEI;
                        } else {
                            // Leaving it empty means no UDID is stored below.
                            strUDID = "";
                        }
                    }
                }

                // The derived UDID is saved under its own key, separate from the three source
                // keys.
                if (!strUDID.isEmpty()) {
                    _setAndSaveKey("TSDevice_UDID", strUDID);
                }

                // Fires after all storage writes, so the game can read the saved values here; it
                // fires even when the bundle held no IDs.
                if (TLCusMesCallback != null) {
                    TLCusMesCallback.ongetDeviceIDCallBack();
                }
            }
        }
    }

    /**
     * The callback is stored before the listener is registered, so pushes that arrive right after
     * registration find it; outside that environment only the callback is stored.
     */
    static public void init(ITLCustomizeMessageCallback callBack, Activity activity) {
        TLCusMesCallback = callBack;
        registerCustomizeMessageListener(activity);
    }

    static public boolean isLebianYunGame() {
        // Checks against the current Cocos2dxHelper activity.
        return runningOnYun(Cocos2dxHelper.getActivity());
    }

    public static boolean runningOnYun(Context context) {
        // A null context falls back to the Cocos2dxHelper activity.
        return Util.runningOnYun(context == null ? Cocos2dxHelper.getActivity() : context);
    }

    static public void sendLoginSuccToLebian() {
        // Uses the Cocos2dxHelper activity and forwards to loginAsync.
        loginAsync(Cocos2dxHelper.getActivity());
    }

    public static void sendAsyncCustomizeMessage(Activity activity, String data)
    {
        if (!runningOnYun(activity))
            return;

        // Unlike the other senders, this runs on the caller's thread.
        CustomizeSender.getInstance(activity).sendAsyncCustomizeMessage(data);
    }

    /**
     * The map is read later on the worker thread, so the caller should not change it after the
     * call; each key and value is copied into the request and the reply is ignored.
     */
    public static void sendAsyncCustomizeRequest(final Activity activity, final HashMap<String, String> data)
    {
        if (!runningOnYun(activity))
            return;

        // Each call starts its own thread; nothing is pooled or joined.
        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomizeTask task = new CustomizeTask(activity);
                CustomizeRequest request = new CustomizeRequest();
                for(String key : data.keySet()) {
                    request.putString(key, data.get(key));
                }
                task.sendAsyncCustomizeRequest(request, new CustomizeTask.ICustomizeResponseCallback() {

                    @Override
                    public void onCustomizeResult(com.excean.lysdk.client.Response resp) {
                    }
                });
            }
        }).start();
    }

    static public void registerCustomizeMessageListener(Activity activity) {
        if (!runningOnYun(activity))
            return;

        // Every pushed bundle goes straight to dealWeiduanData.
        CustomizeSender.getInstance(activity).registerCustomizeMessageListener(new CustomizeReceiver.CustomizeMessageListener() {

            @Override
            public void onCustomizeMessageChange(Bundle bundle) {
                dealWeiduanData(bundle);
            }
        });
    }

    /**
     * Login result handling needs both the SDK status and rsType: success requires isSuccessful
     * plus "login_success", failure requires not successful plus "login_fail". Any other pair only
     * logs or is dropped.
     */
    public static void loginAsync(final Activity activity)
    {
        if (!runningOnYun(activity))
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {

                LoginTask loginTask = new LoginTask(activity);
                LoginRequest loginReq = new LoginRequest.Builder(activity).build();
                loginTask.loginAsync(loginReq, new LoginTask.ILoginResponseCallback() {
                    @Override
                    public void onLoginResult(LoginResp loginResp) {

                        Bundle data = loginResp.data();
                        // A reply without rsType is ignored, whatever its status.
                        if (data.containsKey("rsType")) {
                            String sType = data.getString("rsType");
                            if (loginResp.isSuccessful()) {
                                if (sType.equals("login_success")) {
                                    String strResult = data.getString("strResult");
                                    if (TLCusMesCallback != null) {
                                        // A missing strResult reaches the game as "".
                                        TLCusMesCallback.onLoginSuccCallBack(strResult == null ? "" : strResult);
                                    }
                                }
                            } else {
                                // The code and message are logged for every failed reply, even
                                // when no failure callback follows.
                                Log.d(TAG, "code =" + loginResp.code() + " message = " + loginResp.message());
                                if (sType.equals("login_fail")) {
                                    if (TLCusMesCallback != null) {
                                        TLCusMesCallback.onLoginFailCallBack();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * strOrderId goes to PayTask, and every payInfo entry is copied onto the request builder; as
     * with login, the outcome is routed by status plus rsType "pay_success" or "pay_fail".
     */
    public static void payAsync(final Activity activity, final String strOrderId, final HashMap<String, String> payInfo)
    {
        if (!runningOnYun(activity))
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity, strOrderId);
                PayRequest.Builder builder = new PayRequest.Builder(activity);
                // payInfo is read on the worker thread, so it must not change after the call.
                for (String key : payInfo.keySet()) {
                    builder.putString(key, payInfo.get(key));
                }

                Log.d(TAG, "PayRequest begin pay...");
                payTask.payAsync(builder.build(), new PayTask.IPayResponseCallback() {
                    @Override
                    public void onPayResult(PayResp payResp) {

                        Bundle data = payResp.data();
                        if (data.containsKey("rsType")) {
                            String sType = data.getString("rsType");
                            if (payResp.isSuccessful()) {
                                Log.d(TAG, "PayRequest resp successful.");
                                // order and orderNo are only logged; the success callback gets no
                                // arguments.
                                Log.d(TAG, "order =" + payResp.order + " orderNo = " + payResp.orderNo);
                                if (sType.equals("pay_success")) {
                                    if (TLCusMesCallback != null) {
                                        TLCusMesCallback.onPaySuccCallBack();
                                    }
                                }
                            } else {
                                Log.d(TAG, "code =" + payResp.code() + " message = " + payResp.message());

                                // Only a failed reply whose rsType is "pay_fail" reaches
                                // onPayFailCallBack.
                                if (sType.equals("pay_fail")) {
                                    if (TLCusMesCallback != null) {
                                        TLCusMesCallback.onPayFailCallBack();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends a single fixed entry, and the reply goes through dealWeiduanData like a push, so IDs
     * are saved only if the reply's rsType is "getDeviceID_succ".
     */
    static public void getDeviceIDAtWeiduan(Activity activity) {
        if (!runningOnYun(activity))
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomizeTask task = new CustomizeTask(activity);
                CustomizeRequest request = new CustomizeRequest();
                request.putString("getDeviceID", "getDeviceID");
                task.sendAsyncCustomizeRequest(request, new CustomizeTask.ICustomizeResponseCallback() {

                    @Override
                    public void onCustomizeResult(com.excean.lysdk.client.Response resp) {
                        // resp.data() is used without a null check, unlike nothing else here; the
                        // handler then needs rsType in it.
                        Bundle data = resp.data();
                        dealWeiduanData(data);
                    }
                });
            }
        }).start();
    }

    /**
     * jsonStr is forwarded untouched under a fixed key; the reply is ignored, so the caller gets
     * no result.
     */
    static public void showExitDlgAtWeiduan(Context context, String jsonStr) {
        if (!runningOnYun(context))
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Any Context works here, so it is passed through unlike the Activity-only senders
                // above.
                CustomizeTask task = new CustomizeTask(context);
                CustomizeRequest request = new CustomizeRequest();
                request.putString("showExitDlgAtWeiduan", jsonStr);
                task.sendAsyncCustomizeRequest(request, new CustomizeTask.ICustomizeResponseCallback() {

                    @Override
                    public void onCustomizeResult(com.excean.lysdk.client.Response resp) {
                    }
                });
            }
        }).start();
    }

    /**
     * Fire and forget: jsonStr is sent under a fixed request key and the reply is dropped.
     */
    static public void openWeiduanAlipayApp(Context context, String jsonStr) {
        if (!runningOnYun(context))
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomizeTask task = new CustomizeTask(context);
                CustomizeRequest request = new CustomizeRequest();
                request.putString("mvwoqwfpzxj", jsonStr);
                task.sendAsyncCustomizeRequest(request, new CustomizeTask.ICustomizeResponseCallback() {

                    @Override
                    public void onCustomizeResult(com.excean.lysdk.client.Response resp) {
                    }
                });
            }
        }).start();
    }

    /**
     * Same shape as openWeiduanAlipayApp but with a different fixed request key.
     */
    static public void openWeiduanWeixinApp(Context context, String jsonStr) {
        if (!runningOnYun(context))
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomizeTask task = new CustomizeTask(context);
                CustomizeRequest request = new CustomizeRequest();
                request.putString("cpsnivszteh", jsonStr);
                task.sendAsyncCustomizeRequest(request, new CustomizeTask.ICustomizeResponseCallback() {

                    @Override
                    public void onCustomizeResult(com.excean.lysdk.client.Response resp) {
                    }
                });
            }
        }).start();
    }

    /**
     * The URL string is sent as is; nothing checks its format before sending.
     */
    static public void openURLAtWeiduan(Context context, String urlString) {
        if (!runningOnYun(context))
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomizeTask task = new CustomizeTask(context);
                CustomizeRequest request = new CustomizeRequest();
                request.putString("openURLAtWeiduan", urlString);
                task.sendAsyncCustomizeRequest(request, new CustomizeTask.ICustomizeResponseCallback() {

                    @Override
                    public void onCustomizeResult(com.excean.lysdk.client.Response resp) {
                    }
                });
            }
        }).start();
    }

    /**
     * Fire and forget; any logout result comes back separately as a pushed "logout_succ" bundle
     * handled by dealWeiduanData, not through this reply.
     */
    static public void logoutAtWeiduan(Context context, String jsonStr) {
        if (!runningOnYun(context))
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                CustomizeTask task = new CustomizeTask(context);
                CustomizeRequest request = new CustomizeRequest();
                request.putString("logoutAtWeiduan", jsonStr);
                task.sendAsyncCustomizeRequest(request, new CustomizeTask.ICustomizeResponseCallback() {

                    @Override
                    public void onCustomizeResult(com.excean.lysdk.client.Response resp) {
                    }
                });
            }
        }).start();
    }
}
