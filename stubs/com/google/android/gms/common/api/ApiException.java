// Stand-in for the Play services API exception: a failure that carries a status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int status;

    public ApiException(int status, String message) {
        super(status + ": " + message);
        this.status = status;
    }

    /** The status code of the failure. */
    public int getStatusCode() {
        return status;
    }
}
