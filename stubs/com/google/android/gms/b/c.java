// Stand-in for the Play services Task failure listener (com.google.android.gms.b.c).
package com.google.android.gms.b;

public interface c {
    void a(Exception e);
}
