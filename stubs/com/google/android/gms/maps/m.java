// Stand-in for the maps library's wrapper that hands the map a map long-click listener.
package com.google.android.gms.maps;

public final class m {

    public final c.d a;

    public m(c.d listener) {
        this.a = listener;
    }
}
