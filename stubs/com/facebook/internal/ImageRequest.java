// Stand-in for Facebook's picture request (com.facebook.internal.ImageRequest): the picture
// address is built on the graph address that the system property "facebook.graph.url" gives
// (Facebook's own when it is unset), so a run can point it at a server on this machine.
package com.facebook.internal;

import android.content.Context;
import android.net.Uri;

public class ImageRequest {
    public interface Callback {
        void onCompleted(ImageResponse response);
    }

    private final Uri imageUri;
    private final boolean allowCachedRedirects;
    private final Callback callback;

    private ImageRequest(Builder builder) {
        imageUri = builder.imageUri;
        allowCachedRedirects = builder.allowCachedRedirects;
        callback = builder.callback;
    }

    public static Uri getProfilePictureUri(String userId, int width, int height, String accessToken) {
        // The path has no Graph API version segment, which Facebook's builder puts before the user
        // id.
        return Uri.parse(System.getProperty("facebook.graph.url", "https://graph.facebook.com"))
                .buildUpon().appendPath(userId).appendPath("picture")
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .appendQueryParameter("access_token", accessToken).build();
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public boolean isCachedRedirectAllowed() {
        return allowCachedRedirects;
    }

    public Callback getCallback() {
        return callback;
    }

    public static class Builder {
        private final Uri imageUri;
        private boolean allowCachedRedirects;
        private Callback callback;

        public Builder(Context context, Uri imageUri) {
            this.imageUri = imageUri;
        }

        public Builder setAllowCachedRedirects(boolean allow) {
            allowCachedRedirects = allow;
            return this;
        }

        /** Facebook groups requests by their caller; this stand-in needs no grouping. */
        public Builder setCallerTag(Object tag) {
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
