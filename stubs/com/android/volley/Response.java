// Stands in for the parsed-response class of the HTTP request queue library, with its error and result listener interfaces.
package com.android.volley;

public final class Response<T> {

    /** Error listener; told that a request failed, without details. */
    public interface ErrorListener {
        void onErrorResponse();
    }

    /** Result listener. */
    public interface Listener {
        void onResponse(Object response);
    }

    public final T result;
    public final com.android.volley.Cache.Entry cacheEntry;

    private Response(T result, com.android.volley.Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    /** A successful response. */
    public static <T> Response<T> success(T result, com.android.volley.Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }
}
