/*
 * The engine's static entry point for ads, purchases and analytics. init stores the activity, and
 * tenjinEvent, mixPanelEvent and isNetworkConnected depend on it. Before init they do nothing, or
 * return 0. The Tenjin and GameAnalytics switches are plain static flags that the engine sets. The
 * native methods at the end are the calls back into the engine, and AdPlugIn.call_type chooses
 * between them and the Unity callback object.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.tenjin.android.TenjinSDK;

/**
 * The plug-in's static face to the engine. A Cocos2d-x engine is called back through the native
 * methods, a Unity engine through callbackinterfaceforunity; call_type says which.
 */
public class AdPlugIn {
    /**
     * Stays null until the engine assigns it. Nothing in this class reads it.
     */
    public static CallType call_type = null;
    public static CallbackInterfaceForUnity callbackinterfaceforunity = null;

    /**
     * Set only by init. The guards below treat null as "not initialised yet".
     */
    private static Activity activity = null;
    private static boolean isUseTenjin = false;
    private static boolean isUseGameAnalytics = false;
    private static boolean isGameAnalyticsSessionNoEnd = false;

    public static void init(Activity act) {
        activity = act;
        // The ad manager is initialised before the purchase manager, and both get the same
        // activity that is stored here.
        AdManager.getInstance().init(act);
        IapManager.getInstance().init(act);
    }

    public static void setIsUseTenjin(boolean use) {
        isUseTenjin = use;
    }

    public static boolean getIsUseTenjin() {
        return isUseTenjin;
    }

    public static void setIsUseGameAnalytics(boolean use) {
        isUseGameAnalytics = use;
    }

    public static boolean getIsUseGameAnalytics() {
        return isUseGameAnalytics;
    }

    /** Set while a full-screen ad is up, so the analytics session is not ended by its pause. */
    public static void setIsGameAnalyticsSeesionNoEnd(boolean noEnd) {
        isGameAnalyticsSessionNoEnd = noEnd;
    }

    public static void tenjinEvent(String name) {
        // Both conditions must hold: the Tenjin switch must be on, and init must already have run.
        if (isUseTenjin && activity != null) {
            TenjinSDK.getInstance(activity, "YOUR_TENJIN_API_KEY").eventWithName(name);
        }
    }

    public static void mixPanelEvent(String name) {
        // Only init is checked here; unlike Tenjin, there is no switch for Mixpanel.
        if (activity != null) {
            MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN").track(name);
        }
    }

    /** 0 when offline, 1 when a network is connected. */
    public static int isNetworkConnected() {
        // Before init there is no context to ask, so the method reports offline.
        if (activity == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service and a missing active network both end as 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    public static boolean isPad(Activity act) {
        // The mask keeps only the size class. NORMAL (2) gives false, and LARGE (3) or XLARGE (4)
        // gives true.
        return (act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Native methods resolve against the engine's loaded library. Calling one before that library
     * is loaded throws UnsatisfiedLinkError.
     */
    public static native void nativeStartAudio();

    public static native void nativeFinishAudio();

    public static native void nativeShowAd();

    public static native void nativeHideAd();

    public static native void nativeClickAd();

    public static native void nativeFetchFailedAd();

    public static native void nativeFetchSuccessdAd();

    public static native void nativeFinishReward(String videoId);

    public static native void nativeNotFinishReward(String videoId);

    /**
     * Unlike the Unity listener, this call carries no currency code, purchase JSON or signature.
     */
    public static native void nativePurchaseID(String sku, boolean status, boolean consumed);

    public static native void nativeGetProductPrice(String sku, String currencyCode, String price, boolean success);
}
