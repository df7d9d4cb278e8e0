// Stands in for the request base class of the HTTP request queue library (URL, error listener, priority, parse and delivery steps).
package com.android.volley;

public abstract class Request<T> {

    /** Priority: the queue takes HIGH before NORMAL before LOW. */
    public enum Priority { HIGH, NORMAL, LOW }

    private final String url;
    final Response.ErrorListener errorListener;

    public Request(String url, Response.ErrorListener errorListener) {
        this.url = url;
        this.errorListener = errorListener;
    }

    public String getUrl() {
        return url;
    }

    /** Parses the network response; runs on a worker thread. Null means failure. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Delivers the parsed result; runs on the main thread. */
    protected abstract void deliverResponse(T response);

    public Priority getPriority() {
        return Priority.NORMAL;
    }
}
