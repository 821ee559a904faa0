// Stand-in for the Du ad network's video ad entry point (an outside ad network that is not here).
package com.duapps.ad.video;

import android.content.Context;

public class DuVideoAdsManager {
    public static DuVideoAd getVideoAd(Context context, int placementId) {
        return new DuVideoAd(placementId);
    }
}
