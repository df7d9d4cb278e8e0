// Stand-in for the maps library's marker options: position, icon c, title b, rotation d, a_4 (second text).
package com.google.android.gms.maps.model;

public final class h {

    public LatLng position;
    public BitmapDescriptor c;
    public String b;
    public float d;
    public String a_4;

    public h a(LatLng position) {
        this.position = position;
        return this;
    }

    /** The one no-argument switch the code turns on; nothing is drawn. */
    public h a() {
        return this;
    }
}
