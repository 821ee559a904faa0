// Stand-in for Facebook's picture downloader (com.facebook.internal.ImageDownloader): fetches
// the request's address off the main thread, decodes it with BitmapFactory and answers the
// request's callback on the main thread (with the error when the fetch fails), unless the
// request was cancelled meanwhile.
package com.facebook.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {
    private static final Set<ImageRequest> pending = Collections.synchronizedSet(new HashSet<>());
    /**
     * Every request fetches afresh, where Facebook's downloader caches fetched pictures and
     * redirects.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void downloadAsync(ImageRequest request) {
        pending.add(request);
        Handler main = new Handler(Looper.getMainLooper());
        pool.execute(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            try {
                HttpURLConnection connection =
                        (HttpURLConnection) new URL(request.getImageUri().toString()).openConnection();
                connection.setUseCaches(request.isCachedRedirectAllowed());
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                error = e;
            }
            ImageResponse response = new ImageResponse(request, error, bitmap);
            main.post(() -> {
                if (pending.remove(request) && request.getCallback() != null) {
                    request.getCallback().onCompleted(response);
                }
            });
        });
    }

    public static boolean cancelRequest(ImageRequest request) {
        return pending.remove(request);
    }
}
