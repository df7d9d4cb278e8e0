// Stands in for the generic request subclass of the HTTP request queue library that BoundsRequest and StationsRequest extend.
package com.android.volley.toolbox;

public abstract class g<T> extends com.android.volley.Request<T> {

    public g(String url, com.android.volley.Response.ErrorListener errorListener) {
        super(url, errorListener);
    }
}
