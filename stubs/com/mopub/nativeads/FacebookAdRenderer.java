// Stand-in for MoPub's renderer of Facebook's native ads through MoPub (MoPub is an ad service that is not here).
package com.mopub.nativeads;

public class FacebookAdRenderer extends MoPubAdRenderer {
    public FacebookAdRenderer(ViewBinder binder) {
        super(binder.layoutId, binder.titleId, binder.textId, binder.callToActionId);
    }
}
