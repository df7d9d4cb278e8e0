// Stand-in for the fused location request: priority, interval and fastest interval of the wanted updates.
package com.google.android.gms.location;

public final class LocationRequest {

    /** Priority; 100 is high accuracy, 102 balanced. */
    public int priority = 102;
    /** Interval between updates in milliseconds. */
    public long interval = 3600000L;
    /** Fastest interval in milliseconds; follows interval / 6 until explicitFastestInterval is set. */
    public long fastestInterval = (long) (interval / 6.0);
    /** Whether fastestInterval was set explicitly. */
    public boolean explicitFastestInterval;

    /** Checks an interval before it is set. */
    public static void checkInterval(long millis) {
        if (millis < 0L) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }
}
