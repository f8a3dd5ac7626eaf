package cn.mibetia.supersdk.res;

import android.content.Context;

import cn.mibetia.supersdk.util.SuperSdkBase;

/**
 * 读取清单中的 meta-data 配置，没有时返回null
 */
public class ConfigUtil {

	public static String getValue(Context context, String key) {
		return SuperSdkBase.getMetaData(context, key);
	}
}
