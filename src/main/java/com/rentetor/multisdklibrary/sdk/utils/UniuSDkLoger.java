/*
 * Error logging that stays silent until setDebug(true) is called; a null message is printed as the
 * text null.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.util.Log;

/**
 * SDK日志，只在调试开关打开时输出
 */
public class UniuSDkLoger {
    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
