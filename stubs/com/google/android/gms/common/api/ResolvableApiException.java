// Stand-in for the Play services resolvable API exception: a failure the user can resolve on the screen it opens.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {

    private final Intent resolution;

    public ResolvableApiException(int status, String message, Intent resolution) {
        super(status, message);
        this.resolution = resolution;
    }

    /** Opens the resolution screen for a result; its request code is the status code. */
    public void startResolutionForResult(Activity activity) throws IntentSender.SendIntentException {
        try {
            // The library's method takes the request code as a second argument instead.
            activity.startActivityForResult(resolution, getStatusCode());
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }
}
