// Stand-in for the maps library's camera update factory: new target, target and zoom, or bounds with padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres the camera on the point and keeps the zoom. */
    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public void applyTo(GoogleMap map) { map.moveCamera(target, map.zoom); }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public void applyTo(GoogleMap map) { map.moveCamera(target, zoom); }
        });
    }

    /** Centres the bounds in the view at the largest zoom that shows them inside the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            public void applyTo(GoogleMap map) {
                double west = GoogleMap.x(bounds.southwest.longitude), east = GoogleMap.x(bounds.northeast.longitude);
                if (east < west)
                    east += 1;
                double north = GoogleMap.y(bounds.northeast.latitude), south = GoogleMap.y(bounds.southwest.latitude);
                // Where the library throws if the map view has not been laid out yet, this stub
                // uses the display's size through widthPx and heightPx.
                double width = Math.max(1, map.widthPx() - 2 * padding);
                double height = Math.max(1, map.heightPx() - 2 * padding);
                double zoom = Math.min(log2(width / 256 / (east - west)), log2(height / 256 / (south - north)));
                LatLng centre = new LatLng(GoogleMap.lat((north + south) / 2), GoogleMap.lon((west + east) / 2));
                map.moveCamera(centre, (float) Math.min(zoom, GoogleMap.MAX_ZOOM));
            }
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
