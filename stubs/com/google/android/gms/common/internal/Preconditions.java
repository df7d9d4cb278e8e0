// Stand-in for the play-services common precondition checks: state check, main-thread check.
package com.google.android.gms.common.internal;

import android.os.Looper;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkState(boolean state, Object message) {
        if (!state)
            throw new IllegalStateException(String.valueOf(message));
    }

    public static void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new IllegalStateException(message);
    }
}
