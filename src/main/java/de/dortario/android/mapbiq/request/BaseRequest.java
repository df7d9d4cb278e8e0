/*
 * Passes the URL and error listener to Volley, parses every response to null and delivers nothing,
 * so subclasses must supply both steps.
 */
package de.dortario.android.mapbiq.request;

import com.android.volley.Response;

public abstract class BaseRequest<T> extends com.android.volley.Request<T> {

    public BaseRequest(String url, Response.ErrorListener listener) {
        super(url, listener);
    }

    @Override
    protected Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(T response) {
    }

}
