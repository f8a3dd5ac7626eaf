/*
 * Handles the device-report HTTP response. The body is URL-decoded and parsed as JSON. Status 200
 * stores any non-empty content in the saved init result and reports success. Any other status
 * reports the error and errorMsg fields, and a parse error becomes code 2002 with the exception
 * message. Transport exceptions are forwarded with their tag as the code, and every path checks
 * that the callback is non-null.
 */
package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.openinternal.Response;
import cn.mibetia.supersdk.res.JsonUtils;
import cn.mibetia.supersdk.res.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息上报的应答：content 为最新的支付方式列表，存入初始化结果
 */
public class DeviceReportCallback implements IHttpListener {

	private Callback callback;
	private Context context;

	public DeviceReportCallback(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onComplete(String ret, Object obj) {
		if (!StringUtil.isEmpty(ret)) {
			// A failed decode keeps the raw text and parsing continues with it.
			try {
				ret = URLDecoder.decode(ret, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject jsonObj = new JSONObject(ret);
			int status = jsonObj.getInt("status");
			Response response = new Response();
			response.setStatus(status);
			// For example, {"status":200,"content":"x"} stores "x"; an empty or missing content
			// leaves the init result unchanged but still reports success.
			if (200 == status) {
				String content = JsonUtils.getString(jsonObj, "content");
				if (!StringUtil.isEmpty(content)) {
					ConfigManager.getInstance().getInit(context).setContent(content);
				}
				if (callback != null) {
					callback.onSuccess(response);
				}
			} else {
				// Missing error or errorMsg fields throw JSONException, which leads to the 2002
				// failure below.
				response.setError(jsonObj.getInt("error"));
				response.setErrorMsg(jsonObj.getString("errorMsg"));
				if (callback != null) {
					callback.onFail(response.getError(), response.getErrorMsg());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFail(2002, e.getMessage());
			}
		}
	}

	@Override
	public void onException(int tag, Exception e) {
		if (callback != null) {
			// The tag given by the HTTP layer becomes the failure code.
			callback.onFail(tag, e.getMessage());
		}
	}
}
