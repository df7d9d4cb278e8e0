// Stands in for the string request of the HTTP request queue library (decodes the body with the Content-Type charset, passes it to a listener).
package com.a.a.a;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Extends the request type raw, so that delivery is a(Object) and subclasses can override it.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class i extends com.a.a.k {

    private final com.a.a.m.b listener;

    public i(String url, com.a.a.m.b listener, com.a.a.m.a errorListener) {
        super(url, errorListener);
        this.listener = listener;
    }

    @Override
    protected com.a.a.m<String> a(com.a.a.i response) {
        return com.a.a.m.a(new String(response.b, Charset.forName(charset(response))), d.a(response));
    }

    @Override
    protected void a(Object response) {
        c((String) response);
    }

    protected void c(String response) {
        listener.a(response);
    }

    /** The charset parameter of Content-Type, ISO-8859-1 without one. */
    private static String charset(com.a.a.i response) {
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
