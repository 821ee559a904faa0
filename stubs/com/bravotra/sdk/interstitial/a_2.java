// Stand-in for the BravoTra ad network's interstitial / rewarded ad (an outside ad network that
// is not here): a() requests it and it loads after a post (an empty inventory id fails); c()
// shows a plain dialog standing for the video that reports start, then a click (its open button),
// completion (watched to the end) and close.
package com.bravotra.sdk.interstitial;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bravotra.sdk.f.e_2;

public class a_2 {
    private final Context context;
    private final String inventoryId;
    private String mediation = "";
    private c_2 listener;
    private e_2 targeting = new e_2();
    private boolean loaded;

    public a_2(Context context, String inventoryId) {
        this.context = context;
        this.inventoryId = inventoryId;
    }

    /** The mediation platform the request comes through. */
    public void b(String mediation) {
        this.mediation = mediation;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a(e_2 targeting) {
        this.targeting = targeting;
    }

    public void a() {
        Log.i("BravoTra", "request " + inventoryId + " via " + mediation + " " + targeting);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (inventoryId == null || inventoryId.isEmpty()) {
                listener.a("empty inventory id");
            } else {
                loaded = true;
                listener.a(this);
            }
        });
    }

    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage("BravoTra video " + inventoryId)
                .setPositiveButton("Watch to end", (d, w) -> listener.d())
                .setNeutralButton("Open", (d, w) -> listener.b())
                .setNegativeButton("Close", null)
                .setOnDismissListener(d -> listener.a())
                .show();
        listener.c();
    }
}
