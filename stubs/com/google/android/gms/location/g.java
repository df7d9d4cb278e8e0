// Stand-in for the location settings response (location.g): what a passed settings check yields.
package com.google.android.gms.location;

public final class g {
}
