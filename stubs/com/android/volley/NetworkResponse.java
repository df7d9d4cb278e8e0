// Stands in for the network response class of the HTTP request queue library (status, body, headers).
package com.android.volley;

import java.util.Map;

public final class NetworkResponse {

    public final int statusCode;
    /** The body. */
    public final byte[] data;
    /** Header names are matched case-insensitively. */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] body, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = body;
        this.headers = headers;
    }
}
