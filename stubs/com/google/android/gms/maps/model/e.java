// Stand-in for the maps library's circle: keeps centre, radius and colours until a() takes it off the map.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

import com.google.android.gms.maps.c;

public final class e {

    private final c map;
    public LatLng center;
    public double radius;
    public final int fillColor;
    public final int strokeColor;
    public final float strokeWidth;
    public final Delegate a = new Delegate();

    public e(c map, f options) {
        this.map = map;
        this.center = options.a;
        this.radius = options.b;
        this.fillColor = options.c;
        this.strokeColor = options.d;
        this.strokeWidth = options.e;
    }

    /** The calls the code makes on field a. */
    public final class Delegate {
        public void a(LatLng center) throws RemoteException { e.this.center = center; }
        public void a(double radius) throws RemoteException { e.this.radius = radius; }
    }

    /** Removes the circle from the map. */
    public void a() {
        map.remove(this);
    }
}
