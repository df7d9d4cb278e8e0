// Stand-in for the maps library's circle: keeps centre, radius and colours until remove() takes it off the map.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {

    private final GoogleMap map;
    public LatLng center;
    public double radius;
    /**
     * Fixed once built; the library's Circle can change fill, stroke colour and width with
     * setters.
     */
    public final int fillColor;
    public final int strokeColor;
    public final float strokeWidth;
    public final Delegate delegate = new Delegate();

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    /** The calls the code makes on its delegate. */
    public final class Delegate {
        public void setCenter(LatLng center) throws RemoteException { Circle.this.center = center; }
        public void setRadius(double radius) throws RemoteException { Circle.this.radius = radius; }
    }

    /** Removes the circle from the map. */
    public void remove() {
        map.remove(this);
    }
}
