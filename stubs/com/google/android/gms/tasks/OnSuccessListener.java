// Stand-in for the Play services Task success listener.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    /**
     * Takes no result, unlike the library's onSuccess(TResult).
     */
    void onSuccess();
}
