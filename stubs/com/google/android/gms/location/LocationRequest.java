// Stand-in for the fused location request: priority, interval and fastest interval of the wanted updates.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public int priority = PRIORITY_BALANCED_POWER_ACCURACY;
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
