/*
 * Gathers device, network and configuration details into one request parameter string and wraps it
 * with PayloadFormat. buildRequestParams reads AppConfig, SdkContext and the device-id helpers
 * below. The device id comes from a uuid file first, then the system serial number, then a value
 * built from Build field lengths. One timestamp is taken per call so the same value appears both
 * as a field and inside the signed string.
 */
package com.norbetro.analysis.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.norbetro.analysis.config.AppConfig;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfo {

    //-----Constant Varible------------------------------------------------------
    private static final String SDK_VERSION = "1.1.1.2";

    //-----Public Method------------------------------------------------------

    public static String currentTimestamp() {
        // Always 17 digits, from year down to milliseconds, because the pattern has no separators.
        return formatDate(new Date(), "yyyyMMddHHmmssSSS");
    }

    public static String buildRequestParams(Context context) {
        ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network and yields net=0 below.
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();

        String timestamp = currentTimestamp();
        // net is 1 when the active network's type name is "wifi" in any case, 2 for any other type
        // and 0 with none. Null area, user and role fields are sent as "". Values are appended as
        // they are, without URL escaping.
        StringBuilder params = new StringBuilder()
                .append("app_id=").append(AppConfig.getInstance().getAppId())
                .append("&channel=").append(AppConfig.getInstance().getChannel())
                .append("&mac=").append(SdkContext.getMacAddress())
                .append("&sid=").append(getDeviceId(context))
                .append("&sdk_ver=").append(SDK_VERSION)
                .append("&os_ver=").append(Build.VERSION.RELEASE)
                .append("&device_model=").append(Build.MODEL)
                .append("&device_type=").append(getDeviceType(context))
                .append("&lang=").append(getLanguage(context))
                .append("&net=").append(networkInfo != null ? ("wifi".equalsIgnoreCase(networkInfo.getTypeName()) ? "1" : "2") : "0")
                .append("&area_server_id=").append((ValueUtils.isNotNull(AppConfig.getInstance().getAreaServerId())) ? AppConfig.getInstance().getAreaServerId() : "")
                .append("&area_server_name=").append((ValueUtils.isNotNull(AppConfig.getInstance().getAreaServerName())) ? AppConfig.getInstance().getAreaServerName() : "")
                .append("&user_id=").append((ValueUtils.isNotNull(AppConfig.getInstance().getUserId())) ? AppConfig.getInstance().getUserId() : "")
                .append("&role_id=").append((ValueUtils.isNotNull(AppConfig.getInstance().getRoleId())) ? AppConfig.getInstance().getRoleId() : "")
                .append("&role_name=").append((ValueUtils.isNotNull(AppConfig.getInstance().getRoleName())) ? AppConfig.getInstance().getRoleName() : "")
                .append("&role_level=").append((ValueUtils.isNotNull(AppConfig.getInstance().getRoleLevel())) ? AppConfig.getInstance().getRoleLevel() : "")
                .append("&timestamp=").append(timestamp)
                .append("&safety=").append(Signer.sign(AppConfig.getInstance().getAppId() + AppConfig.getInstance().getChannel() + SdkContext.getMacAddress() + getDeviceId(context) + timestamp + AppConfig.getInstance().getSecretKey()));

        // The safety value signs appId, channel, MAC, device id, timestamp and secretKey joined
        // with no separators; formatPayload then puts a "0" in front of the Base64 of the whole
        // parameter string.
        return PayloadFormat.formatPayload(params.toString());
    }

    /**
     * 日期格式化成设置格式的字符串。
     */
    public static String formatDate(Date aDate, String aFormat) {
        // Returns "" for a null date or for a pattern that SimpleDateFormat rejects, since the
        // exception is swallowed.
        String stringDate = "";

        try {
            SimpleDateFormat sFormat = null;
            if (aDate != null) {
                sFormat = new SimpleDateFormat(aFormat);
                stringDate = sFormat.format(aDate);
            }
        } catch (Exception e) {
        }
        return stringDate;
    }

    /**
     * 获取应用内的UUID
     */
    public static String getUuid() {
        String uuid = "";
        String result;
        try {
            // 获取本地安卓UUID
            uuid = Codec.decrypt(FileUtils.readFile(FileUtils.getFilesDirPath().concat("norbetro_ua_uuid_ul")));
            if (ValueUtils.isEmpty(uuid)) {// 本地文件中的UUID，不存在
                result = java.util.UUID.randomUUID().toString();
                FileUtils.saveStringToFile(Codec.encrypt(result), FileUtils.getFilesDirPath(), "norbetro_ua_uuid_ul");
            } else {
                result = uuid;
            }
        } catch (Exception e) {
            // On failure, returns whatever was decrypted before the exception, which may be "".
            result = uuid;
            e.printStackTrace();
        }
        // A null result is turned into "".
        return !ValueUtils.isNotEmpty(result) ? "" : result;
    }

    /**
     * 手机唯一标识符
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        // deviceId starts as "", so getUuid always runs; each later source is tried only while the
        // id is still empty.
        if (ValueUtils.isEmpty(deviceId)) {
            deviceId = getUuid();
        }
        if (ValueUtils.isEmpty(deviceId)) {
            deviceId = getSerialNumber();
        }
        if (ValueUtils.isEmpty(deviceId)) {
            deviceId = getBuildSignature();
        }
        return deviceId;
    }

    /**
     * 获取序列号
     *
     * @return serial
     */
    public static String getSerialNumber() {
        String serial = null;

        try {
            // Reads the "ro.serialno" property through the hidden SystemProperties class by
            // reflection; any failure leaves serial null, which isEmpty counts as empty.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            serial = (String) get.invoke(c, "ro.serialno");
        } catch (Exception ignored) {
        }

        return serial;
    }

    /**
     * 获取语言代码
     *
     * @param context
     * @return
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 以"35"开头，拼接各Build字段长度的个位数，作为备用设备标识
     */
    public static String getBuildSignature() {
        // Always 15 characters: "35" plus one digit for each of 13 Build fields, that field's
        // length mod 10. A field 12 characters long adds the digit 2.
        return new StringBuilder().append("35").append((Build.BOARD.length() % 10)).append(Build.BRAND.length() % 10).append((Build.CPU_ABI.length() % 10)).append(
                (Build.DEVICE.length() % 10)).append((Build.DISPLAY.length() % 10)).append((Build.HOST.length() % 10)).append((Build.ID.length() % 10)).append(
                (Build.MANUFACTURER.length() % 10)).append((Build.MODEL.length() % 10)).append((Build.PRODUCT.length() % 10)).append((Build.TAGS.length() % 10)).append(
                (Build.TYPE.length() % 10)).append((Build.USER.length() % 10)).toString();
    }

    public static String getDeviceType(Context context) {
        // "2" for tablet-sized screens, "1" otherwise.
        return isTablet(context) ? "2" : "1";
    }

    public static boolean isTablet(Context context) {
        // The masked size bits count LARGE and any larger size class as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
