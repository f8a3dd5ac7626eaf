package com.norbetro.analysis.util;

import java.security.MessageDigest;

/**
 * The "safety" value of a report: MD5 hex of the signed text.
 */
public class Signer {

    public static String sign(String data) {
        try {
            // String.valueOf turns null into the text "null", which is then signed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(data).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // %02x pads each byte to two digits, giving 32 lowercase hex characters.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // Any failure gives an empty string, not an exception.
            return "";
        }
    }
}
