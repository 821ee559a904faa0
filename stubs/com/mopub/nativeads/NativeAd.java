// Stand-in for MoPub's loaded native ad (MoPub is an ad service that is not here): its content
// and the renderer chosen for it.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    final MoPubAdRenderer renderer;
    final String title;
    final String text;
    final String callToAction;

    NativeAd(MoPubAdRenderer renderer, String title, String text, String callToAction) {
        this.renderer = renderer;
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void renderAdView(View view) {
        renderer.renderAdView(view, this);
    }
}
