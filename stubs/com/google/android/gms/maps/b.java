// Stand-in for the maps library's camera update factory: new target, target and zoom, or bounds with padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class b {

    private b() {
    }

    /** Centres the camera on the point and keeps the zoom. */
    public static a_2 a(final LatLng target) {
        return new a_2(new a_2.Move() {
            public void applyTo(c map) { map.moveCamera(target, map.zoom); }
        });
    }

    public static a_2 a(final LatLng target, final float zoom) {
        return new a_2(new a_2.Move() {
            public void applyTo(c map) { map.moveCamera(target, zoom); }
        });
    }

    /** Centres the bounds in the view at the largest zoom that shows them inside the padding. */
    public static a_2 a(final LatLngBounds bounds, final int padding) {
        return new a_2(new a_2.Move() {
            public void applyTo(c map) {
                double west = c.x(bounds.southwest.longitude), east = c.x(bounds.northeast.longitude);
                if (east < west)
                    east += 1;
                double north = c.y(bounds.northeast.latitude), south = c.y(bounds.southwest.latitude);
                double width = Math.max(1, map.widthPx() - 2 * padding);
                double height = Math.max(1, map.heightPx() - 2 * padding);
                double zoom = Math.min(log2(width / 256 / (east - west)), log2(height / 256 / (south - north)));
                LatLng centre = new LatLng(c.lat((north + south) / 2), c.lon((west + east) / 2));
                map.moveCamera(centre, (float) Math.min(zoom, c.MAX_ZOOM));
            }
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
