/*
 * Parses the login-report response into an AuthResponse. The body is URL-decoded and parsed as
 * JSON. Status 200 fills openid, timestamp, sign, token, areaid and extstr and reports success.
 * Any other status reports the error and errorMsg fields, a parse error becomes code 2002, and
 * transport exceptions pass their tag as the code. The callback is called without a null check, so
 * a non-null callback is required.
 */
package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.res.JsonUtils;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.util.AuthResponse;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录上报的应答：openid、timestamp、sign、token、areaid、extstr
 */
public class LoginCallback implements IHttpListener {

	private Callback callback;
	private Context context;

	public LoginCallback(Context context, Callback callback) {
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
			AuthResponse response = new AuthResponse();
			response.setStatus(status);
			if (200 == status) {
				response.setOpenid(JsonUtils.getString(jsonObj, "openid"));
				// timestamp falls back to 0 when absent or not numeric; the text fields are read
				// through JsonUtils.getString.
				response.setTimestamp(jsonObj.optLong("timestamp", 0));
				response.setSign(JsonUtils.getString(jsonObj, "sign"));
				response.setToken(JsonUtils.getString(jsonObj, "token"));
				response.setAreaId(JsonUtils.getString(jsonObj, "areaid"));
				response.setExtStr(JsonUtils.getString(jsonObj, "extstr"));
				callback.onSuccess(response);
			} else {
				// Missing error fields throw JSONException, so the caller gets code 2002 instead.
				response.setError(jsonObj.getInt("error"));
				response.setErrorMsg(jsonObj.getString("errorMsg"));
				callback.onFail(response.getError(), response.getErrorMsg());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(2002, e.getMessage());
		}
	}

	@Override
	public void onException(int tag, Exception e) {
		// The tag given by the HTTP layer becomes the failure code.
		callback.onFail(tag, e.getMessage());
	}
}
