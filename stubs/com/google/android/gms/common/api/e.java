// Stand-in for the Play services API client base (common.api.e): an API bound to the context it works in.
package com.google.android.gms.common.api;

import android.content.Context;

public class e {

    /** The context the API works in. */
    public final Context f;

    public e(Context context) {
        f = context;
    }
}
