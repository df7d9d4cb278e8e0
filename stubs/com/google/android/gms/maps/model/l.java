// Stand-in for the maps library's polyline: keeps points and colour until a() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c;

import java.util.ArrayList;
import java.util.List;

public final class l {

    private final c map;
    private List<LatLng> points;
    public final int color;

    public l(c map, m options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.color = options.b;
    }

    /** Removes the polyline from the map. */
    public void a() {
        map.remove(this);
    }

    /** Replaces the points. */
    public void a(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** A copy of the points. */
    public List<LatLng> b() {
        return new ArrayList<>(points);
    }
}
