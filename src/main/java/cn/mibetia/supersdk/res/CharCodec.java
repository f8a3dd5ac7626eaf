/*
 * Converts between raw bytes and Base64 characters for storage, using the Android Base64 codec in
 * both directions.
 */
package cn.mibetia.supersdk.res;

import android.util.Base64;

/**
 * 存储用的字符编码(Base64)
 */
public class CharCodec {

	public static char[] encode(byte[] data) {
		// NO_WRAP keeps the output on one line with no trailing newline, and decode uses the same
		// flag.
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(char[] data) {
		return Base64.decode(new String(data), Base64.NO_WRAP);
	}
}
