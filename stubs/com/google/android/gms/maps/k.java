// Stand-in for the maps library's wrapper that hands the map a map-loaded callback.
package com.google.android.gms.maps;

public final class k {

    public final c.c_2 a;

    public k(c.c_2 listener) {
        this.a = listener;
    }
}
