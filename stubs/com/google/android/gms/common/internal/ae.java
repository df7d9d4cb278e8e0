// Stand-in for the Play services helper common.internal.ae: turns a pending API result into a task with a response.
package com.google.android.gms.common.internal;

import com.google.android.gms.b.b;
import com.google.android.gms.b.f;

public final class ae {

    private ae() {
    }

    /** A task that yields response when pending succeeds and fails with pending's exception otherwise. */
    public static <T, R> f<R> a(f<T> pending, final R response) {
        final f<R> task = new f<R>();
        pending.a(null, new b<T>() {
            @Override
            public void a(f<T> done) {
                if (done.getException() == null) {
                    task.setResult(response);
                } else {
                    task.setException(done.getException());
                }
            }
        });
        return task;
    }
}
