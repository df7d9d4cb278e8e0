// Stands in for the HTTP stack interface of the HTTP request queue library (what BasicNetwork performs requests through).
package com.android.volley.toolbox;

import java.io.IOException;

public interface HttpStack {

    /** Performs the request and returns status, headers and body, whatever the status. */
    com.android.volley.NetworkResponse perform(com.android.volley.Request<?> request) throws IOException;
}
