// Stand-in for AppLovin's SDK entry point (an ad network that is not here): it notes that it
// was initialized and logs it once.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
    private static boolean initialized;

    public static synchronized void initializeSdk(Context context) {
        if (!initialized) {
            initialized = true;
            // Only logs; AppLovin's real initialization contacts its servers.
            Log.i("AppLovinSdk", "initialized for " + context.getPackageName());
        }
    }
}
