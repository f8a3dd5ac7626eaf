/*
 * Holds resource ids for the login screen's layout and its views, looked up by name in the host
 * app's package. init must run before any id is read; until then, and for any name not found, the
 * id is 0. The ids are static, so one init serves every later user, and repeat calls overwrite
 * them with the same lookups.
 */
package cn.mibetia.supersdk.channel.support;

import android.content.Context;
import android.content.res.Resources;

/**
 * 模拟联运方界面的资源id，按名字查找；未找到时为0
 */
public class SdkResources {
	/**
	 * Layout ids of the login screen.
	 */
	public static final class LayoutRes {
		public static int loginLayout;
	}

	/**
	 * View ids inside the login layout.
	 */
	public static final class IdRes {
		public static int accountText;
		public static int appIdText;
		public static int versionText;
		public static int confirmButton;
		public static int cancelButton;
		public static int failButton;
		public static int selectButton;
		public static int logoImage;
	}

	public static void init(Context context) {
		Resources res = context.getResources();
		// Lookups use the running app's package name, so the resources must be packaged in the
		// host app.
		String pkg = context.getPackageName();
		LayoutRes.loginLayout = res.getIdentifier("ewan_supersdk_channel_login", "layout", pkg);
		IdRes.accountText = res.getIdentifier("ewan_supersdk_channel_account_tv", "id", pkg);
		IdRes.appIdText = res.getIdentifier("ewan_supersdk_channel_appid_tv", "id", pkg);
		IdRes.versionText = res.getIdentifier("ewan_supersdk_channel_version_tv", "id", pkg);
		IdRes.confirmButton = res.getIdentifier("ewan_supersdk_channel_confirm_btn", "id", pkg);
		IdRes.cancelButton = res.getIdentifier("ewan_supersdk_channel_cancel_btn", "id", pkg);
		IdRes.failButton = res.getIdentifier("ewan_supersdk_channel_fail_btn", "id", pkg);
		IdRes.selectButton = res.getIdentifier("ewan_supersdk_channel_select_btn", "id", pkg);
		IdRes.logoImage = res.getIdentifier("ewan_supersdk_channel_logo_iv", "id", pkg);
	}
}
