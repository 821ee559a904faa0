package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.bravotra.sdk.adapters.MoPubRewardedAdapter;
import com.calvonia.adplugin.AdManager;
import com.calvonia.adplugin.AdPlugIn;
import com.calvonia.adplugin.CallType;
import com.calvonia.adplugin.CallbackInterfaceForUnity;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.obnenia.mediation.customevent.DapRewardedVideoCustomEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric (mvn -Pstart test): AppActivity through create, start and
 * resume, then the services it started, as Android would. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private static final String TAG = "Launcher";

    @Test
    public void start() throws Exception {
        // A device has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        while ((started = shadowOf(activity).getNextStartedService()) != null) {
            ComponentName component = started.getComponent();
            Log.i(TAG, "starting service " + component.getClassName());
            Class<? extends Service> serviceClass =
                    Class.forName(component.getClassName()).asSubclass(Service.class);
            Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Log.i(TAG, "AppActivity is running; the app's parts are set going");
        showAds();
        controller.pause().stop().destroy();
    }

    /** The engine (Unity) loads and shows each kind of ad with MoPub's test ad unit ids; the user watches and taps. */
    private void showAds() {
        AdPlugIn.call_type = CallType.CALLTYPE_CALLBYUNITY;
        AdPlugIn.callbackinterfaceforunity = (CallbackInterfaceForUnity) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CallbackInterfaceForUnity.class}, (proxy, method, args) -> {
                    Log.i(TAG, "engine got " + method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        AdManager ads = AdManager.getInstance();
        ads.initBanners(new String[]{"b195f8dd8ded45fe847ad89ed1d016da"});
        ads.initInterstitials(new String[]{"24534e1901884e398f1253216226017e"});
        // The ad server's answer: two ad units served by the MoPub custom events.
        MoPubRewardedVideos.setAdResponse("bravotra-rewarded", MoPubRewardedAdapter.class, Collections.singletonMap("invh", "inventory-1"));
        MoPubRewardedVideos.setAdResponse("dap-rewarded", DapRewardedVideoCustomEvent.class, Collections.singletonMap("pid", "1001"));
        ads.initRewardVideos(new String[]{"920b6145fb1546cf8b5cf2ac34638bb7", "bravotra-rewarded", "dap-rewarded"});
        ads.initNativeAd("11a17b188668469fb0412708c3d16813", 1080, 1200, 1f);
        ads.loadBanner();
        ads.loadInterstitial();
        ads.loadRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        ads.showBanner();
        Log.i(TAG, "banner ready " + ads.isBannerReady() + ", height " + ads.getBannerHeight());
        ads.setBigAdInterval(0);
        ads.showBigAd();
        shadowOf(Looper.getMainLooper()).idle();
        tapAd(DialogInterface.BUTTON_POSITIVE); // opens the interstitial's ad
        while (ads.isRewardVideoReady()) {
            ads.showRewardVideo();
            shadowOf(Looper.getMainLooper()).idle();
            tapAd(DialogInterface.BUTTON_POSITIVE); // watches the video to the end
        }
        ads.showNativeAd();
        Log.i(TAG, "native ad loaded " + ads.isNativeAdLoaded());
    }

    private static void tapAd(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
