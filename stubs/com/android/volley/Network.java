// Stands in for the network interface of the HTTP request queue library (performs a request, returns the response).
package com.android.volley;

import java.io.IOException;

public interface Network {

    /** Throws for a failed connection or an HTTP error status. */
    NetworkResponse performRequest(Request<?> request) throws IOException;
}
