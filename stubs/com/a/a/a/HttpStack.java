// Stands in for the HTTP stack interface of the HTTP request queue library (what com.a.a.a.a performs requests through).
package com.a.a.a;

import java.io.IOException;

public interface HttpStack {

    /** Performs the request and returns status, headers and body, whatever the status. */
    com.a.a.i perform(com.a.a.k<?> request) throws IOException;
}
