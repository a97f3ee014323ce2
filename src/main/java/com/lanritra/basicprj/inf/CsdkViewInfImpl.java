/*
 * Defines what each channel adapter must supply: application hooks, the actions a game calls, and
 * forwarding of the Activity lifecycle. csdkInit receives the CallBackAll that gets asynchronous
 * results, while each action gets its own ActionCallBack. csdkPay receives the DeepCreateResponse
 * from the server's order creation together with the game's order.
 */
package com.lanritra.basicprj.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;

/**
 * What a channel adapter offers the game: its lifecycle, application and actions.
 */
public abstract class CsdkViewInfImpl {

    /**
     * Both application hooks have empty bodies, so an adapter overrides only the ones it needs;
     * every other method is abstract.
     */
    public void csdkAppOnCreate(Application application) {
    }

    public void csdkOnAppAttachBaseContext(Application app, Context base) {
    }

    public abstract void csdkInit(Activity activity, CallBackAll callBackAll);

    public abstract void csdkLogin(Activity activity, ActionCallBack actionCallBack);

    public abstract void csdkLogout(Activity activity, ActionCallBack actionCallBack);

    public abstract void csdkSwitchAccount(Activity activity, ActionCallBack actionCallBack);

    public abstract void csdkUpRoleMsg(Activity activity, RoleInfoBean bean, ActionCallBack actionCallBack);

    /**
     * The DeepCreateResponse carries the server's order id alongside the game's own order info.
     */
    public abstract void csdkPay(Activity activity, PayOrderInfoBean orderInfoBean, DeepCreateResponse deepCreateResponse, ActionCallBack actionCallBack);

    public abstract void csdkExit(Activity activity, ActionCallBack actionCallBack);

    public abstract void csdkShowFloatView(Activity activity);

    public abstract void csdkCloseFloatView(Activity activity);

    public abstract void csdkOnStart(Activity activity);

    public abstract void csdkOnRestart(Activity activity);

    public abstract void csdkOnResume(Activity activity);

    public abstract void csdkOnPause(Activity activity);

    public abstract void csdkOnStop(Activity activity);

    public abstract void csdkOnDestroy(Activity activity);

    /**
     * These methods take the same arguments as the matching Activity callbacks, so an Activity can
     * forward them unchanged.
     */
    public abstract void csdkOnNewIntent(Activity activity, Intent intent);

    public abstract void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
