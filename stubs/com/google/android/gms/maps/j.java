// Stand-in for the maps library's wrapper that hands the map a camera-idle listener.
package com.google.android.gms.maps;

public final class j {

    public final c.a a;

    public j(c.a listener) {
        this.a = listener;
    }
}
