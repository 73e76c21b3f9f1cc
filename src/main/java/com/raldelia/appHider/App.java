/*
 * Shows a full-screen app-open ad from the Google Mobile Ads SDK each time the whole app returns
 * to the foreground. onCreate caps the ad content rating and initializes the SDK on a background
 * thread; when initialization completes, the inner ad manager loads the first ad. Each activity
 * start records that activity, and the process-level ON_START event hands it to the manager. The
 * manager shows a cached ad if one is loaded and fresh; otherwise it reports completion and starts
 * a new load. It keeps the cached ad, its load time and flags for loading and showing, and reloads
 * after each dismissal, failure to show or failed load.
 */
package com.raldelia.appHider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

public class App extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static int mScreenHeight;
    public static int mScreenWidth;
    /**
     * Created in onCreate and used by both the initialization callback and onMoveToForeground.
     */
    private AppOpenAdManager appOpenAdManager;
    /**
     * The activity most recently passed to onActivityStarted; the ad is shown over it.
     */
    private Activity currentActivity;
    private static App mApp = null;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // The setting applies to requests built after it, so it is set before initialization and
        // the first load.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setMaxAdContentRating("G").build());
        // The SDK is initialized off the main thread, and the first load is started from its
        // completion listener, not here.
        new Thread() {
            @Override
            public void run() {
                super.run();
                MobileAds.initialize(App.this.getApplicationContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.e("cx", "=========onInitializationComplete========");
                        App.this.appOpenAdManager.loadAd(App.this.getApplicationContext());
                    }
                });
            }
        }.start();
        this.appOpenAdManager = new AppOpenAdManager();
        // Registering here makes the annotated onMoveToForeground run when the app as a whole
        // comes to the foreground, not on every activity start.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        mApp = this;
    }

    /**
     * Returns the instance stored at the end of onCreate; if called before that, it creates and
     * stores a plain App object.
     */
    public static App getInstance() {
        if (mApp == null) {
            mApp = new App();
        }
        return mApp;
    }

    private class AppOpenAdManager {
        private static final int AD_EXPIRY_HOURS = 4;
        private static final String AD_UNIT_ID = "ca-app-pub-xxxxxxxxxxxxxxxx/xxxxxxxxxx";
        private AppOpenAd appOpenAd = null;
        /**
         * Stops overlapping loads; it is cleared by either load callback or by the timeout
         * runnable.
         */
        private boolean isLoadingAd = false;
        /**
         * Set just before the ad is shown and cleared when it is dismissed or fails to show, so a
         * second foreground event during display is ignored.
         */
        private boolean isShowingAd = false;
        /**
         * Epoch milliseconds of the last successful load; it stays 0 until a load succeeds.
         */
        private long loadTime = 0;
        private static final String LOG_TAG = "AppOpenAdManager";
        private static final int AD_LOAD_TIMEOUT_MS = 30000;

        public AppOpenAdManager() {
        }

        /**
         * Returns at once while a load is in flight or a fresh ad is cached, so foreground events
         * and retries never start a second request.
         */
        public void loadAd(Context context) {
            if (this.isLoadingAd || isAdAvailable()) {
                return;
            }
            this.isLoadingAd = true;
            AdRequest request = new AdRequest.Builder().build();
            final Handler handler = new Handler();
            // Clears the loading flag if the load has not finished in time
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (AppOpenAdManager.this.isLoadingAd) {
                        Log.d(AppOpenAdManager.LOG_TAG, "Ad load timed out");
                        AppOpenAdManager.this.isLoadingAd = false;
                    }
                }
            };
            // If neither callback arrives within 30000 ms, the flag is cleared so a later call can
            // start a new load.
            handler.postDelayed(runnable, AD_LOAD_TIMEOUT_MS);
            AppOpenAd.load(context, AD_UNIT_ID, request, 1, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    // The timeout is cancelled on either outcome so it cannot clear the flag of a
                    // later load.
                    handler.removeCallbacks(runnable);
                    Log.d(AppOpenAdManager.LOG_TAG, "Ad was loaded.");
                    AppOpenAdManager.this.appOpenAd = appOpenAd;
                    AppOpenAdManager.this.isLoadingAd = false;
                    AppOpenAdManager.this.loadTime = new Date().getTime();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    handler.removeCallbacks(runnable);
                    Log.d(AppOpenAdManager.LOG_TAG, "onAdFailedToLoad " + loadAdError.getMessage());
                    AppOpenAdManager.this.isLoadingAd = false;
                    // Each failure schedules another attempt 5 seconds later, so retries repeat
                    // until a load succeeds or one is already under way.
                    AppOpenAdManager.this.scheduleRetry(context);
                }
            });
        }

        private void scheduleRetry(final Context context) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry is skipped if a load started in the meantime, for example from a
                    // foreground event, or if an ad has already arrived.
                    if (AppOpenAdManager.this.isLoadingAd || AppOpenAdManager.this.isAdAvailable()) {
                        return;
                    }
                    Log.d(AppOpenAdManager.LOG_TAG, "Retrying to load ad");
                    AppOpenAdManager.this.loadAd(context);
                }
            }, 5000L);
        }

        private boolean isAdAvailable() {
            // Null means nothing was loaded or the last ad was already used; a non-null ad older
            // than four hours also counts as unavailable.
            return this.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(AD_EXPIRY_HOURS);
        }

        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            // For 4 hours the limit is 4 * 3600000 = 14,400,000 ms, so with loadTime 1,000 the ad
            // counts as fresh only while the current time is below 14,401,000.
            return new Date().getTime() - this.loadTime < numHours * 3600000;
        }

        public void showAdIfAvailable(final Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener) {
            if (this.isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }
            // With no fresh ad, the listener is told at once so the caller does not wait, and a
            // load is started for the next foreground.
            if (!isAdAvailable()) {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            this.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.d(AppOpenAdManager.LOG_TAG, "Ad dismissed fullscreen content.");
                    // A shown ad is not reused, so the reference is dropped and a new load starts
                    // right away; the failure path does the same.
                    AppOpenAdManager.this.appOpenAd = null;
                    AppOpenAdManager.this.isShowingAd = false;
                    onShowAdCompleteListener.onShowAdComplete();
                    AppOpenAdManager.this.loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.d(AppOpenAdManager.LOG_TAG, adError.getMessage());
                    AppOpenAdManager.this.appOpenAd = null;
                    AppOpenAdManager.this.isShowingAd = false;
                    onShowAdCompleteListener.onShowAdComplete();
                    AppOpenAdManager.this.loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d(AppOpenAdManager.LOG_TAG, "Ad showed fullscreen content.");
                }
            });
            // The flag is set before show so that a foreground event arriving while the ad opens
            // is ignored.
            this.isShowingAd = true;
            this.appOpenAd.show(activity);
        }

        /**
         * Used by onMoveToForeground; its listener only logs, so nothing waits on the ad.
         */
        private void showAdIfAvailable(Activity activity) {
            showAdIfAvailable(activity, new OnShowAdCompleteListener() {
                @Override
                public void onShowAdComplete() {
                    Log.e("cx", "=====onShowAdComplete====");
                }
            });
        }
    }

    /**
     * Called once the ad flow ends: after dismissal, after a failure to show, or at once when no
     * ad is available.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
        Log.e("cx", "===================onActivityStarted===============" + activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        Log.e("cx", "===================onMoveToForeground===============");
        // Uses whichever activity onActivityStarted last recorded as the host for the ad.
        this.appOpenAdManager.showAdIfAvailable(this.currentActivity);
    }
}
