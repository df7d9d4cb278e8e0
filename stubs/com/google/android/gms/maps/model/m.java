// Stand-in for the maps library's polyline options: points added by a(LatLng), a width, b colour, c z-index.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class m {

    public final List<LatLng> points = new ArrayList<>();
    public float a;
    public int b;
    public float c;

    public m a(LatLng point) {
        points.add(point);
        return this;
    }
}
