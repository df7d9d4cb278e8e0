// Stand-in for the maps library's camera update: a camera move that the map applies to itself.
package com.google.android.gms.maps;

public final class a_2 {

    /** The move itself; passed to the map's a.b(...) or applied through c.a(a_2). */
    public final Move a;

    a_2(Move a) {
        this.a = a;
    }

    public interface Move {
        void applyTo(c map);
    }
}
