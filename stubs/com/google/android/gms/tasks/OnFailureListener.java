// Stand-in for Google Play services' Tasks API: a listener told why a task failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
