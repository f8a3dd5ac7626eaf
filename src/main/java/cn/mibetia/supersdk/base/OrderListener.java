/*
 * Turns the order response into a ResponseOrder. On status 200 it fills url, order number, method,
 * parameter and, when present, callback url, then calls onSuccess. Other statuses forward error
 * and errorMsg to onFail, JSON failures report 2002, and transport errors pass on their code.
 */
package cn.mibetia.supersdk.base;

import android.content.Context;

import cn.mibetia.supersdk.res.JsonUtils;
import cn.mibetia.supersdk.util.StringUtil;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.openinternal.ResponseOrder;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义IHttpListener的实现类, 所有网络请求返回的为自定义的ResponseOrder对象
 * 
 * 
 */
public class OrderListener implements IHttpListener {

	Context context;
	private Callback callback;

	public OrderListener(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onComplete(String resp, Object obj) {
		if (!StringUtil.isEmpty(resp)) {
			try {
				resp = URLDecoder.decode(resp, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsons = new JSONObject(resp);
			int status = jsons.getInt("status");
			ResponseOrder response = new ResponseOrder();
			response.setStatus(status);
			if (status == 200) {
				// The url is decoded a second time after the whole body was decoded. For example
				// "%253A" becomes "%3A" after the body pass and ":" after this one; if the second
				// decode fails, the once-decoded value is kept.
				String url = JsonUtils.getString(jsons, "url");
				if (!StringUtil.isEmpty(url)) {
					try {
						url = URLDecoder.decode(url, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				response.setUrl(url);
				response.setOrdernum(JsonUtils.getString(jsons, "ordernum"));
				response.setMethod(JsonUtils.getString(jsons, "method"));
				try {
					// The parameter value is decoded again, like the url; if that fails it is kept
					// as it is.
					response.setParameter(URLDecoder.decode(JsonUtils.getString(jsons, "parameter"), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
					response.setParameter(JsonUtils.getString(jsons, "parameter"));
				}
				// callbackurl is set only when the key exists; otherwise the ResponseOrder keeps
				// its default.
				if (jsons.has("callbackurl")) {
					response.setCallback(JsonUtils.getString(jsons, "callbackurl"));
				}
				callback.onSuccess(response);
			} else {
				response.setError(jsons.getInt("error"));
				response.setErrorMsg(jsons.getString("errorMsg"));
				// The server's own error code and message reach the callback unchanged.
				callback.onFail(response.getError(), response.getErrorMsg());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(2002, e.getMessage());
		}
	}

	@Override
	public void onException(int error, Exception e) {
		callback.onFail(error, e.getMessage());
	}
}
