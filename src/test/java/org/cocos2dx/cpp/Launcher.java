package org.cocos2dx.cpp;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        controller.pause().stop().destroy();
    }
}
