// Stand-in for the maps library's polygon: keeps points, colours and z-index until a.a() takes it off the map.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.c;

import java.util.ArrayList;
import java.util.List;

public final class j {

    private final c map;
    public final List<LatLng> points;
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public float zIndex;
    public final Delegate a = new Delegate();

    public j(c map, k options) {
        this.map = map;
        this.points = new ArrayList<>(options.a);
        this.strokeWidth = options.c;
        this.strokeColor = options.d;
        this.fillColor = options.e;
        this.zIndex = options.f;
    }

    /** The calls the code makes on field a. */
    public final class Delegate {
        /** Removes the polygon from the map. */
        public void a() throws RemoteException { map.remove(j.this); }
        public void b(int fillColor) throws RemoteException { j.this.fillColor = fillColor; }
        public void a(int strokeColor) throws RemoteException { j.this.strokeColor = strokeColor; }
        public void a(float strokeWidth) throws RemoteException { j.this.strokeWidth = strokeWidth; }
        public void b(float zIndex) throws RemoteException { j.this.zIndex = zIndex; }
    }
}
