/*
 * Process-wide handler for uncaught exceptions. init installs the single instance as the default
 * handler and remembers the handler it replaced. On a crash it logs the thread, package name and
 * stack trace, then passes the exception on to that earlier handler. init must run before any
 * crash arrives, because the log line reads the context.
 */
package com.game.sdk.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context mContext;
	private String tag;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context, String tag) {
		mContext = context;
		this.tag = tag;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The check stops a second init from recording this handler as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The tag is appended to "TTWSDK", so init(context, "Pay") logs under "TTWSDKPay".
		Log.e("TTWSDK" + tag, "crash in " + thread.getName() + " (" + mContext.getPackageName() + ")", ex);
		// With no earlier handler, only the log line is written.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
