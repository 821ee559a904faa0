// Stand-in for Mixpanel's analytics SDK, an outside service that is not here: it logs each
// tracked event and sends nothing.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

public class MixpanelAPI {
    private static MixpanelAPI instance;

    /**
     * Ignores the token; Mixpanel keeps one instance per token.
     */
    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        if (instance == null) {
            instance = new MixpanelAPI();
        }
        return instance;
    }

    public void track(String eventName) {
        Log.i("MixpanelAPI", "track " + eventName);
    }
}
