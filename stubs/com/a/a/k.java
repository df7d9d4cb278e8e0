// Stands in for the request base class of the HTTP request queue library (URL, error listener, priority, parse and delivery steps).
package com.a.a;

public abstract class k<T> {

    /** Priority: the queue takes HIGH before NORMAL before LOW. */
    public enum a { HIGH, NORMAL, LOW }

    private final String url;
    final m.a errorListener;

    public k(String url, m.a errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /** Parses the network response; runs on a worker thread. Null means failure. */
    protected abstract m<T> a(i response);

    /** Delivers the parsed result; runs on the main thread. */
    protected abstract void a(T response);

    public a f() {
        return a.NORMAL;
    }
}
