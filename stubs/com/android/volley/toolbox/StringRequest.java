// Stands in for the string request of the HTTP request queue library (decodes the body with the Content-Type charset, passes it to a listener).
package com.android.volley.toolbox;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Extends the request type raw, so that delivery is a(Object) and subclasses can override it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StringRequest extends com.android.volley.Request {

    private final com.android.volley.Response.Listener listener;

    public StringRequest(String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, errorListener);
        this.listener = listener;
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        return com.android.volley.Response.success(new String(response.data, Charset.forName(charset(response))), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverResponse((String) response);
    }

    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    /** The charset parameter of Content-Type, ISO-8859-1 without one. */
    private static String charset(com.android.volley.NetworkResponse response) {
        String type = response.headers.get("Content-Type");
        if (type != null) {
            for (String parameter : type.split(";")) {
                parameter = parameter.trim();
                if (parameter.toLowerCase(Locale.ROOT).startsWith("charset=")) {
                    return parameter.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        return "ISO-8859-1";
    }
}
