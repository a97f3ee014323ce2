/*
 * Connects the game's channel interface to the QuickSDK singletons and turns SDK results into
 * calls on one shared CallBackAll sink. csdkInit must run first: it stores the sink, reads the
 * orientation, product code and key from config in assets, calls Sdk.onCreate and registers the
 * notifiers. It then starts the channel at once if consent was saved earlier, or only after the
 * privacy dialog succeeds, and in that case it saves the consent. Login, logout, pay and exit
 * return no result directly; the results come back later through the notifiers. Login success
 * clears the stored role, csdkUpRoleMsg sets it again, and csdkPay refuses to run while it is
 * null.
 */
package com.lanritra.quickchannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.inf.CsdkViewInfImpl;
import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.LogUtil;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONObject;

/**
 * mCallBackAll, productCode and productKey are static, so every instance shares them, while
 * mRoleInfoBean belongs to each instance.
 */
public class QuickCsdkMain extends CsdkViewInfImpl {
    private final String TAG = "QuickCsdkMain";
    /**
     * Every notifier reports through this field, and csdkInit sets it. Only the switch-account
     * success handler checks it for null, so any other notifier that fires before csdkInit would
     * throw.
     */
    private static CallBackAll mCallBackAll;
    /**
     * Holds the role last passed to csdkUpRoleMsg. Login success resets it to null, and csdkPay
     * needs it to be non-null.
     */
    private RoleInfoBean mRoleInfoBean;
    private static String productCode;
    private static String productKey;
    /**
     * Key of the consent flag in SpUtil storage; when it was never saved, it reads as false.
     */
    public static final String ARGEE_REGISTER_FLAG = "argee_register_flag";//是否同意过注册

    /**
     * 设置SDK的异步回调
     */
    private void initQkNotifiers(final Activity activity) {
        // Each setter is chained on the instance returned by the call before it, so all six
        // notifiers are registered in one statement.
        QuickSDK.getInstance()
                .setInitNotifier(new InitNotifier() {//初始化接口回调

                    @Override
                    public void onSuccess() {
                        // 初始化成功
                        mCallBackAll.authSuccess();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // 初始化失败
                        mCallBackAll.authFail(0, code + ";" + msg);
                    }
                })
                .setLoginNotifier(new LoginNotifier() { //登录接口回调

                    @Override
                    public void onCancel() {
                        // 登录取消
                        mCallBackAll.loginCancel();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // 登录失败
                        mCallBackAll.loginFaild(0, code + ";" + msg);
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // 登录成功
                        CsdkLoginBean bean = new CsdkLoginBean();
                        // The channel UID is used for both the user id and the open id.
                        bean.setUserId(userInfo.getUID());
                        bean.setToken(userInfo.getToken());
                        bean.setOpenId(userInfo.getUID());
                        // Clears the cached role on every login, so a payment made after an
                        // account change cannot reuse the previous account's role until
                        // csdkUpRoleMsg runs again.
                        mRoleInfoBean = null;
                        mCallBackAll.loginSuccess(bean);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() { //登出接口回调

                    @Override
                    public void onSuccess() {
                        // 登出成功
                        mCallBackAll.logoutSuccess();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // 登出失败
                        mCallBackAll.logoutFaild(0, code + ";" + msg);
                    }
                })
                .setSwitchAccountNotifier(new SwitchAccountNotifier() { //切换账号接口回调


                    @Override
                    public void onSuccess(UserInfo userinfo) {
                        // 切换账号成功
                        if (mCallBackAll != null) {
                            // A successful account switch is reported to the game as a logout, not
                            // as a new login.
                            mCallBackAll.logoutSuccess();
                        }
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // 切换账号失败
                        mCallBackAll.logoutFaild(0, code + ";" + msg);
                    }

                    @Override
                    public void onCancel() {
                        // 取消切换账号，表示继续使用切换前账号
                        mCallBackAll.logoutCancel();
                    }
                })
                .setPayNotifier(new PayNotifier() { //支付接口结果回调


                    @Override
                    public void onSuccess(String cpOrderID, String orderID, String extrasParams) {
                        // The success payload is "cpOrderID;orderID;extrasParams", for example
                        // "A1;B2;x".
                        mCallBackAll.paySuccess(cpOrderID + ";" + orderID + ";" + extrasParams);
                    }

                    @Override
                    public void onFailed(String cpOrderID, String orderID, String errorMsg) {
                        mCallBackAll.payFail(0, cpOrderID + ";" + orderID + ";" + errorMsg);
                    }

                    @Override
                    public void onCancel(String cpOrderID) {
                        // Only the game order id arrives here, and it is not passed on to
                        // payCancel.
                        mCallBackAll.payCancel();
                    }
                })
                .setExitNotifier(new ExitNotifier() { //退出接口回调

                    @Override
                    public void onSuccess() {
                        // 退出成功，游戏处理退出逻辑
                        mCallBackAll.exit();
                        activity.finish();
                        // 结束进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        mCallBackAll.exitFail(0, code + ";" + msg);
                    }
                });
    }

    @Override
    public void csdkAppOnCreate(Application application) {
        // The superclass runs first, then the channel application hook.
        super.csdkAppOnCreate(application);
        Log.d(TAG, "csdkAppOnCreate");
        ChannelApplication.getInstance().onCreate(application);

    }

    @Override
    public void csdkCloseFloatView(Activity activity) {
        Log.d(TAG, "csdkCloseFloatView");
        // The extension id is checked before it is called, so on channels that do not support it
        // nothing happens.
        if (Extend.getInstance().isFunctionSupported(104)) {
            Extend.getInstance().callFunction(activity, 104);
        }
    }

    @Override
    public void csdkExit(final Activity activity, final ActionCallBack actionCallBack) {
        Log.d(TAG, "csdkExit");
        // When the channel shows its own exit dialog, actionCallBack is not called here and the
        // result arrives through ExitNotifier. Otherwise the game's dialog asks for confirmation.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            // 渠道无退出框时，使用游戏自己的退出框
            new AlertDialog.Builder(activity)
                    .setTitle("退出")
                    .setMessage("是否退出游戏?")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Sdk.getInstance().exit(activity);
                                    // Action 5 is reported right after the exit request. "Cancel"
                                    // only dismisses the dialog.
                                    actionCallBack.onActionResult(5, "");
                                }
                            })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    @Override
    public void csdkInit(final Activity activity, CallBackAll callBackAll) {
        Log.d(TAG, "csdkInit");
        try {
            // The static field must be set before the notifiers are registered below, because they
            // call it.
            mCallBackAll = callBackAll;
            // A Screentype of 1 selects landscape; any other value, including a missing one,
            // selects portrait.
            int screenType = FileUtil.getIntConfigFassets(activity, "Screentype");
            productCode = FileUtil.getStrConfigFassets(activity, "ProductCode");
            productKey = FileUtil.getStrConfigFassets(activity, "ProductKey");
            LogUtil.i(productCode);
            boolean isLandScape = (screenType == 1);//横屏为：true 竖屏为：false
            // The orientation is set before Sdk.onCreate and init, as the SDK comment requires.
            QuickSDK.getInstance().setIsLandScape(isLandScape);//SDK初始化前设置横竖屏方向
            Sdk.getInstance().onCreate(activity);
            // 初始化回调监听器(必须在sdk初始化前初始化好)
            initQkNotifiers(activity);
            //获取是否用户同意过注册协议
            boolean isArgee = SpUtil.getInstance(activity).getBoolean(ARGEE_REGISTER_FLAG, false);
            // On later launches the stored flag skips the privacy dialog and starts the channel
            // straight away.
            if (isArgee) {//同意过注册协议
                Sdk.getInstance().init(activity, productCode, productKey);
            } else {//未同意注册协议时先显示隐私协议
                //BaseCallBack——成功时初始化渠道并记录同意；失败时结束进程
                Sdk.getInstance().showPrivace(activity, new BaseCallBack() {
                    @Override
                    public void onFailed(Object... objects) {
                        // Refusing the privacy terms ends the process, so the game never continues
                        // without consent.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }

                    @Override
                    public void onSuccess(Object... objects) {
                        // The channel init and the consent save are posted to the activity's UI
                        // thread. The flag is saved only after init is called, so a refusal or a
                        // crash before that shows the dialog again next time.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Sdk.getInstance().init(activity, productCode, productKey);
                                SpUtil.getInstance(activity).save(ARGEE_REGISTER_FLAG, true);
                            }
                        });

                    }
                });
            }
        } catch (Exception e) {
            // Any exception, such as a failing config read, is only printed. No authSuccess or
            // authFail is sent from here, although mCallBackAll has already been set.
            e.printStackTrace();
        }


    }

    @Override
    public void csdkLogin(Activity activity, ActionCallBack actionCallBack) {
        Log.d(TAG, "csdkLogin");
        // actionCallBack is unused; the outcome reaches the game through LoginNotifier.
        User.getInstance().login(activity);
    }

    @Override
    public void csdkLogout(Activity activity, ActionCallBack actionCallBack) {
        Log.d(TAG, "csdkLogout");
        // The result comes back through LogoutNotifier, not through actionCallBack.
        User.getInstance().logout(activity);
    }

    @Override
    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "csdkOnActivityResult");
        // The remaining lifecycle methods pass their arguments straight to Sdk, one call each.
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void csdkOnAppAttachBaseContext(Application app, Context base) {
        super.csdkOnAppAttachBaseContext(app, base);
        Log.d(TAG, "csdkOnAppAttachBaseContext");
        ChannelApplication.getInstance().attachBaseContext(app);
    }

    @Override
    public void csdkOnDestroy(Activity activity) {
        Log.d(TAG, "csdkOnDestroy");
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void csdkOnNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "csdkOnNewIntent");
        // Only the intent is passed on; the activity argument is not used.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void csdkOnPause(Activity activity) {
        Log.d(TAG, "csdkOnPause");
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only logged and are not sent to the SDK.
        Log.d(TAG, "csdkOnRequestPermissionsResult");

    }

    @Override
    public void csdkOnRestart(Activity activity) {
        Log.d(TAG, "csdkOnRestart");
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void csdkOnResume(Activity activity) {
        Log.d(TAG, "csdkOnResume");
        Sdk.getInstance().onResume(activity);

    }

    @Override
    public void csdkOnStart(Activity activity) {
        Log.d(TAG, "csdkOnStart");
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void csdkOnStop(Activity activity) {
        Log.d(TAG, "csdkOnStop");
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void csdkPay(Activity activity, PayOrderInfoBean orderInfoBean, DeepCreateResponse deepCreateResponse, ActionCallBack actionCallBack) {
        Log.d(TAG, "csdkPay");
        //支付时需要传入角色信息，所以必须先上报过角色
        if (mRoleInfoBean == null) {
            // Without a reported role, the payment fails at once with action code 2 and no SDK
            // call is made.
            actionCallBack.onActionResult(2, "支付失败：role data is null");
            return;
        }
        GameRoleInfo roleInfo = new GameRoleInfo();
        // Server and role identity come from the order bean, with blanks replaced through
        // strCheck.
        roleInfo.setServerID(strCheck(orderInfoBean.getServerNum()));                           //区服ID
        roleInfo.setServerName(strCheck(orderInfoBean.getServerName()));                         //区服名称
        roleInfo.setGameRoleName(strCheck(orderInfoBean.getPlayerName()));                 //角色名
        roleInfo.setGameRoleID(strCheck(orderInfoBean.getPlayerCode()));                     //角色ID
        // Only the level is read from the stored role bean.
        roleInfo.setGameUserLevel(String.valueOf(mRoleInfoBean.getRole_level()));               //用户等级
        // VIP, balance and party are fixed placeholders here, and they differ from the "1" values
        // that csdkUpRoleMsg sends.
        roleInfo.setVipLevel("0");                                          //VIP等级
        roleInfo.setGameBalance("0");                             //游戏余额
        roleInfo.setPartyName("");
        // The creation time is the current time in seconds at payment, not the value cached in
        // csdkUpRoleMsg.
        roleInfo.setRoleCreateTime(String.valueOf((System.currentTimeMillis() / 1000)));       //角色创建时间
        OrderInfo orderInfo = new OrderInfo();
        // The game order id comes from the server's create response and is not passed through
        // strCheck.
        orderInfo.setCpOrderID(deepCreateResponse.getOrderid());                        //订单号
        //商品名称
        orderInfo.setGoodsName(strCheck(orderInfoBean.getProductName()));
        // The quantity is always 1, and the amount is passed on as the bean gives it.
        orderInfo.setCount(1);
        //订单支付金额
        orderInfo.setAmount(orderInfoBean.getAmount());
        orderInfo.setGoodsID(strCheck(orderInfoBean.getProductId())); //商品ID
        //可选参数
        orderInfo.setGoodsDesc(strCheck(orderInfoBean.getProductDesc()));
        //Cp透传参数
        orderInfo.setExtrasParams(strCheck(orderInfoBean.getExtra()));
        // The outcome comes back through PayNotifier, so actionCallBack is not called on this
        // path.
        Payment.getInstance().pay(activity, orderInfo, roleInfo);
    }

    @Override
    public void csdkShowFloatView(Activity activity) {
        Log.d(TAG, "csdkShowFloatView");
        // Same pattern as csdkCloseFloatView: the function is called only when the channel reports
        // it as supported.
        if (Extend.getInstance().isFunctionSupported(103)) {
            Extend.getInstance().callFunction(activity, 103);
        }
    }

    @Override
    public void csdkSwitchAccount(Activity activity, ActionCallBack actionCallBack) {
        Log.d(TAG, "csdkSwitchAccount");
        // Switching is done as a logout, so its result arrives through LogoutNotifier and not
        // through SwitchAccountNotifier.
        User.getInstance().logout(activity);
    }

    @Override
    public void csdkUpRoleMsg(Activity activity, RoleInfoBean bean, ActionCallBack actionCallBack) {
        Log.d(TAG, "csdkUpRoleMsg,bean=" + bean.toString());
        // Returning here leaves mRoleInfoBean unchanged, so a later payment stays blocked if no
        // role was stored before.
        if (activity == null) {
            Log.w("Quick角色采集", "Quick角色采集接口Context 不为Actiivty， 取消调用");
            return;
        }
        mRoleInfoBean = bean;
        GameRoleInfo roleInfo = new GameRoleInfo();
        //数据上传的类型
        boolean isCreateRole = bean.getRole_type() == 1;//true为创建角色时上传，false为其他情况上传
        //角色创建时间，只保留秒级的前10位
        String roleCreateTime = bean.getRoleCreateTime();
        // Keeps the first 10 characters, so a millisecond value such as "1234567890123" becomes
        // "1234567890" seconds. Values of 10 characters or fewer are kept as they are.
        if (!TextUtils.isEmpty(roleCreateTime) && roleCreateTime.length() > 10) {
            roleCreateTime = roleCreateTime.substring(0, 10);
        }
        //已缓存的创建时间优先
        String cacheKey = "roleCreateTime_" + bean.getServer_id() + "_" + bean.getRole_id();
        String cachedCreateTime = SpUtil.getInstance(activity).getString(cacheKey, "");
        // A cached time, when present, overrides the one passed in. The cache is kept per server
        // and role, so one role's time never stands in for another's.
        if (!TextUtils.isEmpty(cachedCreateTime)) {
            roleCreateTime = cachedCreateTime;
        }
        // The current time is cached only when neither the bean nor the cache provided a value.
        // After that, the same value is reused for every later report of that role.
        if (TextUtils.isEmpty(roleCreateTime)) {
            roleCreateTime = String.valueOf((System.currentTimeMillis() / 1000)); // 角色创建时间
            SpUtil.getInstance(activity).save(cacheKey, roleCreateTime);
        }
        // The order of preference is cached value, then truncated bean value, then current time,
        // which is saved only in that last case.
        roleInfo.setRoleCreateTime(roleCreateTime);
        roleInfo.setServerID(strCheck(bean.getServer_id()));
        roleInfo.setServerName(strCheck(bean.getServer_name()));
        roleInfo.setGameRoleName(strCheck(bean.getRole_name()));
        roleInfo.setGameRoleID(strCheck(bean.getRole_id()));
        roleInfo.setGameUserLevel(String.valueOf(bean.getRole_level()));
        // The VIP level defaults to "1". A "vipLevel" key in the extra JSON replaces it, a parse
        // error puts back "1", and the finally block sets whichever value remains.
        String vip_level = "1";
        try {
            if (!TextUtils.isEmpty(bean.getOtherJsonData())) {
                Log.d(TAG, "OtherJson:" + bean.getOtherJsonData());
                JSONObject otherJson = new JSONObject(bean.getOtherJsonData());
                if (otherJson.has("vipLevel")) {
                    vip_level = otherJson.getString("vipLevel");
                }
            }
        } catch (Exception e) {
            vip_level = "1";
            Log.e(TAG, "err:" + e.getMessage());
        } finally {
            roleInfo.setVipLevel(vip_level);
        }
        // The balance, party and following optional fields are fixed placeholder values.
        roleInfo.setGameBalance("1");
        roleInfo.setPartyName("1");

        // 可选参数
        // 用户所在帮派ID
        roleInfo.setPartyId("1");
        // 用户性别
        roleInfo.setGameRoleGender("无");
        //用户战力
        roleInfo.setGameRolePower("1");
        //用户在帮会中的ID
        roleInfo.setPartyRoleId("1");
        //用户帮会中的名称
        roleInfo.setPartyRoleName("无");
        // 用户所在的职业ID
        roleInfo.setProfessionId("1");
        // 用户所在的职业名称
        roleInfo.setProfession("无");
        //用户好友列表
        roleInfo.setFriendlist("无");

        // isCreateRole tells the SDK whether this report is role creation or a later update.
        User.getInstance().setGameRoleInfo(activity, roleInfo, isCreateRole);
    }

    /**
     * A null or whitespace-only input becomes "quick_default_data". Any other input is returned
     * untrimmed, so "  " is replaced while " a " stays " a ".
     */
    public String strCheck(String inStr) {
        if (inStr == null || inStr.trim().length() <= 0) {
            inStr = "quick_default_data";
        }
        return inStr;
    }
}
