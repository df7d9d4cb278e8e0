// Stands in for the header helper of the HTTP request queue library (builds a cache entry from a network response).
package com.a.a.a;

public final class d {

    private d() {
    }

    public static com.a.a.b.Entry a(com.a.a.i response) {
        return new com.a.a.b.Entry(response.b);
    }
}
