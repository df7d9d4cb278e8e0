// Stand-in for the play-services common precondition checks: a(boolean, Object) state check, b(String) main-thread check.
package com.google.android.gms.common.internal;

import android.os.Looper;

public final class ak {

    private ak() {
    }

    public static void a(boolean state, Object message) {
        if (!state)
            throw new IllegalStateException(String.valueOf(message));
    }

    public static void b(String message) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException(message);
    }
}
