/*
 * Reports the logged-in openid's online time when the init config enables it, and retries failed
 * reports on a shared Timer. A new report cancels any retries still pending for the previous
 * openid, then starts again from attempt 0. The openid is remembered only after a report succeeds.
 * flushPendingReport later sends an online-time log, but only for that remembered openid and only
 * while the user is still logged in.
 */
package cn.mibetia.supersdk.dialog;

import android.content.Context;

import cn.mibetia.supersdk.download.ConfigManager;
import cn.mibetia.supersdk.download.SuperPlatformInternal;
import cn.mibetia.supersdk.download.SuperService;
import cn.mibetia.supersdk.openinternal.Callback;
import cn.mibetia.supersdk.openinternal.LogUtil;
import cn.mibetia.supersdk.openinternal.Response;
import cn.mibetia.supersdk.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 上报在线时长
 */
public class OnlineTimeReporter {

    private static final String TAG = OnlineTimeReporter.class.getSimpleName();

    /**
     * This is null while a report is in flight or after a failure, so a flush never uses an openid
     * that has not been confirmed.
     */
    private static String reportedOpenId = null;// 上报成功后的openid
    private static Timer reportTimer = null;

    /**
     * 上报在线时长
     *
     * @param openid
     *            当前的openid
     */
    public static void reportOnlineTime(final Context context, final String openid) {
        // 检查初始化中是否需要上报在线时长
        if (ConfigManager.getInstance().getInit(context).isReportOnlineTime()) {
            // A new login drops the retries still pending for the previous openid.
            if (null != reportTimer) {
                reportTimer.cancel();
                reportTimer = null;
            }
            reportWithRetry(context, 0, openid);
        } else {
            LogUtil.i(TAG, "不需要上报在线时长");
        }
    }

    /**
     * 失败的话会重试
     *
     * @param times
     *            重试次数
     */
    private static void reportWithRetry(final Context context, final int times, final String openid) {
        // Clearing this first means a failed or still-running report suppresses flushes until it
        // succeeds.
        reportedOpenId = null;
        SuperService.sendOnlineTime(context, openid, new Callback() {

            @Override
            public void onSuccess(Response response) {
                reportedOpenId = openid;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // The timer is created lazily on the first failure and shared by all later retries
                // until reportOnlineTime cancels it.
                if (null == reportTimer) {
                    reportTimer = new Timer();
                }
                // 最多重试3次
                if (times <= 2) {
                    // 10秒后再尝试上报一次
                    reportTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            reportWithRetry(context, times + 1, openid);
                            this.cancel();
                        }
                    }, 10 * 1000);
                }
            }
        });
    }

    /**
     * 已上报成功且处于登录状态时, 发送在线时长记录
     */
    public static void flushPendingReport(final Context context) {
        if (ConfigManager.getInstance().getInit(context).isReportOnlineTime()) {
            // 已有上报成功的openid且处于登录状态
            if (!StringUtil.isEmpty(reportedOpenId) && SuperPlatformInternal.getInstance().isLoggedIn()) {
                SuperService.sendOnlineTimeLog(context, reportedOpenId, null);
            }
        } else {
            LogUtil.i(TAG, "不需要上报在线时长");
        }
    }

}
