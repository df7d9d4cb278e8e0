// Stand-in for the maps library's marker options: position, icon, title, rotation, snippet.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public LatLng position;
    public BitmapDescriptor icon;
    public String title;
    public float rotation;
    public String snippet;

    public MarkerOptions position(LatLng position) {
        // Accepts null; the library's throws IllegalArgumentException.
        this.position = position;
        return this;
    }

    /** The one no-argument switch the code turns on; nothing is drawn. */
    public MarkerOptions a() {
        return this;
    }
}
