// Stand-in for the fused location callback (location.d): receives the fixes of the fused location client.
package com.google.android.gms.location;

public class d {

    public void a(LocationResult result) {
    }
}
