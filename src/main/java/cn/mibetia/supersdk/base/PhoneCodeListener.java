/*
 * Parses the validation-code response. The body is URL-decoded and parsed, and status 200 puts
 * "validatecode" into a ValidateCodeResponse passed to onSuccess. Other statuses send error and
 * errorMsg to onFail, a parse failure reports 2002, and transport errors forward their code.
 */
package cn.mibetia.supersdk.base;

import cn.mibetia.supersdk.res.JsonUtils;
import cn.mibetia.supersdk.util.StringUtil;
import cn.mibetia.supersdk.util.ValidateCodeResponse;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCodeListener implements IHttpListener {

    private Callback callback;

    public PhoneCodeListener(Callback callback) {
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
            ValidateCodeResponse response = new ValidateCodeResponse();
            response.setStatus(status);
            if (status == 200) {
                // The value is read with JsonUtils.getString and stored as returned, with no check
                // for emptiness.
                String validatecode = JsonUtils.getString(jsons, "validatecode");
                response.setValidateCode(validatecode);
                callback.onSuccess(response);
            } else {
                // A non-200 reply missing error or errorMsg throws JSONException, so the callback
                // gets 2002 instead.
                response.setError(jsons.getInt("error"));
                response.setErrorMsg(jsons.getString("errorMsg"));
                callback.onFail(response.getError(), response.getErrorMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFail(2002, e.getMessage());
        }
    }

    @Override
    public void onException(int errorCode, Exception e) {
        // The transport error code is passed through with the exception's message, which may be
        // null.
        callback.onFail(errorCode, e.getMessage());
    }
}
