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

    com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient = null;
    com.google.android.gms.location.SettingsClient settingsClient = null;
    LocationListener listener = null;

    LocationRequest locationRequest = null;
    static boolean isRequesting = false;
    com.google.android.gms.location.LocationCallback locationCallback;
    com.google.android.gms.location.LocationSettingsRequest locationSettingsRequest;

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

            fusedLocationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(activity);
            settingsClient = com.google.android.gms.location.LocationServices.getSettingsClient(activity);

            try {
                // The activity must implement LocationListener; otherwise a ClassCastException is
                // thrown.
                listener = (LocationListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnHeadlineSelectedListener");
            }

            locationCallback = new com.google.android.gms.location.LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    super.onLocationResult(result);
                    // Forwards only the last entry of result.locations, or null when that list is empty.
                    listener.onLocationReceived(
                            result.locations.size() == 0 ? null : result.locations.get(result.locations
                                    .size() - 1));
                }
            };

            locationRequest = new LocationRequest();
            // update interval of 10 s
            LocationRequest.checkInterval(10000L);
            locationRequest.interval = 10000L;
            // While explicitFastestInterval is unset, fastestInterval follows interval divided by
            // six (10000 / 6.0 gives 1666). explicitFastestInterval is set below, so the 5000 that
            // follows is kept.
            if (!locationRequest.explicitFastestInterval) {
                locationRequest.fastestInterval = (long) (locationRequest.interval / 6.0);
            }
            // fastest update interval of 5 s
            LocationRequest.checkInterval(5000L);
            locationRequest.explicitFastestInterval = true;
            locationRequest.fastestInterval = 5000L;
            // high accuracy priority
            locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY;

            com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder();
            if (locationRequest != null) {
                builder.locationRequests.add(locationRequest);
            }
            locationSettingsRequest = new com.google.android.gms.location.LocationSettingsRequest(builder.locationRequests, builder.alwaysShow,
                    builder.needBle, null);
            return true;
        }
        return false;
    }
}
