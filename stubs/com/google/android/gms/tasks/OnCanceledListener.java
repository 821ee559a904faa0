// Stand-in for Google Play services' Tasks API: a listener told that a task was cancelled.
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
