// Stand-in for the location settings client (location.k): the settings API bound to an activity.
package com.google.android.gms.location;

import android.app.Activity;

public class k extends com.google.android.gms.common.api.e {

    public k(Activity activity) {
        super(activity);
    }
}
