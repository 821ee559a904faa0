package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.calratec.sdk.base.CallBackInterfaceForUnity;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.g.GooglePlayGame;
import com.calratec.sdk.other.FacebookFriendsImage;
import com.calratec.sdk.other.FacebookFriendsImageTest;
import com.calratec.sdk.utils.MJAsyncManager;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        showFacebookFriendPicture(activity);
        playGames(activity);
        Log.i(TAG, "AppActivity is running; the app's parts are set going");
        controller.pause().stop().destroy();
    }

    /** After a login the engine asks for a friend's picture (served on 127.0.0.1). */
    private void showFacebookFriendPicture(AppActivity activity) throws Exception {
        HttpServer server = FacebookFriendsImageTest.servePictures(new AtomicInteger());
        AccessToken.setCurrentAccessToken(new AccessToken("launcher-token"));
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
        for (int i = 0; i < 500 && answered.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answered.await(10, TimeUnit.MILLISECONDS);
        }
        server.stop(0);
    }

    /** Play Games as a Unity engine uses it: two players sign in and submit, then the ranking. */
    private void playGames(AppActivity activity) throws Exception {
        MJSDK.callType = 3;
        MJSDK.callbackUnity = new CallBackInterfaceForUnity() {
            public void onGetGameCenterScoresListener(int result, String value) {
                Log.i(TAG, "engine got scores: " + result + " " + value);
            }
            public void onFacebookGetFriendsImageSuccessListener(String filePath) {}
            public void onFacebookGetFriendsImageFailedListener() {}
        };
        GooglePlayGame game = GooglePlayGame.getInstance();
        game.authenticateLocalPlayer();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        Log.i(TAG, "sign-in screen opened: " + signIn.getAction());
        String[][] players = {{"p-ann", "Ann", "1200"}, {"p-bob", "Bob", "1750"}};
        for (String[] p : players) {
            // Google's sign-in screen: the player picks an account and the screen hands it back.
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                    new Intent().putExtra("accountId", p[0]).putExtra("displayName", p[1]));
            settle();
            Log.i(TAG, p[1] + " signed in, GCUID " + game.getGCUID() + ", submits " + p[2]);
            game.submitScoreToCatagory(Integer.parseInt(p[2]), "leaderboard_best");
            settle();
        }
        game.getTopScores("leaderboard_best");
        game.getPlayerScore("leaderboard_best");
        settle();
    }

    /** Lets the main thread and the SDK's looper thread finish what they have queued. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            MJAsyncManager.getInstance().EwLopTd(done::countDown);
            done.await(5, TimeUnit.SECONDS);
        }
    }
}
