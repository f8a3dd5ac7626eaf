/*
 * Reads the active network from ConnectivityManager. Both public methods share one lookup helper
 * that turns any exception into null, so a failed lookup is reported the same way as no network.
 */
package cn.mibetia.supersdk.res;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/** 当前网络类型："wifi"、"mobile"，无网络时为 "none" */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		// Any other connected transport, not only cellular, is reported as "mobile".
		return "mobile";
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Uses the same test as the "none" branch of getNetworkType, so the two methods always
		// agree.
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return cm.getActiveNetworkInfo();
		} catch (Exception e) {
			// A missing service or permission error ends up here, and callers treat the null as
			// disconnected.
			return null;
		}
	}
}
