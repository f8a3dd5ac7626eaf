/*
 * Keeps a process-wide cache that maps integer protocol codes to URL strings. Callers store URLs
 * with cacheUrl, read them with getUrl, and drop all of them with clearCache.
 */
package cn.mibetia.supersdk.dialog;

import android.util.SparseArray;

public class ProtocolUrls {

	public static final int PROTOCOL_CODE_120000 = 120000;
	public static final int PROTOCOL_CODE_120027 = 120027;
	public static final int PROTOCOL_CODE_120030 = 120030;
	public static final int PROTOCOL_CODE_120031 = 120031;
	public static final int PROTOCOL_CODE_120032 = 120032;
	public static final int PROTOCOL_CODE_120033 = 120033;
	public static final int PROTOCOL_CODE_120034 = 120034;
	public static final int PROTOCOL_CODE_120035 = 120035;
	public static final int PROTOCOL_CODE_120036 = 120036;
	public static final int PROTOCOL_CODE_120037 = 120037;
	public static final int PROTOCOL_CODE_120038 = 120038;
	public static final int PROTOCOL_CODE_120039 = 120039;
	public static final int PROTOCOL_CODE_120040 = 120040;
	public static final int PROTOCOL_CODE_120041 = 120041;

	public static final int PROTOCOL_CODE_220001 = 220001;

	/**
	 * A static SparseArray maps int keys without boxing. Entries persist for the process until
	 * clearCache is called.
	 */
	private static SparseArray<String> protocolUrls = new SparseArray<String>();

	public static String getUrl(int protocol) {
		// An unknown code returns an empty string instead of null.
		return protocolUrls.get(protocol, "");
	}

	public static void cacheUrl(int protocol, String url) {
		// Caching a code that is already present replaces its earlier URL.
		protocolUrls.put(protocol, url);
	}

	public static void clearCache() {
		protocolUrls.clear();
	}

}
