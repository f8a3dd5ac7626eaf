package cn.mibetia.supersdk.common;

import cn.mibetia.supersdk.res.StringUtil;

/**
 * 文本工具
 */
public class TextUtil {

	public static boolean isEmpty(String str) {
		return StringUtil.isEmpty(str);
	}
}
