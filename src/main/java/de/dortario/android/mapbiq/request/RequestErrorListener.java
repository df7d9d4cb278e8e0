package de.dortario.android.mapbiq.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener for requests, created with the name of the request.
 */
public final class RequestErrorListener implements Response.ErrorListener {

    /**
     * Holds the request name given at construction, one listener per request.
     */
    private String requestName;

    public RequestErrorListener(String requestName) {
        this.requestName = requestName;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // the message is built but not written anywhere
        new StringBuilder("Fehler bei der Datenübertragung in: ").append(requestName);
    }
}
