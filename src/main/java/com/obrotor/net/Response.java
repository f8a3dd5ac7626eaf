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

    private Response(T result) {
        this.result = result;
    }

    /** No cache is kept, so the cache entry is not stored. */
    public static <T> Response<T> success(T result, Object cacheEntry) {
        return new Response<T>(result);
    }
}
