package com.obrotor.net;

/**
 * A parsed response, or the error that stood in its place.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final Object cacheEntry;

    private Response(T result, Object cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static <T> Response<T> success(T result, Object cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }
}
