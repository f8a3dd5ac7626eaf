/*
 * Hashes a string's UTF-8 bytes with MD5.
 */
package cn.mibetia.supersdk.res;

import java.security.MessageDigest;

/**
 * MD5摘要，32位小写十六进制
 */
public class Md5Util {

	public static String toMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads, so
				// each byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null text also fails inside the try and returns "".
			return "";
		}
	}
}
