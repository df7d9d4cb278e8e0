// Stand-in for the location settings response: what a passed settings check yields.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
}
