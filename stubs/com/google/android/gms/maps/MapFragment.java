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

    public final b a = new b();

    /** Field a is set once the map exists; callbacks asked for before then wait in d_4. */
    public static final class b {
        public MapDelegate a;
        public final List<e> d_4 = new ArrayList<>();
    }

    /** The created map; a(e) hands it over at once. */
    public static final class MapDelegate {
        public final c map;

        MapDelegate(c map) {
            this.map = map;
        }

        public void a(e callback) {
            callback.a(map);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (a.a != null)
            return;
        a.a = new MapDelegate(new c(view));
        List<e> waiting = new ArrayList<>(a.d_4);
        a.d_4.clear();
        for (e callback : waiting)
            a.a.a(callback);
    }
}
