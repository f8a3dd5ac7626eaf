/*
 * Static helpers exposed to partner adapters: they report the SDK's own version numbers and pass
 * login results to SuperPlatformInternal, either with setLogin or through unionLogin, which
 * reports the outcome to a listener.
 */
package cn.mibetia.supersdk.openinternal;

import android.content.Context;

import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.open.SuperLogin;

/**
 * 供联运方调用的工具方法
 */
public class SuperSdkUtil {

	/**
	 * Version of this SDK build as a fixed integer; the minimum below is the lower bound of the
	 * range.
	 */
	public static int getSuperSdkVersionCode() {
		return 230;
	}

	public static int getSuperSdkMinVersion() {
		return 200;
	}

	public static void setLogin(Context context, SuperLogin login) {
		SuperPlatformInternal.getInstance().setLogin(context, login);
	}

	public static void unionLogin(Context context, SuperLogin login, SuperUnionLoginListener listener) {
		SuperPlatformInternal.getInstance().unionLogin(context, login, listener);
	}
}
