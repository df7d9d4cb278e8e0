// Stand-in for the maps library's polyline: keeps points and colour until remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final GoogleMap map;
    private List<LatLng> points;
    /**
     * Fixed once built; the library's Polyline has setColor.
     */
    public final int color;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
    }

    /** Removes the polyline from the map. */
    public void remove() {
        map.remove(this);
    }

    /** Replaces the points. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /** A copy of the points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }
}
