// Stand-in for the maps library's circle options: a centre, b radius in metres, c fill, d stroke colour, e stroke width.
package com.google.android.gms.maps.model;

public final class f {

    public LatLng a;
    public double b;
    public int c;
    public int d;
    public float e;
}
