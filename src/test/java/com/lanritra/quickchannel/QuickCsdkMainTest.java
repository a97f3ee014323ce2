/*
 * Robolectric tests of QuickCsdkMain. The tests call its methods, then read what reached the
 * channel singletons (Sdk, User, Payment, Extend, QuickSDK). They also invoke the notifiers those
 * singletons hold by hand and compare what reached the game's CallBackAll. Each callback is kept
 * as one string in results and compared as an ordered list. The singletons outlive a single test,
 * so setUp resets their recorded state first. Most tests start with initAgreed so that csdkInit
 * has already run without the privacy step and left nothing in results.
 */
package com.lanritra.quickchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.utils.http.HttpToolkit;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The test plays the channel's answers through the notifiers that the Quick stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickCsdkMainTest {
    /**
     * Each CallBackAll call appended as "name arg arg", so one assertEquals checks both which
     * callbacks arrived and their order.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The (code, msg) answers given to the per-call callbacks of csdkPay and csdkExit, kept as
     * "code msg"; an empty message leaves a trailing space, as in "5 ".
     */
    private final List<String> actions = new ArrayList<>();
    private Activity activity;
    private QuickCsdkMain csdk;

    /**
     * Records every event with its arguments; loginSuccess writes userId, token and openId, and
     * the login test expects "u1 tok u1", so openId comes out equal to the channel UID.
     */
    private final CallBackAll callBackAll = new CallBackAll() {
        public void authSuccess() { results.add("authSuccess"); }
        public void authFail(int code, String msg) { results.add("authFail " + code + " " + msg); }
        public void loginSuccess(CsdkLoginBean bean) {
            results.add("loginSuccess " + bean.getUserId() + " " + bean.getToken() + " " + bean.getOpenId());
        }
        public void loginFaild(int code, String msg) { results.add("loginFaild " + code + " " + msg); }
        public void loginCancel() { results.add("loginCancel"); }
        public void logoutSuccess() { results.add("logoutSuccess"); }
        public void logoutFaild(int code, String msg) { results.add("logoutFaild " + code + " " + msg); }
        public void logoutCancel() { results.add("logoutCancel"); }
        public void paySuccess(String msg) { results.add("paySuccess " + msg); }
        public void payFail(int code, String msg) { results.add("payFail " + code + " " + msg); }
        public void payCancel() { results.add("payCancel"); }
        public void exit() { results.add("exit"); }
        public void exitFail(int code, String msg) { results.add("exitFail " + code + " " + msg); }
    };

    @Before
    public void setUp() {
        // The singletons keep their lists, flags and last reported objects across tests, so each
        // one is cleared here before the activity is built.
        Sdk.getInstance().calls.clear();
        Extend.getInstance().called.clear();
        QuickSDK.getInstance().showExitDialog = false;
        User.getInstance().roleInfo = null;
        Payment.getInstance().orderInfo = null;
        // setup() drives the activity through its create, start and resume steps, so the code
        // under test gets a live activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        csdk = new QuickCsdkMain();
    }

    /** A later run: consent was saved, so init is at once. */
    private void initAgreed() {
        // With this flag saved as true, csdkInit goes straight to Sdk "init" instead of
        // "showPrivace", as the first test shows.
        SpUtil.getInstance(activity).save(QuickCsdkMain.ARGEE_REGISTER_FLAG, true);
        csdk.csdkInit(activity, callBackAll);
        // Drops whatever init itself reported, so each test's expected list holds only its own
        // events.
        results.clear();
    }

    private static UserInfo user(String uid, String token) {
        UserInfo info = new UserInfo();
        info.setUID(uid);
        info.setToken(token);
        return info;
    }

    /**
     * Fixed role values; role_level 12 later shows up as the string "12" in the GameRoleInfo built
     * from it.
     */
    private static RoleInfoBean role(String createTime, String otherJson) {
        RoleInfoBean bean = new RoleInfoBean();
        bean.setRole_type(1);
        bean.setServer_id("s1");
        bean.setRole_id("r9");
        bean.setRole_name("hero");
        bean.setRole_level(12);
        bean.setRoleCreateTime(createTime);
        bean.setOtherJsonData(otherJson);
        return bean;
    }

    @Test
    public void firstRunShowsThePrivacyAgreementAndInitsAfterConsent() {
        csdk.csdkInit(activity, callBackAll);

        // csdkInit sets landscape mode on QuickSDK before anything else is checked.
        assertTrue(QuickSDK.getInstance().isLandScape);
        // On a first run only onCreate and the privacy prompt reach the channel; init waits and
        // the game hears nothing yet.
        assertEquals(List.of("onCreate", "showPrivace"), Sdk.getInstance().calls);
        assertTrue(results.isEmpty());

        // Plays the user's consent; only after it are the product code and key given to Sdk and
        // authSuccess sent to the game.
        Sdk.getInstance().privacyCallBack.onSuccess();
        assertEquals("your_product_code", Sdk.getInstance().productCode);
        assertEquals("your_product_key", Sdk.getInstance().productKey);
        assertEquals(List.of("authSuccess"), results);

        // A fresh QuickCsdkMain skips the prompt, which shows that the consent is kept through
        // SpUtil and not in the object that asked for it.
        Sdk.getInstance().calls.clear();
        new QuickCsdkMain().csdkInit(activity, callBackAll);
        assertEquals(List.of("onCreate", "init"), Sdk.getInstance().calls);
    }

    @Test
    public void initFailureReachesAuthFail() {
        initAgreed();
        // Channel failures reach the game with code 0 and "channelCode;message" as text: ("7",
        // "bad key") becomes "authFail 0 7;bad key".
        QuickSDK.getInstance().initNotifier.onFailed("7", "bad key");
        assertEquals(List.of("authFail 0 7;bad key"), results);
    }

    @Test
    public void loginMapsTheChannelUser() {
        initAgreed();
        // Login takes a null callback here; the answers come only through loginNotifier, played
        // below in the order success, failure, cancel.
        csdk.csdkLogin(activity, null);
        int logins = User.getInstance().logins;
        QuickSDK.getInstance().loginNotifier.onSuccess(user("u1", "tok"));
        QuickSDK.getInstance().loginNotifier.onFailed("3", "net");
        QuickSDK.getInstance().loginNotifier.onCancel();

        assertTrue(logins > 0);
        assertEquals(List.of("loginSuccess u1 tok u1", "loginFaild 0 3;net", "loginCancel"), results);
    }

    @Test
    public void logoutAndSwitchAccountReachTheGameAsLogout() {
        initAgreed();
        int logouts = User.getInstance().logouts;
        csdk.csdkLogout(activity, null);
        csdk.csdkSwitchAccount(activity, null);
        // Switching account also calls the channel's logout, so two calls raise the counter by
        // two.
        assertEquals(logouts + 2, User.getInstance().logouts);

        QuickSDK.getInstance().logoutNotifier.onSuccess();
        QuickSDK.getInstance().logoutNotifier.onFailed("1", "x");
        // A successful switch reaches the game as logoutSuccess, and a cancelled switch as
        // logoutCancel, so the game logs in again itself.
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(user("u2", "t2"));
        QuickSDK.getInstance().switchAccountNotifier.onCancel();
        assertEquals(List.of("logoutSuccess", "logoutFaild 0 1;x", "logoutSuccess", "logoutCancel"), results);
    }

    @Test
    public void roleReportCutsTheCreateTimeAndReadsVipLevel() {
        initAgreed();
        // A 13-digit create time "1700000000123" is cut to its first 10 digits, "1700000000";
        // vipLevel "5" is read from the JSON in otherJsonData.
        csdk.csdkUpRoleMsg(activity, role("1700000000123", "{\"vipLevel\":\"5\"}"), null);
        GameRoleInfo reported = User.getInstance().roleInfo;
        assertEquals("1700000000", reported.getRoleCreateTime());
        assertEquals("5", reported.getVipLevel());
        assertEquals("12", reported.getGameUserLevel());
        assertTrue(User.getInstance().isCreateRole);

        // An empty create time still yields a 10-character value, and text that is not JSON gives
        // vip level "1".
        csdk.csdkUpRoleMsg(activity, role("", "not json"), null);
        String cached = User.getInstance().roleInfo.getRoleCreateTime();
        assertEquals(10, cached.length());
        assertEquals("1", User.getInstance().roleInfo.getVipLevel());

        // The third report brings its own time "1600000000", yet the value held after the second
        // report stays in GameRoleInfo.
        csdk.csdkUpRoleMsg(activity, role("1600000000", null), null);
        assertEquals(cached, User.getInstance().roleInfo.getRoleCreateTime());
    }

    @Test
    public void payNeedsARoleThenHandsTheServersOrderToTheChannel() {
        initAgreed();
        PayOrderInfoBean order = new PayOrderInfoBean();
        order.setServerNum("s1");
        order.setPlayerCode("r9");
        order.setAmount(6);
        order.setProductId("gem60");
        // Parses the server's JSON so that its "orderid", SRV-42, becomes the order id passed to
        // csdkPay.
        DeepCreateResponse created = HttpToolkit.dataSwitch("{\"orderid\":\"SRV-42\"}", DeepCreateResponse.class);

        // No role has been reported yet, so pay answers code 2 with a failure message and hands
        // nothing to Payment.
        csdk.csdkPay(activity, order, created, (code, msg) -> actions.add(code + " " + msg));
        assertEquals(List.of("2 支付失败：role data is null"), actions);
        assertNull(Payment.getInstance().orderInfo);

        csdk.csdkUpRoleMsg(activity, role("1700000000", null), null);
        csdk.csdkPay(activity, order, created, (code, msg) -> actions.add(code + " " + msg));
        // After a role report the server's order id becomes the channel's CP order id, amount 6
        // arrives as 6.0, and productId becomes the goods id.
        assertEquals("SRV-42", Payment.getInstance().orderInfo.getCpOrderID());
        assertEquals(6.0, Payment.getInstance().orderInfo.getAmount(), 0);
        assertEquals("gem60", Payment.getInstance().orderInfo.getGoodsID());
        assertEquals("r9", Payment.getInstance().roleInfo.getGameRoleID());
        assertEquals("12", Payment.getInstance().roleInfo.getGameUserLevel());
        // The pay call alone leaves this failure in results before any notifier is played; the
        // text is "orderId;;reason".
        assertEquals(List.of("payFail 0 SRV-42;;unpaid"), results);

        // Success arguments are joined with ";" in order: ("SRV-42", "Q1", "x") gives
        // "SRV-42;Q1;x"; cancel carries no text.
        QuickSDK.getInstance().payNotifier.onSuccess("SRV-42", "Q1", "x");
        QuickSDK.getInstance().payNotifier.onCancel("SRV-42");
        assertEquals(List.of("payFail 0 SRV-42;;unpaid", "paySuccess SRV-42;Q1;x", "payCancel"), results);

        QuickSDK.getInstance().loginNotifier.onSuccess(user("u3", "t3"));
        csdk.csdkPay(activity, order, created, (code, msg) -> actions.add(code + " " + msg));
        // The count of two shows that only one of the two later pay calls answered through its
        // callback.
        assertEquals(2, actions.size());
    }

    @Test
    public void exitUsesTheGamesDialogWhenTheChannelHasNone() {
        initAgreed();
        // With showExitDialog false, csdkExit shows the game's own AlertDialog and does not call
        // the channel's exit until the positive button is pressed.
        csdk.csdkExit(activity, (code, msg) -> actions.add(code + " " + msg));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertFalse(Sdk.getInstance().calls.contains("exit"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work started by the click is queued on the main looper, so it is run here before the
        // channel's exit and the answer "5 " are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Sdk.getInstance().calls.contains("exit"));
        assertEquals(List.of("5 "), actions);

        Sdk.getInstance().calls.clear();
        // When the channel has its own exit dialog, csdkExit calls Sdk exit at once, shows no
        // dialog and adds no answer.
        QuickSDK.getInstance().showExitDialog = true;
        csdk.csdkExit(activity, (code, msg) -> actions.add(code + " " + msg));
        assertEquals(List.of("exit"), Sdk.getInstance().calls);
        assertEquals(1, actions.size());

        QuickSDK.getInstance().exitNotifier.onFailed("9", "busy");
        assertEquals(List.of("exitFail 0 9;busy"), results);
    }

    @Test
    @SuppressWarnings("removal")
    public void exitNotifierTellsTheGameBeforeTheProcessEnds() {
        initAgreed();
        SecurityManager previous = System.getSecurityManager();
        // Installing this manager turns the System.exit inside the notifier into a
        // SecurityException carrying the status; the empty checkPermission lets the install and
        // every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            QuickSDK.getInstance().exitNotifier.onSuccess();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests run with the JVM's normal exit handling.
            System.setSecurityManager(previous);
        }
        // Before the process would end, the game was told "exit" and the activity was finishing.
        assertEquals(List.of("exit"), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatViewCallsChannelFunctions103And104() {
        csdk.csdkShowFloatView(activity);
        csdk.csdkCloseFloatView(activity);
        assertEquals(List.of(103, 104), Extend.getInstance().called);
    }

    @Test
    public void lifecycleAndApplicationCallsReachTheChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // The Application given here is kept by ChannelApplication, and csdkAppOnCreate leaves
        // that same instance in place.
        csdk.csdkOnAppAttachBaseContext(app, app);
        assertSame(app, ChannelApplication.getInstance().getApplication());
        csdk.csdkAppOnCreate(app);
        assertSame(app, ChannelApplication.getInstance().getApplication());

        csdk.csdkOnStart(activity);
        csdk.csdkOnRestart(activity);
        csdk.csdkOnResume(activity);
        csdk.csdkOnPause(activity);
        csdk.csdkOnStop(activity);
        csdk.csdkOnNewIntent(activity, new Intent());
        csdk.csdkOnActivityResult(activity, 1, 2, null);
        csdk.csdkOnDestroy(activity);
        // Each activity callback is forwarded once and in call order; the list also shows that no
        // other Sdk call was made along the way.
        assertEquals(List.of("onStart", "onRestart", "onResume", "onPause", "onStop", "onNewIntent",
                "onActivityResult", "onDestroy"), Sdk.getInstance().calls);
    }
}
