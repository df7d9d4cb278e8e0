// Stand-in for the Play services API exception (common.api.b): a failure that carries a status code.
package com.google.android.gms.common.api;

public class b extends Exception {

    private final int status;

    public b(int status, String message) {
        super(status + ": " + message);
        this.status = status;
    }

    /** The status code of the failure. */
    public int a() {
        return status;
    }
}
