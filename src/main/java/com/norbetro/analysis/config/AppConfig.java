/*
 * Holds one process-wide set of app, player and logging settings behind a lazily created singleton
 * that DeviceInfo, Logger and the request code read from. getInstance creates the object on first
 * use, and reload swaps in a fresh object that keeps only some of the old values. Callers fill it
 * through setters, and nothing here enforces an order, so a field read before it is set returns
 * its Java default (0, null) or the initializer shown.
 */
package com.norbetro.analysis.config;

import com.norbetro.analysis.util.ValueUtils;

public class AppConfig {

    private final static String TAG = AppConfig.class.getSimpleName();
    private static String placeholder = "";

    //-----Private Varible------------------------------------------------------
    private static AppConfig instance;
    /**
     * Sent as app_id and also placed first in the string that DeviceInfo signs.
     */
    private int appId;
    /**
     * Never sent as its own request field; it only ends the string that DeviceInfo passes to
     * Signer.sign.
     */
    private String secretKey;
    private String channel;
    private String roleLevel;
    private String userId;
    private String roleId;
    private String roleName;
    private String extraInfo = "";
    private String areaServerId;
    private String areaServerName;
    private boolean initialized = false;
    private boolean ready = false;
    private boolean locked = false;
    private String pendingData = "";
    private boolean debugMode = false;
    /**
     * Checked by every Logger call; a fresh instance starts with logging on.
     */
    private boolean logEnabled = true;
    private boolean cloudSync = false;
    private boolean offlineMode = false;
    private boolean enabled  = false;

    //-----Public Method------------------------------------------------------

    public static AppConfig getInstance() {
        // The first call creates the object, and later calls return that same object until reload
        // clears it.
        if (ValueUtils.isNull(instance))
            instance = new AppConfig();
        return instance;
    }

    /**
     * reload carries over seven fields: appId, secretKey, channel, debugMode, logEnabled,
     * cloudSync and extraInfo. User, role and area server fields go back to null, and offlineMode
     * is forced to false. With no existing instance the locals keep their defaults, so logEnabled
     * ends up false even though the field's own initializer is true.
     */
    public static void reload() {
        int appId = 0;
        String secretKey = null ;
        String channel = "";
        String extraInfo = "";
        boolean logEnabled = false;
        boolean debugMode = false;
        boolean cloudSync = false;

        if (null != instance) {
            appId = instance.getAppId();
            secretKey = instance.getSecretKey();
            channel = instance.getChannel();
            debugMode = instance.getDebugMode();
            logEnabled = instance.getLogEnabled();
            cloudSync = instance.getCloudSync();
            extraInfo = instance.getExtraInfo();
        }
        // Because instance is cleared first, the first getInstance below creates the new object
        // and every later setter call reaches that same object.
        instance = null;
        getInstance().setAppId(appId);
        getInstance().setSecretKey(secretKey);
        getInstance().setChannel(channel);
        getInstance().setOfflineMode(false);
        getInstance().setDebugMode(debugMode);
        getInstance().setCloudSync(cloudSync);
        getInstance().setLogEnabled(logEnabled);
        getInstance().setExtraInfo(extraInfo);
    }
    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setCloudSync(boolean cloudSync) {
        this.cloudSync = cloudSync;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public String getUserId() {
        return userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean getCloudSync() {
        return cloudSync;
    }

    public String getChannel() {
        return channel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public boolean getDebugMode() {
        return debugMode;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setAreaServerId(String areaServerId) {
        this.areaServerId = areaServerId;
    }

    public void setAreaServerName(String areaServerName) {
        this.areaServerName = areaServerName;
    }

    public boolean getLogEnabled() {
        return logEnabled;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAreaServerId() {
        return areaServerId;
    }

    public String getAreaServerName() {
        return areaServerName;
    }


}
