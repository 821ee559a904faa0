/*
 * Wraps Google Play Games sign-in, leaderboards and achievements for one host Activity behind a
 * lazily created singleton. init stores the Activity and builds the sign-in client. onResume then
 * tries a silent sign-in, authenticateLocalPlayer opens the interactive sign-in screen, and the
 * host must forward onActivityResult so the RC_SIGN_IN result reaches onConnected or
 * onDisconnected. onConnected builds the per-account Games clients and sets isAlreadySignIn, which
 * gates score submission, achievements and the built-in screens. The three score queries instead
 * read the library's last signed-in account and report JSON text through
 * loadGameCenterScoresCallback, which routes it by MJSDK.callType, while the player's game-center
 * id is kept in gamecenterUserID and persisted through SPHelper.
 */
package com.calratec.sdk.g;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.calratec.sdk.BuildConfig;
import com.calratec.sdk.base.CallBackInterfaceForCocos;
import com.calratec.sdk.base.MJSDK;
import com.calratec.sdk.utils.LogUtil;
import com.calratec.sdk.utils.MJAsyncManager;
import com.calratec.sdk.utils.SPHelper;
import com.facebook.m.t.s.e;
import com.facebook.m.t.s.h;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Google play game.
 */
public class GooglePlayGame {
    private static final String TAG = "mjsdk_PlayGame";

    /**
     * Request code that onActivityResult matches to recognise the result of the Intent launched by
     * startSignInIntent; changing it in one place only would leave sign-in results unhandled.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Compared with the status code returned by handleException; when opening a leaderboard or
     * achievement screen fails with this value (4), the interactive sign-in is started again.
     */
    private static final int ERR_NEED_SIGN_IN = 0x04;
    /**
     * Request code for the leaderboard and achievement screens; onActivityResult only reacts to
     * RC_SIGN_IN, so results under this code pass through with no effect.
     */
    private static final int RC_UNUSED = 5001;
    /**
     * The Currentactivity.
     */
    private Activity currentactivity = null;
    /**
     * Set only by onConnected and cleared by onDisconnected; submit, unlock, increment and the
     * show methods check it before touching the Games clients, which stay null until the first
     * connection.
     */
    private boolean isAlreadySignIn = false;
    /**
     * Built in init with the default games sign-in options and used by both the silent and the
     * interactive sign-in paths, so init must run before either.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Per-account Games clients rebuilt from the signed-in account on each onConnected; they are
     * only meant to be used while isAlreadySignIn is true.
     */
    private AchievementsClient mAchievementsClient;
    private LeaderboardsClient mLeaderboardsClient;
    private EventsClient mEventsClient;
    private PlayersClient mPlayersClient;

    /**
     * Holds "gc_" plus the Games player id once known; it starts empty, and onConnected treats the
     * empty value as the cue to fetch the player.
     */
    private String gamecenterUserID = "";

    /**
     * Sets the game center user id.
     *
     * @param uid the gcuid
     */
    private void setGCUID(String uid) {
        gamecenterUserID = uid;
    }

    /**
     * Get gcuid string.
     *
     * @return the string
     */
    public String getGCUID() {
        return gamecenterUserID;
    }


    private static GooglePlayGame instance;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static GooglePlayGame getInstance() {
        // The instance is created on the first call and reused afterwards; it does no useful work
        // until init has supplied an Activity, because the sign-in and score paths check
        // currentactivity first.
        if (instance == null) {
            instance = new GooglePlayGame();
        }
        return instance;
    }


    public void onStart() {
    }


    public void onStop() {
    }


    /**
     * Must be called before onResume or any sign-in, score or achievement call: it stores the
     * Activity used for every UI hand-off and creates the sign-in client those paths rely on.
     */
    public void init(Activity activity) {
        currentactivity = activity;
        mGoogleSignInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        // Fills gamecenterUserID from storage now, or once SPHelper becomes ready.
        setGCUIDInternal();
    }



    private void setGCUIDInternal() {
        //等待SPHelper初始化完成,否则存储无法正常处理
        if (SPHelper.getInstance().isInitFinished()){
            setGCUID(getGameCenterUserID());
        }else {
            MJAsyncManager.getInstance().EwLopTdDe(()->{
                setGCUIDInternal();
            },1000L);
        }
    }


    public void authenticateLocalPlayer() {

        // After onConnected this returns at once, so repeated calls do not reopen the sign-in
        // screen.
        if (isAlreadySignIn) {
            return;
        }
        startSignInIntent();
    }


    /**
     * Launches the sign-in Intent on the UI thread under RC_SIGN_IN, so the outcome only arrives
     * if the host forwards its onActivityResult here; with no Activity set it does nothing.
     */
    private void startSignInIntent() {
        if (currentactivity != null) {
            currentactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentactivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
                }

            });
        }

    }


    public void onResume() {
        // Every resume retries the silent sign-in, so the flag and Games clients are refreshed
        // whenever the host returns to the foreground, and a failed attempt clears them.
        signInSilently();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the sign-in request code is handled; results for RC_UNUSED or any other code are
        // ignored.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            // The signed in account is stored in the task's result.
            try {
                // getResult throws ApiException when sign-in did not succeed, which clears the
                // connection state and logs the status code instead of connecting.
                GoogleSignInAccount signedInAccount = task.getResult(ApiException.class);
                onConnected(signedInAccount);
            } catch (ApiException apiException) {
                onDisconnected();
                handleException(apiException);
            }
        }
    }


    /**
     * Submit score game center.
     *
     * @param score the score
     * @param chcat the chcat
     */
    public void submitScoreToCatagory(final int score, final String chcat) {
        if (currentactivity != null) {
            // The submission is handed to MJAsyncManager.EwLopTd and isAlreadySignIn is read when
            // that task runs, not when the call is made; if not connected by then, the score is
            // not sent and nothing reports it.
            MJAsyncManager.getInstance().EwLopTd(new Runnable() {
                @Override
                public void run() {
                    if (isAlreadySignIn) {
                        mLeaderboardsClient.submitScore(chcat, score);
                    }
                }
            });

        }
    }


    /**
     * Show leaderboard game center.
     *
     * @param leaderboardID the leaderboard id
     */
    public void showLeaderboard(String leaderboardID) {
        // Delegates to showGameCenter, which opens the list of all leaderboards or, if not
        // connected, starts the sign-in.
        showGameCenter();
    }


    /**
     * Show game center.
     */
    public void showGameCenter() {
        // Without an Activity or a connection this falls through to authenticateLocalPlayer, so
        // the first request starts sign-in instead of showing the screen.
        if (currentactivity != null && isAlreadySignIn) {
            mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    currentactivity.startActivityForResult(intent, RC_UNUSED);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Example: an ApiException with status 4 makes handleException return 4, equal
                    // to ERR_NEED_SIGN_IN, so sign-in is restarted; an exception of any other type
                    // yields 0 and is only logged.
                    if (ERR_NEED_SIGN_IN == handleException(e)) {
                        startSignInIntent();
                    }
                }
            });
        } else {
            authenticateLocalPlayer();
        }
    }


    /**
     * Report achievement.
     *
     * @param identifier the id
     */
    public void reportAchievement(final String identifier) {
        if (currentactivity != null) {
            // The unlock is posted to the UI thread and checks the flag there, so an unlock
            // requested before sign-in completes is skipped, not queued.
            currentactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAlreadySignIn) {
                        mAchievementsClient.unlock(identifier);
                    }
                }
            });
        }
    }
    /**
     * Same gating as reportAchievement; step is passed unchanged to increment, so a call with step
     * 3 advances the achievement by three steps.
     */
    public void reportAchievementIncrement(final String identifier, final int step) {
        if (currentactivity != null) {
            currentactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAlreadySignIn) {
                        mAchievementsClient.increment(identifier, step);
                    }
                }
            });
        }
    }


    /**
     * Show achievements.
     */
    public void showAchievements() {
        // Same flow as showGameCenter, but opens the achievements screen; a failure with status
        // ERR_NEED_SIGN_IN restarts the interactive sign-in.
        if (currentactivity != null && isAlreadySignIn) {
            mAchievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    currentactivity.startActivityForResult(intent, RC_UNUSED);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (ERR_NEED_SIGN_IN == handleException(e)) {
                        startSignInIntent();
                    }
                }
            });
        } else {
            authenticateLocalPlayer();
        }
    }


    /**
     * Tries to sign in without showing UI, on the UI thread, and only when Play Services reports
     * SUCCESS; for any other availability result it does nothing and leaves the current flag and
     * clients as they are.
     */
    private void signInSilently() {
        Log.d(TAG, "signInSilently()");
        if (currentactivity != null) {
            currentactivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(currentactivity) == ConnectionResult.SUCCESS) {

                            // The completion listener is registered with currentactivity, so the
                            // Tasks library removes it if that Activity stops before the request
                            // finishes.
                            mGoogleSignInClient.silentSignIn().addOnCompleteListener(currentactivity,
                                    new OnCompleteListener<GoogleSignInAccount>() {
                                        @Override
                                        public void onComplete(Task<GoogleSignInAccount> task) {
                                            if (task.isSuccessful()) {
                                                Log.d(TAG, "signInSilently(): success");
                                                onConnected(task.getResult());
                                            } else {
                                                Log.d(TAG, "signInSilently(): failure",
                                                        task.getException());
                                                onDisconnected();
                                            }
                                        }

                                    });
                        }
                    } catch (Exception e) {
                        // Any exception raised while checking availability or starting the request
                        // is printed and otherwise ignored.
                        e.printStackTrace();
                    }
                }

            });
        }
    }


    /**
     * Answers from the library's cached last signed-in account, independent of isAlreadySignIn.
     */
    private boolean isSignedIn() {
        if (currentactivity != null) {
            return GoogleSignIn.getLastSignedInAccount(currentactivity) != null;
        } else {
            return false;
        }

    }


    /**
     * Builds all four Games clients before setting isAlreadySignIn, so any code that sees the flag
     * true finds the clients already assigned.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {


        Log.d(TAG, "onConnected(): connected to Google APIs");
        if (currentactivity != null) {
            mAchievementsClient = Games.getAchievementsClient(currentactivity, googleSignInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(currentactivity, googleSignInAccount);
            mEventsClient = Games.getEventsClient(currentactivity, googleSignInAccount);
            mPlayersClient = Games.getPlayersClient(currentactivity, googleSignInAccount);
            isAlreadySignIn = true;
            Task<Player> p = mPlayersClient.getCurrentPlayer();
            // A failed current-player lookup is only logged through handleException; it does not
            // undo the connection.
            p.addOnCompleteListener(new OnCompleteListener<Player>() {
                @Override
                public void onComplete(Task<Player> task) {
                    if (task.isSuccessful()) {
                        task.getResult().getDisplayName();
                    } else {
                        Exception e = task.getException();
                        handleException(e);
                    }
                }
            });

            loadAndPrintEvents();
            // When no id is known yet, getGameCenterUserID starts the player lookup, which sets
            // gamecenterUserID itself once the player arrives; its return value is not needed
            // here.
            if (getGCUID().isEmpty()) {
                getGameCenterUserID();
            }
        }

    }


    /**
     * Clears the flag so the gated calls become no-ops and the show methods fall back to starting
     * sign-in.
     */
    private void onDisconnected() {
        Log.d(TAG, "onDisconnected()");

        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mPlayersClient = null;
        isAlreadySignIn = false;
    }


    private void loadAndPrintEvents() {
    }


    /**
     * Returns the ApiException status code, or 0 for any other exception type, and logs the
     * message with it; callers compare the result with ERR_NEED_SIGN_IN.
     */
    private int handleException(Exception exception) {
        int statusCode = 0;
        if (exception instanceof ApiException) {
            ApiException apiException = (ApiException) exception;
            statusCode = apiException.getStatusCode();
        }

        String message = exception.getMessage();
        Log.e(TAG, "exception " + message + " status:" + statusCode);
        return statusCode;
    }

    /**
     * Returns the id already in storage at once and refreshes it asynchronously. Example: on a
     * first run the stored value is "", so "" is returned; when the player lookup succeeds, "gc_"
     * plus the player id is written and, because the captured userid was empty, also set as
     * gamecenterUserID. On later runs the stored "gc_..." value is returned directly and the
     * lookup only rewrites storage.
     */
    private String getGameCenterUserID() {
        try {
            if (currentactivity == null){
                return "";
            }
            // spName, from h.getInstance().gUILFN(), is the first argument of both the read here
            // and the write in the success task, so both use the same stored entry.
            String spName = h.getInstance().gUILFN();
            String userid = SPHelper.getInstance().getString(spName, "gamecenterid", "");
            GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                            .requestScopes(Games.SCOPE_GAMES_LITE)
                            .build();
            GoogleSignInAccount googleSignInAccount =
                    GoogleSignIn.getLastSignedInAccount(currentactivity);
            // The lookup runs only when a last signed-in account exists and already holds the
            // scopes of the options built above; otherwise just the stored value is returned.
            if (googleSignInAccount != null
                    && GoogleSignIn.hasPermissions(googleSignInAccount, signInOptions.getScopeArray())) {
                PlayersClient playersClient =
                        Games.getPlayersClient(currentactivity, googleSignInAccount);
                Task<Player> task = playersClient.getCurrentPlayer();
                task.addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(final Player player) {
                        // The work after a successful lookup is handed to MJAsyncManager.EwLopTd
                        // rather than done inside the listener.
                        MJAsyncManager.getInstance().EwLopTd(()-> {
                            if (BuildConfig.DEBUG) {
                                Log.d(TAG,"getCurrentPlayer success");
                                Log.d(TAG, "player:" + player.getPlayerId() + "#" + player.getDisplayName() + "#" + player.getName() + "#" + player.getTitle());
                            }
                            SPHelper.getInstance().putString(spName, "gamecenterid", "gc_" + player.getPlayerId());
                            // userid holds the value read before the request, so an id already
                            // loaded from storage is not replaced during this session even if the
                            // player id differs.
                            if (userid.isEmpty()) {
                                setGCUID("gc_" + player.getPlayerId());
                            }
                            try {
                                // The player's id, display name and name are packed into JSON and
                                // the text is passed to e.sTaGCUP; any exception while building or
                                // passing it is ignored.
                                JSONObject jsInfo = new JSONObject();
                                jsInfo.put("id", player.getPlayerId());
                                jsInfo.put("displayname", player.getDisplayName());
                                jsInfo.put("name", player.getName());
                                e.sTaGCUP(jsInfo.toString());
                            } catch (Exception e) {

                            }

                        });

                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if(BuildConfig.DEBUG){
                            Log.d(TAG,"getCurrentPlayer failed" + e.getMessage());
                        }
                        e.printStackTrace();
                    }
                });
            }
            return userid;
        } catch (Exception e) {
            // Any exception in the synchronous part yields "", the same as having no stored id.
            return "";
        }
    }

    /**
     * Gets player centered scores.
     *
     * @param leaderboardID the leaderboard id
     */
    public void getPlayerCenteredScores(final String leaderboardID) {
        // Every failure path (no Activity, no signed-in account, request failure, cancellation or
        // a thrown exception) reports result 0 with an empty value through
        // loadGameCenterScoresCallback; a parsed page reports 1 with a JSON array.
        try {
            if (currentactivity != null) {
                // Uses the library's cached last account instead of isAlreadySignIn, so it can run
                // before onConnected has built mLeaderboardsClient.
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(currentactivity);
                if (null != googleSignInAccount) {
                    LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(
                            currentactivity, googleSignInAccount);
                    // Requests up to 25 all-time public scores around the current player, with
                    // forceReload false so the library may answer from its cache; all listeners
                    // are tied to currentactivity.
                    leaderboardsClient
                            .loadPlayerCenteredScores(leaderboardID,
                                    LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                    LeaderboardVariant.COLLECTION_PUBLIC, 25, false)
                            .addOnFailureListener(currentactivity, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.d(TAG, "getPlayerCenteredScores failed:" + e.getMessage());
                                    loadGameCenterScoresCallback(0, "");
                                }
                            })
                            .addOnCanceledListener(currentactivity, new OnCanceledListener() {
                                                       @Override
                                                       public void onCanceled() {
                                                           Log.d(TAG, "getPlayerCenteredScores onCanceled:");
                                                           loadGameCenterScoresCallback(0, "");
                                                       }
                                                   }
                            )
                            .addOnSuccessListener(
                                    currentactivity,
                                    new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                                        @Override
                                        public void onSuccess(
                                                final AnnotatedData<LeaderboardsClient.LeaderboardScores> scores) {
                                            try {


                                                // Each score becomes an object with score, name and
                                                // rank keys; for example, a player ranked 3 with raw
                                                // score 1200 gives score 1200 and rank 3 under those
                                                // keys.
                                                JSONArray jsScores = new JSONArray();
                                                int count = scores.get().getScores().getCount();
                                                for (int i = 0; i < count; i++) {
                                                    JSONObject jsInfo = new JSONObject();
                                                    long rank = scores.get().getScores().get(i).getRank();
                                                    long score = scores.get().getScores().get(i).getRawScore();
                                                    String name = scores.get().getScores().get(i).getScoreHolderDisplayName();
                                                    // A JSONException drops only that entry; the
                                                    // remaining entries are still added and sent.
                                                    try {
                                                        jsInfo.put("score", score);
                                                        jsInfo.put("name", name);
                                                        jsInfo.put("rank", rank);
                                                        jsScores.put(jsInfo);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                Log.d(TAG, "getPlayerCenteredScores onSuccess:" + leaderboardID);
                                                loadGameCenterScoresCallback(1, jsScores.toString());
                                                // The score buffer is released only after the JSON
                                                // text has been built and queued, because the
                                                // callback carries text rather than the buffer.
                                                scores.get().release();
                                            } catch (Exception e) {
                                                loadGameCenterScoresCallback(0, "");
                                            }
                                        }
                                    });
                } else {
                    // Without a cached account it starts a silent sign-in for later calls and
                    // reports failure now; this request is not retried afterwards.
                    Log.e(TAG, "please signin google first.");
                    signInSilently();
                    loadGameCenterScoresCallback(0, "");
                }
            } else {
                loadGameCenterScoresCallback(0, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadGameCenterScoresCallback(0, "");
        }
    }

    /**
     * Gets top scores.
     *
     * @param leaderboardID the leaderboard id
     */
    public void getTopScores(final String leaderboardID) {
        // Same flow, error reporting and JSON shape as getPlayerCenteredScores, but loads the top
        // 25 all-time public scores instead of the page around the player.
        try {
            if (currentactivity != null) {
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(currentactivity);
                if (null != googleSignInAccount) {
                    LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(
                            currentactivity, googleSignInAccount);
                    leaderboardsClient
                            .loadTopScores(leaderboardID,
                                    LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                    LeaderboardVariant.COLLECTION_PUBLIC, 25, false)
                            .addOnFailureListener(currentactivity, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.d(TAG, "getTopScores failed:" + e.getMessage());
                                    loadGameCenterScoresCallback(0, "");
                                }
                            })
                            .addOnCanceledListener(currentactivity, new OnCanceledListener() {
                                                       @Override
                                                       public void onCanceled() {
                                                           Log.d(TAG, "getTopScores onCanceled:");
                                                           loadGameCenterScoresCallback(0, "");
                                                       }
                                                   }
                            )
                            .addOnSuccessListener(
                                    currentactivity,
                                    new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
                                        @Override
                                        public void onSuccess(
                                                final AnnotatedData<LeaderboardsClient.LeaderboardScores> scores) {
                                            try {

                                                JSONArray jsScores = new JSONArray();
                                                // count comes from the loaded page, so fewer than 25
                                                // players on the board simply gives a shorter array,
                                                // and an empty board gives "[]" with result 1.
                                                int count = scores.get().getScores().getCount();
                                                for (int i = 0; i < count; i++) {
                                                    JSONObject jsInfo = new JSONObject();
                                                    long rank = scores.get().getScores().get(i).getRank();
                                                    long score = scores.get().getScores().get(i).getRawScore();
                                                    String name = scores.get().getScores().get(i).getScoreHolderDisplayName();
                                                    try {
                                                        jsInfo.put("score", score);
                                                        jsInfo.put("name", name);
                                                        jsInfo.put("rank", rank);
                                                        jsScores.put(jsInfo);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                Log.d(TAG, "getTopScores onSuccess:" + leaderboardID);
                                                loadGameCenterScoresCallback(1, jsScores.toString());
                                                // Released after the callback has been queued; if
                                                // building the array throws first, the catch below
                                                // reports 0.
                                                scores.get().release();
                                            } catch (Exception e) {
                                                loadGameCenterScoresCallback(0, "");
                                            }
                                        }
                                    });
                } else {
                    Log.e(TAG, "please signin google first.");
                    signInSilently();
                    // Reports failure now; the silent sign-in only helps a later call.
                    loadGameCenterScoresCallback(0, "");
                }
            } else {
                loadGameCenterScoresCallback(0, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadGameCenterScoresCallback(0, "");
        }
    }

    /**
     * Gets player score.
     *
     * @param leaderboardID the leaderboard id
     */
    public void getPlayerScore(final String leaderboardID) {
        // Loads only the current player's all-time public entry and reports a single JSON object
        // instead of an array.
        try {
            if (currentactivity != null) {
                GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(currentactivity);
                if (null != googleSignInAccount) {
                    LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(
                            currentactivity, googleSignInAccount);
                    leaderboardsClient
                            .loadCurrentPlayerLeaderboardScore(leaderboardID,
                                    LeaderboardVariant.TIME_SPAN_ALL_TIME,
                                    LeaderboardVariant.COLLECTION_PUBLIC).
                            addOnFailureListener(currentactivity, new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.d(TAG, "getPlayerScore failed:" + e.getMessage());
                                    loadGameCenterScoresCallback(0, "");
                                }
                            })
                            .addOnCanceledListener(currentactivity, new OnCanceledListener() {
                                                       @Override
                                                       public void onCanceled() {
                                                           Log.d(TAG, "getPlayerScore onCanceled:");
                                                           loadGameCenterScoresCallback(0, "");
                                                       }
                                                   }
                            )
                            .addOnSuccessListener(
                                    currentactivity,
                                    new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                                        @Override
                                        public void onSuccess(final AnnotatedData<LeaderboardScore> s) {
                                            try {
                                                // No entry for the player is reported as success
                                                // with an empty value (1, ""), which callers must
                                                // tell apart from a failure (0, "").
                                                if (s == null || s.get() == null) {
                                                    loadGameCenterScoresCallback(1, "");
                                                } else {
                                                    JSONObject jsScores = new JSONObject();
                                                    long rank = s.get().getRank();
                                                    long score = s.get().getRawScore();
                                                    String name = s.get().getScoreHolderDisplayName();
                                                    // A JSONException here still sends the object with
                                                    // whatever keys were put before it.
                                                    try {
                                                        jsScores.put("score", score);
                                                        jsScores.put("name", name);
                                                        jsScores.put("rank", rank);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    Log.d(TAG, "getPlayerScore onSuccess:" + leaderboardID);
                                                    loadGameCenterScoresCallback(1, jsScores.toString());
                                                }
                                            } catch (Exception e) {
                                                loadGameCenterScoresCallback(0, "");
                                            }
                                        }
                                    });
                } else {
                    Log.e(TAG, "please signin google first.");
                    // Like the other queries, a missing account starts a silent sign-in and
                    // reports 0 at once.
                    signInSilently();
                    loadGameCenterScoresCallback(0, "");
                }
            } else {
                loadGameCenterScoresCallback(0, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadGameCenterScoresCallback(0, "");
        }
    }

    /**
     * Delivers a score result to the bridge selected by MJSDK.callType: 2 calls
     * CallBackInterfaceForCocos.nativGetGameCenterScores, 3 calls MJSDK.callbackUnity, 4 calls
     * MJSDK.callbackJS with the handler key registered under "onGetGameCenterScores", and any
     * other value is only logged.
     */
    private void loadGameCenterScoresCallback(final int result, final String value) {
        // startTime is taken before the hand-off to MJAsyncManager.EwLopTd and is passed, with the
        // label "loadGameCenterScoresCallback", to e.tgFiTCBPE after delivery has run.
        long startTime = System.currentTimeMillis();
        MJAsyncManager.getInstance().EwLopTd(()->{
            if (MJSDK.callType == 2) {
                CallBackInterfaceForCocos.nativGetGameCenterScores(result, value);
            } else if (MJSDK.callType == 3) {
                // A null callbackUnity logs an error and the result is dropped.
                if (MJSDK.callbackUnity != null) {
                    MJSDK.callbackUnity.onGetGameCenterScoresListener(result, value);
                } else {
                    LogUtil.logError("gamecenter unity MJSDK.callbackUnity == null");
                }
            } else if (MJSDK.callType == 4) {
                // Both callbackJS and mapCallbackJS must be set, and a missing key for
                // "onGetGameCenterScores" logs a warning and drops the result.
                if (MJSDK.callbackJS != null && MJSDK.mapCallbackJS != null) {
                    String keyset = MJSDK.mapCallbackJS.get("onGetGameCenterScores");
                    if (keyset != null) {
                        // The JS side receives result and value joined by "::::" in one string;
                        // for example 1 with "[...]" becomes "1::::[...]", and a failure becomes
                        // "0::::".
                        String ss = result + "::::" + value;
                        MJSDK.callbackJS.onGetGameCenterScores(keyset, ss);
                    } else {
                        LogUtil.logWarn("gamecenter js not regist onGetGameCenterScores");
                    }
                } else {
                    LogUtil.logError("gamecenter js MJSDK.callbackJS == null");
                }
            } else {
                LogUtil.logError("gamecenter NO CALL TYPE");
            }
            e.tgFiTCBPE(startTime,"loadGameCenterScoresCallback");
        });

    }
}
