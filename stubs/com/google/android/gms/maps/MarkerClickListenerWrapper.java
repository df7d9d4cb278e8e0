// Stand-in for the maps library's wrapper that hands the map a marker-click listener.
package com.google.android.gms.maps;

public final class MarkerClickListenerWrapper {

    public final GoogleMap.OnMarkerClickListener listener;

    public MarkerClickListenerWrapper(GoogleMap.OnMarkerClickListener listener) {
        this.listener = listener;
    }
}
