// Stand-in for the location settings status codes: the failures of a settings check.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    /** The user can resolve the failure by turning location on. */
    public static final int RESOLUTION_REQUIRED = 6;
    /** The settings cannot be fixed from the app. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
