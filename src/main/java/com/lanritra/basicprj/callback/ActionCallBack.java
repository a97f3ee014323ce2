/*
 * Reports one result per action, as a code and a message.
 */
package com.lanritra.basicprj.callback;

/**
 * Handed in by the game with an action; told the action's result code and message.
 */
public interface ActionCallBack {
    void onActionResult(int code, String msg);
}
