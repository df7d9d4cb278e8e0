// Stand-in for the Play services helper: turns a pending API result into a task with a response.
package com.google.android.gms.common.internal;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class PendingResultUtil {

    private PendingResultUtil() {
    }

    /** A task that yields response when pending succeeds and fails with pending's exception otherwise. */
    public static <T, R> Task<R> toResponseTask(Task<T> pending, final R response) {
        final Task<R> task = new Task<R>();
        pending.addOnCompleteListener(null, new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> done) {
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
