// Stands in for the network of the HTTP request queue library: performs a request through an HTTP stack, failing on an HTTP error status.
package com.a.a.a;

import java.io.IOException;

public class a implements com.a.a.f {

    private final HttpStack stack;

    public a(HttpStack stack) {
        this.stack = stack;
    }

    @Override
    public com.a.a.i a(com.a.a.k<?> request) throws IOException {
        com.a.a.i response = stack.perform(request);
        if (response.statusCode >= 400) {
            throw new IOException("HTTP " + response.statusCode + " for " + request.getUrl());
        }
        return response;
    }
}
