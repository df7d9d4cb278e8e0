// Stand-in for the maps library's bitmap descriptor factory: a(int) takes a drawable resource.
package com.google.android.gms.maps.model;

public final class b {

    private b() {
    }

    public static BitmapDescriptor a(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
