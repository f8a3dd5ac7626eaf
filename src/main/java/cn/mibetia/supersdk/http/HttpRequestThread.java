/*
 * Performs one blocking HTTP request on its own thread and hands the outcome to an IHttpListener.
 * run passes every stored request field to HttpRequester.openUrl and maps the result to a single
 * listener call. On success the listener gets the body along with the caller's tag; otherwise it
 * gets a numeric code and the exception. The listener is called on this worker thread, not on the
 * thread that started it.
 */
package cn.mibetia.supersdk.http;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

class HttpRequestThread extends Thread {
    private final String url;

    private final String path;

    private final Map headers;

    private final String params;

    private final byte[] body;

    private final String contentType;

    private final boolean secure;

    private final IHttpListener listener;

    private final Object tag;

    private final Context context;

    HttpRequestThread(Context context, String url, String path, Map headers,
            String params, byte[] body, String contentType, boolean secure,
            IHttpListener listener, Object tag) {
        this.context = context;
        this.url = url;
        this.path = path;
        this.headers = headers;
        this.params = params;
        this.body = body;
        this.contentType = contentType;
        this.secure = secure;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            String resp = HttpRequester.openUrl(context, this.url, this.path,
                    this.headers, this.params, this.body, this.contentType,
                    this.secure);
            // A null or empty body counts as a failure with code 1000, so onComplete never
            // receives an empty string.
            if (StringUtil.isEmpty(resp)) {
                this.listener.onException(1000,
                        new NullPointerException("服务器没有返回数据."));
            } else {
                this.listener.onComplete(resp, this.tag);
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is an IOException and gets the same code 2001. Its catch must
            // stay before the IOException catch to compile.
            this.listener.onException(2001, e);
        } catch (IOException e) {
            this.listener.onException(2001, e);
        } catch (NetworkErrorException e) {
            // Only NetworkErrorException maps to 2000, which keeps it apart from plain I/O errors
            // (2001).
            this.listener.onException(2000, e);
        }
    }
}
