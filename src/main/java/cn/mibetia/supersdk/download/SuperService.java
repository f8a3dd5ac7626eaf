/*
 * Builds one parameter map per server call of the SDK and hands it to HttpRequest, with a listener
 * that turns the reply into a Callback result. The calls cover activation, init, login upload,
 * orders, role and phone binding, social and balance queries, and online-time reports. There are
 * two send paths: sendRequest reads the "protocol" entry, looks up the URL in ProtocolUrls and
 * decides encryption from that number, while postRequest posts to a URL the caller gives, with the
 * encryption flag the caller chooses. addCommonParams fills the shared app and device fields, and
 * generateSign adds an MD5 sign over the app id and the configured key. Everything is static and
 * the class keeps no state of its own; it reads GlobalConfig, DeviceInfo, SharedPrefs and
 * ConfigManager on each call, so pay and payWithExtstr see whatever init result and login openid
 * ConfigManager holds at that moment.
 */
package cn.mibetia.supersdk.download;

import android.content.Context;

import cn.mibetia.supersdk.dialog.ProtocolUrls;
import cn.mibetia.supersdk.http.ActivationListener;
import cn.mibetia.supersdk.base.ResponseListener;
import cn.mibetia.supersdk.http.DeviceReportCallback;
import cn.mibetia.supersdk.http.InitListener;
import cn.mibetia.supersdk.http.LoginCallback;
import cn.mibetia.supersdk.http.LoginListener;
import cn.mibetia.supersdk.http.OrderListener;
import cn.mibetia.supersdk.base.PhoneCodeListener;
import cn.mibetia.supersdk.base.RoleBindListener;
import cn.mibetia.supersdk.http.SocialCallback;
import cn.mibetia.supersdk.http.HttpRequest;
import cn.mibetia.supersdk.res.DeviceInfo;
import cn.mibetia.supersdk.res.GlobalConfig;
import cn.mibetia.supersdk.res.Md5Util;
import cn.mibetia.supersdk.res.NetworkUtil;
import cn.mibetia.supersdk.res.SharedPrefs;
import cn.mibetia.supersdk.res.StringUtil;
import cn.mibetia.supersdk.util.ActionType;
import cn.mibetia.supersdk.util.BindAction;
import cn.mibetia.supersdk.util.ReportRequest;
import cn.mibetia.supersdk.open.CollectInfo;
import cn.mibetia.supersdk.open.PayInfo;
import cn.mibetia.supersdk.open.SuperLogin;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.IHttpListener;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.Response;
import cn.mibetia.supersdk.tencent.TxBalanceListener;

import java.util.HashMap;
import java.util.Map;

/**
 * sdk与服务器对接接口
 */
public class SuperService {
    /**
     * Parameter names sent to the server. A later put with the same key replaces an earlier one,
     * which is how callers override fields already written by addCommonParams.
     */
    private final static String PROTOCOL_KEY = "protocol";
    private final static String PLAT_KEY = "plat";
    private final static String LANGUAGE_KEY = "language";
    private final static String SDK_VERSION_ID_KEY = "sdkversionid";
    private final static String MODEL_KEY = "model";
    private final static String SYS_VERSION_KEY = "sysversion";
    private final static String DEVICE_CODE_KEY = "devicecode";
    private final static String IMEI_KEY = "imei";
    private final static String IMSI_KEY = "imsi";
    private final static String MAC_KEY = "mac";
    private final static String RESOLUTION_KEY = "resolution";

    /**
     * GlobalConfig.PACKET_ID goes under this key in every call except querySocialInfo,
     * querySocialAccount, verifyPhone, submitRoleName and queryTxBalance.
     */
    private final static String PACKET_ID_KEY = "packetid";

    private final static String APP_ID_KEY = "appid";
    private final static String COOPERATION_ID_KEY = "cooperationid";
    /**
     * Public, unlike most keys, so code outside this class can build maps with the same parameter
     * names.
     */
    public final static String PLATFORM_ID_KEY = "platformid";
    /**
     * Sent as the iosflag value by init, initForMix, uploadLogin, querySocialInfo, registerAccount
     * and setAccountFlag.
     */
    public static final String DEFAULT_VALUE = "0";
    public static final String IOS_FLAG_KEY = "iosflag";
    /**
     * Log tag used by the request traces in this class.
     */
    private final static String TAG = LogUtil.makeLogTag("SuperService");
    /** 支付结果最多提交次数 */
    private final static int MAX_TX_SUBMIT_TIMES = 3;

    /**
     * sdk激活
     */
    public static void activate(Context context, Callback callback) {
        // Activation happens once: a non-empty value stored under "SuperSdkActivation" makes the
        // method return at once.
        String activation = SharedPrefs.getInstance(context)
                .getString("SuperSdkActivation");
        if (!StringUtil.isEmpty(activation)) {
            LogUtil.i(TAG, "设备已经激活，不需要再次激活了");
            // The callback is not called on this path, so callers must not wait on it when the
            // device is already activated.
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);
        params.put(PROTOCOL_KEY, String.valueOf(120030));
        params.put("sign", generateSign(context));
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        // Activation goes through postRequest to SERVER_URL unencrypted rather than through
        // sendRequest, so the ProtocolUrls lookup is not used for it.
        postRequest(context, GlobalConfig.SERVER_URL, params, false,
                new ActivationListener(context, callback));
    }

    /**
     * sdk初始化
     */
    public static void init(Context context, Callback callback) {
        LogUtil.e(TAG, "init ... ");
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);
        // Init sends the common fields plus app version, connection type, sign, packet id and
        // iosflag "0".
        params.put(PROTOCOL_KEY, String.valueOf(120031));
        params.put("appversion", DeviceInfo.getAppVersion(context));
        params.put("connecttype", NetworkUtil.getNetworkType(context));
        params.put("sign", generateSign(context));
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        params.put(IOS_FLAG_KEY, DEFAULT_VALUE);
        // Like activation, this posts straight to SERVER_URL without encryption.
        postRequest(context, GlobalConfig.SERVER_URL, params, false,
                new InitListener(context, callback));
    }

    /**
     * sdk初始化
     */
    public static void initForMix(Context context, Callback callback) {
        LogUtil.e(TAG, "initForMix ... ");
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);
        // The parameters match init apart from protocol 220001. Both go through postRequest
        // unencrypted, so 220001 being absent from sendRequest's plain-text list has no effect
        // here.
        params.put(PROTOCOL_KEY, String.valueOf(220001));
        params.put("appversion", DeviceInfo.getAppVersion(context));
        params.put("connecttype", NetworkUtil.getNetworkType(context));
        params.put("sign", generateSign(context));
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        params.put(IOS_FLAG_KEY, DEFAULT_VALUE);
        postRequest(context, GlobalConfig.SERVER_URL, params, false,
                new InitListener(context, callback));
    }

    /**
     * 数据上报
     *
     * @param info    登录账号信息
     */
    public static void uploadLogin(Context context, SuperLogin info,
                                   Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);
        params.put(PROTOCOL_KEY, String.valueOf(120032));
        params.put("username", info.getUn(1000));
        params.put("nickname", info.getNick());
        params.put("openid", info.getOpenid());
        params.put("token", info.getToken());
        params.put(IOS_FLAG_KEY, DEFAULT_VALUE);
        // The login timestamp is sent as a decimal string.
        params.put("time", String.valueOf(info.getTimestamp()));
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        params.put("extstr", info.getExtendparam());
        // This goes through sendRequest, so the login upload is encrypted and its URL comes from
        // ProtocolUrls for 120032.
        sendRequest(context, params, new LoginCallback(context, callback));
    }

    /**
     * 支付
     *
     * @param info    订单信息
     */
    public static void pay(Context context, PayInfo info, int paytype,
                           Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // When the init result's pay flag is set or the pay center is in use, the order carries
        // the fixed cooperation id 1246; otherwise it carries the configured partnerId. For
        // example, partnerId 57 with both checks false sends "57".
        if (ConfigManager.getInstance().getInit(context).isPayFlag() || GlobalConfig.isUsePayCenter(context)) {
            params.put(COOPERATION_ID_KEY, String.valueOf(1246));
        } else {
            params.put(COOPERATION_ID_KEY,
                    String.valueOf(GlobalConfig.partnerId));
        }

        // The device fields are copied by hand instead of through addCommonParams, because calling
        // addCommonParams here would overwrite the cooperation id chosen above with partnerId.
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));

        params.put(PLAT_KEY, DeviceInfo.getPlatform());
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        params.put(LANGUAGE_KEY, DeviceInfo.getLanguage());
        params.put(SDK_VERSION_ID_KEY, String.valueOf(230));
        params.put(MODEL_KEY, DeviceInfo.getModel());
        params.put(SYS_VERSION_KEY, DeviceInfo.getSysVersion());
        params.put(IMEI_KEY, DeviceInfo.getImei(context));
        params.put(IMSI_KEY, DeviceInfo.getImsi(context));
        params.put(MAC_KEY, DeviceInfo.getMac(context));
        params.put(RESOLUTION_KEY, DeviceInfo.getResolution(context));

        params.put(PROTOCOL_KEY, String.valueOf(120033));
        // The openid is taken from the login result held by ConfigManager, not from PayInfo.
        params.put("openid", ConfigManager.getInstance().getLogin(context)
                .getOpenid());
        params.put("appserverid", info.getServerId());
        // The price is multiplied by 100 and rounded to the nearest whole number, so a price of
        // 12.5 sends "1250".
        params.put("paybill", String.valueOf(Math.round(info.getPrice() * 100)));
        params.put("custominfo", info.getCutsomInfo());
        // The pay type is turned into text by string concatenation.
        params.put("paytype", paytype + "");
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        // Unlike payWithExtstr, there is no openid check here; the order request is always sent.
        sendRequest(context, params, new OrderListener(context, callback));
    }

    public static void payWithExtstr(Context context, PayInfo info, String extStr,
                                     int paytype, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        if (ConfigManager.getInstance().getInit(context).isPayFlag() || GlobalConfig.isUsePayCenter(context)) {
            params.put(COOPERATION_ID_KEY, String.valueOf(1246));
        } else {
            params.put(COOPERATION_ID_KEY,
                    String.valueOf(GlobalConfig.partnerId));
        }

        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));

        params.put(PLAT_KEY, DeviceInfo.getPlatform());
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        params.put(LANGUAGE_KEY, DeviceInfo.getLanguage());
        params.put(SDK_VERSION_ID_KEY, String.valueOf(230));
        params.put(MODEL_KEY, DeviceInfo.getModel());
        params.put(SYS_VERSION_KEY, DeviceInfo.getSysVersion());
        params.put(IMEI_KEY, DeviceInfo.getImei(context));
        params.put(IMSI_KEY, DeviceInfo.getImsi(context));
        params.put(MAC_KEY, DeviceInfo.getMac(context));
        params.put(RESOLUTION_KEY, DeviceInfo.getResolution(context));

        params.put(PROTOCOL_KEY, String.valueOf(120033));
        params.put("openid", ConfigManager.getInstance().getLogin(context)
                .getOpenid());
        params.put("appserverid", info.getServerId());
        // Same conversion as in pay, with a float multiplier: 12.5 becomes "1250".
        params.put("paybill", String.valueOf(Math.round(info.getPrice() * 100.0F)));
        params.put("custominfo", info.getCutsomInfo());
        // Extra string the caller passes; this is the only difference from the map that pay
        // builds.
        params.put("extstr", extStr);
        params.put("paytype", paytype + "");
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        // The map is fully built before this check. If the login openid is empty, no request goes
        // out and the callback, when not null, gets code 1009.
        if (StringUtil.isEmpty(ConfigManager.getInstance().getLogin(context).getOpenid())) {
            if (callback != null) {
                callback.onFail(1009,
                        "OpenId  is null!");
            }
        } else {
            sendRequest(context, params, new OrderListener(context, callback));
        }

    }

    /**
     * 游戏数据上报
     *
     * @param info    游戏数据内容
     */
    public static void submitCollectInfo(Context context, CollectInfo info,
                                         Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Sent without addCommonParams: only the app id, the partnerId cooperation id and the
        // device code identify the sender.
        params.put(PROTOCOL_KEY, String.valueOf(120034));
        params.put("openid", ConfigManager.getInstance().getLogin(context)
                .getOpenid());
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put(COOPERATION_ID_KEY,
                String.valueOf(GlobalConfig.partnerId));
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        // The data type is sent as a number string; the role level is turned into text by
        // concatenation.
        params.put("dataflag", String.valueOf(info.getDataType()));
        params.put("serverid", info.getServerid());
        params.put("rolename", info.getRolename());
        params.put("level", info.getRoleLevel() + "");
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        params.put("extend", info.getExtend());

        // Routed by ProtocolUrls for 120034 and encrypted, like every protocol sent through
        // sendRequest except 120030 and 120031.
        sendRequest(context, params, new ResponseListener(context, callback));
    }

    /**
     * 社交信息请求
     */
    public static void querySocialInfo(Context context, String sign,
                                       Callback callback) {
        String url;
        Map<String, String> params = new HashMap<String, String>();
        // The protocol here is a literal string, which postRequest does not parse.
        params.put(PROTOCOL_KEY, "100001");
        params.put(PLAT_KEY, DeviceInfo.getPlatform());
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        params.put("appversion", DeviceInfo.getAppVersion(context));

        params.put(MODEL_KEY, DeviceInfo.getModel());
        params.put(SDK_VERSION_ID_KEY, String.valueOf(230));
        // The only call that sends a "sdkversion" string alongside the numeric sdkversionid 230.
        params.put("sdkversion", "1.0.0");
        params.put(SYS_VERSION_KEY, DeviceInfo.getSysVersion());
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put(IMEI_KEY, DeviceInfo.getImei(context));
        params.put(IMSI_KEY, DeviceInfo.getImsi(context));
        params.put(MAC_KEY, DeviceInfo.getMac(context));
        params.put(IOS_FLAG_KEY, DEFAULT_VALUE);
        // The sign is the caller's argument, not generateSign, so the caller decides what it
        // covers.
        params.put("sign", sign);
        // The host package name is sent too, so the server sees which app is asking.
        params.put("packetname", context.getPackageName());

        // Only ENV_MODE exactly 1 selects the interface host; any other value selects the test
        // host. The request is unencrypted either way.
        if (GlobalConfig.ENV_MODE == 1) {
            url = "http://interface.social.example/social";
            postRequest(context, url, params, false, new SocialCallback(
                    context, callback));
        } else {
            url = "http://test.social.example/SocialSdkInterface/social";
            postRequest(context, url, params, false, new SocialCallback(
                    context, callback));
        }
    }

    /**
     * 查询社交账号信息
     */
    public static void querySocialAccount(Context context, String openid,
                                          String serverId, String platformId, String custominfo,
                                          Callback callback) {
        String url;
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL_KEY, String.valueOf(100002));
        params.put(PLATFORM_ID_KEY, platformId);
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put("openid", openid);
        params.put("serverid", serverId);
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        params.put("custominfo", custominfo);

        // Same ENV_MODE switch as querySocialInfo, but this query is sent with encryption on.
        if (GlobalConfig.ENV_MODE == 1) {
            url = "http://interface.social.example/social";
            postRequest(context, url, params, true, new ResponseListener(context,
                    callback));
        } else {
            url = "http://test.social.example/SocialSdkInterface/social";
            postRequest(context, url, params, true, new ResponseListener(context,
                    callback));
        }
    }

    /**
     * 添加公共请求参数
     *
     * @param params 传入一个Map<String, String>
     */
    private static Map<String, String> addCommonParams(Context context,
                                                       Map<String, String> params) {
        // Writes into the map it is given and returns that same map, so callers reassigning the
        // result keep the same object; keys put afterwards override these.
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put(COOPERATION_ID_KEY,
                String.valueOf(GlobalConfig.partnerId));
        params.put(PLAT_KEY, DeviceInfo.getPlatform());
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        params.put(LANGUAGE_KEY, DeviceInfo.getLanguage());
        // The SDK version id is the fixed number 230, here and in every other call that sends it.
        params.put(SDK_VERSION_ID_KEY, String.valueOf(230));
        params.put(MODEL_KEY, DeviceInfo.getModel());
        params.put(SYS_VERSION_KEY, DeviceInfo.getSysVersion());
        params.put(IMEI_KEY, DeviceInfo.getImei(context));
        params.put(IMSI_KEY, DeviceInfo.getImsi(context));
        params.put(MAC_KEY, DeviceInfo.getMac(context));
        params.put(RESOLUTION_KEY, DeviceInfo.getResolution(context));
        return params;
    }

    /**
     * The sign is the MD5, via Md5Util, of the app id, a "|" and GlobalConfig.SIGN_KEY. It depends
     * only on configuration, so every call with the same app id gets the same sign.
     */
    private static String generateSign(Context context) {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append(GlobalConfig.getAppId(context)).append("|");
        localStringBuilder.append(GlobalConfig.SIGN_KEY);
        return Md5Util.toMD5(localStringBuilder
                .toString());
    }

    public static void sendRequest(Context context, Map<String, String> params,
                                   IHttpListener listener) {
        int protocol;
        boolean needEncryption = true;
        try {
            // A missing protocol (null) or a non-numeric one makes parseInt throw
            // NumberFormatException; the method then returns without sending and without calling
            // the listener.
            protocol = Integer.parseInt(params.get(PROTOCOL_KEY));
            // The URL lookup here only feeds the log line; the request looks it up again below.
            LogUtil.i(TAG, "请求协议=" + protocol + " ProtocolUrl" + ProtocolUrls.getUrl(protocol));

            // 控制加密
            if (120030 == protocol
                    || 120031 == protocol) {
                // Only protocols 120030 and 120031 go out in plain text; any other protocol
                // reaching this method is encrypted, such as 120032 from uploadLogin.
                needEncryption = false;
            }

        } catch (NumberFormatException e) {
            return;
        }
        // A new HttpRequest is created for every call; the two nulls and "UTF-8" are passed the
        // same way in postRequest.
        HttpRequest httpRequest = new HttpRequest();

        httpRequest.request(context, //
                ProtocolUrls.getUrl(protocol), //
                params, //
                null, //
                null, //
                listener, //
                "UTF-8", //
                needEncryption);
    }

    /**
     * Sends to the given URL without reading the protocol entry, so encryption is exactly what the
     * caller passes. Activate, init, initForMix and querySocialInfo pass false; querySocialAccount
     * and reportDeviceInfo pass true.
     */
    private static void postRequest(Context context, String baseUrl,
                                    Map<String, String> params, boolean needEncryption,
                                    IHttpListener listener) {
        HttpRequest httpRequest = new HttpRequest();

        httpRequest.request(context, //
                baseUrl, //
                params, //
                null, //
                null, //
                listener, //
                "UTF-8", //
                needEncryption);
    }

    public static void bindPhone(Context context, ActionType type,
                                 ReportRequest info, String bflag, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Phone binding sends only the id fields and packet id, not the full common set.
        params.put(PROTOCOL_KEY, String.valueOf(120037));
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put(COOPERATION_ID_KEY,
                String.valueOf(GlobalConfig.partnerId));
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        params.put(SDK_VERSION_ID_KEY, String.valueOf(230));
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);

        params.put("phone", info.getPhoneNum());
        // The action is sent as its numeric code from ActionType.codeOf, not as the enum name.
        params.put("type", String.valueOf(ActionType.codeOf(type)));
        params.put("rolename", info.getRolename());
        params.put("serverid", info.getServerid());
        params.put("openid", info.getOpenid());
        params.put("oldphone", info.getOldPhoneNum());
        // bflag is passed through exactly as the caller gives it.
        params.put("bflag", bflag);

        // PhoneCodeListener is built from the callback alone, without the context that the other
        // listeners receive.
        sendRequest(context, params, new PhoneCodeListener(callback));
    }

    public static void verifyPhone(Context context, ReportRequest info,
                                   Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL_KEY, String.valueOf(120038));
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put(COOPERATION_ID_KEY,
                String.valueOf(GlobalConfig.partnerId));
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        params.put(SDK_VERSION_ID_KEY, String.valueOf(230));

        params.put("phone", info.getPhoneNum());
        params.put("rolename", info.getRolename());
        params.put("serverid", info.getServerid());
        params.put("openid", info.getOpenid());
        // The type is derived from the request's data type through BindAction.codeOf, whereas
        // bindPhone takes an ActionType argument.
        params.put("type", String.valueOf(BindAction.codeOf(info.getDataType())));
        params.put("validatecode", info.getCode());
        params.put("oldphone", info.getOldPhoneNum());
        // The level is put as given, since ReportRequest already supplies it as a string.
        params.put("level", info.getRoleLevel());
        params.put("custominfo", info.getCustomInfo());

        sendRequest(context, params, new ResponseListener(context, callback));
    }

    public static void submitRoleName(Context context, String rolename,
                                      String serverid, String openid, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Role binding sends the id fields plus role name, server id and openid, with no packet
        // id.
        params.put(PROTOCOL_KEY, String.valueOf(120039));
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put(COOPERATION_ID_KEY,
                String.valueOf(GlobalConfig.partnerId));
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        params.put(SDK_VERSION_ID_KEY, String.valueOf(230));

        params.put("rolename", rolename);
        params.put("serverid", serverid);
        params.put("openid", openid);

        // RoleBindListener gets only the callback.
        sendRequest(context, params, new RoleBindListener(callback));
    }

    public static void registerAccount(Context context, String id,
                                       String password, String openid, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);
        // Registration sends the same common fields, app version, connection type, sign and
        // iosflag as init, plus username, password and openid. Protocol 200001 is not exempt, so
        // the request is encrypted.
        params.put(PROTOCOL_KEY, String.valueOf(200001));
        params.put("appversion", DeviceInfo.getAppVersion(context));
        params.put("connecttype", NetworkUtil.getNetworkType(context));
        params.put("sign", generateSign(context));
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        params.put(IOS_FLAG_KEY, DEFAULT_VALUE);
        params.put("username", id);
        params.put("password", password);
        params.put("openid", openid);
        // The reply is handled by LoginListener, as for a login.
        sendRequest(context, params, new LoginListener(context, callback));
    }

    public static void bindOpenid(Context context, String openid,
                                  Callback callback) {
        // Binding sends flag 1 through setAccountFlag.
        setAccountFlag(context, 1, openid, callback);
    }

    public static void unbindOpenid(Context context, String openid,
                                    Callback callback) {
        // Unbinding sends flag 0 through the same request.
        setAccountFlag(context, 0, openid, callback);
    }

    private static void setAccountFlag(final Context context, int flag,
                                       final String openid, final Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);
        // Both bind and unbind use protocol 210001; only the flag value tells them apart.
        params.put(PROTOCOL_KEY, "210001");

        params.put("flag", flag + "");
        params.put("openid", openid);
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        params.put(IOS_FLAG_KEY, DEFAULT_VALUE);

        sendRequest(context, params, new ResponseListener(context, callback));
    }

    public static void submitTxPayResult(final Context context,
                                         final float payBill, final String orderNum, final String openid,
                                         final String platformId, final String platformKey,
                                         final String payToken, final String openKey, final int flag,
                                         final String zoneid, final int type, final String cpType,
                                         final int paytype, final Callback callback) {

        // The map is final so that the retry callback below can resend this exact map.
        final Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL_KEY, String.valueOf(120040));
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));

        // The cooperation id here is the caller's cpType, not partnerId.
        params.put(COOPERATION_ID_KEY, cpType);
        params.put("ordernum", orderNum);
        params.put("openid", openid);
        // The bill is multiplied by 100 and cast to int, which drops the fraction instead of
        // rounding: 12.345 becomes 1234.
        params.put("paybill", String.valueOf((int) (payBill * 100)));
        params.put("pfkey", platformKey);
        params.put("paytoken", payToken);
        params.put("openkey", openKey);
        params.put("pf", platformId);
        params.put("txflag", String.valueOf(flag));
        params.put("zoneid", zoneid);
        // wxqq carries the type argument as a number string.
        params.put("wxqq", String.valueOf(type));
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        params.put("paytype", paytype + "");

        sendRequest(context, params, new ResponseListener(context, new Callback() {
            // Counts attempts, starting at 1 for the first send. Resends reuse this same callback
            // object, so the count carries over between attempts.
            private int submitTimes = 1;

            @Override
            public void onSuccess(Response response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }

            }

            // Retry trace: a failure after attempt 1 resends as attempt 2, and a failure after
            // attempt 2 resends as attempt 3. A failure after attempt 3 reaches the caller's
            // onFail with that last code and message. At most three requests go out, earlier
            // failures are never reported, and a success at any attempt goes straight to
            // onSuccess.
            @Override
            public void onFail(int code, String msg) {
                // 提交失败时重新提交，超过次数后通知失败
                if (submitTimes < MAX_TX_SUBMIT_TIMES) {
                    submitTimes++;
                    sendRequest(context, params, new ResponseListener(context, this));
                } else if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        }));

    }

    public static void queryTxBalance(Context context, String openid,
                                      String pt, String pfKey, String paytoken, String openkey,
                                      String zoneid, final int flag, final Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PROTOCOL_KEY, String.valueOf(120041));
        params.put("openid", openid);
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put(COOPERATION_ID_KEY,
                String.valueOf(GlobalConfig.partnerId));
        params.put("pfkey", pfKey);
        params.put("paytoken", paytoken);
        params.put("openkey", openkey);
        // The pt argument is sent under the "pf" key, and the flag argument under "wxqq".
        params.put("pf", pt);
        params.put("zoneid", zoneid);
        params.put("wxqq", String.valueOf(flag));
        // TxBalanceListener gets the reply; no packet id or device code is sent for this query.
        sendRequest(context, params, new TxBalanceListener(context, callback));
    }

    public static void reportDeviceInfo(final Context context,
                                        final Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Protocol 230001 is put in the map, but postRequest posts to SERVER_URL with encryption
        // on, so ProtocolUrls is not consulted for this report.
        params.put(PROTOCOL_KEY, String.valueOf(230001));
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put(COOPERATION_ID_KEY, String.valueOf(GlobalConfig.partnerId));
        params.put(DEVICE_CODE_KEY, DeviceInfo.getDeviceCode(context));
        params.put(SDK_VERSION_ID_KEY, String.valueOf(230));

        params.put("appversion", DeviceInfo.getAppVersion(context));
        params.put(SYS_VERSION_KEY, DeviceInfo.getSysVersion());
        params.put(APP_ID_KEY, GlobalConfig.getAppId(context));
        params.put(IMEI_KEY, DeviceInfo.getImei(context));
        params.put(IMSI_KEY, DeviceInfo.getImsi(context));
        params.put(MAC_KEY, DeviceInfo.getMac(context));

        // DeviceReportCallback handles the reply for this report.
        postRequest(context, GlobalConfig.SERVER_URL, params, true, new DeviceReportCallback(context, callback));

    }

    /**
     * 上报在线开始(120035)
     */
    public static void sendOnlineTime(Context context, String openid, Callback callback) {
        sendOnlineRequest(context, 120035, openid, callback);
    }

    /**
     * 上报在线时长记录(120036)
     */
    public static void sendOnlineTimeLog(Context context, String openid, Callback callback) {
        sendOnlineRequest(context, 120036, openid, callback);
    }

    /**
     * Both online reports share this builder and differ only in the protocol number. Each sends
     * the common fields, openid and packet id through sendRequest with encryption.
     */
    private static void sendOnlineRequest(Context context, int protocol, String openid, Callback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params = addCommonParams(context, params);
        params.put(PROTOCOL_KEY, String.valueOf(protocol));
        params.put("openid", openid);
        params.put(PACKET_ID_KEY, GlobalConfig.PACKET_ID);
        sendRequest(context, params, new ResponseListener(context, callback));
    }

}
