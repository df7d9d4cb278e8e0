// Stand-in for the Play services Task completion listener (com.google.android.gms.b.b).
package com.google.android.gms.b;

public interface b<T> {
    void a(f<T> task);
}
