/*
 * Sends debug messages to Android's log, under the fixed tag or a given one, but only after
 * setDebug(true); otherwise they are dropped.
 */
package com.game.sdk.util;

import android.util.Log;

/**
 * SDK 日志，调试开关打开时输出
 */
public class Logger {

	private static final String TAG = "TTWSDK";
	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void msg(String msg) {
		msg(TAG, msg);
	}

	public static void msg(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}
