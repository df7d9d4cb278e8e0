// Stand-in for the Play services resolvable API exception (common.api.i): a failure the user can resolve on the screen it opens.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public class i extends b {

    private final Intent resolution;

    public i(int status, String message, Intent resolution) {
        super(status, message);
        this.resolution = resolution;
    }

    /** Opens the resolution screen for a result; its request code is the status code. */
    public void a(Activity activity) throws IntentSender.SendIntentException {
        try {
            activity.startActivityForResult(resolution, a());
        } catch (ActivityNotFoundException e) {
            throw new IntentSender.SendIntentException(e);
        }
    }
}
