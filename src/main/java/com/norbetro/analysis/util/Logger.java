/*
 * Forwards messages to Android Log at info, error and warn level, but only while AppConfig's
 * logEnabled flag is true. The flag is read again on every call.
 */
package com.norbetro.analysis.util;

import android.util.Log;

import com.norbetro.analysis.config.AppConfig;

/**
 * 日志类
 */
public class Logger {

    static String TAG = "===========================================================================";

    public static void info(String tag , String message) {
        if (AppConfig.getInstance().getLogEnabled()) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag , String message) {
        if (AppConfig.getInstance().getLogEnabled()) {
            Log.e(tag, message);
        }
    }

    public static void warn(String tag , String message) {
        if (AppConfig.getInstance().getLogEnabled()) {
            Log.w(tag, message);
        }
    }

}
