// Stand-in for the maps library's wrapper that hands the map a map-loaded callback.
package com.google.android.gms.maps;

public final class MapLoadedCallbackWrapper {

    public final GoogleMap.OnMapLoadedCallback callback;

    public MapLoadedCallbackWrapper(GoogleMap.OnMapLoadedCallback listener) {
        this.callback = listener;
    }
}
