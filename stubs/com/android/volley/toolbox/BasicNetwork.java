// Stands in for the network of the HTTP request queue library: performs a request through an HTTP stack, failing on an HTTP error status.
package com.android.volley.toolbox;

import java.io.IOException;

public class BasicNetwork implements com.android.volley.Network {

    private final HttpStack stack;

    public BasicNetwork(HttpStack stack) {
        this.stack = stack;
    }

    @Override
    public com.android.volley.NetworkResponse performRequest(com.android.volley.Request<?> request) throws IOException {
        com.android.volley.NetworkResponse response = stack.perform(request);
        if (response.statusCode >= 400) {
            throw new IOException("HTTP " + response.statusCode + " for " + request.getUrl());
        }
        return response;
    }
}
