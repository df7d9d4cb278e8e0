// Stand-in for the maps library's circle options: centre, radius in metres, fill, stroke colour, stroke width.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    public LatLng center;
    public double radius;
    public int fillColor;
    /**
     * Starts at 0 here; the library defaults to black.
     */
    public int strokeColor;
    public float strokeWidth;
}
