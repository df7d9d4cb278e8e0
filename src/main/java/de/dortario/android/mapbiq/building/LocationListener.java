package de.dortario.android.mapbiq.building;

import android.location.Location;

/**
 * A simple callback interface to pass location updates to the application.
 */
public interface LocationListener {
    /**
     * Called when location tracking is stopped.
     */
    void onLocationError();

    /**
     * Called on a new location update.
     *
     * @param location the new location, null if the update holds no location
     */
    void onLocationReceived(Location location);
}
