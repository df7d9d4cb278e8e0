// Stands in for the network interface of the HTTP request queue library (performs a request, returns the response).
package com.a.a;

import java.io.IOException;

public interface f {

    /** Throws for a failed connection or an HTTP error status. */
    i a(k<?> request) throws IOException;
}
