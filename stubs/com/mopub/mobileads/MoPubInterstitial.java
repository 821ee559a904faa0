// Stand-in for MoPub's interstitial (MoPub is an ad service that is not here): load fills it
// after a post (an empty ad unit id fails); show opens a plain dialog standing for the ad, whose
// open button reports a click and whose closing reports the dismissal.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no listener set, this post throws NullPointerException here, unlike MoPub's
            // interstitial, which skips its callbacks when the listener is null.
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                ready = true;
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        new AlertDialog.Builder(activity)
                .setMessage("Interstitial ad " + adUnitId)
                .setPositiveButton("Open", (d, w) -> listener.onInterstitialClicked(this))
                .setNegativeButton("Close", null)
                .setOnDismissListener(d -> listener.onInterstitialDismissed(this))
                .show();
        listener.onInterstitialShown(this);
        return true;
    }
}
