/*
 * Static holder for the application context, which FileUtils and the MAC lookup rely on, and for a
 * channel list built on first use. setContext must run before getFilesDirPath or getMacAddress,
 * because getContext returns null until it does. isKnownChannel checks names against that list.
 */
package com.norbetro.analysis.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norbetro.analysis.sdk.NorbetroChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK全局信息
 */
public class SdkContext {

    //-----Constant Varible------------------------------------------------------
    private static final String TAG = SdkContext.class.getSimpleName();

    //-----Private Varible------------------------------------------------------

    private static Context context;

    private static List<String> channels = new ArrayList<String>();

    //-----Public Method------------------------------------------------------

    public static Context getContext() {
        if (ValueUtils.isNull(context)) {
        }
        return context;
    }

    public static void setContext(Context context) {
        // Keeps the application context rather than the argument itself; a null argument throws
        // NullPointerException.
        SdkContext.context = context.getApplicationContext();
    }


    /**
     * 检查渠道是否已知
     *
     * @param channel 渠道号
     * @return 返回true，已知；返回false，未知
     */
    public static boolean isKnownChannel(String channel) {
        // Matching uses List.contains, so it is case-sensitive exact equality.
        if (getChannelList().contains(channel)) {
            return true;
        }
        return false;
    }

    public static String getMacAddress() {
        String mac = "";
        try {
            // Any failure, including a missing context, is caught and leaves mac as "".
            WifiManager wifiManager = (WifiManager) SdkContext.getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }


    //-----Private Method------------------------------------------------------

    /**
     * 获取渠道字典
     */
    private static List<String> getChannelList() {
        // Filled only on a call that finds the list empty: first the CHANNEL_ARRAY entries, then
        // the 999 generated names ydfb1 through ydfb999.
        if (channels.isEmpty()) {
            for (String channel : NorbetroChannel.CHANNEL_ARRAY) {
                channels.add(channel);
            }
            for (int i = 1; i < 1000; i++) {
                channels.add(String.format("ydfb%d", i));
            }
        }
        return channels;
    }
}
