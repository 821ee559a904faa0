/*
 * Exercises AdManager's banner, interstitial, reward video and native ad paths against EngineRun's
 * recorded engine callbacks, where each ad shows as a dialog whose buttons stand for the user's
 * response. Each test inits a unit, loads it and idles the main looper for the result. It then
 * checks readiness, view visibility and the callback order. It also checks that a show before
 * load, or a refresh before show, does not present or replace the ad.
 */
package com.calvonia.adplugin;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest extends EngineRun {
    /**
     * AdManager's init adds a layout to the activity's content view, and the last child is the one
     * just added.
     */
    private ViewGroup lastAdded() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerLoadsShowsHidesAndIsDestroyed() {
        ads.initBanners(new String[]{"b1"});
        View banner = lastAdded().getChildAt(0);
        ads.showBanner();
        // Showing before a load logs a refusal and leaves the banner GONE.
        assertTrue(logged("AdvertiseClassLog", "banner not fetched, cannot show"));
        assertEquals(View.GONE, banner.getVisibility());

        ads.loadBanner();
        idle();
        assertTrue(ads.isBannerReady());
        ads.showBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner height is 50 dp converted to pixels for this activity's density.
        assertEquals(DensityUtil.dpToPx(activity, 50), ads.getBannerHeight());
        ads.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        ads.destroyBanner();
        // Destroying the banner detaches its view and clears readiness.
        assertNull(banner.getParent());
        assertFalse(ads.isBannerReady());
    }

    @Test
    public void interstitialHeldBackWithinIntervalThenShownClickedDismissed() {
        ads.initInterstitials(new String[]{"i1"});
        ads.loadInterstitial();
        idle();
        // The show clock starts at init: within the 60 s big-ad interval it is held back.
        assertFalse(ads.isInterstitialReady());
        assertFalse(ads.isInterstitialReadyAfter(30));
        // With an interval of 0, the clock no longer holds the interstitial back.
        ads.setBigAdInterval(0);
        assertTrue(ads.isInterstitialReady());

        ads.showBigAd();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // Pressing the positive button here yields onClickAdListener before the hide.
        assertEquals(Arrays.asList("onFetchSuccessAdListener", "onShowAdListener", "onClickAdListener",
                "onHideAdListener"), events);
        // The shown ad is used up, so it is not ready even with no interval left.
        assertFalse(ads.isInterstitialReadyAfter(0));
    }

    @Test
    public void rewardVideoFinishedOnlyWhenCompleted() {
        // One unit queued twice: the engine's second show runs after the first took the video.
        ads.initRewardVideos(new String[]{"r1", "r1"});
        ads.loadRewardVideo();
        idle();
        assertTrue(ads.isRewardVideoReady());
        ads.showRewardVideo();
        ads.showRewardVideo();
        idle();
        // After one negative press, the events hold two full sequences, each with a not-finished
        // reward, an audio end and a hide.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("onShowAdListener", "onStartAudioListener",
                "onNotFinishRewardListener:r1", "onFinishAudioListener", "onHideAdListener",
                "onNotFinishRewardListener:r1", "onFinishAudioListener", "onHideAdListener"), events);

        events.clear();
        // Both shows used up the loaded video, so a new load is needed before the positive-path
        // show.
        assertFalse(ads.isRewardVideoReady());
        ads.loadRewardVideo();
        idle();
        ads.showRewardVideo();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("onShowAdListener", "onStartAudioListener", "onFinishRewardListener:r1",
                "onFinishAudioListener", "onHideAdListener"), events);
    }

    @Test
    @Config(qualifiers = "w720dp-h1600dp-mdpi")
    public void nativeAdScaledLoadedShownAndRefreshedOnlyAfterShow() {
        // On the 720dp-wide mdpi screen, a 1080x1200 design is fitted to 720 px wide and
        // 1200*720/1080 = 800 px high, with a scale of 1080/720 = 1.5.
        ads.initNativeAd("n1", 1080, 1200, 1f);
        ViewGroup layout = lastAdded();
        ViewGroup container = (ViewGroup) layout.getChildAt(0);
        assertEquals(720, container.getLayoutParams().width);
        assertEquals(800, container.getLayoutParams().height);
        assertEquals(1.5f, container.getScaleX(), 0.001f);
        assertEquals(1.5f, container.getScaleY(), 0.001f);
        ads.showNativeAd();
        // Showing before the ad has loaded leaves the layout GONE.
        assertEquals(View.GONE, layout.getVisibility());

        idle();
        assertTrue(ads.isNativeAdLoaded());
        View ad = container.getChildAt(0);
        assertEquals("Sponsored", ((TextView) ad.findViewById(R.id.native_title)).getText().toString());
        ads.refreshNativeAd();
        idle();
        // Refreshing before the ad has been shown keeps the same view.
        assertSame(ad, container.getChildAt(0));

        ads.showNativeAd();
        assertEquals(View.VISIBLE, layout.getVisibility());
        ads.refreshNativeAd();
        // After a show, refresh hides the layout and clears the loaded flag. The new ad arrives on
        // the next idle and replaces the view.
        assertEquals(View.GONE, layout.getVisibility());
        assertFalse(ads.isNativeAdLoaded());
        idle();
        assertTrue(ads.isNativeAdLoaded());
        assertNotSame(ad, container.getChildAt(0));
    }
}
