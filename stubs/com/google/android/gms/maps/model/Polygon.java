// Stand-in for the maps library's polygon: keeps points, colours and z-index until delegate.remove() takes it off the map.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final GoogleMap map;
    public final List<LatLng> points;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public float zIndex;
    public final Delegate delegate = new Delegate();

    public Polygon(GoogleMap map, PolygonOptions options) {
        this.map = map;
        // Holes in the options are dropped; the library's Polygon keeps them and returns them from
        // getHoles.
        this.points = new ArrayList<>(options.points);
        this.strokeWidth = options.strokeWidth;
        this.strokeColor = options.strokeColor;
        this.fillColor = options.fillColor;
        this.zIndex = options.zIndex;
    }

    /** The calls the code makes on its delegate. */
    public final class Delegate {
        /** Removes the polygon from the map. */
        public void remove() throws RemoteException { map.remove(Polygon.this); }
        public void setFillColor(int fillColor) throws RemoteException { Polygon.this.fillColor = fillColor; }
        public void setStrokeColor(int strokeColor) throws RemoteException { Polygon.this.strokeColor = strokeColor; }
        public void setStrokeWidth(float strokeWidth) throws RemoteException { Polygon.this.strokeWidth = strokeWidth; }
        public void setZIndex(float zIndex) throws RemoteException { Polygon.this.zIndex = zIndex; }
    }
}
