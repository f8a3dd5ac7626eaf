package com.norbetro.analysis.util;

/**
 * Base64 without line breaks, so that the result fits in an HTTP header.
 */
public class Base64 {

    /**
     * Padding is kept; only the line breaks are left out.
     */
    public static String encode(byte[] bytes) {
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
