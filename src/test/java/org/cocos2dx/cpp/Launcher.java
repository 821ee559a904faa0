package org.cocos2dx.cpp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.calratec.sdk.base.CallBackInterfaceForUnity;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.other.FacebookFriendsImage;
import com.calratec.sdk.other.FacebookFriendsImageTest;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.*;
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
}
