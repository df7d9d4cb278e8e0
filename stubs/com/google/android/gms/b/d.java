// Stand-in for the Play services Task success listener (com.google.android.gms.b.d).
package com.google.android.gms.b;

public interface d<T> {
    void a();
}
