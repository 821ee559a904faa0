// Stand-in for the Du ad network's video ad listener (an outside ad network that is not here).
package com.duapps.ad.video;

public interface DuVideoAdListener {
    void onAdLoaded(DuVideoAd ad);

    void onAdError(String reason);

    void onAdStart();

    void onAdClick();

    void onAdComplete();

    void onAdClose();
}
