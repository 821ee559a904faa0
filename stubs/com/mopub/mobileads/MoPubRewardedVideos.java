// Stand-in for MoPub's rewarded-video entry point (MoPub is an ad service that is not here).
// loadRewardedVideo fills an ad unit after a post (an empty id fails); showRewardedVideo opens a
// plain dialog standing for the video: watching it to the end reports completion then close,
// closing early reports close alone; a unit with nothing loaded reports a playback error.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    static Activity activity;
    static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void initializeRewardedVideo(Activity act) {
        activity = act;
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener l) {
        listener = l;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                loaded.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Rewarded video " + adUnitId)
                .setPositiveButton("Watch to end", (d, w) -> listener.onRewardedVideoCompleted(
                        Collections.singleton(adUnitId), MoPubReward.success("", MoPubReward.NO_REWARD_AMOUNT)))
                .setNegativeButton("Close", null)
                .setOnDismissListener(d -> listener.onRewardedVideoClosed(adUnitId))
                .show();
        listener.onRewardedVideoStarted(adUnitId);
    }
}
