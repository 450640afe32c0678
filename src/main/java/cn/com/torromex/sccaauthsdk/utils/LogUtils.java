/*
 * Wraps android.util.Log under one fixed tag, writing info, debug and warning messages only when
 * SccaAuthConfig.IS_DEBUG is true. Otherwise every call does nothing.
 */
package cn.com.torromex.sccaauthsdk.utils;

import android.util.Log;

import cn.com.torromex.sccaauthsdk.conf.SccaAuthConfig;

/**
 * @desc 日志使用工具类
 */
public class LogUtils {

    private static final String LOG_TAG = "scca-auth-sdk";

    public static void info(String message) {
        if (SccaAuthConfig.IS_DEBUG) {
            Log.i(LOG_TAG, message);
        }
    }


    public static void debug(String message) {
        if (SccaAuthConfig.IS_DEBUG) {
            Log.d(LOG_TAG, message);
        }
    }

    public static void warn(String message) {
        if (SccaAuthConfig.IS_DEBUG) {
            Log.w(LOG_TAG, message);
        }
    }

    public static void warn(String message, Throwable throwable) {
        if (SccaAuthConfig.IS_DEBUG) {
            Log.w(LOG_TAG, message, throwable);
        }
    }


}
