// Stand-in for the maps library's polygon options: a outline, b holes, c stroke width, d stroke colour, e fill colour, f z-index.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class k {

    public final List<LatLng> a = new ArrayList<>();
    public final List<List<LatLng>> b = new ArrayList<>();
    public float c;
    public int d;
    public int e;
    public float f;
}
