// Stand-in for MoPub's native ad renderer (MoPub is an ad service that is not here): inflates its
// layout and fills the title, text and call to action of a NativeAd into it.
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class MoPubAdRenderer {
    private final int layoutId;
    private final int titleId;
    private final int textId;
    private final int callToActionId;

    MoPubAdRenderer(int layoutId, int titleId, int textId, int callToActionId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.textId = textId;
        this.callToActionId = callToActionId;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public void renderAdView(View view, NativeAd ad) {
        setText(view, titleId, ad.title);
        setText(view, textId, ad.text);
        setText(view, callToActionId, ad.callToAction);
    }

    private static void setText(View view, int id, String text) {
        View target = view.findViewById(id);
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
    }
}
