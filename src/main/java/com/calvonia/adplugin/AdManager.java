/*
 * Wraps the MoPub SDK for a game, managing banners, interstitials, rewarded videos and one native
 * ad through a single shared AdManager instance. Callers run init with the activity first, then
 * the matching init* method with unit ids, then load* to request ads, and show* once the matching
 * ready check passes. SDK listener callbacks record loaded ads in per-format lists, and the ready,
 * show and destroy methods read those lists from the head. Each load throttle drops to zero on
 * failure or after a show, so the next load call requests again at once. Events reach the host
 * engine through notify* helpers that branch on AdPlugIn.call_type.
 */
package com.calvonia.adplugin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;
import com.calvonia.adplugincore.AdPlugInCore;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;

/**
 * Keeps the state for every ad format in instance fields of one object, so SDK listener callbacks,
 * runnables posted to AdPlugInCore.handle or the UI thread, and direct calls all read and change
 * the same lists and timestamps.
 */
public class AdManager {
    final String logTag = "AdvertiseClassLog";
    /**
     * Created on first use by getInstance; nothing in this class clears it, so every caller shares
     * one set of ad lists.
     */
    private static AdManager instance = null;
    /**
     * Set by init and dereferenced by every init* method and the UI-thread helpers, so init must
     * run before any of them.
     */
    private Activity activity = null;

    //banner
    private ArrayList<MoPubView> bannerViews;
    /**
     * Subset of bannerViews whose ad has loaded, in load order; index 0 is the banner that
     * showBanner, hideBanner, destroyBanner and getBannerHeight act on.
     */
    private ArrayList<MoPubView> loadedBannerViews;
    /**
     * Time in ms of the last banner load batch; 0 lifts the throttle, so the next loadBanner
     * requests immediately.
     */
    private long lastBannerLoadTime = 0;
    /**
     * Minimum gap of 60,000 ms between banner load batches while no banner is loaded.
     */
    final long bannerLoadInterval = 60 * 1000;

    //interstitial
    private ArrayList<MoPubInterstitial> interstitialAds;
    /**
     * Interstitials that reported loaded, used as a queue: the head is shown first, and heads that
     * no longer report ready are dropped.
     */
    private ArrayList<MoPubInterstitial> loadedInterstitialAds;
    /**
     * Time in ms of the last interstitial load batch; 0 lets loadInterstitial request at once.
     */
    private long lastInterstitialLoadTime = 0;
    final long interstitialLoadInterval = 60 * 1000;
    /**
     * Time of the last interstitial show or dismiss, compared against the caller's interval to
     * space full-screen ads apart.
     */
    private long lastInterstitialShowTime = 0;
    /**
     * Default spacing in ms for showBigAd and isInterstitialReady; setBigAdInterval stores seconds
     * times 1000.
     */
    private long bigAdIntervalMillis = 60 * 1000;

    //rewardvideo
    private ArrayList<String> rewardVideoUnitIds;
    /**
     * Unit ids whose video reported loaded, oldest first; entries are appended without a duplicate
     * check.
     */
    private ArrayList<String> loadedRewardVideoIds;
    private  long lastRewardVideoLoadTime = 0;
    final long rewardVideoLoadInterval = 60 * 1000;
    /**
     * Set by onRewardedVideoCompleted and read once in onRewardedVideoClosed to choose between the
     * finished and not-finished notifications, then reset.
     */
    private boolean rewardCompleted = false;
    /**
     * Set when showRewardVideo posts its show and cleared on close, by showInterstitial, and by an
     * interstitial dismiss, which then reports the reward as finished with an empty id.
     */
    private boolean rewardVideoShowing = false;

    //native ad
    private RelativeLayout nativeAdContainer;
    /**
     * Full-screen overlay that wraps nativeAdContainer; its visibility is what showNativeAd,
     * hideNativeAd and refreshNativeAd toggle.
     */
    private View nativeAdLayout;
    /**
     * Non-null once initNativeAd has run, and that check stops a second init.
     */
    private MoPubNative nativeAdLoader;

    /**
     * Kept so that retries after a failure and refreshNativeAd reuse the same requested asset set.
     */
    private RequestParameters nativeRequestParams;
    private MoPubStaticNativeAdRenderer staticAdRenderer;
    private MoPubVideoNativeAdRenderer videoAdRenderer;
    private GooglePlayServicesAdRenderer googlePlayAdRenderer;
    private FacebookAdRenderer facebookAdRenderer;
    /**
     * Set by the load and fail callbacks and cleared by refreshNativeAd; showNativeAd only shows
     * the overlay while it is true.
     */
    private Boolean nativeAdLoaded = false;
    private Boolean nativeAdShown = false;

    //common
    private Boolean initialized = false;

    /**
     * Polling period in ms for the background thread that waits for the network before retrying a
     * failed native request.
     */
    final long networkRetryDelay = 2 * 1000;

    /**
     * Takes seconds; for example 30 is stored as 30,000 ms and then used by showBigAd and
     * isInterstitialReady.
     */
    public void setBigAdInterval(long intervalSeconds) {
        this.bigAdIntervalMillis = intervalSeconds  * 1000 ;

    }

    /**
     * Creates the instance without locking on the first call and returns that same instance on
     * every later call.
     */
    public static AdManager getInstance() {
        if(instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Each id gets its own full-screen overlay added to the activity, with the banner pinned
     * bottom-center and hidden until showBanner. Calling again removes and destroys the old
     * banners and clears the lists and the load throttle.
     */
    public void initBanners(String[] bannerIds) {
        // Each banner sits in its own container inside the content view, so the banner's parent
        // container is removed from its own parent before the banner is destroyed.
        if(bannerViews != null) {
            for(MoPubView mpv : bannerViews) {
                ((ViewGroup)mpv.getParent().getParent()).removeView((View)mpv.getParent());
                mpv.destroy();
            }
            // Resetting the throttle lets a loadBanner right after re-init request without waiting
            // out the old interval.
            lastBannerLoadTime = 0;
            loadedBannerViews.clear();
            bannerViews.clear();
        }
        this.bannerViews = new ArrayList<MoPubView>();
        this.loadedBannerViews = new ArrayList<MoPubView>();

        for (String bannerId : bannerIds) {
            RelativeLayout adViewContainer= new RelativeLayout(activity.getApplicationContext());
            RelativeLayout.LayoutParams adviewContainerParam=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

            MoPubView bannerAd = new MoPubView(activity);
            RelativeLayout.LayoutParams adViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            adViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            adViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            adViewContainer.addView(bannerAd, adViewParam);
            // addContentView stacks the match-parent container over the existing content, so each
            // id adds one more full-screen layer.
            activity.addContentView(adViewContainer, adviewContainerParam);
            bannerAd.bringToFront();
            bannerAd.setFocusable(true);
            bannerAd.setClickable(true);

            // Stays GONE until showBanner makes the first loaded banner visible.
            bannerAd.setVisibility(View.GONE);
            bannerAd.setAdUnitId(bannerId);

            this.bannerViews.add(bannerAd);

            //set up listeners
            bannerAd.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    Log.d(logTag, "onBannerLoaded:width:"+banner.getAdWidth()+",height:"+banner.getAdHeight());

                    // Skips banners that are already recorded, matched by view or by unit id, so
                    // repeated load callbacks for one banner keep a single entry.
                    boolean newBanner = true;
                    for(MoPubView mpv : loadedBannerViews) {
                        if(mpv == banner || mpv.getAdUnitId() == banner.getAdUnitId()) {
                            newBanner = false;
                            break;
                        }
                    }
                    if(newBanner)
                        loadedBannerViews.add(banner);
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    Log.e(logTag, "load banner failed:" + errorCode);
                    // Clears the throttle so the next loadBanner retries immediately instead of
                    // waiting out the 60 s gap.
                    lastBannerLoadTime = 0;
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    Log.d(logTag, "onBannerClicked");
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                    Log.d(logTag, "onBannerExpanded");
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {
                    Log.d(logTag, "onBannerCollapsed");
                }
            });
        }
    }

    /**
     * Replaces the interstitial set with one MoPubInterstitial per id, and each ad gets its own
     * listener with the logic below.
     */
    public void initInterstitials(String[] interstitialIds) {
        if(interstitialAds != null) {
            interstitialAds.clear();
            loadedInterstitialAds.clear();
            lastInterstitialLoadTime = 0;
            lastInterstitialShowTime = 0;
        }
        // Starting the show clock at the current time means no interstitial counts as ready until
        // the interval has passed since init; with the default 60 s, a check 30 s after init
        // returns false.
        lastInterstitialShowTime = System.currentTimeMillis();
        this.interstitialAds = new ArrayList<MoPubInterstitial>();
        loadedInterstitialAds = new ArrayList<MoPubInterstitial>();

        for (String interstitialId : interstitialIds) {
           final MoPubInterstitial interstitialAd = new MoPubInterstitial(activity, interstitialId);
            this.interstitialAds.add(interstitialAd);

            //set up listeners
            interstitialAd.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    Log.d(logTag, "onInterstitialLoaded");
                    // Appended on each load callback; the head of this list is the next ad to
                    // show.
                    loadedInterstitialAds.add(interstitial);
                    notifyFetchSuccess();
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    Log.e(logTag, "load interstitial failed:" + errorCode);
                    // Zeroing the throttle lets the next loadInterstitial retry at once, and the
                    // host is told the fetch failed.
                    lastInterstitialLoadTime = 0;
                    notifyFetchFailed();
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                    Log.d(logTag, "onInterstitialShown");
                    if(AdPlugIn.getIsUseGameAnalytics()) {
                        // Set here and cleared again on dismiss, so the flag stays on while the
                        // full-screen ad is on screen.
                        AdPlugIn.setIsGameAnalyticsSeesionNoEnd(true);
                    }
                    notifyAdShown();
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    AdPlugIn.tenjinEvent("Interstitial click");
                    AdPlugIn.mixPanelEvent("Interstitial click");
                    Log.d(logTag, "onInterstitialClicked");
                    notifyAdClicked();
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    Log.d(logTag, "onInterstitialDismissed");
                    // The dismiss time, not the show time, starts the next interval, so the
                    // spacing counts from when the player returns to the game.
                    lastInterstitialShowTime = System.currentTimeMillis();
                    if(AdPlugIn.getIsUseGameAnalytics()) {
                        AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
                    }
                    // If a reward video was still marked as showing when this interstitial closed,
                    // the reward is reported as finished with an empty id and game audio is
                    // restored.
                    if(rewardVideoShowing) {
                        rewardVideoShowing = false;
                        notifyRewardFinished("");
                        finishGameAudio();
                    }
                    notifyAdHidden();
                }
            });
        }
    }

    /**
     * Tracks rewarded videos by unit id strings, with one listener registered through
     * MoPubRewardedVideos; calling again clears the old ids and registers a new listener.
     */
    public void initRewardVideos(String[] rewardVideoIds) {
        if(rewardVideoUnitIds != null) {
            rewardVideoUnitIds.clear();
            loadedRewardVideoIds.clear();
            lastRewardVideoLoadTime = 0;
        }
        rewardCompleted = false;

        rewardVideoUnitIds = new ArrayList<String>();
        loadedRewardVideoIds = new ArrayList<String>();

        // The SDK is initialized with the activity before the ids are stored and before any load
        // or show call.
        MoPubRewardedVideos.initializeRewardedVideo(activity);
        for(String rewardVideoId : rewardVideoIds) {
            rewardVideoUnitIds.add(rewardVideoId);
        }

        //set up listeners
        MoPubRewardedVideoListener rewardVideoListener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                Log.d(logTag, "onRewardedVideoLoadSuccess:" + adUnitId);
                // Recorded on every load success; isRewardVideoReady asks the SDK again before it
                // trusts an entry.
                loadedRewardVideoIds.add(adUnitId);
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                Log.e(logTag, "load rewardvideo failed:" + adUnitId + ":" + errorCode);
                lastRewardVideoLoadTime = 0;
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                Log.d(logTag, "onRewardedVideoStarted:" + adUnitId);
                if(AdPlugIn.getIsUseGameAnalytics()) {
                    AdPlugIn.setIsGameAnalyticsSeesionNoEnd(true);
                }
                // Paired with finishGameAudio, which the close and playback-error callbacks call
                // when the video ends.
                notifyAdShown();
                startGameAudio();
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                Log.e(logTag, "show rewardvideo failed:" + adUnitId + ":" + errorCode);
                // A playback error also lifts the load throttle, so a new video can be requested
                // at once.
                lastRewardVideoLoadTime = 0;
                if(AdPlugIn.getIsUseGameAnalytics()) {
                    AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
                }
                // A playback error ends the show the same way as a close without reward: the
                // not-finished event, then audio restore, then the hidden notification.
                notifyRewardNotFinished(adUnitId);
                finishGameAudio();
                notifyAdHidden();
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                Log.d(logTag, "onRewardedVideoClicked:" + adUnitId);
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                Log.d(logTag, "onRewardedVideoClosed:" + adUnitId);
                rewardVideoShowing = false;
                if(AdPlugIn.getIsUseGameAnalytics()) {
                    AdPlugIn.setIsGameAnalyticsSeesionNoEnd(false);
                }
                // The reward counts only if onRewardedVideoCompleted ran before this close;
                // closing early leaves rewardCompleted false and sends the not-finished event.
                if(!rewardCompleted) {
                    notifyRewardNotFinished(adUnitId);
                } else {
                    //notify reward finished
                    notifyRewardFinished(adUnitId);
                }
                // Reset so the next video starts without a reward carried over.
                rewardCompleted = false;
                finishGameAudio();
                notifyAdHidden();
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                Log.d(logTag, "onRewardedVideoCompleted:" + reward.isSuccessful() + ":" + reward.getLabel() + ":" + reward.getAmount());
                // Only the flag is set; the reward's success value, label and amount are logged
                // and not forwarded.
                rewardCompleted = true;
            }
        };
        // Registered after the ids are stored; the listener reads and changes this instance's
        // lists and flags.
        MoPubRewardedVideos.setRewardedVideoListener(rewardVideoListener);
    }

    /**
     * Must run before any init* method, because they all build views or SDK objects from this
     * activity.
     */
    public void init(Activity activity) {
        this.activity = activity;
        AppLovinSdk.initializeSdk(this.activity);
    }

    /**
     * True once at least one banner has loaded; false before initBanners because the list does not
     * exist yet.
     */
    public boolean isBannerReady() {
        return loadedBannerViews != null && loadedBannerViews.size() > 0;
    }

    public void loadBanner() {
        // Requests every banner unit at once, but only while none is loaded and either 60 s have
        // passed since the last batch or the throttle was zeroed by a failure or destroyBanner.
        // For example, calls at 10 s and again at 40 s send only the first batch.
        if ((lastBannerLoadTime == 0 || (System.currentTimeMillis() - lastBannerLoadTime) >= bannerLoadInterval) && !isBannerReady()) {
            lastBannerLoadTime = System.currentTimeMillis();
            // Requires initBanners, since bannerViews is null until that runs.
            for(MoPubView mpv : bannerViews) {
                mpv.loadAd();
            }
        }
    }
    /**
     * Only the first loaded banner is made visible, and the change runs on the UI thread.
     */
    public void showBanner() {
        if (!isBannerReady()) {
            Log.e(logTag, "banner not fetched, cannot show");
            return;
        }
        Log.d(logTag, "showBanner");
        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because it runs later, on the UI thread.
                    if(loadedBannerViews != null) {
                        loadedBannerViews.get(0).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    /**
     * Hides only the first loaded banner; the others stay GONE because nothing here ever shows
     * them.
     */
    public void hideBanner() {
        if(loadedBannerViews != null && loadedBannerViews.size() > 0 && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadedBannerViews.get(0).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Returns pixels: the first loaded banner's ad height if known, else the first configured
     * banner's height, else a fallback of 90 dp on tablets or 50 dp on phones, each converted by
     * DensityUtil.dpToPx. For example, a phone whose banner has reported no height yet gets
     * dpToPx(50).
     */
    public int getBannerHeight() {
        int height = 0;
        // Before initBanners there is no list, so the result is 0 rather than the fallback height.
        if(loadedBannerViews == null)
            return 0;
        else if(loadedBannerViews.size() > 0) {
            // getAdHeight is passed to dpToPx as dp; a value of 0 or less is treated as not yet
            // known.
            if(loadedBannerViews.get(0).getAdHeight() > 0) {
                height = DensityUtil.dpToPx(activity, loadedBannerViews.get(0).getAdHeight());
            } else {
                if(AdPlugIn.isPad(activity)) {
                    //Banner尺寸：728x90
                     height =  DensityUtil.dpToPx(activity, 90);
                }
                else {
                    //Banner尺寸：320x50
                     height =  DensityUtil.dpToPx(activity, 50);
                }
            }
        } else if(bannerViews.size() > 0) {
            if(bannerViews.get(0).getAdHeight() > 0) {
                height = DensityUtil.dpToPx(activity,bannerViews.get(0).getAdHeight());
            } else {
                if(AdPlugIn.isPad(activity)) {
                    //Banner尺寸：728x90
                     height =  DensityUtil.dpToPx(activity, 90);
                }
                else {
                    //Banner尺寸：320x50
                     height =  DensityUtil.dpToPx(activity, 50);
                }
            }
        } else {
            if(AdPlugIn.isPad(activity)) {
                //Banner尺寸：728x90
                 height =  DensityUtil.dpToPx(activity, 90);
            }
            else {
                //Banner尺寸：320x50
                 height =  DensityUtil.dpToPx(activity, 50);
            }
        }
        return height;
    }
    /**
     * The size and activity checks run on the caller's thread, and the removal work is posted to
     * the UI thread.
     */
    public void destroyBanner() {
        if(loadedBannerViews != null && loadedBannerViews.size() > 0 && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ViewGroup)loadedBannerViews.get(0).getParent()).removeView(loadedBannerViews.get(0));
                    // Only the first loaded banner is removed, destroyed and dropped from
                    // bannerViews. The whole list is then cleared, so isBannerReady turns false
                    // and loadBanner may request the other banners again at once.
                    loadedBannerViews.get(0).destroy();
                    bannerViews.remove(loadedBannerViews.get(0));
                    lastBannerLoadTime = 0;
                    loadedBannerViews.clear();
                }
            });
        }
    }

    /**
     * Converts the configured spacing to seconds; the default 60,000 ms becomes 60.
     */
    public void showBigAd() {
        showInterstitial((int) bigAdIntervalMillis / 1000);
    }
    /**
     * Shows the head of the loaded queue once the spacing has passed. The show clock is set before
     * posting, so a second call straight after fails the interval check even before the first ad
     * appears.
     */
    public void showInterstitial(int intervalSeconds) {
        if (!isInterstitialReadyAfter(intervalSeconds)) {
            Log.e(logTag, "interstitial not fetched, cannot show");
            return;
        }
        Log.d(logTag, "showBigAd");
        lastInterstitialShowTime = System.currentTimeMillis();
        // Runs on the AdPlugInCore.handle handler; the shown ad is removed from the queue
        // afterwards, and any exception, such as an empty list when the queue was pruned before
        // this ran, is only printed.
        AdPlugInCore.handle.post(
                new Runnable() {
                    public void run() {
                        try {
                            // Clearing this flag stops the dismiss callback from reporting a
                            // reward for this interstitial.
                            rewardVideoShowing = false;
                            loadedInterstitialAds.get(0).show();
                            // Zeroing the throttle lets loadInterstitial fetch a replacement at
                            // once.
                            lastInterstitialLoadTime = 0;
                            loadedInterstitialAds.remove(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    public void onPause() {
    }

    /**
     * Ready check that uses the default big-ad spacing.
     */
    public Boolean isInterstitialReady() {
        return isInterstitialReadyAfter((int) bigAdIntervalMillis / 1000);
    }
    /**
     * True only if a loaded ad exists, the interval has passed since the last show or dismiss, and
     * the head ad still reports isReady; heads that are not ready are removed, so this check
     * changes state. For example, with interval 60 and the last dismiss 45 s ago, it returns false
     * and leaves the list unchanged. Requires initInterstitials.
     */
    public Boolean isInterstitialReadyAfter(int intervalSeconds) {
        if(!(loadedInterstitialAds.size() > 0))
            return false;
        if(lastInterstitialShowTime == 0 || (System.currentTimeMillis() - lastInterstitialShowTime) >= intervalSeconds * 1000) {
            // drop expired ads from the head until a ready one is found
            while(loadedInterstitialAds.size() > 0) {
                if(loadedInterstitialAds.get(0).isReady()) {
                    return true;
                }
                // Dropping a stale ad also clears the load throttle so a fresh load can start.
                lastInterstitialLoadTime = 0;
                loadedInterstitialAds.remove(0);
            }
        }
        return false;
    }
    /**
     * Removes heads that are not ready, then loads every interstitial unit unless a ready ad
     * remains, under the same 60 s throttle. For example, a single loaded but expired ad is
     * removed, which zeroes the throttle, so a load goes out immediately.
     */
    public void loadInterstitial() {
        Boolean hasInterstitial = loadedInterstitialAds.size() > 0;
        Boolean interstitialReady = false;

        if(hasInterstitial) {
            while(loadedInterstitialAds.size() > 0) {
                if(loadedInterstitialAds.get(0).isReady()) {
                    interstitialReady = true;
                    break;
                }
                lastInterstitialLoadTime = 0;
                loadedInterstitialAds.remove(0);
            }
        }
        if ((lastInterstitialLoadTime == 0 || (System.currentTimeMillis() - lastInterstitialLoadTime) >= interstitialLoadInterval) && !(hasInterstitial && interstitialReady)) {
            lastInterstitialLoadTime = System.currentTimeMillis();
            for(MoPubInterstitial mpi : interstitialAds) {
                mpi.load();
            }
        }
    }

    /**
     * Requests every video unit when none is available and either 60 s have passed or the throttle
     * is 0; isRewardVideoReady also removes ids that no longer have a video.
     */
    public void loadRewardVideo() {
        if ((lastRewardVideoLoadTime == 0 || (System.currentTimeMillis() - lastRewardVideoLoadTime) >= rewardVideoLoadInterval) && !isRewardVideoReady()) {
            lastRewardVideoLoadTime = System.currentTimeMillis();
            for (String rewardVideoId : rewardVideoUnitIds) {
                MoPubRewardedVideos.loadRewardedVideo(rewardVideoId);
            }
        }
    }
    /**
     * Asks the SDK whether the head id still has a video; ids without one are removed and zero the
     * throttle, so the first available id ends up at index 0 for showRewardVideo.
     */
    public Boolean isRewardVideoReady() {
        if(!(loadedRewardVideoIds.size() > 0))
            return false;
        // drop unavailable videos from the head until an available one is found
        while(loadedRewardVideoIds.size() > 0) {
            if(MoPubRewardedVideos.hasRewardedVideo(loadedRewardVideoIds.get(0))) {
                return true;
            }
            lastRewardVideoLoadTime = 0;
            loadedRewardVideoIds.remove(0);
        }
        return false;
    }
    /**
     * Posted to AdPlugInCore.handle like showInterstitial; rewardVideoShowing is set before the
     * SDK call so that the video callbacks and the interstitial dismiss path can see it.
     */
    public void showRewardVideo() {
        if (!isRewardVideoReady()) {
            Log.e(logTag, "reward video not fetched, cannot show");
            return;
        }
        Log.d(logTag, "showIncentivizedVideo");
        AdPlugInCore.handle.post(
                new Runnable() {
                    public void run() {
                        try {
                            rewardVideoShowing = true;
                            MoPubRewardedVideos.showRewardedVideo(loadedRewardVideoIds.get(0));
                            // Zeroing the throttle lets loadRewardVideo fetch the next video right
                            // away.
                            lastRewardVideoLoadTime = 0;
                            loadedRewardVideoIds.remove(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    public void onStart() {
    }

    /**
     * Returns false whatever the native state is; isNativeAdLoaded reads nativeAdLoaded.
     */
    public Boolean isNativeAdReady() {
        return false;
    }

    public void onStop() {
    }

    public void onResume() {
    }

    /**
     * Builds a hidden full-screen overlay holding a white, centered container sized from the
     * design size, creates the native loader with four renderers, and sends the first request.
     * Runs once; later calls only log and return.
     */
    public void initNativeAd(String adId, int orignalWidthPixals, int orignalHeightPixals,
                             float minScale) {
        if(nativeAdLoader != null) {
            Log.e(logTag, "already initNativeAds, cannot repeat init!");
            return;
        }
        // The screen size in pixels decides whether the design size fits.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        float widthScale = minScale;
        float heightScale = minScale;
        boolean scaled = false;
        // A dimension larger than the screen raises its scale in proportion; for example, width
        // 1080 on a 720 px screen with minScale 1 gives 1.5.
        if(size.x < orignalWidthPixals) {
            widthScale = minScale * orignalWidthPixals / size.x;
            scaled = true;
        }

        if(size.y < orignalHeightPixals) {
            heightScale = minScale * orignalHeightPixals / size.y;
            scaled = true;
        }

        // The larger scale wins: the container shrinks along the other axis, and the view scale
        // multiplies it back. For example, design 1080x600 on a 720x1280 screen with minScale 1
        // gives widthScale 1.5, so the container is 720 by 1*600/1.5 = 400 and is then scaled by
        // 1.5. If nothing is scaled, the design size is scaled by minScale.
        float biggerScale = Math.max(widthScale, heightScale);
        int nativeAdLayoutWidthPixals = orignalWidthPixals;
        int nativeAdLayoutHeightPixals = orignalHeightPixals;
        if(scaled) {
            if (widthScale > heightScale) {
                nativeAdLayoutWidthPixals = size.x;
                nativeAdLayoutHeightPixals = (int) (minScale * orignalHeightPixals / biggerScale);
            } else {
                nativeAdLayoutWidthPixals = (int) (minScale * orignalWidthPixals / biggerScale);
                nativeAdLayoutHeightPixals = size.y;
            }
        }

        RelativeLayout relativeLayout = new RelativeLayout(activity.getApplicationContext());
        ViewGroup.LayoutParams nativeAdLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay is added over the activity content and stays GONE until showNativeAd.
        activity.addContentView(relativeLayout, nativeAdLayoutParam);

        nativeAdContainer = new RelativeLayout(activity.getApplicationContext());
        RelativeLayout.LayoutParams nativeAdContainerParam=new RelativeLayout.LayoutParams(nativeAdLayoutWidthPixals, nativeAdLayoutHeightPixals);
        nativeAdContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        nativeAdContainer.setBackgroundColor(Color.WHITE);
        relativeLayout.addView(nativeAdContainer, nativeAdContainerParam);
        // View scaling pivots on the view's center by default, so the centered container grows
        // evenly on every side.
        nativeAdContainer.setScaleX(biggerScale);
        nativeAdContainer.setScaleY(biggerScale);

        this.nativeAdLayout = relativeLayout;
        nativeAdLayout.setVisibility(View.GONE);
        nativeAdLoader = new MoPubNative(this.activity, adId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                Log.d(logTag, "onNativeLoad!");
                // Marked loaded before rendering, and the previous ad view is removed so the
                // container holds only the newest ad.
                nativeAdLoaded = true;
                nativeAdContainer.removeAllViews();

                //渲染
                View adView = new AdapterHelper(activity, 0, 3).getAdView(null,
                        activity.findViewById(android.R.id.content),
                        nativeAd,
                        new ViewBinder.Builder(0).build());

                nativeAdContainer.addView(adView);
            }

            @Override
            public void onNativeFail(final NativeErrorCode errorCode) {
                Log.d(logTag, "onNativeFail!" + errorCode.toString());
                nativeAdLoaded = false;
                // A non-zero result means connected, so the request is retried at once. Otherwise
                // a background thread polls every 2 s until the network returns and then retries.
                // This runs on each failure, so failures while connected retry with no delay.
                if(AdPlugIn.isNetworkConnected() != 0) {
                    if(nativeAdLoader != null)
                        nativeAdLoader.makeRequest(nativeRequestParams);
                } else {
                    // wait for the network to come back, then request again
                    (new Thread(){
                        public void run(){
                            super.run();
                            // Waits on its own thread rather than the caller's; an interrupt is
                            // printed and polling continues.
                            while (AdPlugIn.isNetworkConnected() == 0) {
                                try {
                                    Thread.sleep(networkRetryDelay);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if(nativeAdLoader != null)
                                nativeAdLoader.makeRequest(nativeRequestParams);
                        }
                    }).start();
                }
            }
        });

        //初始化viewBinders
        staticAdRenderer = new MoPubStaticNativeAdRenderer(
                new ViewBinder.Builder(R.layout.native_ad_list_item)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mainImageId(R.id.native_main_image)
                        .iconImageId(R.id.native_icon_image)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build());
        // Video ads use a layout with a media view in place of the main image; the other three
        // binders share native_ad_list_item and the same view ids.
        videoAdRenderer = new MoPubVideoNativeAdRenderer(
                new MediaViewBinder.Builder(R.layout.video_ad_list_item)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mediaLayoutId(R.id.native_media_layout)
                        .iconImageId(R.id.native_icon_image)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build());
        googlePlayAdRenderer = new GooglePlayServicesAdRenderer(
                new ViewBinder.Builder(R.layout.native_ad_list_item)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mainImageId(R.id.native_main_image)
                        .iconImageId(R.id.native_icon_image)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build());
        facebookAdRenderer = new FacebookAdRenderer(
                new ViewBinder.Builder(R.layout.native_ad_list_item)
                        .titleId(R.id.native_title)
                        .textId(R.id.native_text)
                        .mainImageId(R.id.native_main_image)
                        .iconImageId(R.id.native_icon_image)
                        .callToActionId(R.id.native_cta)
                        .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                        .build());
        //注册renderer
        nativeAdLoader.registerAdRenderer(staticAdRenderer);
        nativeAdLoader.registerAdRenderer(videoAdRenderer);
        nativeAdLoader.registerAdRenderer(googlePlayAdRenderer);
        nativeAdLoader.registerAdRenderer(facebookAdRenderer);

        //构造请求并请求
        final EnumSet<RequestParameters.NativeAdAsset> desiredAssets =
                EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
        // Stored so that retries and refreshNativeAd send the same asset request.
        nativeRequestParams = new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build();
        // The first request goes out immediately, and onNativeLoad fills the container even while
        // the overlay is hidden.
        nativeAdLoader.makeRequest(nativeRequestParams);
    }

    public Boolean isNativeAdLoaded() {
        return nativeAdLoaded;
    }

    /**
     * Shows the overlay only after a load; nativeAdShown records that this ad has been seen, so
     * refreshNativeAd will replace it.
     */
    public void showNativeAd() {
        if (isNativeAdLoaded() && nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.VISIBLE);
            nativeAdShown = true;
        }
    }

    /**
     * Hides without changing the load state, so showNativeAd can show the same ad again.
     */
    public void hideNativeAd() {
        if(nativeAdLayout != null)
            nativeAdLayout.setVisibility(View.GONE);
    }

    /**
     * Always hides the overlay but requests a new ad only if the current one was shown; refreshing
     * a loaded ad that was never shown keeps it.
     */
    public void refreshNativeAd() {
        if(nativeAdLayout != null) {
            nativeAdLayout.setVisibility(View.GONE);
            if(nativeAdShown) {
                nativeAdShown = false;
                nativeAdLoaded = false;
                if(nativeAdLoader != null) {
                    nativeAdLoader.makeRequest(nativeRequestParams);
                }
            }
        }
    }

    /**
     * Every audio and notify helper below uses the same dispatch: CALLTYPE_CALLBYCOCOS2DX calls a
     * static native method on AdPlugIn, CALLTYPE_CALLBYUNITY calls the registered callback
     * interface and logs if it is null, and any other call type only logs.
     */
    private void startGameAudio() {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeStartAudio();
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onStartAudioListener();
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }

    /**
     * Counterpart of startGameAudio, called when a reward video closes or fails to play, or when
     * an interstitial dismiss ends a reward.
     */
    private void finishGameAudio() {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeFinishAudio();
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFinishAudioListener();
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }

    /**
     * Sent when an interstitial is shown or a reward video starts.
     */
    private void notifyAdShown() {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeShowAd();
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onShowAdListener();
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }

    /**
     * Sent last in each close path, after any reward notification and audio restore.
     */
    private void notifyAdHidden() {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeHideAd();
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onHideAdListener();
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }

    /**
     * Only interstitial clicks reach the host; banner and reward video clicks are only logged.
     */
    private void notifyAdClicked() {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeClickAd();
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onClickAdListener();
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }

    /**
     * Only interstitial load failures are reported; banner and video failures only reset their
     * throttles.
     */
    private void notifyFetchFailed() {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeFetchFailedAd();
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFetchFailedAdListener();
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }

    /**
     * Sent on each interstitial load callback, so one batch of several units can send several
     * successes.
     */
    private void notifyFetchSuccess() {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeFetchSuccessdAd();
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFetchSuccessAdListener();
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }

    /**
     * videoId is the closing unit id, or empty when an interstitial dismiss triggers this.
     */
    private void notifyRewardFinished(String videoId) {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeFinishReward(videoId);
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onFinishRewardListener(videoId);
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }

    /**
     * Sent when a video closes without completing or fails during playback.
     */
    private void notifyRewardNotFinished(String videoId) {
        if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYCOCOS2DX) {
            AdPlugIn.nativeNotFinishReward(videoId);
        } else if (AdPlugIn.call_type == CallType.CALLTYPE_CALLBYUNITY) {
            if (AdPlugIn.callbackinterfaceforunity != null) {
                AdPlugIn.callbackinterfaceforunity.onNotFinishRewardListener(videoId);
            } else {
                Log.e("AdvertiseClass unity", "AdPlugIn.callbackinterfaceforunity == null");
            }
        } else {
            Log.e("AdvertiseClass", "NO CALL TYPE");
        }
    }
}
