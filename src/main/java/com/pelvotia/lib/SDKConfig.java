/*
 * Holds the settings used to set up an SDK: a class name fixed when the object is built, an app
 * key, an app id, a channel id, debug and exception-report flags, and an optional map of extra
 * string pairs. Setters store values as given with no checks, so unset strings stay null and unset
 * flags stay false.
 */
package com.pelvotia.lib;

import java.util.HashMap;

/** @file SDKConfig.java
  * @brief 应用于配置某个SDK的基类
  */
public class SDKConfig {
    protected boolean         mDebugOption;
    protected String          mClassName;
    protected String          mChannelId;  // 渠道信息
    protected String          mAppKey;
    protected String          mAppid;
    protected boolean         mExceptionReportEnabled;
    /**
     * Stays null until the first addOtherInfo call creates it.
     */
    protected HashMap<String, String>  mOtherInfo;

    /**
     * The name is set only here, since no setter for it exists.
     */
    public SDKConfig(String name) {
        mClassName = name;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setAppKey(String in) {
        mAppKey = in;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public void setAppid(String in) {
        mAppid = in;
    }

    public String getAppid() {
        return mAppid;
    }

    public void setDebugOption(boolean debugOption) {
        mDebugOption = debugOption;
    }

    public boolean getDebugOption() {
        return this.mDebugOption;
    }

    public void setExceptionReportEnabled(boolean enabled) {
        mExceptionReportEnabled = enabled;
    }

    public boolean getExceptionReportEnabled() {
        return mExceptionReportEnabled;
    }

    public void setChannelId(String s) {
        this.mChannelId = s;
    }

    public String getChannelId() {
        return this.mChannelId;
    }

    public void addOtherInfo(String k, String v) {
        // The map is made lazily, and a repeated key replaces its earlier value.
        if(mOtherInfo == null) {
            mOtherInfo = new HashMap<String, String>();
        }
        mOtherInfo.put(k, v);
    }
}
