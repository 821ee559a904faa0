// Stand-in for MoPub's native video view binder (MoPub is an ad service that is not here): like
// ViewBinder, with a media layout in place of the main image.
package com.mopub.nativeads;

public class MediaViewBinder {
    final int layoutId;
    int titleId;
    int textId;
    int mediaLayoutId;
    int iconImageId;
    int callToActionId;
    int privacyInformationIconImageId;

    MediaViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final MediaViewBinder binder;

        public Builder(int layoutId) {
            binder = new MediaViewBinder(layoutId);
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder textId(int id) {
            binder.textId = id;
            return this;
        }

        public Builder mediaLayoutId(int id) {
            binder.mediaLayoutId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            binder.privacyInformationIconImageId = id;
            return this;
        }

        public MediaViewBinder build() {
            // Returns the builder's own binder, so later setter calls still change it, unlike
            // MoPub's build, which makes a new binder.
            return binder;
        }
    }
}
