// Stand-in for MoPub's banner view (MoPub is an ad service that is not here): loadAd fills it,
// after a post, with a plain 320x50 dp view standing for the ad; an empty ad unit id fails.
// Tapping the ad reports a click.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private int adWidth;
    private int adHeight;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Without a listener this stub loads nothing, unlike MoPub, whose banner loads and
            // shows an ad with no listener set.
            if (listener == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                return;
            }
            // The size is fixed at 320x50 here; MoPub takes it from the ad it receives.
            adWidth = 320;
            adHeight = 50;
            float density = getResources().getDisplayMetrics().density;
            TextView ad = new TextView(getContext());
            ad.setText("Ad " + adUnitId);
            ad.setOnClickListener(v -> listener.onBannerClicked(this));
            removeAllViews();
            addView(ad, new LayoutParams((int) (adWidth * density), (int) (adHeight * density)));
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
