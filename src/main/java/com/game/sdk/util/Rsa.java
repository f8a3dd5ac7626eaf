/*
 * Signs text with SHA1withRSA using a Base64-encoded PKCS#8 private key, and returns the signature
 * as Base64 without line breaks.
 */
package com.game.sdk.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名（SHA1withRSA，PKCS8 私钥）
 */
public class Rsa {

	public static String sign(String content, String privateKey) throws Exception {
		// The key text must be Base64 of a PKCS#8 DER key; anything else makes decoding or
		// generatePrivate throw, and the exception goes to the caller.
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		signature.update(content.getBytes("UTF-8"));
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
