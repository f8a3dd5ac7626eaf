package cn.mibetia.supersdk.download;

import cn.mibetia.supersdk.dialog.ProtocolUrls;

/**
 * 各协议的请求地址(来自初始化结果)
 */
public class StatReporter {

	public static String getProtocolUrl(int protocol) {
		return ProtocolUrls.getUrl(protocol);
	}

	public static void putUrl(int protocol, String url) {
		ProtocolUrls.cacheUrl(protocol, url);
	}
}
