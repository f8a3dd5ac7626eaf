/*
 * Prepares a download: resolveDownloadInfo fills the file name and size from the download URL, and
 * isStorageReady makes sure the download directory exists.
 */
package cn.mibetia.supersdk.download;

import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.util.DownloadInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载前的准备：文件名、文件大小、下载目录
 */
public class DownloadHelper {
	private static final String TAG = "DownloadHelper";

	/**
	 * 由下载地址得到文件名(地址有误时为空)和文件大小(取不到时为负数)，在后台线程调用
	 */
	public static DownloadInfo resolveDownloadInfo(DownloadInfo info) {
		String url = info.getDownUrl();
		String name = "";
		long size = -1;
		try {
			String path = new URL(url).getPath();
			// The name is the last path segment: "/files/game.apk" gives "game.apk", and a path
			// ending in '/' gives "".
			name = path.substring(path.lastIndexOf('/') + 1);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(25000);
			conn.setRequestMethod("GET");
			// Only a 200 answer sets the size; getContentLength gives -1 when the length header is
			// absent, and other codes leave -1.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				size = conn.getContentLength();
			}
			conn.disconnect();
		} catch (Exception e) {
			// Any failure, such as a malformed URL or a network error, is logged; the name may
			// already be set while the size stays -1.
			LogUtil.w(TAG, "获取下载信息失败：" + e);
		}
		info.setName(name);
		info.setTotalSize(size);
		return info;
	}

	/** 下载目录存在或可创建 */
	public static boolean isStorageReady() {
		File dir = new File(GlobalConfig.DOWNLOAD_DIR);
		// An existing directory returns true without mkdirs; otherwise the result is whether
		// creating the directory succeeded.
		return dir.isDirectory() || dir.mkdirs();
	}
}
