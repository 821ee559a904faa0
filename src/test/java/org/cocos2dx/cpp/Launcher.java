/*
 * Boots AppActivity under Robolectric, then drives the app's parts in a fixed sequence: Facebook
 * friend picture, Play Games sign-in and scores, ads, then a purchase. The InAppBillingService
 * binder is registered before the activity is built, and the services the activity starts are
 * created by hand. The Unity callbacks are static fields (MJSDK.callbackUnity and
 * AdPlugIn.callbackinterfaceforunity) that each step overwrites, so the order of the steps decides
 * which callback receives a late answer. settle() is the shared wait between steps; it drains the
 * main looper and the SDK's async manager.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.bravotra.sdk.adapters.MoPubRewardedAdapter;
import com.calratec.sdk.base.CallBackInterfaceForUnity;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.g.GooglePlayGame;
import com.calratec.sdk.other.FacebookFriendsImage;
import com.calratec.sdk.other.FacebookFriendsImageTest;
import com.calratec.sdk.utils.MJAsyncManager;
import com.calvonia.adplugin.AdManager;
import com.calvonia.adplugin.AdPlugIn;
import com.calvonia.adplugin.CallType;
import com.calvonia.adplugin.CallbackInterfaceForUnity;
import com.calvonia.adplugin.IapManager;
import com.facebook.AccessToken;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.obnenia.mediation.customevent.DapRewardedVideoCustomEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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
        // Must run before the activity is built, so that a billing bind made during create already
        // finds the registered binder.
        playBillingService();
        // setup() takes the activity through create, start and resume.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // Runs the work the activity posted to the main looper, so that the services it started
        // are queued before the loop below reads them.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started;
        // Drains every service start the activity recorded. Each one is built and started in turn,
        // as Android would do.
        while ((started = shadowOf(activity).getNextStartedService()) != null) {
            ComponentName component = started.getComponent();
            if (component == null) {
                continue; // a bound service by action (billing), handed over above
            }
            Log.i(TAG, "starting service " + component.getClassName());
            // Fails with ClassCastException if the named class is not a Service, and with
            // ClassNotFoundException if it is not on the classpath.
            Class<? extends Service> serviceClass =
                    Class.forName(component.getClassName()).asSubclass(Service.class);
            // Uses flags 0 and startId 1, the first start a fresh service would receive.
            Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        showFacebookFriendPicture(activity);
        // Runs after the picture step because each step replaces MJSDK.callbackUnity, and any
        // answer left over from the previous step goes to the new callback.
        playGames(activity);
        showAds();
        // Runs after showAds, which installs the AdPlugIn Unity callback that logs what the
        // purchase flow reports.
        purchases(activity);
        Log.i(TAG, "AppActivity is running; the app's parts are set going");
        // Runs the rest of the activity's lifecycle so that it ends destroyed.
        controller.pause().stop().destroy();
    }

    /** Android's part: Play's billing service (two products listed) is what the billing bind gets. */
    private void playBillingService() {
        // Prices are in micros: 990000 becomes "$0.99" and 2990000 becomes "$2.99" in the
        // listing's price field.
        InAppBillingService.addProduct("coins_100", "inapp", 990000, "USD");
        InAppBillingService.addProduct("no_ads", "inapp", 2990000, "USD");
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Creating the service and calling onBind yields its IInAppBillingService.Stub, which is
        // the binder the app will get.
        IBinder binder = Robolectric.buildService(InAppBillingService.class, bind).create().get().onBind(bind);
        // Any bindService call whose intent matches bind now connects to this binder instead of
        // finding no service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", InAppBillingService.class.getName()), binder);
    }

    /** The engine's part (its logging Unity callback is set in showAds): read the prices, buy (unpaid: the engine gets the failure). */
    private void purchases(AppActivity activity) throws Exception {
        // The inventory query is answered from the two products added in playBillingService.
        // settle() waits for the billing worker to finish before the buy starts.
        IapManager.getInstance().queryInventory(new String[]{"coins_100", "no_ads"}, 2);
        settle();
        // InAppBillingService answers unpaid unless setNextBuyPaid(true) was called, so this buy
        // reaches the engine as a failure.
        IapManager.getInstance().purchase("coins_100", 1);
        // Android starts Play's purchase screen and brings its result back to the activity.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // setup() runs the purchase screen with the intent the app started. Its result code and
        // result intent are then handed back to the app as an activity result.
        Activity purchaseScreen = Robolectric.buildActivity(PurchaseActivity.class, screen.intent).setup().get();
        shadowOf(activity).receiveResult(screen.intent, shadowOf(purchaseScreen).getResultCode(),
                shadowOf(purchaseScreen).getResultIntent());
        settle();
    }

    /** After a login the engine asks for a friend's picture (served on 127.0.0.1). */
    private void showFacebookFriendPicture(AppActivity activity) throws Exception {
        HttpServer server = FacebookFriendsImageTest.servePictures(new AtomicInteger());
        // Sets a current token so that the picture request runs as if a user were logged in.
        AccessToken.setCurrentAccessToken(new AccessToken("launcher-token"));
        // Either callback counts the latch down, so the wait ends on success or on failure.
        CountDownLatch answered = new CountDownLatch(1);
        MJSDK.callType = 3;
        MJSDK.callbackUnity = new CallBackInterfaceForUnity() {
            public void onGetGameCenterScoresListener(int result, String value) {}
            public void onFacebookGetFriendsImageSuccessListener(String path) {
                Log.i(TAG, "Unity: friend picture written to " + path);
                answered.countDown();
            }
            public void onFacebookGetFriendsImageFailedListener() { answered.countDown(); }
        };
        FacebookFriendsImage images = new FacebookFriendsImage();
        images.setActivity(activity);
        images.getFacebookFriendsImage("10001", true);
        // Waits at most 500 rounds of 10 ms each (about 5 seconds plus idle time). It idles the
        // main looper between waits so that callbacks posted there can run, and stops as soon as
        // the latch is at zero.
        for (int i = 0; i < 500 && answered.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answered.await(10, TimeUnit.MILLISECONDS);
        }
        // Stops the picture server with no delay once the wait is over.
        server.stop(0);
    }

    /** Play Games as a Unity engine uses it: two players sign in and submit, then the ranking. */
    private void playGames(AppActivity activity) throws Exception {
        MJSDK.callType = 3;
        // Replaces the picture step's callback, so that score answers are logged.
        MJSDK.callbackUnity = new CallBackInterfaceForUnity() {
            public void onGetGameCenterScoresListener(int result, String value) {
                Log.i(TAG, "engine got scores: " + result + " " + value);
            }
            public void onFacebookGetFriendsImageSuccessListener(String filePath) {}
            public void onFacebookGetFriendsImageFailedListener() {}
        };
        GooglePlayGame game = GooglePlayGame.getInstance();
        game.authenticateLocalPlayer();
        // authenticateLocalPlayer started the sign-in screen for a result. Its intent is reused to
        // deliver both players' results.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        Log.i(TAG, "sign-in screen opened: " + signIn.getAction());
        String[][] players = {{"p-ann", "Ann", "1200"}, {"p-bob", "Bob", "1750"}};
        for (String[] p : players) {
            // Google's sign-in screen: the player picks an account and the screen hands it back.
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                    new Intent().putExtra("accountId", p[0]).putExtra("displayName", p[1]));
            settle();
            Log.i(TAG, p[1] + " signed in, GCUID " + game.getGCUID() + ", submits " + p[2]);
            // Submits the score string as an int; "1750" becomes 1750.
            game.submitScoreToCatagory(Integer.parseInt(p[2]), "leaderboard_best");
            settle();
        }
        // The top scores and the current player's score are requested after both submissions, so
        // both players can appear in the ranking.
        game.getTopScores("leaderboard_best");
        game.getPlayerScore("leaderboard_best");
        settle();
    }

    /** Lets the main thread, the SDK's looper thread and the billing worker finish what they have queued. */
    private static void settle() throws InterruptedException {
        // Runs 20 rounds. Each round idles the main looper, then waits up to 5 s for a countDown
        // queued through MJAsyncManager. The 5 ms sleep gives other threads, such as the billing
        // worker, time to post their answers.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            MJAsyncManager.getInstance().EwLopTd(done::countDown);
            done.await(5, TimeUnit.SECONDS);
            Thread.sleep(5);
        }
    }

    /** The engine (Unity) loads and shows each kind of ad with MoPub's test ad unit ids; the user watches and taps. */
    private void showAds() {
        AdPlugIn.call_type = CallType.CALLTYPE_CALLBYUNITY;
        // Any callback method logs its name and arguments and returns null, so every Unity
        // callback is recorded without implementing the interface.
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
        // Lets the three loads run before anything is shown.
        shadowOf(Looper.getMainLooper()).idle();
        ads.showBanner();
        Log.i(TAG, "banner ready " + ads.isBannerReady() + ", height " + ads.getBannerHeight());
        ads.setBigAdInterval(0);
        ads.showBigAd();
        shadowOf(Looper.getMainLooper()).idle();
        tapAd(DialogInterface.BUTTON_POSITIVE); // opens the interstitial's ad
        // Shows and watches rewarded videos until none is ready, so every unit that loaded is
        // played once.
        while (ads.isRewardVideoReady()) {
            ads.showRewardVideo();
            shadowOf(Looper.getMainLooper()).idle();
            tapAd(DialogInterface.BUTTON_POSITIVE); // watches the video to the end
        }
        ads.showNativeAd();
        Log.i(TAG, "native ad loaded " + ads.isNativeAdLoaded());
    }

    /**
     * Clicks the given button on the newest dialog, then idles the main looper so that the click's
     * posted work runs.
     */
    private static void tapAd(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
