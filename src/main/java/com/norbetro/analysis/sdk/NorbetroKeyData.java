/*
 * Entry points of an Android analytics client. InitSDK picks a channel, preferring manifest
 * meta-data over its argument, and accepts it only if SdkContext.isKnownChannel passes. It then
 * stores the app id, key and channel in the AppConfig singleton and sends a device report.
 * setUserInfo stores role data before its report, and UpLoadLogoutInfo reloads AppConfig after its
 * report. Every report goes through sendReport, which re-checks the stored channel, builds a
 * header from DeviceInfo and queues a Volley request whose outcome is only logged, so InitSDK must
 * succeed before any report is sent.
 */
package com.norbetro.analysis.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norbetro.analysis.config.AppConfig;
import com.norbetro.analysis.util.DeviceInfo;
import com.norbetro.analysis.util.PayloadFormat;
import com.norbetro.analysis.util.SdkContext;
import com.norbetro.analysis.util.ValueUtils;
import com.norbetro.analysis.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorbetroKeyData {

    /**
     * Log tag for every message in this class, including those logged from the request callbacks.
     */
    static String TAG = "NorbetroKeyData";

    /**
     * 初始化 SDK
     *
     * @param context 上下文
     * @param appId   应用id
     * @param channel 默认渠道
     * @param key     密钥
     */
    public static void InitSDK(Context context, int appId, String key, String channel) {
        // A NORBETRO_CHANNEL meta-data value in the manifest wins over the channel argument.
        channel = resolveChannel(context, channel);
        // Validation comes before anything is stored, so on an unknown channel the SdkContext and
        // AppConfig values from any earlier call stay as they were.
        if (SdkContext.isKnownChannel(channel)) {
            Logger.info(TAG,
                    "==================   Init NorbetroKeyData SDK  Success    ==================");
            SdkContext.setContext(context);

            // The channel must be in AppConfig before the upload below, because sendReport reads
            // and checks it from there instead of taking it as an argument.
            AppConfig.getInstance().setAppId(appId);
            // The key arrives as the third argument and the channel as the fourth, which is not
            // the order the doc comment lists them in.
            AppConfig.getInstance().setSecretKey(key);
            AppConfig.getInstance().setChannel(channel);

            // 上传设备信息
            UpLoadDeviceInfo(context);
        } else {
            Logger.error(TAG,
                    "( -_- )....Init NorbetroKeyData SDK failed,please check if channel is right!");
        }
    }

    /**
     * 上传设备信息
     *
     * @param context 上下文
     */
    public static void UpLoadDeviceInfo(Context context) {
        String url = "http://report.analytics.example/android/device";
        sendReport(context, url, "Device Report  ", 1);
    }

    /**
     * 角色退出
     *
     * @param context 上下文
     */
    public static void UpLoadLogoutInfo(Context context) {
        String url = "http://report.analytics.example/android/logout";
        sendReport(context, url, "Role Logout Report  ", 3);
        // The channel check and the header are taken synchronously inside sendReport, so this
        // reload cannot alter the request already queued; only later calls see the reloaded
        // config.
        AppConfig.reload();
    }

    // 优先使用 Manifest 中的 NORBETRO_CHANNEL，读取不到时使用传入的渠道
    private static String resolveChannel(Context context, String channel) {
        // appInfo stays null if the package lookup fails. metaData is null when the app declares
        // no meta-data. Either case throws at the metaData lookup below, and the catch then falls
        // back to the argument.
        ApplicationInfo appInfo = null;
        final String packageName = context.getApplicationContext().getPackageName();
        try {
            appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        String xdChannel = null;
        try {
            Object fileRet = appInfo.metaData.get("NORBETRO_CHANNEL");
            // An Integer value becomes its decimal string, for example 4399 becomes "4399", which
            // equals NorbetroChannel._4399.
            if (fileRet instanceof Integer) {
                int channelCode = ((Integer) fileRet).intValue();
                xdChannel = String.valueOf(channelCode);
            } else if (fileRet instanceof String) {
                xdChannel = (String) fileRet;
            } else {
                // Any other value type, such as a Boolean or Float, and an absent key, where get
                // returns null, all keep the argument.
                xdChannel = channel;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "No NORBETRO_CHANNEL in Manifest.xml:\n" + e.toString());
            xdChannel = channel;
        }

        // If ValueUtils.isEmpty rejects the resolved value, the argument is returned unchanged;
        // both branches log the same message with the final channel.
        if (!ValueUtils.isEmpty(xdChannel)) {
            channel = xdChannel;
            Logger.info(TAG, "This Channel is:" + channel);
        } else {
            Logger.info(TAG, "This Channel is:" + channel);
        }
        return channel;
    }

    private static void reportRoleLogin(Context context) {
        String url = "http://report.analytics.example/android/role";
        sendReport(context, url, "Role Login Report  ", 2);
    }

    private static void sendReport(Context context, String url, final String reportName,
                                   final int reportType) {
        // A new request queue is created and started for each report; reports do not share a
        // queue.
        final RequestQueue mRequestQueue = Volley.newRequestQueue(context);

        // The channel comes from AppConfig, so each report is refused with the init-failure
        // message until InitSDK has stored a known channel.
        final String channel = AppConfig.getInstance().getChannel();
        if (SdkContext.isKnownChannel(channel)) {
            // This is computed now, before queueing, and getHeaders below returns the captured
            // string instead of recomputing it.
            final String USER_AGENT = DeviceInfo.buildRequestParams(context);
            // This three-argument StringRequest constructor issues a GET with no body, so the only
            // data attached is the header from getHeaders.
            StringRequest postRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // If parsing throws, the catch logs the raw response instead; either way
                        // the result only reaches the log and nothing is returned to the caller.
                        JSONObject jsonObj = PayloadFormat.parseJsonPayload("0", 0, response);
                        Logger.info(TAG, reportName + jsonObj.toString());
                    } catch (Exception e) {
                        Logger.error(TAG, reportName + "Parse Result error :" + e.toString());
                        Logger.info(TAG, reportName + "Return Result :" + response.toString());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Runs once the retry below is used up or the server answers with an error;
                    // the failure is only logged.
                    Logger.error(TAG, reportName + error.toString());
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The header key is spelled exactly as shown and is separate from the standard
                    // User-Agent header.
                    headers.put("User-Agent1", USER_AGENT);
                    return headers;
                }
            };
            // Caching is off so each report reaches the network instead of being answered from
            // Volley's response cache.
            postRequest.setShouldCache(false);
            // The first attempt times out after 10000 ms and one retry is allowed. With multiplier
            // 1 Volley adds 10000 × 1 after the failure, so the retry waits 20000 ms, about 30 s
            // at most in total.
            postRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
            mRequestQueue.add(postRequest);
        } else {
            Logger.error(TAG,
                    "( -_- )....Init NorbetroKeyData SDK failed,please check if channel is right!");
        }
    }

    public static String getChannel() {
        Logger.info(TAG, "What channel you get is" + AppConfig.getInstance().getChannel());
        return AppConfig.getInstance().getChannel();
    }

    public static void setLogShow(boolean bShow) {
        AppConfig.getInstance().setLogEnabled(bShow);
    }

    public static void setUserInfo(Context context, String userId, String roleId,
                                   String roleName,
                                   int roleLevel, String areaServerId, String areaServerName) {


        // All user and role fields are written before reportRoleLogin runs, so they are already in
        // AppConfig when the report is sent.
        AppConfig.getInstance().setUserId(userId);
        AppConfig.getInstance().setRoleId(roleId);
        AppConfig.getInstance().setRoleName(roleName);
        // The level is stored as a string, so 25 becomes "25".
        AppConfig.getInstance().setRoleLevel(String.valueOf(roleLevel));
        AppConfig.getInstance().setAreaServerId(areaServerId);
        AppConfig.getInstance().setAreaServerName(areaServerName);

        // 上传角色信息
        reportRoleLogin(context);
    }

}
