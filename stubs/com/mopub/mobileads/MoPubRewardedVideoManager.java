// Stand-in for MoPub's rewarded-video manager (MoPub is an ad service that is not here): a
// custom event's reports, named by its class and ad network id, reach the listener under each
// ad unit whose custom event has that class and id.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;

public class MoPubRewardedVideoManager {
    private static Set<String> adUnits(Class<? extends CustomEventRewardedVideo> eventClass, String adNetworkId) {
        Set<String> units = new TreeSet<>();
        for (Map.Entry<String, CustomEventRewardedVideo> e : MoPubRewardedVideos.customEvents.entrySet()) {
            if (e.getValue().getClass() == eventClass && Objects.equals(e.getValue().getAdNetworkId(), adNetworkId)) {
                units.add(e.getKey());
            }
        }
        return units;
    }

    private static void report(Class<? extends CustomEventRewardedVideo> c, String id,
                               BiConsumer<MoPubRewardedVideoListener, String> event) {
        MoPubRewardedVideoListener listener = MoPubRewardedVideos.listener;
        if (listener != null) {
            // The listener is called at once on the caller's thread, unlike MoPub, which posts
            // each report to its main-thread handler.
            adUnits(c, id).forEach(unit -> event.accept(listener, unit));
        }
    }

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> c, String id) {
        report(c, id, MoPubRewardedVideoListener::onRewardedVideoLoadSuccess);
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> c, String id, MoPubErrorCode error) {
        report(c, id, (listener, unit) -> listener.onRewardedVideoLoadFailure(unit, error));
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> c, String id) {
        report(c, id, MoPubRewardedVideoListener::onRewardedVideoStarted);
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> c, String id, MoPubErrorCode error) {
        report(c, id, (listener, unit) -> listener.onRewardedVideoPlaybackError(unit, error));
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> c, String id) {
        report(c, id, MoPubRewardedVideoListener::onRewardedVideoClicked);
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> c, String id) {
        report(c, id, MoPubRewardedVideoListener::onRewardedVideoClosed);
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> c, String id, MoPubReward reward) {
        Set<String> units = adUnits(c, id);
        if (MoPubRewardedVideos.listener != null && !units.isEmpty()) {
            MoPubRewardedVideos.listener.onRewardedVideoCompleted(units, reward);
        }
    }
}
