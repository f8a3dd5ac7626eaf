package cn.mibetia.supersdk.res;

import java.util.Random;

/**
 * 字符串工具类
 */
public final class StringUtil {

	private static Random random = new Random();

	/**
	 * Digits appear twice, so 72 entries exist and digits are twice as likely as any letter.
	 */
	private static char[] CHARS = (("0123456789abcdefghijklmnopqrstuvwxyz"
			+ "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")).toCharArray();

	/**
	 * 生成随机字符串
	 * 
	 * @param charLength
	 * @return
	 */
	public static String randomString(int charLength) {
		if (charLength >= 1) {

			char[] randBuffer = new char[charLength];
			for (int i = 0; i < randBuffer.length; i++) {
				randBuffer[i] = CHARS[random.nextInt(CHARS.length)];
			}
			return new String(randBuffer);

		} else {
			// Lengths below 1 return null, not an empty string.
			return null;
		}
	}

	/**
	 * 返回true表示是空对象
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0 || "".equals(str)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 显示文件大小
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSize(long size) {

		// Sizes under 1M are shown in K with one decimal, e.g. 512 gives 0.5K; all others in M.
		if (size < 1024 * 1024) {
			return Math.round(size / 1024.0F * 10.0F) / 10.0F + "" + "K";
		} else {
			return Math.round(size / 1024.0F / 1024.0F * 10.0F) / 10.0F + ""
					+ "M";
		}

	}

	/**
	 * 字符转长整形
	 * @param data
	 * @return
	 */
	public static long parseLong(String data) {

		long temp = 0l;

		try {
			// Null, empty or unparsable input returns 0, so 0 also stands for failure.
			temp = Long.parseLong(data);
		} catch (NumberFormatException e) {

		}

		return temp;
	}

	/**
	 * 字符转整形
	 * @param data
	 * @return
	 */
	public static int parseInt(String data) {

		int temp = 0;

		try {
			temp = Integer.parseInt(data);
		} catch (NumberFormatException e) {

		}

		return temp;
	}
	
	public static String randomChar() {
		String tmp = null;
		// Picks letter or digit with roughly equal odds; the letter branch yields 'a' to 'z', the
		// digit branch 0 to 9.
		switch ((int) Math.round(Math.random() * 1d)) {
		case 0:
			// Rounding makes the end letters 'a' and 'z' half as likely as the others.
			tmp = String.valueOf((char) Math.round(Math.random() * 25 + 97));
			break;
		default:
			tmp = String.valueOf((int) Math.round(Math.random() * 9));
			break;
		}
		return tmp;
	}
}
