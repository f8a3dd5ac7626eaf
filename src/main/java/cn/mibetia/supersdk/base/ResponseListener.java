/*
 * Generic response handler that only checks status. Status 200 gives onSuccess a Response carrying
 * just that status. Other statuses forward error and errorMsg, parse failures report 2002, and
 * transport errors pass their code through.
 */
package cn.mibetia.supersdk.base;

import android.content.Context;

import cn.mibetia.supersdk.util.StringUtil;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.openinternal.Response;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *自定义IHttpListener的实现类,所有网络请求返回的为自定义的Reponse对象
 *
 */
public class ResponseListener implements IHttpListener {

    Context context;
    /**
     * May be null; every callback call is guarded, so a null callback silently drops the result.
     */
    private Callback callback;

    public ResponseListener(Context context, Callback callback) {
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
            // Only the status is copied into the Response; other fields in the body are ignored.
            Response r = new Response();
            r.setStatus(status);
            if (status == 200) {
                if (callback != null) {
                    callback.onSuccess(r);
                }
            } else {
                // A non-200 body without error or errorMsg throws and is reported as 2002.
                r.setError(jsons.getInt("error"));
                r.setErrorMsg(jsons.getString("errorMsg"));
                if (callback != null) {
                    callback.onFail(r.getError(), r.getErrorMsg());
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
    public void onException(int error, Exception e) {
        if (callback != null) {
            callback.onFail(error, e.getMessage());
        }
    }
}
