// Stand-in for the maps library's map fragment: a plain view; once it exists, the map is made and handed to waiting callbacks.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

    /**
     * Unlike the library's MapFragment, this one has no getMapAsync of its own.
     */
    public final FragmentDelegate delegate = new FragmentDelegate();

    /** mapDelegate is set once the map exists; callbacks asked for before then wait in pendingCallbacks. */
    public static final class FragmentDelegate {
        public MapDelegate mapDelegate;
        public final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    }

    /** The created map; getMapAsync hands it over at once. */
    public static final class MapDelegate {
        public final GoogleMap map;

        MapDelegate(GoogleMap map) {
            this.map = map;
        }

        public void getMapAsync(OnMapReadyCallback callback) {
            callback.onMapReady(map);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty View; the library's fragment returns one that draws the map.
        return new View(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (delegate.mapDelegate != null)
            return;
        delegate.mapDelegate = new MapDelegate(new GoogleMap(view));
        List<OnMapReadyCallback> waiting = new ArrayList<>(delegate.pendingCallbacks);
        delegate.pendingCallbacks.clear();
        for (OnMapReadyCallback callback : waiting)
            delegate.mapDelegate.getMapAsync(callback);
    }
}
