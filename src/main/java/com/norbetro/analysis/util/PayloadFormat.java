/*
 * Builds and parses strings made of a nonce, then optional random characters, then a Base64 body.
 * formatPayload uses nonce "0" and no random characters. The parse methods strip the prefix by
 * length and decode the rest.
 */
package com.norbetro.analysis.util;

import org.json.JSONObject;

/**
 * 负载数据生成
 */
public class PayloadFormat {

    public static String formatPayload(String data) {
        return formatPayloadWithNonce("0", 0, data);
    }

    public static String formatPayloadWithNonce(String nonce, int randomLength, String data) {
        // Example: data "a=1" with nonce "0" and length 0 gives "0" + "YT0x" = "0YT0x". Null or ""
        // data gives null.
        return ValueUtils.isNotEmpty(data) ? String.format("%s%s%s",
                nonce,
                randomLength > 0 ? ValueUtils.randomString(randomLength) : "",
                Codec.encodeString(data)) : null;
    }

    public static String parsePayload(String nonce, int randomLength, String data) {
        String resultData = null;
        // data must be longer than randomLength, and also hold the random characters after a
        // nonce. With a non-empty nonce that is not a prefix of data, the result is null.
        if (ValueUtils.isNotEmpty(data) && randomLength >= 0 && data.length() > randomLength) {
            if (ValueUtils.isNotEmpty(nonce)) {
                if (data.startsWith(nonce) && data.length() >= nonce.length() + randomLength) {
                    resultData = Codec.decodeString(data.substring(nonce.length() + randomLength));
                }
            } else {
                // With an empty nonce, only the first randomLength characters are skipped before
                // decoding.
                resultData = Codec.decodeString(data.substring(randomLength));
            }
        }
        return resultData;
    }

    /**
     * 已知json串,取json对象
     */
    public static JSONObject parseJsonPayload(String nonce, int randomLength, String data) {
        JSONObject jsonObject = null;
        data = parsePayload(nonce, randomLength, data);
        // A null or "" decoded body returns null, and malformed JSON is printed and also returns
        // null.
        if (ValueUtils.isNotEmpty(data)) {
            try {
                jsonObject = new JSONObject(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

}
