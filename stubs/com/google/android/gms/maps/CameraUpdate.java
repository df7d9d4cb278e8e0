// Stand-in for the maps library's camera update: a camera move that the map applies to itself.
package com.google.android.gms.maps;

public final class CameraUpdate {

    /** The move itself; passed to the map delegate's moveCamera or applied through animateCamera. */
    public final Move move;

    CameraUpdate(Move a) {
        this.move = a;
    }

    public interface Move {
        void applyTo(GoogleMap map);
    }
}
