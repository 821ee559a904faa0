// Stand-in for Google Play services' Tasks API: a listener told a task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
