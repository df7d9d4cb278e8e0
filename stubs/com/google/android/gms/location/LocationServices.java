// Stand-in for the location services entry point: hands out the fused location client, the settings client and the settings check.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public final class LocationServices {

    /** The settings check. */
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }

    public static final class SettingsApi {

        /**
         * Passes when no updates are requested or while the GPS provider, which the fused client
         * reads, is enabled; fails otherwise with a resolvable status that opens the location
         * settings.
         */
        public Task<Void> checkLocationSettings(Context context, LocationSettingsRequest request) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Task<Void> task = new Task<Void>();
            // Unlike the library's check, which asks for the location sources that each request's
            // priority needs, this stub asks only whether the GPS provider is on.
            if (request.requests.isEmpty()
                    || (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                task.setResult(null);
            } else {
                task.setException(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "GPS location is off",
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
            }
            return task;
        }
    }
}
