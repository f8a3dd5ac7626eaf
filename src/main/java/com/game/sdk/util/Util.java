/*
 * Static helpers used by the SDK: time-based order ids, random numeric and alphanumeric strings,
 * the WebView user agent, a persistent device id, and appending text to files. They also load
 * appid, gameid and agentid into the static fields of TTWAppService, either from manifest
 * meta-data or by reflection. getGameAndAppId consults getChannel first, so a channel entry inside
 * the installed APK overrides the manifest agent. getDeviceId caches its result in the private
 * "config" preferences. Exceptions caught inside these methods are printed or logged rather than
 * rethrown, leaving fields or results null, empty or unchanged.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.sdk.TTWAppService;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Util {


	/**
	 * Two calls in the same millisecond return the same id.
	 */
	public static String getOrderId() {
		return "" + System.currentTimeMillis();
	}

	/**
	 * The first digit is nextInt(9)+1, so it is 1 to 9 and never a leading zero, and
	 * BigInteger.toString gives back the same 16 digits.
	 */
	public static String getRandom16() {
		String str = "";
		Random rand = new Random();
		str += rand.nextInt(9) + 1;
		for (int i = 0; i < 15; i++) {
			str += rand.nextInt(10);
		}
		BigInteger bi = new BigInteger(str);
		System.out.println(bi);
		return bi.toString();
	}

	/**
	 * Builds a new WebView on every call just to read and log its default user agent.
	 */
	public static String getUserUa(Context context) {
		WebView webview = new WebView(context);
		webview.layout(0, 0, 0, 0);
		WebSettings settings = webview.getSettings();
		String useragent = settings.getUserAgentString();
		Logger.msg(useragent);
		return useragent;
	}

	/**
	 * 获取meta中的appid、gameid和渠道号
	 * @param context
	 */
	public static void getGameAndAppId(Context context) {
		// 获得包管理器
		PackageManager pm = context.getPackageManager();
		try {
			String channel = getChannel(context);
			ApplicationInfo appinfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appinfo.metaData;
			// 获得meta-data中指定key的值
			if (null != bundle) {
				// getInt yields 0 for a missing or non-int key, so an absent id becomes "0"; the
				// channel read above replaces CY_AGENT only when it is non-empty.
				TTWAppService.appid = bundle.getInt("CY_APPID") + "";
				TTWAppService.gameid =bundle.getInt("CY_GAMEID") + "";
				
				TTWAppService.agentid= bundle.getString("CY_AGENT");
				if(channel!=null&&!"".equals(channel))
				{
					TTWAppService.agentid=channel;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, the static fields keep their old values.
			e.printStackTrace();
		}
	}

	/**
	 * 通过反射TTWconfig获取appid、gameid和渠道号
	 * @param context
	 */
	public static void reflectGameAndAppId(Context context) {
		Class<?> forName;
		try {
			// Loads TTWconfig by name, makes its three Context getters accessible and calls them
			// on an instance made with the no-argument constructor.
			forName = Class.forName("com.tiantianwan.game.sdk.TTWconfig");
			Method getGameId = forName.getDeclaredMethod("getGameId", Context.class);
			getGameId.setAccessible(true);
			Method getAppId = forName.getDeclaredMethod("getAppId", Context.class);
			getAppId.setAccessible(true);
			Method getAgent = forName.getDeclaredMethod("getAgent", Context.class);
			getAgent.setAccessible(true);
			Object o = forName.newInstance();
			// Fields are set one by one, so if a later getter throws, the earlier fields are
			// already updated.
			TTWAppService.gameid  = (String) getGameId.invoke(o, context);
			TTWAppService.appid = (String) getAppId.invoke(o, context);
			TTWAppService.agentid = (String)getAgent.invoke(o, context);
			
			Logger.msg("反射获取的tiantianwan_____>appid："+ TTWAppService.appid + "    gameid:" + TTWAppService.gameid);
			Logger.msg("agentid:" + TTWAppService.agentid);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
	}
	/*
	 * 根据apk中META-INF/gamechannel_渠道号 文件名获取渠道号
	 */
	/**
	 * 获取渠道号
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannel(Context context) {
		// Scans the installed APK as a zip for the first entry, in zip order, whose name starts
		// with META-INF/gamechannel, and returns what follows its first underscore.
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String ret = "";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/gamechannel")) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		// Example: "META-INF/gamechannel_abc_1" splits into three parts, and the substring after
		// "META-INF/gamechannel_" is "abc_1". With no match, or with no text after an underscore,
		// split yields one part and "" is returned.
		String[] split = ret.split("_");
		if(split!=null&&split.length>=2){
		return ret.substring(split[0].length()+1);}
		return "";
	}

	

	/**
	 * 获取设备码
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		SharedPreferences userDeviceInfo = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		String deviceId = userDeviceInfo.getString("device_id", "");
		if (deviceId.length() > 0) {
			Logger.msg("deviceId " + deviceId);
		} else {
			// Reached only when no non-empty id is stored. MAC, ANDROID_ID, device id and SIM
			// serial are each read in their own try, so a failing source leaves only its own value
			// null.
			String gsfId = null;
			int i = 0;
			deviceId = null;
			Uri uri = Uri
					.parse("content://com.google.android.gsf.gservices");
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String mac = null;
			String android_id = null;
			String device_id = null;
			String sim_id = null;

			// 获取Mac地址
			try {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				mac = wifiInfo.getMacAddress();
				// For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
				mac = mac.replace(":", "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 获取Android_ID
			try {
				android_id = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String params[] = new String[] { "android_id" };
			Cursor cursor = context.getContentResolver().query(
					uri, null, null, params, null);
			try {
				// A null cursor fails here with a NullPointerException that is caught below.
				// Column 1 is read as a decimal long and stored in hex, so "255" becomes "ff";
				// non-numeric text leaves gsfId null.
				if (cursor.moveToFirst()) {
					int j = cursor.getColumnCount();
					if (j >= 2) {
						Logger.msg("getDeviced-i " + j);
						Logger.msg("getDeviced-cursor.getString(1) " + cursor.getString(1));
						Logger.msg("getDeviced-Long.parseLong(cursor.getString(1) " + Long.parseLong(cursor.getString(1)));
						Logger.msg("getDeviced-Long.parseLong(cursor.getString(1) " + Long.toHexString(Long.parseLong(cursor.getString(1))));
						gsfId = Long
								.toHexString(Long.parseLong(cursor
										.getString(1)));
					}
				} else {
					Logger.msg("not gsf Google Account not added / GSF have not been started before");
				}
			} catch (NullPointerException e) {
				Logger.msg("not gsf NullPointerException Your device do not have GSF / GTalk");
			} catch (NumberFormatException e) {
				Logger.msg("not gsf NumberFormatException Your device do not have GSF / GTalk");
			} catch (Exception e) {
				e.printStackTrace();
				Logger.msg("not gsf Exception");
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// 获取IMEI
			try {
				device_id = tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 获取平台SIM卡码
			try {

				sim_id = tm.getSimSerialNumber();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Non-null parts are joined in the order MAC, ANDROID_ID, GSF id, device id, SIM
			// serial. Each step appends to the value built so far, or starts it when every earlier
			// part was null.
			if (mac != null && i == 0) {
				deviceId = mac;
				if (android_id != null) {
					deviceId += android_id;
				}
			} else {
				if (android_id != null)
					deviceId = android_id;
			}
			if (deviceId != null) {
				if (gsfId != null)
					deviceId += gsfId;
			} else {
				if (gsfId != null)
					deviceId = gsfId;
			}
			if (deviceId != null) {
				if (device_id != null)
					deviceId += device_id;
			} else {
				if (device_id != null)
					deviceId = device_id;
			}
			if (deviceId != null) {
				if (sim_id != null)
					deviceId += sim_id;
			} else {
				if (sim_id != null)
					deviceId = sim_id;
			}
			// Example: a 12-character MAC plus a 16-character ANDROID_ID plus further parts is cut
			// to 30 characters. If every part was null, a random 30-character string is used
			// instead.
			if (deviceId != null) {
				deviceId.trim();
				if (deviceId.length() > 30)
					deviceId = deviceId.substring(0, 30);
			} else {
				deviceId = getRandomString(30);
			}
			// commit writes synchronously, and later calls return the stored non-empty value
			// without collecting again.
			SharedPreferences.Editor eidt = userDeviceInfo.edit();
			eidt.putString("device_id", deviceId);
			eidt.commit();
			Logger.msg("deviceAllId " + deviceId);
		}
		return deviceId;
	}
	/**
	 * 按照指定长度返回随机字符串
	 * 
	 * @param length
	 * @return
	 */
	public static String getRandomString(int length) {
		// Each character is drawn uniformly from the 62 digits and ASCII letters; a length of 0 or
		// less gives an empty string.
		String base = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		StringBuffer substr = new StringBuffer();
		Random random = new Random();
		int len = base.length();
		for (int i = 0; i < length; i++) {
			substr.append(base.charAt(random.nextInt(len)));
		}
		return substr.toString();
	}
	/**
	 * 生成文本文件
	 * 
	 * @param strcontent
	 *            传入的文本文件内容
	 * @param filePath
	 *            生成的文本文件路径（绝对路径）
	 * @param fileName
	 *            生成的文本文件名
	 */
	public static void writeTxtToFile(String strcontent, String filePath,
			String fileName) {
		// 生成文件夹之后，再生成文件，不然会出错
		makeFilePath(filePath, fileName);

		// filePath and fileName are joined without a separator, so filePath needs a trailing one,
		// e.g. "/sdcard/log/" + "a.txt".
		String strFilePath = filePath + fileName;
		// 每次写入时，都换行写
		String strContent = strcontent + "\r\n";
		try {
			File file = new File(strFilePath);
			if (!file.exists()) {
				Logger.msg("TestFile Create the file:" + strFilePath);
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// rwd mode plus a seek to the current length appends strcontent and CRLF at the end of
			// the file; the bytes use the platform default charset.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			raf.seek(file.length());
			raf.write(strContent.getBytes());
			raf.close();
		} catch (Exception e) {
			Logger.msg("TestFile Error on write File:" + e);
		}
	}
	/**
	 * 生成文件
	 */
	public static File makeFilePath(String filePath, String fileName) {
		File file = null;
		// Returns the File object whether or not creation succeeded.
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	/**
	 * 生成文件夹
	 */
	public static void makeRootDirectory(String filePath) {
		File file = null;
		try {
			file = new File(filePath);
			if (!file.exists()) {
				// mkdir makes only the last directory level, and its false result is ignored;
				// writeTxtToFile calls mkdirs on the parent when the file is still missing.
				file.mkdir();
			}
		} catch (Exception e) {
			Logger.msg("error: " + e);
		}
	}
}
