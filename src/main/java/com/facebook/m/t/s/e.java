/*
 * Measures callback timing and stores the game-center player. sTaGCUP writes into the user-info
 * store that h names, under the key gcPlayer, and each call replaces the previous value.
 */
package com.facebook.m.t.s;

import android.util.Log;

import com.calratec.sdk.utils.SPHelper;

/** The SDK's callback timing log and player store. */
public class e {
    private static final String LOG_TAG = "==MJSDK==";

    /** Logs how long the named callback took since startMillis. */
    public static void tgFiTCBPE(long startMillis, String name) {
        // The elapsed time is measured against the current clock. For example, a start of 1000 and
        // a current time of 1250 log "took 250 ms".
        Log.d(LOG_TAG, name + " took " + (System.currentTimeMillis() - startMillis) + " ms");
    }

    /** Keeps the game-center player JSON in the user-info store. */
    public static void sTaGCUP(String json) {
        SPHelper.getInstance().putString(h.getInstance().gUILFN(), "gcPlayer", json);
    }
}
