/*
 * Logs the ad report MoPub passes in its local extras. A null map or a missing report key logs
 * nothing, so the caller can always call it.
 */
package com.bravotra.sdk.adapters;

import android.util.Log;

import java.util.Map;

public class MoPubUtils {
    /** Logs, under the tag, the ad report that MoPub hands in with the local extras. */
    public static void setAdReport(String tag, Map<String, Object> localExtras) {
        Object report = localExtras == null ? null : localExtras.get("mopub-intent-ad-report");
        if (report != null) {
            Log.d(tag, "ad report: " + report);
        }
    }
}
