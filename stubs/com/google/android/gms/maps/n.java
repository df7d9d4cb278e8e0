// Stand-in for the maps library's wrapper that hands the map a marker-click listener.
package com.google.android.gms.maps;

public final class n {

    public final c.e a;

    public n(c.e listener) {
        this.a = listener;
    }
}
