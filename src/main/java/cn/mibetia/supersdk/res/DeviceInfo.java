/*
 * Static readers for the app version, device identifiers, locale, model, OS version, network
 * hardware and screen size. The telephony, Wi-Fi and app-version lookups wrap their calls in
 * try/catch and return "" or false on any exception, including a missing permission or a null
 * service. The screen methods return the raw metric values, and the browser lookup returns null
 * when nothing matches.
 */
package cn.mibetia.supersdk.res;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 设备与环境信息，取不到时返回 ""
 */
public class DeviceInfo {

	public static String getAppVersion(Context context) {
		try {
			// Any failure of the package lookup falls through to the catch and returns "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPlatform() {
		return "android";
	}

	public static String getDeviceCode(Context context) {
		// ANDROID_ID can come back null, which is mapped to "", so callers get a string either
		// way.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getImei(Context context) {
		try {
			// getDeviceId throws SecurityException without the phone-state permission; that
			// exception and a null TelephonyManager both land in the catch and give "".
			String imei = telephony(context).getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			// Same pattern as getImei: a null subscriber ID or any exception becomes "".
			String imsi = telephony(context).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMac(Context context) {
		try {
			// Asks the application context for the Wi-Fi service, so the manager is tied to the
			// application and not to an Activity passed in.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getResolution(Context context) {
		// Width and height joined by '*', for example 1080*1920 in portrait; both come from the
		// current display metrics, so rotation swaps them.
		return getScreenWidth(context) + "*" + getScreenHeight(context);
	}

	/** SIM卡可用时返回true */
	public static boolean hasSimCard(Context context) {
		try {
			// Only SIM_STATE_READY counts; absent, locked or unknown states and any exception give
			// false.
			return TelephonyManager.SIM_STATE_READY == telephony(context).getSimState();
		} catch (Exception e) {
			return false;
		}
	}

	/** 默认浏览器，没有时返回null */
	public static ActivityInfo getDefaultBrowser(Context context) {
		// A bare http view intent asks which activity would open web links; MATCH_DEFAULT_ONLY
		// limits the match to activities in the default category, and null means none matched.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return info == null ? null : info.activityInfo;
	}

	/**
	 * Pixel width from the current display metrics, which follow the present orientation.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * The service can be null; each caller wraps its use in try/catch, so the resulting
	 * NullPointerException becomes "" or false.
	 */
	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
