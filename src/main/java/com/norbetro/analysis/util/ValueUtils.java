/*
 * Null and emptiness checks shared across the package, plus random alphanumeric strings for
 * payload padding. isEmpty treats one chosen value of each type as empty, and isNotEmpty and
 * isNotNull simply negate the two checks.
 */
package com.norbetro.analysis.util;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 数值检查工具
 */
public class ValueUtils {

    public static String randomString(int length) {
		StringBuffer sb = new StringBuffer();
		// Picks from 62 letters and digits using java.util.Random; a length of zero or less gives
		// "".
		if (length > 0) {
			Random r = new Random();
			String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
			int range = base.length();
			for (int i = 0; i < length; i++) {
				sb.append(base.charAt(r.nextInt(range)));
			}
		}
		return sb.toString();
	}

	/**
	 * 判断对象是否为空
	 * 
	 * @param values
	 *        对象
	 * @return 返回为空的判断结果
	 */
	public static boolean isEmpty(Object values) {
		// Null is empty. Also empty: "" strings, a Date at time 0, Long.MIN_VALUE,
		// Integer.MIN_VALUE, collections and maps of size 0, and a JSONObject with no keys.
		// Integer 0 therefore counts as not empty. Any other type is empty only when toString()
		// returns "".
		boolean result = true;
			if (ValueUtils.isNotNull(values)) {
				if (values instanceof String) {
					result = ((String)values).equals("");
				}else if (values instanceof Date) {
					result = ((Date)values).getTime() == 0;
				}else if (values instanceof Long) {
					result = ((Long)values) == Long.MIN_VALUE;
				}else if (values instanceof Integer) {
					result = ((Integer)values) == Integer.MIN_VALUE;
				}else if (values instanceof Collection<?>) {
					result = ((Collection<?>)values).size() == 0;
				}else if (values instanceof Map<?,?>) {
					result = ((Map<?,?>)values).size() == 0;
				}else if (values instanceof JSONObject) {
					result = !((JSONObject)values).keys().hasNext();
				}else {
					result = values.toString().equals("");
				}
				
			}
		return result;
	}

    /**
     * 判断对象是否不为空
     *
     * @param values
     *        对象
     * @return 返回不为空的判断结果
     */
	public static boolean isNotEmpty(Object values) {
        return !isEmpty(values);
    }

	/**
	 * 判断对象是否为null
	 * 
	 * @param values
	 *        对象
	 * @return 返回为null的判断结果
	 */
	public static boolean isNull(Object values) {
		boolean result = false;
			if (values == null) {
				result = true;
			}
		return result;
	}

    /**
     * 判断对象是否不为null
     *
     * @param values
     *        对象
     * @return 返回不为null的判断结果
     */
	public static boolean isNotNull(Object values) {
        return !isNull(values);
    }

}
