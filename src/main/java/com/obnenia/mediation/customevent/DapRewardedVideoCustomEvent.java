/*
 * Connects a DU video ad to MoPub's rewarded-video custom event. loadWithSdkInitialized reads
 * "pid" from the server extras, gets the ad from DuVideoAdsManager, registers this object as its
 * listener and starts the load. The DU callbacks below pass each event on to
 * MoPubRewardedVideoManager under this class and the current network id. onInvalidate detaches the
 * listener and drops the ad, which also changes what getAdNetworkId reports.
 */
package com.obnenia.mediation.customevent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.util.Map;

public class DapRewardedVideoCustomEvent extends CustomEventRewardedVideo implements DuVideoAdListener {
    String placementId;

    private DuVideoAd videoAd;
    private Context context;

    private volatile boolean loadRequested;

    @Override
    protected CustomEventRewardedVideoListener getVideoListenerForSdk() {
        return null;
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        // The placement id is reported only while an ad object exists, so before a load or after
        // onInvalidate every callback gets the fallback value instead.
        return videoAd != null ? placementId: "";
    }

    @Override
    protected void onInvalidate() {
        if (this.videoAd != null) {
            // Clearing the listener before dropping the reference stops later DU callbacks from
            // reaching an event that MoPub has already invalidated.
            videoAd.clearListener();
            videoAd = null;
        }
    }

    @Override
    protected boolean checkAndInitializeSdk(Activity launcherActivity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {
        return false;
    }

    @Override
    protected void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {
        Log.d("DapRewardedVideo", "  custom event - loadWithSdkInitialized");
        Log.d("DapRewardedVideo", "  custom serverExtras - " + serverExtras);
        // Kept because showVideo later passes this same context to playAd.
        context = activity;

        if (ServerExtrasValidator.isValid(serverExtras)) {
            // A pid that is not numeric makes Integer.valueOf below throw, and that exception
            // leaves this method through its throws clause.
            placementId = serverExtras.get("pid");

            loadRequested = true;
            videoAd = DuVideoAdsManager.getVideoAd(context, Integer.valueOf(placementId));
            // The listener is set before load(), so the onAdLoaded or onAdError result of this
            // load reaches this object.
            videoAd.setListener(this);
            videoAd.load();
        } else {
            // No ad was created on this path, so the failure is reported without the placement id.
            MoPubRewardedVideoManager.onRewardedVideoLoadFailure(DapRewardedVideoCustomEvent.class, getAdNetworkId(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected boolean hasVideoAvailable() {
        return videoAd != null && videoAd.isAdPlayable();
    }

    @Override
    protected void showVideo() {
        // Playability is checked again at show time, and the playback-error branch runs whenever
        // no ad exists or it cannot play yet.
        if (hasVideoAvailable()) {
            Log.d("DapRewardedVideo", "Dap Rewarded Video creative is available. Showing...");
            videoAd.playAd(context);
        } else {
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(DapRewardedVideoCustomEvent.class, getAdNetworkId(), MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            Log.d("DapRewardedVideo", "Dap Rewarded Video is not available. Try re-requesting.");
        }
    }

    @Override
    public void onAdLoaded(DuVideoAd ad) {
        MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(DapRewardedVideoCustomEvent.class, getAdNetworkId());
    }

    @Override
    public void onAdError(String reason) {
        Log.d("DapRewardedVideo", "Dap Rewarded Video failed to load: " + reason);
        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(DapRewardedVideoCustomEvent.class, getAdNetworkId(), MoPubErrorCode.VIDEO_NOT_AVAILABLE);
    }

    @Override
    public void onAdStart() {
        MoPubRewardedVideoManager.onRewardedVideoStarted(DapRewardedVideoCustomEvent.class, getAdNetworkId());
    }

    @Override
    public void onAdClick() {
        MoPubRewardedVideoManager.onRewardedVideoClicked(DapRewardedVideoCustomEvent.class, getAdNetworkId());
    }

    @Override
    public void onAdComplete() {
        // Completion is reported as a successful reward with an empty label and no specific
        // amount.
        MoPubRewardedVideoManager.onRewardedVideoCompleted(DapRewardedVideoCustomEvent.class, getAdNetworkId(),
                MoPubReward.success("", MoPubReward.NO_REWARD_AMOUNT));
    }

    @Override
    public void onAdClose() {
        MoPubRewardedVideoManager.onRewardedVideoClosed(DapRewardedVideoCustomEvent.class, getAdNetworkId());
    }
}
