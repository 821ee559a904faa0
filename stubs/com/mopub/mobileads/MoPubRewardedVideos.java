// Stand-in for MoPub's rewarded-video entry point (MoPub is an ad service that is not here).
// loadRewardedVideo fills an ad unit after a post (an empty id fails); showRewardedVideo opens a
// plain dialog standing for the video: watching it to the end reports completion then close,
// closing early reports close alone; a unit with nothing loaded reports a playback error.
// For an ad unit that the ad server's answer (setAdResponse) names a custom event for, the
// custom event loads, holds and shows the video instead.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MoPubRewardedVideos {
    static Activity activity;
    static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();
    private static final Map<String, Class<? extends CustomEventRewardedVideo>> eventClasses = new HashMap<>();
    private static final Map<String, Map<String, String>> serverExtras = new HashMap<>();
    static final Map<String, CustomEventRewardedVideo> customEvents = new HashMap<>();

    /** Stand-in only: the ad server's answer for an ad unit, a custom event class and its server extras. */
    public static void setAdResponse(String adUnitId, Class<? extends CustomEventRewardedVideo> eventClass,
                                     Map<String, String> extras) {
        eventClasses.put(adUnitId, eventClass);
        serverExtras.put(adUnitId, extras);
    }

    public static void initializeRewardedVideo(Activity act) {
        activity = act;
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener l) {
        listener = l;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                // With no listener set, these callbacks throw NullPointerException here, unlike
                // MoPub, which skips rewarded-video callbacks when no listener is set.
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else if (eventClasses.containsKey(adUnitId)) {
                loadCustomEvent(adUnitId);
            } else {
                loaded.add(adUnitId);
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    private static void loadCustomEvent(String adUnitId) {
        try {
            CustomEventRewardedVideo event = eventClasses.get(adUnitId).getDeclaredConstructor().newInstance();
            CustomEventRewardedVideo previous = customEvents.put(adUnitId, event);
            if (previous != null) {
                previous.onInvalidate();
            }
            Map<String, Object> localExtras = new HashMap<>();
            localExtras.put("com_mopub_ad_unit_id", adUnitId);
            localExtras.put("mopub-intent-ad-report", "ad unit " + adUnitId + ", custom event " + event.getClass().getName());
            event.checkAndInitializeSdk(activity, localExtras, serverExtras.get(adUnitId));
            event.loadWithSdkInitialized(activity, localExtras, serverExtras.get(adUnitId));
        } catch (Exception e) {
            Log.e("MoPubRewardedVideos", "custom event for " + adUnitId + " failed to load", e);
            listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.INTERNAL_ERROR);
        }
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        CustomEventRewardedVideo event = customEvents.get(adUnitId);
        return event != null ? event.hasVideoAvailable() : loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (customEvents.containsKey(adUnitId)) {
            customEvents.get(adUnitId).showVideo();
            return;
        }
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
