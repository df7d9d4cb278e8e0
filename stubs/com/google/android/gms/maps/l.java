// Stand-in for the maps library's wrapper that hands the map a map-click listener.
package com.google.android.gms.maps;

public final class l {

    public final c.b a;

    public l(c.b listener) {
        this.a = listener;
    }
}
