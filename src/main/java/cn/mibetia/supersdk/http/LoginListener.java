/*
 * Converts the login reply into a UserInfoResponse. On status 200 it reads username and pname and
 * reports success; otherwise it forwards the server's error code and message. Unlike the other
 * listeners here, the body is parsed as it arrives, without URL decoding.
 */
package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.download.ParamReader;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.util.UserInfoResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginListener implements IHttpListener {
    
    private Callback callback;
    private Context context;

    public LoginListener(Context context, Callback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(String ret, Object obj) {
        try {
            // A body that is not valid JSON, or that lacks status, error or errorMsg, ends in
            // onFail with code 2002.
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            
            UserInfoResponse response = new UserInfoResponse();
            response.setStatus(status);
            
            if (200 == status) {
                // Both fields pass null as their fallback, so the response can carry null for
                // either.
                response.setUsername(ParamReader.optString(jsonObj, "username", null));
                response.setPackageName(ParamReader.optString(jsonObj, "pname", null));
                callback.onSuccess(response);
            } else {
                callback.onFail(jsonObj.getInt("error"), jsonObj.getString("errorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(2002, e.getMessage());
        }
    }

    @Override
    public void onException(int tag, Exception e) {
        // The request thread's code, such as 1000 or 2001, is passed through as the failure code.
        callback.onFail(tag, e.getMessage());
    }
}
