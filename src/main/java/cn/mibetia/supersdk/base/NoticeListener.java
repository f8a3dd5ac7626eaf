/*
 * Handles the notice response. After URL-decoding and parsing, status 200 stores "content" in
 * GlobalConfig.noticeContent and calls onSuccess with null. Any other status calls onFail(0, ""),
 * parse errors report 2002, and transport errors pass on their code.
 */
package cn.mibetia.supersdk.base;

import android.content.Context;

import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.JsonUtils;
import cn.mibetia.supersdk.util.StringUtil;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListener implements IHttpListener {
	private Context context;
	private Callback callback;

	public NoticeListener(Context context, Callback callback) {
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
			if (status == 200) {
				GlobalConfig.noticeContent = JsonUtils.getString(jsons, "content");
				// The callback receives no object, so callers read the notice from
				// GlobalConfig.noticeContent.
				callback.onSuccess(null);
			} else {
				callback.onFail(0, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			callback.onFail(2002, e.getMessage());
		}
	}

	@Override
	public void onException(int errorCode, Exception e) {
		callback.onFail(errorCode, e.getMessage());
	}
}
