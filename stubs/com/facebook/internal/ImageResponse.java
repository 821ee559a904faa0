// Stand-in for Facebook's picture answer (com.facebook.internal.ImageResponse): the request,
// the decoded picture or the error. This stand-in keeps no cache, so no answer is a cached one.
package com.facebook.internal;

import android.graphics.Bitmap;

public class ImageResponse {
    private final ImageRequest request;
    private final Exception error;
    private final Bitmap bitmap;

    ImageResponse(ImageRequest request, Exception error, Bitmap bitmap) {
        this.request = request;
        this.error = error;
        this.bitmap = bitmap;
    }

    public ImageRequest getRequest() {
        return request;
    }

    public Exception getError() {
        return error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isCachedRedirect() {
        return false;
    }
}
