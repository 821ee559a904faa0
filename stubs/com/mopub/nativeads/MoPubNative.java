// Stand-in for MoPub's native ad loader (MoPub is an ad service that is not here): each request
// answers after a post with an ad holding the asked-for assets, rendered by the first registered
// renderer; an empty ad unit id or no renderer fails.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void makeRequest(final RequestParameters params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onNativeFail(NativeErrorCode.INVALID_REQUEST_URL);
            } else if (renderers.isEmpty()) {
                listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
            } else {
                listener.onNativeLoad(new NativeAd(renderers.get(0),
                        asked(params, RequestParameters.NativeAdAsset.TITLE, "Sponsored"),
                        asked(params, RequestParameters.NativeAdAsset.TEXT, "Ad unit " + adUnitId),
                        asked(params, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, "Learn more")));
            }
        });
    }

    private static String asked(RequestParameters params, RequestParameters.NativeAdAsset asset, String value) {
        return params == null || params.desiredAssets.contains(asset) ? value : null;
    }
}
