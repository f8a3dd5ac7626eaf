/*
 * Process-wide click debounce shared by every caller.
 */
package cn.mibetia.supersdk.res;

/**
 * 防止重复点击
 */
public class ClickUtil {
	private static final long INTERVAL = 800;
	private static long lastClickTime;

	/** 距上次点击不足间隔时返回true，这次点击应忽略 */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < INTERVAL;
		// Updated on every call, even on rejected ones: clicks at t, t+500 and t+1400 ms give
		// false, true, false, since 1400 minus 500 is 900, which is not under 800.
		lastClickTime = now;
		return fast;
	}
}
