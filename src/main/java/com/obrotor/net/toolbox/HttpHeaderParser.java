package com.obrotor.net.toolbox;

import com.obrotor.net.NetworkResponse;

import java.util.Map;

/**
 * Reads the charset and cache headers of a response.
 */
public class HttpHeaderParser {

    public static String parseCharset(Map<String, String> headers) {
        String contentType = null;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(e.getKey())) contentType = e.getValue();
        }
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) return pair[1];
            }
        }
        return "ISO-8859-1";
    }

    /** Caching is not kept: the entry is the response's headers. */
    public static Object parseCacheHeaders(NetworkResponse response) {
        return response.headers;
    }
}
