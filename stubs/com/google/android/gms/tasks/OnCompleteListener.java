// Stand-in for Google Play services' Tasks API: a listener told when a task ends, however it ends.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
