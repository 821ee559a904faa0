/*
 * Base for the ad plugin tests. Before each test it clears the AdManager singleton, routes plugin
 * callbacks to a recording proxy, fixes the device id and builds the app activity, leaving ads and
 * activity for subclasses. Its helpers drain the main looper, tap a dialog button and search the
 * logs.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The start run with the engine's part played by a Unity callback that records each event. */
public abstract class EngineRun {
    protected final List<String> events = new ArrayList<>();
    protected Activity activity;
    protected AdManager ads;

    @Before
    public void startApp() throws Exception {
        // Cleared so that getInstance below builds a new manager rather than reusing the previous
        // test's.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdPlugIn.call_type = CallType.CALLTYPE_CALLBYUNITY;
        // Every interface call is recorded as its method name, plus ":" and the first argument
        // when there is one, for example "onFinishRewardListener:r1". The proxy returns null.
        AdPlugIn.callbackinterfaceforunity = (CallbackInterfaceForUnity) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CallbackInterfaceForUnity.class},
                (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    return null;
                });
        // Set before the activity is built, so startup sees this fixed value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ads = AdManager.getInstance();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps a button of the dialog standing for the ad. */
    protected static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling after the click delivers the callbacks the click posts.
        idle();
    }

    /**
     * Matches the message exactly, within one tag.
     */
    protected static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }
}
