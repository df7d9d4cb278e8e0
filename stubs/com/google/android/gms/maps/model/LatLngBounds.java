// Stand-in for the maps library's LatLngBounds: a box from southwest to northeast (east may lie past the antimeridian).
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Nothing is checked here; the library's constructor throws IllegalArgumentException when
     * southwest lies north of northeast.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Collects a box: south, north, west, east; empty until the first longitude. */
    public static final class Builder {
        /**
         * This Builder has no include or build methods, unlike the library's.
         */
        public double south = Double.POSITIVE_INFINITY;
        public double north = Double.NEGATIVE_INFINITY;
        public double west = Double.NaN;
        public double east = Double.NaN;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Degrees the west edge must move west to reach the longitude. */
    public static double degreesWest(double west, double longitude) {
        return ((west - longitude) % 360 + 360) % 360;
    }

    /** Degrees the east edge must move east to reach the longitude. */
    public static double degreesEast(double east, double longitude) {
        return ((longitude - east) % 360 + 360) % 360;
    }

    public boolean contains(LatLng p) {
        if (p.latitude < southwest.latitude || p.latitude > northeast.latitude)
            return false;
        double west = southwest.longitude, east = northeast.longitude;
        return west <= east ? west <= p.longitude && p.longitude <= east
                : west <= p.longitude || p.longitude <= east;
    }

    public LatLng getCenter() {
        double west = southwest.longitude, east = northeast.longitude;
        if (east < west)
            east += 360;
        double longitude = (west + east) / 2;
        if (longitude >= 180)
            longitude -= 360;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, longitude);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLngBounds && southwest.equals(((LatLngBounds) o).southwest)
                && northeast.equals(((LatLngBounds) o).northeast);
    }

    @Override
    public int hashCode() {
        return southwest.hashCode() * 31 + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
