package cn.mibetia.supersdk.util;

import java.util.Random;

/**
 * 字符串工具类
 */
public final class StringUtil {

	private static Random random = new Random();
	private static char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	/**
	 * 按给定长度返回一个随机字符串
	 * @param length 字符串长度
	 * @return 返回的字符串
	 */
	public static String randomString(int length) {
		// Lengths below 1 give null, not "".
		if (length < 1) {
			return null;
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			// nextInt(71) covers indexes 0..70 of the 72-char table, so the last 'Z' is never
			// chosen. Digits appear twice, so they are drawn twice as often as each letter.
			randBuffer[i] = CHARS[random.nextInt(71)];
		}
		return new String(randBuffer);
	}

	/**
	 * 判断字符串是否为空
	 * @param str  字符串
	 * @return   为空时返回true, 否则false.
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0 || ("").equals(str));
	}

	/**
	 * 格式化文件大小，返回K或M
	 * @param size 文件大小
	 * @return 字符串
	 */
	public static String formatSize(long size) {
		// Sizes under 1M are shown in K, others in M. Example: 512 gives 0.5K, 1048576 gives 1.0M.
		if (size < 1024L * 1024L) {
			return String.valueOf(Math.round(size / 1024F * 10F) / 10F) + "K";
		} else {
			return String.valueOf(Math.round(size / 1024F / 1024F * 10F) / 10F)
					+ "M";
		}
	}

	/**
	 * 解析字符串
	 * @param data 数据
	 * @return   long
	 */
	public static long parseLong(String data) {
		// Both parsers return 0 for null or malformed input, so 0 cannot be told apart from a
		// parse failure.
		long temp = 0;
		try {
			temp = Long.parseLong(data);
		} catch (NumberFormatException e) {
		}
		return temp;
	}

	/**
	 * 解析整型
	 * @param data 数据
	 * @return  int
	 */
	public static int parseInt(String data) {
		int temp = 0;
		try {
			temp = Integer.parseInt(data);
		} catch (NumberFormatException e) {
		}
		return temp;
	}
	
	/**
	 * 产生随机字符
	 * @return String
	 */
	public static String randomChar() {
		String result = "";
		// Math.round of a value in [0,1) gives 0 or 1 with about equal odds. Branch 0 yields a-z,
		// with a and z half as likely because of rounding; otherwise a digit 0-9, with 0 and 9
		// half as likely.
		int i = (int) Math.round(1 * Math.random());
		switch (i) {
		case 0:
			int ascii = (int) Math.round(97 + 25 * Math.random());
			result = (char) ascii + "";
			break;
		default:
			result = Math.round(9 * Math.random()) + "";
			break;
		}
		return result;
	}
}
