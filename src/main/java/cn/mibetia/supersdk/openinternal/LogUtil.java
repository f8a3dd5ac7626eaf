/*
 * Static logging gate used across the SDK. Each level method checks two independent switches, so a
 * message can reach logcat, the FileLogger, both or neither. All flags are static and shared
 * process-wide with no synchronization.
 */
package cn.mibetia.supersdk.openinternal;

import android.util.Log;

import cn.mibetia.supersdk.res.FileLogger;

/**
 * 日志：服务器开启日志或本地调试时输出到 logcat，debugToFile 时同时写入文件
 */
public class LogUtil {
	private static final String PREFIX = "supersdk_";
	/**
	 * Public and independent of on(), so file logging can run while logcat output stays silent.
	 */
	public static boolean debugToFile = false;
	private static boolean debugger = false;
	private static boolean localDebugger = false;

	/**
	 * Prepends the shared prefix, so "Pay" becomes "supersdk_Pay" and all SDK tags can be filtered
	 * together.
	 */
	public static String makeLogTag(String name) {
		return PREFIX + name;
	}

	public static void setDebugger(boolean flag) {
		debugger = flag;
	}

	public static void setLocalDebuggerFlag(boolean flag) {
		localDebugger = flag;
	}

	/**
	 * Either flag alone turns logcat output on; both must be false to silence it.
	 */
	private static boolean on() {
		return debugger || localDebugger;
	}

	public static void d(String tag, String msg) {
		if (on()) {
			Log.d(tag, msg);
		}
		if (debugToFile) {
			FileLogger.debug(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (on()) {
			Log.i(tag, msg);
		}
		if (debugToFile) {
			FileLogger.info(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (on()) {
			Log.w(tag, msg);
		}
		if (debugToFile) {
			FileLogger.warn(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (on()) {
			Log.e(tag, msg);
		}
		if (debugToFile) {
			FileLogger.error(tag, msg);
		}
	}
}
