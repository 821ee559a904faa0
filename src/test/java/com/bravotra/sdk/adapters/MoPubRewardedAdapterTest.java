/*
 * Checks the MoPub rewarded adapter as AdManager's provider. A configured inventory id yields the
 * full reward event sequence, while an empty one makes the load fail before the adapter logs
 * anything. Each test starts with load, which hands the ad unit and server extras to MoPub and
 * then drains the main looper.
 */
package com.bravotra.sdk.adapters;

import android.content.DialogInterface;

import com.calvonia.adplugin.EngineRun;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MoPubRewardedAdapterTest extends EngineRun {
    /**
     * MoPub is told to answer this ad unit with the adapter class and extras before AdManager
     * initializes and loads it. idle then runs the queued main-thread work, so the load outcome is
     * settled before any assertion.
     */
    private void load(String adUnitId, Map<String, String> serverExtras) {
        MoPubRewardedVideos.setAdResponse(adUnitId, MoPubRewardedAdapter.class, serverExtras);
        ads.initRewardVideos(new String[]{adUnitId});
        ads.loadRewardVideo();
        idle();
    }

    @Test
    public void servesACompletedVideoThroughAdManager() {
        load("bravo", Map.of("invh", "inv-1"));
        ads.showRewardVideo();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("onShowAdListener", "onStartAudioListener", "onFinishRewardListener:bravo",
                "onFinishAudioListener", "onHideAdListener"), events);
    }

    @Test
    public void withoutInventoryIdRequestsNothingAndFails() {
        load("bravo-none", Map.of("invh", ""));
        assertTrue(ShadowLog.getLogsForTag("BravoTra").isEmpty());
        assertFalse(ads.isRewardVideoReady());
        assertTrue(logged("AdvertiseClassLog", "load rewardvideo failed:bravo-none:ADAPTER_CONFIGURATION_ERROR"));
    }
}
