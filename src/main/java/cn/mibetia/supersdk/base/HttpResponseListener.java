/*
 * Turns the raw text of an HTTP reply into a UserInfoResponse and reports it through the wrapped
 * Callback. A status of 200 yields success with the optional username and pname fields. Any other
 * status, unparsable text or transport exception becomes a failure code and message.
 */
package cn.mibetia.supersdk.base;

import android.content.Context;

import cn.mibetia.supersdk.download.ParamReader;
import cn.mibetia.supersdk.util.UserInfoResponse;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 解析返回数据中的用户名和包名
 */
public class HttpResponseListener implements IHttpListener {

    private Context context;
    private Callback callback;

    public HttpResponseListener(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }


    @Override
    public void onComplete(String ret, Object obj) {
        try {
            // Parsing and every field read share one try block, so a missing "status", "error" or
            // "errorMsg" key ends up in the 2002 failure below.
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            UserInfoResponse response = new UserInfoResponse();
            response.setStatus(status);
            if (200 == status) {
                // Both fields are optional on success; an absent key leaves the value null rather
                // than failing the reply.
                response.setUsername(ParamReader.optString(jsonObj, "username", null));
                response.setPackageName(ParamReader.optString(jsonObj, "pname", null));

                callback.onSuccess(response);
            } else {
                callback.onFail(jsonObj.getInt("error"), jsonObj.getString("errorMsg"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // For example, a non-JSON body such as an HTML error page is reported as code 2002
            // with the parser's message.
            callback.onFail(2002, e.getMessage());
        }
    }


    @Override
    public void onException(int what, Exception e) {
        // The transport's own code is passed through unchanged as the failure code.
        callback.onFail(what, e.getMessage());
    }
}
