/*
 * Handles the reply to the SDK init request. It decodes and parses the reply, checks the server's
 * status and valid flag, and fills a ResponseInit from many JSON fields. It then applies global
 * settings from it, stores it through ConfigManager and reports success. Every failure path flips
 * the init_url_flag preference between 0 and 1 before calling onFail, so the stored flag
 * alternates from one failed attempt to the next. These paths are a zero valid flag, a non-200
 * status, unparsable JSON and a transport exception. The callback is called without a null check,
 * so the constructor must receive a non-null one.
 */
package cn.mibetia.supersdk.http;

import android.content.Context;

import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.ParamReader;
import cn.mibetia.supersdk.dialog.ProtocolUrls;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.ResponseInit;
import cn.mibetia.supersdk.res.ErrorCodes;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.JsonUtils;
import cn.mibetia.supersdk.res.SharedPrefs;
import cn.mibetia.supersdk.res.StringUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class InitListener implements IHttpListener {
    
    private Callback callback;
    Context context;

    public InitListener(Context context, Callback callback){
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onComplete(String ret, Object obj) {
        if (!StringUtil.isEmpty(ret)) {
            try {
                // If decoding throws, the raw body is parsed unchanged.
                ret = URLDecoder.decode(ret, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // An empty body throws JSONException here and goes to the catch below, which also
            // flips the flag.
            JSONObject jsonObj = new JSONObject(ret);
            int status = jsonObj.getInt("status");
            
            ResponseInit init = new ResponseInit();
            init.setStatus(status);

            if (200 == status) {
                int urlFlag = JsonUtils.getInt(jsonObj,
                        "validflag");
                // The stored flag reads as 0 when no value has been saved yet.
                int curURLFlag = SharedPrefs.getInstance(context).getInt("init_url_flag", 0);
                LogUtil.d("init", "urlFlag = " + urlFlag + " curURLFlag = " + curURLFlag);
                // A zero valid flag flips the stored init URL flag and fails this init
                if (urlFlag == 0) {
                    LogUtil.e("init", "Need To Swtich URL");
                    int saveFlag = 0;
                    // The toggle maps 0 to 1 and any other value, such as 1 or 5, to 0. On this
                    // path init is neither stored nor passed to onSuccess.
                    if (curURLFlag == 0) {
                        saveFlag = 1;
                    }
                    SharedPrefs.getInstance(context).putInt("init_url_flag",
                            saveFlag);
                    callback.onFail(ErrorCodes.NEED_SWITCH_URL,
                            "Need To Switch URL");
                } else {
                    // In this branch urlFlag is nonzero, so the switch flag is always set to
                    // false.
                    init.setSwitchUrlFlag(urlFlag == 0);
                    String content = JsonUtils
                            .getString(jsonObj, "content");
                    init.setContent(content);
                    init.setUrl(JsonUtils
                            .getString(jsonObj, "url"));
                    init.setUpdateurl(JsonUtils.getString(jsonObj,
                            "updateurl"));
                    init.setUpdateflag(JsonUtils.getInt(jsonObj,
                            "updateflag"));
                    init.setTipinfo(JsonUtils
                            .getString(jsonObj, "tipinfo"));
                    init.setCallbackurl(JsonUtils.getString(jsonObj,
                            "callbackurl"));
                    init.setMerid(JsonUtils
                            .getString(jsonObj, "merid"));
                    init.setUnionappid(JsonUtils.getString(jsonObj,
                            "unionappid"));
                    init.setUnionappkey(JsonUtils.getString(jsonObj,
                            "unionappkey"));
                    init.setRate(JsonUtils.getInt(jsonObj,
                            "rate"));
                    // logflag, itx, buoyflag and pf become true for any nonzero value; for
                    // example, 2 gives true.
                    init.setLogFlag(JsonUtils.getInt(jsonObj, "logflag") != 0);
                    init.setItxFlag(JsonUtils.getInt(jsonObj,
                            "itx") != 0);
                    init.setBuoyFlag(JsonUtils.getInt(jsonObj,
                            "buoyflag") != 0);
                    init.setPayFlag(JsonUtils
                            .getInt(jsonObj, "pf") != 0);
                    init.setNoticeFlag(JsonUtils.getInt(jsonObj, "notice"));
                    init.setCurrency(JsonUtils
                            .getString(jsonObj, "currency"));
                    init.setNoticeContent(JsonUtils.getString(jsonObj, "nc"));
                    init.setNoticeTitle(JsonUtils.getString(jsonObj, "nt"));
                    init.setGpUrl(JsonUtils.getString(jsonObj, "gpurl"));
                    init.setServicePhone(JsonUtils
                            .getString(jsonObj, "p"));
                    // These reads pass explicit fallbacks: st gets 3, and the others get an empty
                    // string or 0.
                    init.setAdAppid(ParamReader.optString(jsonObj,
                            "ap", ""));
                    init.setAdAppkey(ParamReader.optString(jsonObj,
                            "ak", ""));
                    init.setAdOpenFlag(ParamReader.optInt(jsonObj,
                            "ad", 0));
                    init.setSwitchAccountFlag(ParamReader.optInt(jsonObj,
                            "tu", 0));
                    init.setCustomamtflag(ParamReader.optInt(jsonObj,
                            "customamtflag", 0));
                    init.setPlatformAnnouncementCount(ParamReader.optInt(jsonObj,
                            "st", 3));
                    init.setNoticeUrl(ParamReader.optString(jsonObj,
                            "knurl", ""));
                    // Unlike the flags above, ot must equal exactly 1. A value of 2 gives false
                    // here, while logflag 2 gives true.
                    init.setReportOnlineTimeFlag(ParamReader.optInt(jsonObj,
                            "ot", 0) == 1);

                    // These side effects run before ConfigManager and onSuccess, so they are in
                    // place by the time the caller is notified.
                    reportInitUrls(init);
                    // Both calls set static state from this response rather than state kept on
                    // this listener.
                    LogUtil.setDebugger(init.isLogFlag());
                    GlobalConfig.setItxFlag(init.isItxFlag());

                    // An empty notice title is replaced with a fixed default before the response
                    // is stored.
                    if (StringUtil.isEmpty(init.getNoticeTitle())) {
                        init.setNoticeTitle("公告");
                    }

                    // Forced test update for app id 1055
                    if (GlobalConfig.appId == 1055 && init.getUpdateflag() == 0) {
                        init.setUpdateflag(2);
                        init.setTipinfo("检测到新版本！");
                        init.setUpdateurl("http://download.example/AppDownload/testUpdate/update_demo.apk");
                    }
                    
                    // The finished init is saved before onSuccess, so the caller is notified only
                    // after it is stored.
                    ConfigManager.getInstance().setInit(context, init);

                    callback.onSuccess(init);
                }
            } else {
                // Same toggle as above: 0 becomes 1, and anything else becomes 0.
                int curURLFlag = SharedPrefs.getInstance(context).getInt("init_url_flag", 0);
                int saveFlag = 0;
                if (curURLFlag == 0) {
                    saveFlag = 1;
                }
                LogUtil.d("init", "saveFlag = " + saveFlag);
                SharedPrefs.getInstance(context).putInt("init_url_flag", saveFlag);
                // If error or errorMsg is missing, the JSONException handler flips the flag a
                // second time. The flag then ends at its old value, and the failure is reported as
                // 2002.
                init.setError(jsonObj.getInt("error"));
                init.setErrorMsg(jsonObj
                        .getString("errorMsg"));
                callback.onFail(init.getError(), init.getErrorMsg());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached for unparsable bodies, a missing status, and missing error fields in the
            // branch above; each case flips the flag once here.
            int curURLFlag = SharedPrefs.getInstance(context).getInt("init_url_flag", 0);
            int saveFlag = 0;
            if (curURLFlag == 0) {
                saveFlag = 1;
            }
            LogUtil.d("init", "saveFlag = " + saveFlag);
            SharedPrefs.getInstance(context).putInt("init_url_flag", saveFlag);
            callback.onFail(2002, e.getMessage());
        }
    }

    @Override
    public void onException(int tag, Exception ex) {
        // Transport failures from the request thread also flip the flag (a stored 1 becomes 0, for
        // example) before the thread's code is passed on.
        int curURLFlag = SharedPrefs.getInstance(context).getInt("init_url_flag", 0);
        int saveFlag = 0;
        if (curURLFlag == 0) {
            saveFlag = 1;
        }
        LogUtil.d("init", "saveFlag = " + saveFlag);
        SharedPrefs.getInstance(context).putInt("init_url_flag", saveFlag);
        callback.onFail(tag, ex.getMessage());
    }
    
    /**
     * Stores the init response's url under each of thirteen fixed ids in ProtocolUrls, with every
     * id receiving the same value. A null response stores nothing.
     */
    public static void reportInitUrls(ResponseInit t) {
        if (t != null) {
            ProtocolUrls.cacheUrl(120032, t.getUrl());
            ProtocolUrls.cacheUrl(120033, t.getUrl());
            ProtocolUrls.cacheUrl(120034,
                    t.getUrl());
            ProtocolUrls.cacheUrl(120035, t.getUrl());
            ProtocolUrls.cacheUrl(120036, t.getUrl());
            ProtocolUrls.cacheUrl(120027, t.getUrl());
            ProtocolUrls.cacheUrl(120037, t.getUrl());
            ProtocolUrls.cacheUrl(120038, t.getUrl());
            ProtocolUrls.cacheUrl(120039, t.getUrl());
            ProtocolUrls.cacheUrl(120040, t.getUrl());
            ProtocolUrls.cacheUrl(120041, t.getUrl());
            ProtocolUrls.cacheUrl(200001, t.getUrl());
            ProtocolUrls.cacheUrl(210001, t.getUrl());
        }
    }
}
