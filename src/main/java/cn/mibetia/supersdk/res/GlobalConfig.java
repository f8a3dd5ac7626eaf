/*
 * Process-wide configuration kept in public static fields that any class can read or overwrite,
 * with no synchronization. The app ID is the only value with extra handling: setAppId keeps a text
 * form, a parsed number and a copy persisted in SharedPrefs, and getAppId falls back to that copy
 * in a new process. The base URL and the local-debug check are computed on each call, not stored.
 */
package cn.mibetia.supersdk.res;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SDK的全局配置
 */
public class GlobalConfig {
	/** 签名密钥 */
	public static String SIGN_KEY = "";
	/** 渠道包ID */
	public static String PACKET_ID = "";
	/** 服务器地址(初始化类协议) */
	public static String SERVER_URL = "";
	/** 0 测试环境，其他为正式环境 */
	public static int ENV_MODE = 1;
	/** 联运方ID */
	public static int partnerId;
	/** 应用ID(数字形式，非数字时为0) */
	public static int appId;
	/** 联运方SDK类名，为空时使用默认的模拟渠道 */
	public static String thirdSdkClassName = "";
	/** 支付界面布局：0 横屏，1 竖屏 */
	public static int layoutMode;
	/** 更新包下载目录 */
	public static String DOWNLOAD_DIR = Environment.getExternalStorageDirectory() + "/ewansupersdkv211/download";
	/** 是否强制使用支付中心 */
	public static boolean usePayCenter;
	/** 浮标使用Activity窗口(否则使用应用级窗口) */
	public static boolean manualShowFloat;
	/** 是否开启itx */
	public static boolean itxFlag;
	/** 公告内容 */
	public static String noticeContent;

	public static int orderAmount;
	public static int payAmount;
	public static String productName;

	/**
	 * Cached text form of the app ID; null until setAppId or the first getAppId call fills it.
	 */
	private static String appIdText;

	public static void setAppId(Context context, String id) {
		appIdText = id;
		// Stored next to the text so that callers needing a number do not parse it again.
		appId = StringUtil.parseInt(id);
		// Persisted so that getAppId can recover the ID in a later process before setAppId runs.
		SharedPrefs.getInstance(context).putString(SharedPrefs.KEY_APPID, id);
	}

	public static String getAppId(Context context) {
		// Lazy load; if the stored value is also null the field stays null, and the lookup repeats
		// on every call.
		if (appIdText == null) {
			appIdText = SharedPrefs.getInstance(context).getString(SharedPrefs.KEY_APPID);
		}
		return appIdText;
	}

	/**
	 * 按调试模式选择接口地址。urlFlag 为初始化失败后切换的备用地址标识，没有已知的备用地址，两者相同。
	 */
	public static String resolveBaseUrl(int debugMode, int urlFlag) {
		// Modes 0 and 2 pick the two development servers; every other value, including the default
		// 1, selects production.
		switch (debugMode) {
		case 0:
			return "http://dev.paycenter.example/SuperSDK-Interface/super";
		case 2:
			return "http://dev.sdk.example/Weplay-Interface/weplay";
		default:
			return "http://interface.platform.example/super";
		}
	}

	public static void setItxFlag(boolean flag) {
		itxFlag = flag;
	}

	public static boolean isUsePayCenter(Context context) {
		return usePayCenter;
	}

	/** 本地调试开关：存储目录下有调试目录时打开 */
	public static boolean isLocalDebugger(Context context) {
		// Checks the file system on every call, so creating or deleting the directory takes effect
		// without a restart.
		return new File(StorageUtil.getStorageDir(context), "/ewansupersdkv200/Log/").isDirectory();
	}
}
