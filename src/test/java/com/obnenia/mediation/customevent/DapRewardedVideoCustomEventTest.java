/*
 * Robolectric tests of DapRewardedVideoCustomEvent, driven both through MoPub's rewarded-video
 * flow and by direct calls. The ads, idle, press, events, logged and activity members used here
 * are inherited from EngineRun.
 */
package com.obnenia.mediation.customevent;

import android.content.DialogInterface;

import com.calvonia.adplugin.EngineRun;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DapRewardedVideoCustomEventTest extends EngineRun {
    /**
     * Registers DapRewardedVideoCustomEvent and its server extras as MoPub's answer for the ad
     * unit, then inits and loads that one unit. The final idle lets the queued load finish before
     * the caller asserts.
     */
    private void load(String adUnitId, Map<String, String> serverExtras) {
        MoPubRewardedVideos.setAdResponse(adUnitId, DapRewardedVideoCustomEvent.class, serverExtras);
        ads.initRewardVideos(new String[]{adUnitId});
        ads.loadRewardVideo();
        idle();
    }

    @Test
    public void servesACompletedVideoThroughAdManagerThenHasNothingToShow() {
        // With pid present the load succeeds, so the show below has a video to play.
        load("dap", Map.of("pid", "7"));
        ads.showRewardVideo();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        // The full callback order for one watched video. The reward callback carries the ad unit
        // id and arrives before the audio-finish and hide callbacks.
        assertEquals(Arrays.asList("onShowAdListener", "onStartAudioListener", "onFinishRewardListener:dap",
                "onFinishAudioListener", "onHideAdListener"), events);

        // MoPub asks the custom event to show again: the played video is gone.
        MoPubRewardedVideos.showRewardedVideo("dap");
        // A second show request reaches the same custom event after its single video has played,
        // and it is reported as VIDEO_PLAYBACK_ERROR.
        assertTrue(logged("AdvertiseClassLog", "show rewardvideo failed:dap:VIDEO_PLAYBACK_ERROR"));
    }

    @Test
    public void withoutPidReportsConfigurationError() {
        // Empty server extras mean no pid, so the load fails at configuration and nothing can be
        // shown.
        load("dap-none", new HashMap<>());
        assertTrue(logged("AdvertiseClassLog", "load rewardvideo failed:dap-none:ADAPTER_CONFIGURATION_ERROR"));
    }

    @Test
    public void hasNoVideoAfterInvalidate() throws Exception {
        DapRewardedVideoCustomEvent event = new DapRewardedVideoCustomEvent();
        // Calls the custom event directly, bypassing MoPub. The idle is needed before
        // hasVideoAvailable turns true.
        event.loadWithSdkInitialized(activity, new HashMap<>(), Map.of("pid", "9"));
        idle();
        assertTrue(event.hasVideoAvailable());
        event.onInvalidate();
        assertFalse(event.hasVideoAvailable());
    }
}
