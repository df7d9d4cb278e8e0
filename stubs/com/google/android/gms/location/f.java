// Stand-in for the location settings request (location.f, with its builder f.a): the location requests whose settings are checked.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class f {

    final List<LocationRequest> requests;

    /** The two flags and the configuration have no part in this stand-in's check. */
    public f(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object configuration) {
        this.requests = requests;
    }

    public static final class a {
        public final ArrayList<LocationRequest> a = new ArrayList<>();
        public boolean b;
        public boolean c;
    }
}
