// Stand-in for the maps library's polygon options: outline, holes, stroke width, stroke colour, fill colour, z-index.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {

    public final List<LatLng> points = new ArrayList<>();
    public final List<List<LatLng>> holes = new ArrayList<>();
    /**
     * Starts at 0 here; the library defaults to 10.
     */
    public float strokeWidth;
    public int strokeColor;
    public int fillColor;
    public float zIndex;
}
