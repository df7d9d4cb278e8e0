// Stand-in for the fused location request (location.LocationRequest): priority, interval and fastest interval of the wanted updates.
package com.google.android.gms.location;

public final class LocationRequest {

    /** Priority; 100 is high accuracy, 102 balanced. */
    public int a = 102;
    /** Interval between updates in milliseconds. */
    public long b = 3600000L;
    /** Fastest interval in milliseconds; follows b / 6 until d is set. */
    public long c = (long) (b / 6.0);
    /** Whether c was set explicitly. */
    public boolean d;

    /** Checks an interval before it is set. */
    public static void a(long millis) {
        if (millis < 0L) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }
}
