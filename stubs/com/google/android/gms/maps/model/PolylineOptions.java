// Stand-in for the maps library's polyline options: points added by add, width, colour, z-index.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    public final List<LatLng> points = new ArrayList<>();
    /**
     * Width and colour start at 0, unlike the library's 10 and black.
     */
    public float width;
    public int color;
    public float zIndex;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }
}
