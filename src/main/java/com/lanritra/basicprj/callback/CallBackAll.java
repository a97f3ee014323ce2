/*
 * Receives every asynchronous result of a channel: auth, login, logout, pay and exit, each as a
 * success, a failure with code and message, or a cancel.
 */
package com.lanritra.basicprj.callback;

import com.lanritra.basicprj.bean.CsdkLoginBean;

/**
 * Handed in by the game to csdkInit; receives every asynchronous result of the channel.
 */
public interface CallBackAll {
    void authSuccess();

    void authFail(int code, String msg);

    /**
     * On success, login carries the CsdkLoginBean instead of a code.
     */
    void loginSuccess(CsdkLoginBean bean);

    void loginFaild(int code, String msg);

    void loginCancel();

    void logoutSuccess();

    void logoutFaild(int code, String msg);

    void logoutCancel();

    void paySuccess(String msg);

    void payFail(int code, String msg);

    void payCancel();

    void exit();

    void exitFail(int code, String msg);
}
