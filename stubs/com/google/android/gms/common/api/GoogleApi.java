// Stand-in for the Play services API client base: an API bound to the context it works in.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApi {

    /** The context the API works in. */
    public final Context context;

    public GoogleApi(Context context) {
        this.context = context;
    }
}
