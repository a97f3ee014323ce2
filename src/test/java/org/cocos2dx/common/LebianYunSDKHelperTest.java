/*
 * Robolectric tests of LebianYunSDKHelper, which reaches a cloud client through CustomizeSender,
 * CustomizeTask, LoginTask and PayTask. The test sets their static answers, calls the helper, and
 * then waits on the events queue, which the callback given to init fills from the helper's worker
 * threads. Device IDs from the cloud are checked through Cocos2dxHelper's key store and
 * ThinkingAnalyticsProxyJava. setUp resets all shared static state, switches Util.onYun on, and
 * calls init last so that init's listener is registered with the cleared sender.
 */
package org.cocos2dx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.excean.lysdk.client.PayResp;
import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.task.CustomizeSender;
import com.excean.lysdk.client.task.CustomizeTask;
import com.excean.lysdk.client.task.LoginResp;
import com.excean.lysdk.client.task.LoginTask;
import com.excean.lysdk.client.task.PayTask;
import com.excean.lysdk.client.util.Util;
import com.taole.pisces.report.ThinkingAnalyticsProxyJava;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Callbacks come from the helper's worker threads: each wait is bounded.
 */
@RunWith(RobolectricTestRunner.class)
public class LebianYunSDKHelperTest {
    /**
     * A blocking queue, because callbacks are added from worker threads while the test thread
     * waits on it.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private Activity activity;

    private final LebianYunSDKHelper.ITLCustomizeMessageCallback callback =
            new LebianYunSDKHelper.ITLCustomizeMessageCallback() {
                public void onLoginSuccCallBack(String strLogin) { events.add("loginSucc " + strLogin); }
                public void onLoginFailCallBack() { events.add("loginFail"); }
                public void onPaySuccCallBack() { events.add("paySucc"); }
                public void onPayFailCallBack() { events.add("payFail"); }
                public void onLogoutSuccCallBack() { events.add("logoutSucc"); }
                public void onSwitchSuccCallBack() { events.add("switchSucc"); }
                public void onExitSuccCallBack() { events.add("exitSucc"); }
                public void ongetDeviceIDCallBack() { events.add("deviceID"); }
            };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxHelper.init(activity);
        // Puts the helper on its cloud path; the first test shows that with it off, nothing is
        // sent and nothing is registered.
        Util.onYun = true;
        CustomizeSender.getInstance(activity).listener = null;
        CustomizeSender.getInstance(activity).messages.clear();
        CustomizeTask.requests.clear();
        CustomizeTask.responseData = null;
        LoginTask.answer = null;
        PayTask.answer = null;
        LebianYunSDKHelper.init(callback, activity);
    }

    /**
     * Waits at most five seconds and returns null on a timeout, so a missing callback fails an
     * assert instead of hanging the test.
     */
    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    /**
     * Builds a Bundle from alternating key and value strings: bundle("rsType", "x") holds
     * rsType=x. An odd count throws on the last key.
     */
    private static Bundle bundle(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            data.putString(pairs[i], pairs[i + 1]);
        }
        return data;
    }

    /**
     * "none" is returned while no UDID has been stored yet.
     */
    private static String udid() {
        return Cocos2dxHelper.getStringForKey("TSDevice_UDID", "none");
    }

    @Test
    public void outsideTheCloudNothingIsSentAndNothingComesBack() throws Exception {
        assertTrue(LebianYunSDKHelper.isLebianYunGame());
        // runningOnYun(null) is true here only because Util.onYun is on.
        assertTrue(LebianYunSDKHelper.runningOnYun(null));
        Util.onYun = false;
        assertFalse(LebianYunSDKHelper.isLebianYunGame());

        // init is called again with onYun off; the listener staying null shows that init then
        // registers nothing.
        CustomizeSender.getInstance(activity).listener = null;
        LebianYunSDKHelper.init(callback, activity);
        LebianYunSDKHelper.getDeviceIDAtWeiduan(activity);
        LebianYunSDKHelper.loginAsync(activity);
        LebianYunSDKHelper.payAsync(activity, "o1", new HashMap<>());
        LebianYunSDKHelper.sendAsyncCustomizeMessage(activity, "hi");
        LebianYunSDKHelper.openURLAtWeiduan(activity, "u");

        // A short quiet wait: any callback from a worker thread would land within it.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        assertNull(CustomizeSender.getInstance(activity).listener);
        assertTrue(CustomizeSender.getInstance(activity).messages.isEmpty());
        assertTrue(CustomizeTask.requests.isEmpty());
    }

    @Test
    public void pushedMessagesReachTheCallbackGivenToInit() {
        CustomizeSender sender = CustomizeSender.getInstance(activity);
        // Only the rsType values logout_succ, switch_succ and exit_succ reach the callback; an
        // unknown type and a bundle without rsType produce nothing.
        sender.listener.onCustomizeMessageChange(bundle("rsType", "logout_succ"));
        sender.listener.onCustomizeMessageChange(bundle("rsType", "switch_succ"));
        sender.listener.onCustomizeMessageChange(bundle("rsType", "exit_succ"));
        sender.listener.onCustomizeMessageChange(bundle("rsType", "other"));
        sender.listener.onCustomizeMessageChange(bundle());

        assertEquals("[logoutSucc, switchSucc, exitSucc]", events.toString());
    }

    @Test
    public void deviceIdsAreStoredAndTheAndroidIdBecomesTheUdid() throws Exception {
        // The bundle the cloud client answers with; each field is stored under its own key.
        CustomizeTask.responseData = bundle("rsType", "getDeviceID_succ", "TSANDROID_ID", "a1b2c3",
                "TSDevice_OAID", "oaid-1", "TSANDROID_IMEI", "imei-1", "TSANDROID_Brand", "brand",
                "Reyun_DeviceId", "ry-1", "Shushu_DistinctId", "dist-1", "Shushu_DeviceId", "dev-1");
        LebianYunSDKHelper.getDeviceIDAtWeiduan(activity);

        assertEquals("deviceID", next());
        // The request carries "getDeviceID" as both key and value.
        assertEquals("getDeviceID", CustomizeTask.requests.get(0).data().getString("getDeviceID"));
        // The Android ID becomes the UDID when it is usable.
        assertEquals("a1b2c3", udid());
        assertEquals("oaid-1", Cocos2dxHelper.getStringForKey("TSDevice_OAID", ""));
        assertEquals("imei-1", Cocos2dxHelper.getStringForKey("TSANDROID_IMEI", ""));
        assertEquals("brand", Cocos2dxHelper.getStringForKey("TSANDROID_Brand", ""));
        assertEquals("ry-1", Cocos2dxHelper.getStringForKey("Reyun_DeviceId", ""));
        // The Shushu IDs go to ThinkingAnalyticsProxyJava, not to the key store.
        assertEquals("dist-1", ThinkingAnalyticsProxyJava.getsDistinctId());
        assertEquals("dev-1", ThinkingAnalyticsProxyJava.getsDeviceId());
    }

    @Test
    public void udidFallsBackFromAndroidIdToOaidToImei() {
        // Called directly, so no request is sent; an Android ID of only zeros is passed over and
        // the OAID becomes the UDID.
        LebianYunSDKHelper.dealWeiduanData(bundle("rsType", "getDeviceID_succ",
                "TSANDROID_ID", "0000000000000000", "TSDevice_OAID", "oaid-2"));
        assertEquals("oaid-2", udid());

        // An empty Android ID and an OAID of only zeros both give way to the IMEI.
        LebianYunSDKHelper.dealWeiduanData(bundle("rsType", "getDeviceID_succ", "TSANDROID_ID", "",
                "TSDevice_OAID", "00000000-0000-0000-0000-000000000000", "TSANDROID_IMEI", "imei-3"));
        assertEquals("imei-3", udid());

        // With no usable source in this bundle the UDID keeps "imei-3". The OAID is still stored
        // as given, and the IMEI, being absent, keeps its earlier value.
        LebianYunSDKHelper.dealWeiduanData(bundle("rsType", "getDeviceID_succ",
                "TSDevice_OAID", "0000000000000000"));
        assertEquals("imei-3", udid());
        assertEquals("imei-3", Cocos2dxHelper.getStringForKey("TSANDROID_IMEI", ""));
        assertEquals("0000000000000000", Cocos2dxHelper.getStringForKey("TSDevice_OAID", ""));

        // An empty OAID is not stored, so the earlier value stays.
        LebianYunSDKHelper.dealWeiduanData(bundle("rsType", "getDeviceID_succ", "TSDevice_OAID", ""));
        assertEquals("0000000000000000", Cocos2dxHelper.getStringForKey("TSDevice_OAID", ""));
        // Each of the four direct calls fired the deviceID callback once, before it returned.
        assertEquals(4, events.size());
    }

    @Test
    public void loginReportsSuccessWithItsResultOrFailure() throws Exception {
        // With no answer set, LoginTask reports a failure, and loginAsync turns it into loginFail.
        LebianYunSDKHelper.loginAsync(activity);
        assertEquals("loginFail", next());

        // A login_success answer passes its strResult text to the callback unchanged.
        LoginTask.answer = new LoginResp(true, 0, "", bundle("rsType", "login_success", "strResult", "{\"uid\":1}"));
        LebianYunSDKHelper.sendLoginSuccToLebian();
        assertEquals("loginSucc {\"uid\":1}", next());

        // Without strResult the callback still gets success, with an empty string.
        LoginTask.answer = new LoginResp(true, 0, "", bundle("rsType", "login_success"));
        LebianYunSDKHelper.loginAsync(activity);
        assertEquals("loginSucc ", next());

        // A login_fail answer reaches neither login callback within the wait.
        LoginTask.answer = new LoginResp(true, 0, "", bundle("rsType", "login_fail"));
        LebianYunSDKHelper.loginAsync(activity);
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void payIsUnpaidUnlessTheTestPaysIt() throws Exception {
        HashMap<String, String> payInfo = new HashMap<>();
        payInfo.put("amount", "6");
        // With no answer set the pay is reported as failed; the payInfo entries travel as strings
        // in the PayTask request.
        LebianYunSDKHelper.payAsync(activity, "o1", payInfo);
        assertEquals("payFail", next());
        assertEquals("6", PayTask.lastRequest.data().getString("amount"));

        PayTask.answer = new PayResp(true, 0, "", bundle("rsType", "pay_success"));
        LebianYunSDKHelper.payAsync(activity, "o2", payInfo);
        assertEquals("paySucc", next());
    }

    @Test
    public void weiduanRequestsReachTheCloudClientWithKeyAndValue() throws Exception {
        // This message goes to CustomizeSender's list; the six calls after it each send one
        // CustomizeRequest from a worker thread.
        LebianYunSDKHelper.sendAsyncCustomizeMessage(activity, "msg");
        HashMap<String, String> data = new HashMap<>();
        data.put("k", "v");
        LebianYunSDKHelper.sendAsyncCustomizeRequest(activity, data);
        LebianYunSDKHelper.showExitDlgAtWeiduan(activity, "{exit}");
        LebianYunSDKHelper.openWeiduanAlipayApp(activity, "{ali}");
        LebianYunSDKHelper.openWeiduanWeixinApp(activity, "{wx}");
        LebianYunSDKHelper.openURLAtWeiduan(activity, "http://localhost/x");
        LebianYunSDKHelper.logoutAtWeiduan(activity, "{out}");

        // Polls until all six requests have arrived or five seconds pass, since the sends run off
        // the test thread.
        long deadline = System.currentTimeMillis() + 5000;
        while (CustomizeTask.requests.size() < 6 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // Merges all request bundles into one; each call uses its own key, so no value overwrites
        // another.
        Bundle sent = new Bundle();
        for (CustomizeRequest request : CustomizeTask.requests) {
            sent.putAll(request.data());
        }
        assertEquals("[msg]", CustomizeSender.getInstance(activity).messages.toString());
        assertEquals(6, CustomizeTask.requests.size());
        assertEquals("v", sent.getString("k"));
        assertEquals("{exit}", sent.getString("showExitDlgAtWeiduan"));
        // The Alipay and WeChat calls send their JSON under keys of their own, taken as they
        // stand.
        assertEquals("{ali}", sent.getString("mvwoqwfpzxj"));
        assertEquals("{wx}", sent.getString("cpsnivszteh"));
        assertEquals("http://localhost/x", sent.getString("openURLAtWeiduan"));
        assertEquals("{out}", sent.getString("logoutAtWeiduan"));
    }
}
