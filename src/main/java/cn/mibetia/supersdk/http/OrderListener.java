/*
 * Parses the reply to an order request into a ResponseOrder and reports it through the callback.
 * The whole body is URL-decoded before JSON parsing. On status 200 the url and parameter values
 * are decoded a second time, so the server may send them encoded twice. The order number, the
 * method and, when present, callbackurl are copied as read. A non-200 status is passed on as the
 * server's error code and message.
 */
package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.openinternal.ResponseOrder;
import cn.mibetia.supersdk.res.JsonUtils;
import cn.mibetia.supersdk.res.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListener implements IHttpListener {
    
    private Callback callback;
    Context context;
    
    public OrderListener(Context context,Callback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(String ret, Object obj) {
        // If decoding throws, the raw body is parsed unchanged.
        if (!StringUtil.isEmpty(ret)) {
            try {
                ret = URLDecoder.decode(ret, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            
            ResponseOrder order = new ResponseOrder();
            order.setStatus(status);
            
            if (200 == status) {
                String url = JsonUtils.getString(jsonObj, "url");
                if (!StringUtil.isEmpty(url)) {
                    try {
                        // This is the second decode of the same value. An encoded space sent as
                        // %2520 becomes %20 after the body decode and a plain space here.
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                order.setUrl(url);
                order.setOrdernum(JsonUtils.getString(jsonObj, "ordernum"));
                order.setMethod(JsonUtils.getString(jsonObj, "method"));
                try {
                    // If decoding "parameter" fails, the value is kept as the first decode left
                    // it, as with the url, and success is still reported.
                    order.setParameter(URLDecoder.decode(JsonUtils
                            .getString(jsonObj, "parameter"), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    order.setParameter(JsonUtils.getString(jsonObj, "parameter"));
                }
                // callbackurl is optional; without it setCallback is not called at all.
                if (jsonObj.has("callbackurl")) {
                    order.setCallback(JsonUtils.getString(jsonObj, "callbackurl"));
                }
                
                callback.onSuccess(order);
            } else {
                // A missing error or errorMsg throws JSONException, and the failure is reported as
                // 2002 instead.
                order.setError(jsonObj.getInt("error"));
                order.setErrorMsg(jsonObj
                        .getString("errorMsg"));
                
                callback.onFail(order.getError(), order.getErrorMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(2002, e.getMessage());
        }
    }

    @Override
    public void onException(int tag, Exception ex) {
        // Codes from HttpRequestThread, such as 1000, 2000 or 2001, are forwarded unchanged.
        callback.onFail(tag, ex.getMessage());
    }

}
