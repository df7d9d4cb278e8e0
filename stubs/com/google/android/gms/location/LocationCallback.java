// Stand-in for the fused location callback: receives the fixes of the fused location client.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
