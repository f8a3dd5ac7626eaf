package com.game.sdk.util;

import android.util.Log;

/**
 * 调试日志，默认关闭
 */
public class Logger {
	private static final String TAG = "TTWSDK";
	private static boolean debug = false;

	public static void setDebug(boolean flag) {
		debug = flag;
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
