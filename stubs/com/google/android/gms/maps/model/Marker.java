// Stand-in for the maps library's marker: keeps its options' values until remove() takes it off the map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    public LatLng position;
    public float rotation;
    /**
     * Title and icon are fixed; the library's Marker has setTitle and setIcon.
     */
    public final String title;
    public final BitmapDescriptor icon;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.rotation = options.rotation;
        this.title = options.title;
        this.icon = options.icon;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** Removes the marker from the map. */
    public void remove() {
        map.remove(this);
    }

    public String getTitle() {
        return title;
    }
}
