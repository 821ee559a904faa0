// Stand-in for MoPub's renderer of Google's native ads through MoPub (MoPub is an ad service that is not here).
package com.mopub.nativeads;

public class GooglePlayServicesAdRenderer extends MoPubAdRenderer {
    public GooglePlayServicesAdRenderer(ViewBinder binder) {
        super(binder.layoutId, binder.titleId, binder.textId, binder.callToActionId);
    }
}
