// Stand-in for the location settings request (with its builder): the location requests whose settings are checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {

    final List<LocationRequest> requests;

    /** The two flags and the configuration have no part in this stand-in's check. */
    public LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object configuration) {
        this.requests = requests;
    }

    public static final class Builder {
        public final ArrayList<LocationRequest> locationRequests = new ArrayList<>();
        public boolean alwaysShow;
        public boolean needBle;
    }
}
