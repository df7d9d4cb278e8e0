// Stand-in for the location services entry point (location.e): hands out the fused location client, the settings client and the settings check.
package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.i;

public final class e {

    /** Status code of a check the user can resolve by turning location on. */
    static final int RESOLUTION_REQUIRED = 6;

    /** The settings check. */
    public static final SettingsApi d = new SettingsApi();

    private e() {
    }

    public static b b(Activity activity) {
        return new b(activity);
    }

    public static k a(Activity activity) {
        return new k(activity);
    }

    public static final class SettingsApi {

        /**
         * Passes when no updates are requested or while the GPS provider, which the fused client
         * reads, is enabled; fails otherwise with a resolvable status that opens the location
         * settings.
         */
        public com.google.android.gms.b.f<Void> a(Context context, f request) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            com.google.android.gms.b.f<Void> task = new com.google.android.gms.b.f<Void>();
            if (request.requests.isEmpty()
                    || (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                task.setResult(null);
            } else {
                task.setException(new i(RESOLUTION_REQUIRED, "GPS location is off",
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
            }
            return task;
        }
    }
}
