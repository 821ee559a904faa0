/*
 * Drives the Google Play game wrapper through a real activity, playing the sign-in screen by hand
 * and checking what reaches the engine callbacks. Static singletons are cleared before each test,
 * and MJSDK fields choose whether results go to the Unity or the JS route. Sign-in requests are
 * captured from the activity's started-for-result intents and answered with a fake account or a
 * cancel. settle must follow each call so that work queued on the main thread and on the SDK's
 * looper thread has finished before assertions.
 */
package com.calratec.sdk.g;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calratec.sdk.base.CallBackInterfaceForUnity;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.utils.MJAsyncManager;
import com.calratec.sdk.utils.SPHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayGameTest {
    private static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String RANKED =
            "[{\"score\":80,\"name\":\"Bob\",\"rank\":1},{\"score\":50,\"name\":\"Ann\",\"rank\":2}]";
    /**
     * Synchronized because the callbacks can be invoked from the SDK's looper thread while the
     * test thread reads the list.
     */
    private final List<String> got = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;
    private GooglePlayGame game;

    @Before
    public void setUp() throws Exception {
        // Clears the static singletons and the last signed-in account, so no sign-in or stored id
        // carries over from an earlier test.
        reset(GooglePlayGame.class, "instance");
        reset(SPHelper.class, "instance");
        reset(GoogleSignIn.class, "lastAccount");
        // Call type 3 sends score results to callbackUnity, where they are recorded as
        // "result|value"; scoresReachJsJoinedByTheSeparator switches to 4 for the JS route.
        MJSDK.callType = 3;
        MJSDK.callbackUnity = new CallBackInterfaceForUnity() {
            public void onGetGameCenterScoresListener(int result, String value) {
                got.add(result + "|" + value);
            }
            public void onFacebookGetFriendsImageSuccessListener(String filePath) {}
            public void onFacebookGetFriendsImageFailedListener() {}
        };
        // The activity is built before the wrapper is fetched, and settle drains whatever both
        // queue during setup.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        game = GooglePlayGame.getInstance();
        settle();
    }

    @Test
    public void signInStoresThePlayerId() throws Exception {
        Intent request = nextScreen();
        assertEquals(SIGN_IN, request.getAction());
        answer(request, "p1", "Ann");
        // The id is the account id with a "gc_" prefix, so "p1" becomes "gc_p1", both in memory
        // and in the user-info store.
        assertEquals("gc_p1", game.getGCUID());
        assertEquals("gc_p1", SPHelper.getInstance().getString("mjsdk_user_info", "gamecenterid", ""));
    }

    @Test
    public void cancelledSignInLeavesThePlayerOutAndQueriesAnswer0() throws Exception {
        // A null id answers RESULT_CANCELED with no data, so no account is stored.
        answer(nextScreen(), null, null);
        assertEquals("", game.getGCUID());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        game.getTopScores("lb");
        settle();
        // With nobody signed in, a score query answers result 0 with an empty value, which is
        // recorded as "0|".
        assertEquals(List.of("0|"), got);
    }

    @Test
    public void submittedScoresComeBackRanked() throws Exception {
        submitAsAnnThenBob();
        game.getTopScores("lb");
        game.getPlayerCenteredScores("lb");
        game.getPlayerScore("lb");
        settle();
        // Top and player-centered queries both return the two submitted scores ordered by score,
        // with ranks 1 and 2. getPlayerScore returns just the signed-in player's entry, which is
        // the second account with 80 at rank 1.
        assertEquals(List.of("1|" + RANKED, "1|" + RANKED, "1|{\"score\":80,\"name\":\"Bob\",\"rank\":1}"), got);
    }

    @Test
    public void scoresReachJsJoinedByTheSeparator() throws Exception {
        MJSDK.callType = 4;
        MJSDK.mapCallbackJS = Map.of("onGetGameCenterScores", "cb7");
        MJSDK.callbackJS = (key, value) -> got.add(key + "|" + value);
        submitAsAnnThenBob();
        game.getTopScores("lb");
        settle();
        // Under call type 4 the callback key comes from mapCallbackJS ("onGetGameCenterScores"
        // maps to "cb7"), and the result and value are joined by "::::" into one string.
        assertEquals(List.of("cb7|1::::" + RANKED), got);
    }

    @Test
    public void screensAndAchievementsNeedSignIn() throws Exception {
        // Before sign-in, opening the leaderboard or the achievements screen starts the sign-in
        // screen instead.
        game.showLeaderboard("lb");
        assertEquals(SIGN_IN, nextStarted().getAction());
        game.showAchievements();
        Intent request = nextStarted();
        assertEquals(SIGN_IN, request.getAction());
        // Achievement reports made while signed out produce no AchievementsClient log.
        game.reportAchievement("a1");
        game.reportAchievementIncrement("a2", 3);
        settle();
        assertTrue(ShadowLog.getLogsForTag("AchievementsClient").isEmpty());

        // Answering the sign-in request started by showAchievements signs the player in. After
        // that, both screens open with the Games view actions and achievements are logged for p1.
        answer(request, "p1", "Ann");
        game.showLeaderboard("lb");
        settle();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", nextStarted().getAction());
        game.showAchievements();
        settle();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", nextStarted().getAction());
        game.reportAchievement("a1");
        game.reportAchievementIncrement("a2", 3);
        assertEquals(List.of("unlock a1 for p1", "increment a2 by 3 for p1: 3"),
                ShadowLog.getLogsForTag("AchievementsClient").stream().map(l -> l.msg).toList());
    }

    /**
     * The same sign-in request is answered twice, so the second account replaces the first. Each
     * account submits one score to leaderboard "lb": 50, then 80.
     */
    private void submitAsAnnThenBob() throws Exception {
        Intent request = nextScreen();
        answer(request, "p1", "Ann");
        game.submitScoreToCatagory(50, "lb");
        settle();
        answer(request, "p2", "Bob");
        game.submitScoreToCatagory(80, "lb");
        settle();
    }

    /** The engine asks for sign-in; the sign-in screen it starts. */
    private Intent nextScreen() {
        game.authenticateLocalPlayer();
        return nextStarted();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Plays the sign-in screen: hands the chosen account (none: cancelled) back to the activity. */
    private void answer(Intent request, String id, String name) throws Exception {
        Intent data = id == null ? null : new Intent().putExtra("accountId", id).putExtra("displayName", name);
        shadowOf(activity).receiveResult(request, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        settle();
    }

    /** Runs what the main thread and the SDK's looper thread have queued, in turn. */
    private void settle() throws Exception {
        // Two passes are made because work that finishes on one thread can queue more on the
        // other; a single pass would leave such a hand-back pending.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            // Posting a countdown onto the looper thread and waiting for it ensures everything
            // queued there earlier has run. The 5-second wait fails the test if that thread is
            // stuck.
            MJAsyncManager.getInstance().EwLopTd(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    /**
     * Nulls a static field by reflection, private or not; it is used on the singleton and
     * last-account fields between tests.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
