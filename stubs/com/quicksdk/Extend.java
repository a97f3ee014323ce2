/*
 * Stand-in for the Quick channel SDK (sign-in and billing), which cannot be had here: not the real SDK.
 */
package com.quicksdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Supports the float view's show (103) and hide (104), and keeps the functions called.
 */
public class Extend {
    private static final Extend INSTANCE = new Extend();
    public final List<Integer> called = new ArrayList<Integer>();

    public static Extend getInstance() {
        return INSTANCE;
    }

    public boolean isFunctionSupported(int function) {
        return function == 103 || function == 104;
    }

    public void callFunction(Activity activity, int function) {
        called.add(function);
    }
}
