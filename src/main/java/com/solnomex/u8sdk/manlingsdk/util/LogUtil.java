/*
 * Logging helpers that send each message to android.util.Log under one fixed tag, with one method
 * per log level.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import android.util.Log;

/**
 * 日志打印工具类
 */
public class LogUtil {

    /**
     * 日志输出时的TAG
     */
    public static final String TAG = "MANLINGLOG_V1.0";

    /**
     * Private and never changed in this class, so every call logs.
     */
    private static boolean isDebug = true;

    /**
     * info 信息
     */
    public static void i(String log) {
        if (isDebug) {
            // All levels share TAG, so one logcat filter on that tag shows every message.
            Log.i(TAG, log);
        }
    }

    /**
     * error 错误
     */
    public static void e(String log) {
        if (isDebug) {
            Log.e(TAG, log);
        }
    }

    /**
     * verbose 冗余
     */
    public static void v(String log) {
        if (isDebug) {
            Log.v(TAG, log);
        }
    }

    /**
     * debug 调试
     */
    public static void d(String log) {
        if (isDebug) {
            Log.d(TAG, log);
        }
    }

    /**
     * warn 警告
     */
    public static void w(String log) {
        if (isDebug) {
            Log.w(TAG, log);
        }
    }

}
