/*
 * Sends a blocking POST on the calling thread and returns the response text.
 */
package cn.mibetia.supersdk.http;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.mibetia.supersdk.res.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 阻塞的HTTP请求(openUrl)
 */
public class HttpRequester {

	/**
	 * POST params(或body)到 url+path，返回应答文本。secure 表示请求需加密，传输层不做加密。
	 */
	public static String openUrl(Context context, String url, String path, Map headers,
			String params, byte[] body, String contentType, boolean secure)
			throws IOException, NetworkErrorException {
		// Fails fast with NetworkErrorException when NetworkUtil reports no connection, before any
		// socket is opened.
		if (!NetworkUtil.isConnected(context)) {
			throw new NetworkErrorException("网络不可用");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(path == null ? url : url + path).openConnection();
		try {
			// 10 s to connect and 25 s to read; a timeout surfaces as an IOException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(25000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			if (headers != null) {
				for (Object key : headers.keySet()) {
					// Keys and values go through String.valueOf, so a null header value is sent as
					// "null".
					conn.setRequestProperty(String.valueOf(key), String.valueOf(headers.get(key)));
				}
			}
			OutputStream out = conn.getOutputStream();
			// body takes precedence over params; with neither, an empty body is sent, and params
			// are written as UTF-8.
			out.write(body != null ? body : (params == null ? "" : params).getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws IOException here for status 400 and above, so error
			// statuses reach the caller as exceptions.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			// Runs on every path, including exceptions, so the connection is always released.
			conn.disconnect();
		}
	}
}
