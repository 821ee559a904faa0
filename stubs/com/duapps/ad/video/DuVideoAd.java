// Stand-in for the Du ad network's video ad (an outside ad network that is not here): load fills
// it after a post (a placement id below 1 fails); playAd shows a plain dialog standing for the
// video that reports start, then a click (its open button), completion (watched to the end) and
// close. Nothing is reported once the listener is cleared.
package com.duapps.ad.video;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class DuVideoAd {
    private final int placementId;
    private DuVideoAdListener listener;
    private boolean playable;

    DuVideoAd(int placementId) {
        this.placementId = placementId;
    }

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    private void report(Consumer<DuVideoAdListener> event) {
        if (listener != null) {
            event.accept(listener);
        }
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId < 1) {
                report(l -> l.onAdError("no placement " + placementId));
            } else {
                playable = true;
                report(l -> l.onAdLoaded(this));
            }
        });
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd(Context context) {
        if (!playable) {
            return;
        }
        playable = false;
        new AlertDialog.Builder(context)
                .setMessage("Du video " + placementId)
                .setPositiveButton("Watch to end", (d, w) -> report(DuVideoAdListener::onAdComplete))
                .setNeutralButton("Open", (d, w) -> report(DuVideoAdListener::onAdClick))
                .setNegativeButton("Close", null)
                .setOnDismissListener(d -> report(DuVideoAdListener::onAdClose))
                .show();
        report(DuVideoAdListener::onAdStart);
    }
}
