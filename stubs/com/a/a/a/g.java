// Stands in for the generic request subclass of the HTTP request queue library that BoundsRequest and StationsRequest extend.
package com.a.a.a;

public abstract class g<T> extends com.a.a.k<T> {

    public g(String url, com.a.a.m.a errorListener) {
        super(url, errorListener);
    }
}
