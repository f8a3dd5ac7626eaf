/*
 * Turns the server's reply to an activation request into a callback result. onComplete URL-decodes
 * the body and parses it as JSON. On status 200 it stores the "content" value in shared
 * preferences under SuperSdkActivation, then reports success. Any other status is reported as a
 * failure with the server's error code and message. Transport failures arrive through onException
 * and are forwarded. A null callback is tolerated, and the stored value is still written.
 */
package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.openinternal.Response;
import cn.mibetia.supersdk.res.JsonUtils;
import cn.mibetia.supersdk.res.SharedPrefs;
import cn.mibetia.supersdk.res.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationListener implements IHttpListener {
    
    private Callback callback;
    private Context context;

    public ActivationListener(Context context, Callback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(String ret, Object obj) {
        if (!StringUtil.isEmpty(ret)) {
            try {
                // URLDecoder also turns every '+' into a space. If decoding throws, the raw body
                // is parsed as it came.
                ret = URLDecoder.decode(ret, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // An empty body makes this throw JSONException, which ends in onFail with code 2002.
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            
            Response response = new Response();
            response.setStatus(status);
            
            if (200 == status) {
                String activation = JsonUtils.getString(jsonObj, "content");
                if(!StringUtil.isEmpty(activation)){
                    SharedPrefs.getInstance(context).putString("SuperSdkActivation", activation);
                }else{
                    // An empty or absent content still overwrites the key, so an earlier
                    // activation value is cleared.
                    SharedPrefs.getInstance(context).putString("SuperSdkActivation", "");
                }
                if(null!=callback){
                    callback.onSuccess(response);
                }
            } else {
                // A missing error or errorMsg throws JSONException, and the failure is reported as
                // 2002 instead.
                response.setError(jsonObj.getInt("error"));
                response.setErrorMsg(jsonObj
                        .getString("errorMsg"));
                if(null!=callback){
                    callback.onFail(response.getError(), response.getErrorMsg());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(null!=callback){
                callback.onFail(2002, e.getMessage());
            }
        }
    }

    @Override
    public void onException(int tag, Exception ex) {
        // The code chosen by the request thread, such as 1000 or 2001, becomes the failure code.
        if(null!=callback){
            callback.onFail(tag, ex.getMessage());
        }
    }
}
