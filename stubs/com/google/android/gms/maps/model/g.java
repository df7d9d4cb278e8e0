// Stand-in for the maps library's marker: keeps its options' values until a() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c;

public final class g {

    private final c map;
    public LatLng position;
    public float rotation;
    public final String title;
    public final BitmapDescriptor icon;

    public g(c map, h options) {
        this.map = map;
        this.position = options.position;
        this.rotation = options.d;
        this.title = options.b;
        this.icon = options.c;
    }

    public void a(LatLng position) {
        this.position = position;
    }

    public void a(float rotation) {
        this.rotation = rotation;
    }

    /** Removes the marker from the map. */
    public void a() {
        map.remove(this);
    }

    public String b() {
        return title;
    }
}
