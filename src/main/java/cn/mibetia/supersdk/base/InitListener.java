/*
 * Handles the init request's response. It URL-decodes the body, parses it as JSON and, on status
 * 200, copies the configuration fields into a ResponseInit. It then caches the init url for
 * protocol ids, sets the global log and itx flags, and passes the result to callback.onSuccess.
 * Any other status sends the server's error and errorMsg to onFail. A JSON parse failure reports
 * code 2002, and transport errors pass on their own code.
 */
package cn.mibetia.supersdk.base;

import android.content.Context;

import cn.mibetia.supersdk.download.ParamReader;
import cn.mibetia.supersdk.dialog.ProtocolUrls;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.JsonUtils;
import cn.mibetia.supersdk.util.StringUtil;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.ResponseInit;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InitListener implements IHttpListener {

    Context context;
    private Callback callback;

    public InitListener(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(String resp, Object obj) {
        // A body that fails to decode is parsed as it arrived. An empty body is not decoded and
        // fails to parse, which ends in the 2002 branch.
        if (!StringUtil.isEmpty(resp)) {
            try {
                resp = URLDecoder.decode(resp, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject jsons = new JSONObject(resp);

            // A missing status key throws JSONException, which is also reported as 2002.
            int status = jsons.getInt("status");
            ResponseInit response = new ResponseInit();
            response.setStatus(status);
            if (status == 200) {
                String content = JsonUtils.getString(jsons, "content");
                response.setContent(content);

                response.setUrl(JsonUtils.getString(jsons, "url"));

                response.setUpdateurl(JsonUtils.getString(jsons, "updateurl"));

                response.setUpdateflag(JsonUtils.getInt(jsons, "updateflag"));

                response.setTipinfo(JsonUtils.getString(jsons, "tipinfo"));

                response.setCallbackurl(JsonUtils.getString(jsons, "callbackurl"));

                response.setMerid(JsonUtils.getString(jsons, "merid"));

                response.setUnionappid(JsonUtils.getString(jsons, "unionappid"));

                response.setUnionappkey(JsonUtils.getString(jsons, "unionappkey"));

                response.setRate(JsonUtils.getInt(jsons, "rate"));

                // These int flags count any non-zero value as true, so logflag 2 gives true.
                response.setLogFlag(JsonUtils.getInt(jsons, "logflag")!=0);

                response.setItxFlag(JsonUtils.getInt(jsons, "itx")!=0);

                response.setBuoyFlag(JsonUtils.getInt(jsons, "buoyflag")!=0);

                response.setNoticeFlag(JsonUtils.getInt(jsons, "notice"));

                response.setCurrency(JsonUtils.getString(jsons, "currency"));

                response.setNoticeContent(JsonUtils.getString(jsons, "nc"));

                response.setNoticeTitle(JsonUtils.getString(jsons, "nt"));

                response.setGpUrl(JsonUtils.getString(jsons, "gpurl"));


                // The ParamReader reads give explicit defaults for absent keys: "" for strings, 0
                // for most ints, and 3 for the announcement count when "st" is missing.
                response.setAdAppid(ParamReader.optString(jsons, "ap", ""));

                response.setAdAppkey(ParamReader.optString(jsons, "ak", ""));

                response.setAdOpenFlag(ParamReader.optInt(jsons, "ad", 0));

                response.setSwitchAccountFlag(ParamReader.optInt(jsons, "tu", 0));

                response.setCustomamtflag(ParamReader.optInt(jsons, "customamtflag", 0));

                response.setPlatformAnnouncementCount(ParamReader.optInt(jsons, "st", 3));

                response.setNoticeUrl(ParamReader.optString(jsons, "knurl", ""));

                // Only exactly 1 turns this on; ot = 2 gives false, unlike the != 0 flags above.
                response.setReportOnlineTimeFlag(ParamReader.optInt(jsons, "ot", 0) == 1 ? true : false);

                // The urls are cached before the callback, so code run from onSuccess already
                // finds them.
                reportInitEvents(response);

                //日志
                LogUtil.setDebugger(response.isLogFlag());
                // The global flags are likewise set before onSuccess, along with LogUtil's debug
                // mode from logflag.
                GlobalConfig.setItxFlag(response.isItxFlag());

                if (StringUtil.isEmpty(response.getNoticeTitle())) {
                    // An empty or missing notice title defaults to "公告".
                    response.setNoticeTitle("公告");
                }

                //test
                if (GlobalConfig.appId == 1055 && response.getUpdateflag() == 0) {
                    // Inside this branch (GlobalConfig.appId 1055 with update flag 0) the response
                    // is changed to update flag 2 with a fixed tip and download url.
                    response.setUpdateflag(2);
                    response.setTipinfo("检测到新版本！");
                    response.setUpdateurl("http://download.example/AppDownload/testUpdate/appUpdate_demo.apk");
                }

                callback.onSuccess(response);
            } else {
                // Non-200 responses must carry error and errorMsg; if either is missing, the
                // JSONException path reports 2002 instead.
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
    public void onException(int error, Exception e) {
        // The exception's message is passed on as it is and may be null.
        callback.onFail(error, e.getMessage());
    }

    /**
     * Does nothing for null; otherwise the same init url is cached under each of thirteen protocol
     * ids.
     */
    public static void reportInitEvents(ResponseInit r) {
        if (r != null) {
            ProtocolUrls.cacheUrl(120032, r.getUrl());
            ProtocolUrls.cacheUrl(120033, r.getUrl());
            ProtocolUrls.cacheUrl(120034, r.getUrl());
            ProtocolUrls.cacheUrl(120035, r.getUrl());
            ProtocolUrls.cacheUrl(120036, r.getUrl());
            ProtocolUrls.cacheUrl(120027, r.getUrl());
            ProtocolUrls.cacheUrl(120037, r.getUrl());
            ProtocolUrls.cacheUrl(120038, r.getUrl());
            ProtocolUrls.cacheUrl(120039, r.getUrl());
            ProtocolUrls.cacheUrl(120040, r.getUrl());
            ProtocolUrls.cacheUrl(120041, r.getUrl());
            ProtocolUrls.cacheUrl(200001, r.getUrl());
            ProtocolUrls.cacheUrl(210001, r.getUrl());
        }
    }

}
