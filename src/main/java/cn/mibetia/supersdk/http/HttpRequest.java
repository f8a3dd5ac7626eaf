/*
 * Encodes params as a form body and starts an HttpRequestThread with the URL, headers, raw body,
 * encryption flag and listener. params must be non-null.
 */
package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.openinternal.IHttpListener;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单POST发送请求(有body时发送body)，结果在后台线程交给listener
 */
public class HttpRequest {

	public void request(Context context, String url, Map<String, String> params,
			Map<String, String> headers, byte[] body, IHttpListener listener,
			String charset, boolean needEncryption) {
		StringBuilder sb = new StringBuilder();
		try {
			// Pairs are joined with '&' in map iteration order and encoded in the given charset; a
			// null value becomes empty, e.g. {a:"1", b:null} gives "a=1&b=".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), charset)).append('=')
						.append(URLEncoder.encode(value, charset));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// An unsupported charset fails at once with tag 2001 on the caller's thread, and no
			// request thread is started.
			listener.onException(2001, e);
			return;
		}
		// The content type is always form-urlencoded.
		new HttpRequestThread(context, url, null, headers, sb.toString(), body,
				"application/x-www-form-urlencoded", needEncryption, listener, null).start();
	}
}
