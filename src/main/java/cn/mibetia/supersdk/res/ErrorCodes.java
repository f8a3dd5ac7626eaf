/*
 * Maps the SDK's numeric error codes to the Chinese messages shown to users.
 */
package cn.mibetia.supersdk.res;

/**
 * 错误码及其提示
 */
public class ErrorCodes {
	/** 需要切换初始化地址 */
	public static final int NEED_SWITCH_URL = 3001;

	/**
	 * Codes outside the listed cases, including 0 and any negative value, all get the generic
	 * unknown-error text, so a new code needs its own case here to show a specific message.
	 */
	public static String getMessage(int code) {
		switch (code) {
		case 1000:
			return "服务器没有返回数据";
		case 1007:
			return "联运登入失败";
		case 1008:
			return "下单失败";
		case 1009:
			return "用户未登录";
		case 2000:
			return "网络不可用";
		case 2001:
			return "网络连接失败";
		case 2002:
			return "数据解析错误";
		case NEED_SWITCH_URL:
			return "初始化地址需要切换";
		default:
			return "未知错误";
		}
	}
}
