/*
 * Formats dates as eight digits: year, month, day.
 */
package cn.mibetia.supersdk.res;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化，格式中不含 "-"(调用方以 "-" 分隔日期与计数)
 */
public class DateUtil {

	public static String formatDate(Date date) {
		// A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
	}
}
