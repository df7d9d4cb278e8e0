// Stand-in for the location settings client: the settings API bound to an activity.
package com.google.android.gms.location;

import android.app.Activity;

public class SettingsClient extends com.google.android.gms.common.api.GoogleApi {

    public SettingsClient(Activity activity) {
        super(activity);
    }
}
