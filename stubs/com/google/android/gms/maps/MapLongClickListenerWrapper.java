// Stand-in for the maps library's wrapper that hands the map a map long-click listener.
package com.google.android.gms.maps;

public final class MapLongClickListenerWrapper {

    public final GoogleMap.OnMapLongClickListener listener;

    public MapLongClickListenerWrapper(GoogleMap.OnMapLongClickListener listener) {
        this.listener = listener;
    }
}
