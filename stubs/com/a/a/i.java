// Stands in for the network response class of the HTTP request queue library (status, body, headers).
package com.a.a;

import java.util.Map;

public final class i {

    public final int statusCode;
    /** The body. */
    public final byte[] b;
    /** Header names are matched case-insensitively. */
    public final Map<String, String> headers;

    public i(int statusCode, byte[] body, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.b = body;
        this.headers = headers;
    }
}
