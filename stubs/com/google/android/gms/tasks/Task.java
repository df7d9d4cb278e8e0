// Stand-in for the Play services Task: a result that arrives once; its listeners run on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private Exception exception;

    /** Calls the listener once the task has succeeded. */
    public Task<T> addOnSuccessListener(Activity activity, final OnSuccessListener<T> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (exception == null) {
                    listener.onSuccess();
                }
            }
        });
        return this;
    }

    /** Calls the listener with the exception once the task has failed. */
    public Task<T> addOnFailureListener(Activity activity, final OnFailureListener listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            }
        });
        return this;
    }

    /** Calls the listener once the task is complete, whatever the outcome. */
    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public void setResult(T value) {
        // The value is dropped, so there is no result to fetch; the library's task keeps it for
        // getResult.
        finish(null);
    }

    public void setException(Exception failure) {
        finish(failure);
    }

    public synchronized Exception getException() {
        return exception;
    }

    private void finish(Exception failure) {
        List<Runnable> listeners;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            exception = failure;
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable listener : listeners) {
            runOnMain(listener);
        }
    }

    private void whenComplete(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                waiting.add(listener);
                return;
            }
        }
        runOnMain(listener);
    }

    private static void runOnMain(Runnable listener) {
        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            listener.run();
        } else {
            new Handler(main).post(listener);
        }
    }
}
