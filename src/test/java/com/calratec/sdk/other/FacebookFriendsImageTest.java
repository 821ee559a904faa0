/*
 * Checks friend-picture download. A local HTTP server stands in for the graph address, and the SDK
 * writes the picture under the activity's files directory, then reports either the path or a
 * failure through the Unity callback. Answers go into a blocking queue that answer polls while
 * idling the main looper. The fetch counter shows how many requests actually reached the server.
 */
package com.calratec.sdk.other;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calratec.sdk.base.CallBackInterfaceForUnity;
import com.calratec.sdk.base.MJSDK;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FacebookFriendsImageTest {
    /**
     * Filled from the Unity callbacks, with either a written file's path or "failed".
     */
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final AtomicInteger fetches = new AtomicInteger();
    private HttpServer server;
    private File dir;
    private FacebookFriendsImage images;

    @Before
    public void setUp() throws Exception {
        // The server runs and the graph property is set before any request. A current access token
        // is also set, since without one the request fails and nothing is fetched.
        server = servePictures(fetches);
        AccessToken.setCurrentAccessToken(new AccessToken("token"));
        MJSDK.callType = 3;
        MJSDK.callbackUnity = new CallBackInterfaceForUnity() {
            public void onGetGameCenterScoresListener(int result, String value) {}
            public void onFacebookGetFriendsImageSuccessListener(String path) { answers.add(path); }
            public void onFacebookGetFriendsImageFailedListener() { answers.add("failed"); }
        };
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        dir = activity.getFilesDir();
        images = new FacebookFriendsImage();
        images.setActivity(activity);
    }

    /** Serves a PNG on 127.0.0.1 (a 500 for "broken") as the graph address. */
    public static HttpServer servePictures(AtomicInteger fetches) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 RGB image is encoded once and returned for every request.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is then read back to build the graph URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetches.incrementAndGet();
            boolean broken = exchange.getRequestURI().getPath().contains("broken");
            // The "broken" reply still carries the PNG body, so the 500 status is what marks it as
            // failing.
            exchange.sendResponseHeaders(broken ? 500 : 200, 0);
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    @After public void tearDown() {
        // Stopping the server and clearing the token keeps one test's server or login from
        // reaching the next test.
        server.stop(0);
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Alternates draining the main looper with a 10 ms poll. 500 tries give about five seconds,
     * and a null result means no answer arrived.
     */
    private String answer(int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String a = answers.poll(10, TimeUnit.MILLISECONDS);
            if (a != null) return a;
        }
        return null;
    }

    @Test
    public void writesPictureAndReportsPath() throws Exception {
        images.getFacebookFriendsImage("42", true);
        File file = new File(dir, "fb_42.png");
        assertEquals(file.getPath(), answer(500));
        // Bytes 1 to 3 of a PNG file are the letters "PNG" of its signature, so this checks that a
        // real PNG was written.
        assertEquals("PNG", new String(Files.readAllBytes(file.toPath()), 1, 3));
    }

    @Test
    public void failsWithoutTokenAndFetchesNothing() throws Exception {
        AccessToken.setCurrentAccessToken(null);
        images.getFacebookFriendsImage("42", true);
        assertEquals("failed", answer(500));
        // The request is refused before any request reaches the server.
        assertEquals(0, fetches.get());
    }

    @Test
    public void serverErrorFails() throws Exception {
        images.getFacebookFriendsImage("broken", false);
        assertEquals("failed", answer(500));
    }

    @Test
    public void severalFriendsInQuickSuccessionAllLoad() throws Exception {
        images.getFacebookFriendsImage("1", true);
        images.getFacebookFriendsImage("2", true);
        // The two answers are compared as a set because the downloads may finish in either order.
        Set<String> paths = new HashSet<>(Arrays.asList(answer(500), answer(500)));
        assertEquals(new HashSet<>(Arrays.asList(new File(dir, "fb_1.png").getPath(),
                new File(dir, "fb_2.png").getPath())), paths);
        // Each friend is fetched once, and no third answer arrives within about 300 ms.
        assertEquals(2, fetches.get());
        assertNull(answer(30));
    }
}
