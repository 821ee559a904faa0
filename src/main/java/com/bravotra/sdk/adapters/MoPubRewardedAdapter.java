/*
 * Loads and shows a MoPub rewarded video through an a_2 instance, passing each of its c_2
 * callbacks on to MoPubRewardedVideoManager. checkAndInitializeSdk returns true and does no setup
 * of its own. loadWithSdkInitialized works out the GDPR values, creates a_2 for the "invh"
 * inventory id, attaches the listener and the targeting, then calls a(). The load-success callback
 * sets isVideoLoaded. showVideo reads that flag before calling c() on the same instance, so
 * showing depends on a load having completed.
 */
package com.bravotra.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bravotra.sdk.a.h;
import com.bravotra.sdk.a.i;
import com.bravotra.sdk.f.e_2;
import com.bravotra.sdk.interstitial.a_2;
import com.bravotra.sdk.interstitial.c_2;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.CustomEventRewardedVideo;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import java.util.Map;

/**
 * Rewarded-video custom event for MoPub. Every listener event is forwarded to
 * MoPubRewardedVideoManager under this class and the network id "BravoTraRewarded".
 */
public class MoPubRewardedAdapter extends CustomEventRewardedVideo {

    /**
     * Tag for the debug logs, also passed to MoPubUtils.setAdReport after a request is made.
     */
    final static String TAG = "MoPubRewarded";
    final static String REWARDED_FACILITY = "MoPubInterstitialAdapter";

    i customEventRewardedListener;
    h customEventRewarded;
    Context context;

    protected a_2 interstitial;
    String inventoryId;
    /**
     * Starts as an empty string, so it stays non-null when localExtras carries no ad report.
     */
    String extra = "";

    @Override
    protected boolean checkAndInitializeSdk(Activity activity, Map<String, Object> map, Map<String, String> map1) throws Exception {
        return true;
    }

    @Override
    protected void loadWithSdkInitialized(Activity activity, Map<String, Object> localExtras, Map<String, String> serverExtras) throws Exception {

        Log.d(TAG, "BravoTra MoPub Adapter >> loadRewarded");
        // The activity is kept as the context that is handed to the a_2 constructor.
        context = activity;

        try {
            PersonalInfoManager manager = MoPub.getPersonalInformationManager();
            // GDPR applicability is sent as the string "1" or "0" under the "gdpr" targeting key.
            String gdprApplies = manager.gdprApplies() ? "1" : "0";
            String gdprConsent = manager.getConsentData().getConsentedVendorListIabFormat();
            // without an IAB consent string, fall back to whether personal info may be collected
            if (gdprConsent == null || gdprConsent.length() == 0)
                gdprConsent = manager.canCollectPersonalInformation() ? "1" : "0";

            // Without a non-empty "invh" server extra, nothing is requested and the load fails.
            if(serverExtras != null && serverExtras.containsKey("invh")&& !serverExtras.get("invh").isEmpty())
            {
                inventoryId = serverExtras.get("invh");
                // When present and non-null, the ad report is stored in extra as its toString()
                // value.
                if(localExtras.containsKey("mopub-intent-ad-report") && localExtras.get("mopub-intent-ad-report")!=null)
                    extra = localExtras.get("mopub-intent-ad-report").toString();
                interstitial = new a_2(this.context, inventoryId);
                interstitial.b("mopub");
                interstitial.a(new c_2() {
                    @Override
                    public void a(a_2 interstitial)
                    {
                        // The flag is set before success is reported, so a showVideo call made in
                        // response to that report already sees it as true.
                        isVideoLoaded = true;
                        MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(MoPubRewardedAdapter.this.getClass(), getAdNetworkId());
                        hasVideoAvailable();
                    }
                    @Override
                    public void a(String reason)
                    {
                        // The failure reason string is dropped; every load failure reaches MoPub
                        // as VIDEO_NOT_AVAILABLE.
                        MoPubRewardedVideoManager.onRewardedVideoLoadFailure(MoPubRewardedAdapter.this.getClass(), getAdNetworkId(), MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                    }
                    @Override
                    public void a() {
                        MoPubRewardedVideoManager.onRewardedVideoClosed(MoPubRewardedAdapter.this.getClass(), getAdNetworkId());
                    }
                    @Override
                    public void b() {
                        MoPubRewardedVideoManager.onRewardedVideoClicked(MoPubRewardedAdapter.this.getClass(), getAdNetworkId());
                    }
                    @Override
                    public void c() {

                        MoPubRewardedVideoManager.onRewardedVideoStarted(MoPubRewardedAdapter.this.getClass(), getAdNetworkId());
                    }
                    @Override
                    public void d() {
                        // Completion is reported with an empty reward label and NO_REWARD_AMOUNT,
                        // so no amount is passed through.
                        MoPubReward reward = MoPubReward.success("", MoPubReward.NO_REWARD_AMOUNT);
                        MoPubRewardedVideoManager.onRewardedVideoCompleted(MoPubRewardedAdapter.this.getClass(),
                                getAdNetworkId(),
                                reward);

                    }
                });

                // Targeting carries "gdpr", "gdpr_consent" and "v_rewarded" = 1, and is attached
                // before a() is called.
                e_2 adRequestTargeting = new e_2();
                adRequestTargeting.a("gdpr", gdprApplies);
                adRequestTargeting.a("gdpr_consent", gdprConsent);
                adRequestTargeting.a("v_rewarded", 1);
                interstitial.a(adRequestTargeting);
                // Called only after the listener and targeting are in place, so callbacks from
                // this call reach the handlers above.
                interstitial.a();
                MoPubUtils.setAdReport(TAG, localExtras);
            } else {
                // Reached when serverExtras is null, lacks "invh", or maps it to an empty string.
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(getClass(), getAdNetworkId(), MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }

        } catch (Exception e) {
            // Any exception thrown in the block is only logged at debug level, and the method then
            // returns normally.
            Log.d(TAG, "BravoTra MoPub Adapter >> error " + e.getLocalizedMessage());
        }
    }



    @Override
    protected void onInvalidate() {

    }

    @Override
    protected LifecycleListener getLifecycleListener()
    {
        // No lifecycle listener is supplied to MoPub.
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        // This id accompanies every callback sent to MoPubRewardedVideoManager.
        return "BravoTraRewarded";
    }

    /**
     * False until the load-success callback runs; nothing in this class sets it back to false.
     */
    boolean isVideoLoaded = false;

    @Override
    protected boolean hasVideoAvailable() {

        // Returns true whatever the load state; the load check happens in showVideo instead.
        return true;
    }

    @Override
    public void showVideo() {


        // Before the load-success callback has run, a show request is reported as a playback error.
        if(isVideoLoaded)
            interstitial.c();
        else
            MoPubRewardedVideoManager.onRewardedVideoPlaybackError(getClass(), getAdNetworkId(), MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
    }


}
