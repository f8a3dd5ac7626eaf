/*
 * Static helpers that send string encoding to Base64 and string encryption to Cipher, used for
 * payload bodies and the stored uuid file.
 */
package com.norbetro.analysis.util;

/**
 * 编解码器
 */
public class Codec {

    //-----Public Method------------------------------------------------------

    public static String encodeString(String data) {
        // Null or "" input is returned unchanged; other text is encoded from its default-charset
        // bytes.
        return ValueUtils.isNotEmpty(data) ? encodeBytes(data.getBytes()) : data;
    }

    public static String encodeBytes(byte[] bytes){
        return Base64.encode(bytes);
    }

    public static String decodeString(String data) {
        return new String(Base64.decode(data));
    }

    public static String encrypt(String data) {
        return Cipher.encrypt(data);
    }

    public static String decrypt(String data) {
        return Cipher.decrypt(data);
    }

}
