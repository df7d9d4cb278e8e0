// Stands in for the header helper of the HTTP request queue library (builds a cache entry from a network response).
package com.android.volley.toolbox;

public final class HttpHeaderParser {

    private HttpHeaderParser() {
    }

    public static com.android.volley.Cache.Entry parseCacheHeaders(com.android.volley.NetworkResponse response) {
        return new com.android.volley.Cache.Entry(response.data);
    }
}
