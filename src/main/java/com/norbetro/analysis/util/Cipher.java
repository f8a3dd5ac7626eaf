package com.norbetro.analysis.util;

/**
 * Hides the local id file's text from a casual reader: each byte is XORed with a fixed key and
 * the result Base64 encoded. decrypt(encrypt(x)) == x.
 */
public class Cipher {

    private static final byte[] KEY = "norbetro_ua".getBytes();

    public static String encrypt(String data) {
        if (ValueUtils.isEmpty(data)) return "";
        // getBytes and new String use the default charset, so both sides must run with the same
        // one.
        return Base64.encode(xor(data.getBytes()));
    }

    public static String decrypt(String data) {
        if (ValueUtils.isEmpty(data)) return "";
        return new String(xor(Base64.decode(data)));
    }

    private static byte[] xor(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        // The key repeats: byte KEY.length uses KEY[0] again. XOR with the same key twice gives
        // the input back.
        for (int i = 0; i < bytes.length; i++) out[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        return out;
    }
}
