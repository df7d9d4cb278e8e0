package de.dortario.android.mapbiq.building;

import android.app.Activity;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

/**
 * Controls location requests for the application.
 */
public final class LocationController {

    /**
     * isRequesting is static, so the requesting state is shared by every instance of this class.
     */
    private static LocationManager locationManager = null;
    private static WifiManager wifiManager = null;

    com.google.android.gms.location.b fusedLocationClient = null;
    com.google.android.gms.location.k settingsClient = null;
    LocationListener listener = null;

    LocationRequest locationRequest = null;
    static boolean isRequesting = false;
    com.google.android.gms.location.d locationCallback;
    com.google.android.gms.location.f locationSettingsRequest;

    Activity activity;

    /**
     * Indicates whether the gps location updates are running.
     *
     * @return true if running, false otherwise
     */
    public static boolean isRequesting() {
        return isRequesting;
    }

    /**
     * Prepare the clients, callback and request for gps location updates.
     *
     * @return true if location updates can be used, false otherwise
     */
    final boolean startLocationUpdates(Activity act) {

        // Returns false when act is null or updates are already running, and then leaves every
        // field unchanged.
        if (act != null && !isRequesting) {
            if (this.activity == null || this.activity != act) {
                this.activity = act;
            }

            fusedLocationClient = com.google.android.gms.location.e.b(activity);
            settingsClient = com.google.android.gms.location.e.a(activity);

            try {
                // The activity must implement LocationListener; otherwise a ClassCastException is
                // thrown.
                listener = (LocationListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnHeadlineSelectedListener");
            }

            locationCallback = new com.google.android.gms.location.d() {
                @Override
                public void a(LocationResult result) {
                    super.a(result);
                    // Forwards only the last entry of result.b, or null when that list is empty.
                    listener.onLocationReceived(
                            result.b.size() == 0 ? null : result.b.get(result.b
                                    .size() - 1));
                }
            };

            locationRequest = new LocationRequest();
            // update interval of 10 s
            LocationRequest.a(10000L);
            locationRequest.b = 10000L;
            // While d is unset, c follows b divided by six (10000 / 6.0 gives 1666). d is set
            // below, so the 5000 that follows is kept.
            if (!locationRequest.d) {
                locationRequest.c = (long) (locationRequest.b / 6.0);
            }
            // fastest update interval of 5 s
            LocationRequest.a(5000L);
            locationRequest.d = true;
            locationRequest.c = 5000L;
            // high accuracy priority
            locationRequest.a = 100;

            com.google.android.gms.location.f.a builder = new com.google.android.gms.location.f.a();
            if (locationRequest != null) {
                builder.a.add(locationRequest);
            }
            locationSettingsRequest = new com.google.android.gms.location.f(builder.a, builder.b,
                    builder.c, null);
            return true;
        }
        return false;
    }
}
