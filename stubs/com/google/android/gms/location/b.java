// Stand-in for the fused location client (location.b): takes fixes from android.location.LocationManager's GPS provider and passes each on as a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class b {

    private final LocationManager manager;
    private final Map<d, LocationListener> listeners = new HashMap<>();

    public b(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Requests GPS updates at the request's interval; they reach the callback on the given looper. */
    public void a(LocationRequest request, final d callback, Looper looper) {
        LocationListener listener = listeners.get(callback);
        if (listener == null) {
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.a(new LocationResult(Collections.singletonList(location)));
                }
            };
            listeners.put(callback, listener);
        }
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.b, 0f, listener, looper);
    }

    /** Stops the updates to the callback. */
    public com.google.android.gms.b.f<Void> a(d callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
        com.google.android.gms.b.f<Void> task = new com.google.android.gms.b.f<Void>();
        task.setResult(null);
        return task;
    }
}
