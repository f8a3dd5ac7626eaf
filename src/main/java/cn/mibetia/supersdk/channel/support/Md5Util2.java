package cn.mibetia.supersdk.channel.support;

/**
 * MD5摘要，32位小写十六进制
 */
public class Md5Util2 {

	public static String md5(String text) {
		return cn.mibetia.supersdk.res.Md5Util2.toMD5(text);
	}
}
