// Stand-in for the maps library's wrapper that hands the map a map-click listener.
package com.google.android.gms.maps;

public final class MapClickListenerWrapper {

    public final GoogleMap.OnMapClickListener listener;

    public MapClickListenerWrapper(GoogleMap.OnMapClickListener listener) {
        this.listener = listener;
    }
}
