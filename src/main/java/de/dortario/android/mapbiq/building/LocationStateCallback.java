package de.dortario.android.mapbiq.building;

/**
 * Implementers hear about connection and disconnection events.
 */
public interface LocationStateCallback {
    void onConnected();

    void onDisconnected();
}
