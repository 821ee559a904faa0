// Stand-in for a third-party anti-addiction (identity) SDK, a service that is not here. It keeps
// the logged-in user and play state on this device and answers login through the listener.
package com.antiaddiction.sdk;

import android.app.Activity;
import android.util.Log;

public class l {
    private static final String TAG = "AntiAddiction";
    private static final l config = new l();
    private static a listener;
    private static String userId;
    private static boolean playing;
    private boolean useSdkRealName = true;

    /** The service's callback. */
    public interface a {
        void a(int code, String message);
    }

    public static final int CODE_LOGIN_SUCCESS = 500;
    public static final int CODE_LOGIN_FAILED = 1000;

    /** The SDK's settings. */
    public static l b() {
        return config;
    }

    /** Whether the SDK shows its own real-name screen. */
    public void a(boolean useSdkRealName) {
        this.useSdkRealName = useSdkRealName;
    }

    public static void a(Activity activity, a callback) {
        listener = callback;
    }

    /** Logs the user in; userType 0 is a guest (device) account. */
    public static void a(String id, int userType) {
        if (id == null || id.isEmpty()) {
            userId = null;
            answer(CODE_LOGIN_FAILED, "login failed: no user id");
        } else {
            userId = id;
            answer(CODE_LOGIN_SUCCESS, "login success: " + id);
        }
    }

    /** The game came to the foreground. */
    public static void d() {
        playing = userId != null;
        Log.i(TAG, "resume, playing=" + playing);
    }

    /** The game went to the background. */
    public static void e() {
        playing = false;
        Log.i(TAG, "stop");
    }

    /** Starts timing play for the logged-in user. */
    public static void f() {
        playing = userId != null;
        Log.i(TAG, "enter game, playing=" + playing);
    }

    private static void answer(int code, String message) {
        Log.i(TAG, code + " " + message);
        if (listener != null) {
            listener.a(code, message);
        }
    }
}
