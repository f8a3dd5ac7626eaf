/*
 * Writes SDK call names to the log under a shared tag; record appends the caller's simple class
 * name, e.g. "login    (MainActivity)".
 */
package cn.mibetia.supersdk.download;

import android.content.Context;

import cn.mibetia.supersdk.openinternal.LogUtil;

/**
 * 记录SDK接口的调用顺序
 */
public class ActionLogger {
	private static final String TAG = LogUtil.makeLogTag("Action");

	public static void record(String action, Context context) {
		// context must be non-null because its class name is read.
		write(action + "    (" + context.getClass().getSimpleName() + ")");
	}

	public static void write(String action) {
		LogUtil.i(TAG, action);
	}
}
