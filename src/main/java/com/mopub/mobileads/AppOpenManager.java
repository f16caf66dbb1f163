/*
 * Loads and shows a single app-open ad from the Google Mobile Ads SDK, tracks the foreground
 * activity to show it on, and reports each ad event to one optional OpenAdsListener. The public
 * fetchAd and showAdIfAvailable only post a message to a main-looper Handler, which then runs
 * realfetchAd or realshowAdIfAvailable on the main thread. A loaded ad is cached in appOpenAd with
 * its loadTime and counts as available for under four hours. A show request with no usable ad, or
 * while one is on screen, starts a fetch instead, and a dismissal or failed show drops the ad and
 * fetches the next. Constructing the manager registers it for activity callbacks and process
 * lifecycle events.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String LOG_TAG = "AppOpenManager";

    /**
     * Used as the context for AppOpenAd.load and as the source of activity lifecycle callbacks.
     */
    private final MyApplication myApplication;

    /**
     * The single cached ad. It is null until a load succeeds, and again after the ad is dismissed
     * or fails to show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Optional; every callback checks it for null before forwarding, so events are simply dropped
     * when no listener is set.
     */
    private OpenAdsListener mListener;
    /**
     * Set only once the ad reports it is on screen and cleared on dismiss or a failed show; while
     * true, a show request starts a fetch instead.
     */
    private static volatile boolean  isShowingAd = false;

    /**
     * The last activity started or resumed, passed to show(). It is cleared only when that same
     * activity is destroyed.
     */
    private Activity currentActivity;

    /**
     * Epoch milliseconds of the last successful load. The initial 0 never makes an ad available,
     * because isAdAvailable also requires a non-null appOpenAd.
     */
    private long loadTime = 0;
    private static final int FetchAd_Code = 1;
    private static final int ShowAd_Code = 2;
    /**
     * Binding to the main looper makes both real* methods run on the main thread, whichever thread
     * posts the message; any other message code is ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FetchAd_Code:
                    realfetchAd();
                    break;
                case ShowAd_Code:
                    realshowAdIfAvailable();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * True from the load call until either load callback runs. It is static, so it is shared by
     * every instance.
     */
    private static  volatile boolean  isLoadingAd = false;

    /**
     * Registration happens here, so currentActivity only starts being tracked from the first
     * activity started or resumed after construction.
     */
    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Log.d(LOG_TAG,"zzz new AppOpenManager");

    }

    /**
     * Replaces any earlier listener; passing null silences all events.
     */
    public void SetOpenAdsLisener(OpenAdsListener listen)
    {
        mListener = listen;
    }


    /**
     * Returns before the fetch runs; the Handler performs it later on the main thread.
     */
    public void fetchAd() {
        mHandler.sendEmptyMessage(FetchAd_Code);
    }

    /**
     * Returns without loading if a still-valid ad is cached or a load is already running, so
     * repeated calls start at most one request.
     */
    public void realfetchAd() {

        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }
        if( isLoadingAd) return;



        // A new callback is built for each load and kept in the field.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {

                        // Called when an app open ad has loaded.
                        Log.d(LOG_TAG, "zzz onAdLoaded "+ ad);

                        // Clearing the flag lets the next fetch proceed, and the timestamp starts
                        // the four-hour availability window.
                        isLoadingAd = false;
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        if(null !=mListener)
                            mListener.onAdLoaded();
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry happens here; the next fetch or show request starts a new load.
                        isLoadingAd = false;
                        Log.d(LOG_TAG, "zzz onAdFailedToLoad "+ loadAdError.getMessage());
                        if(null !=mListener)
                            mListener.onAdFailedToLoad(loadAdError.toString());

                    }
                };
        AdRequest request = getAdRequest();
        AppOpenAd.load(
                myApplication,
                AD_UNIT_ID,
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
        // Set after AppOpenAd.load returns, and cleared by whichever load callback runs.
        isLoadingAd = true;
    }

    public void showAdIfAvailable( ) {
        mHandler.sendEmptyMessage(ShowAd_Code);
    }


    /**
     * Must run on the main thread via the Handler, because it reads and writes the ad state and
     * shows on currentActivity.
     */
    public void realshowAdIfAvailable( ) {
        // If the app open ad is already showing or not available yet, fetch a new ad instead.
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");

            // While an ad is still showing and not expired, this fetch returns at once, because
            // isAdAvailable is still true.
            realfetchAd();

            return;
        }

        Log.d(LOG_TAG, "Will show ad." );

        // A new callback is attached for each show.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;

                        isShowingAd = false;
                        // Preloads the next ad so a later show request finds one ready.
                        realfetchAd();
                        if(null !=mListener)
                            mListener.onAdDismissedFullScreenContent();

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // The ad can't be shown again: drop it and load a new one, as on dismiss.
                        appOpenAd = null;
                        isShowingAd = false;
                        realfetchAd();
                        if(null !=mListener)
                            mListener.onAdFailedToShowFullScreenContent(adError.toString());
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        isShowingAd = true;
                        if(null !=mListener)
                            mListener.onAdShowedFullScreenContent();

                    }
                };
        // The callback is attached before show() so that no show event is missed.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(currentActivity);
    }

    /** Check if the ad was loaded less than numHours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // For example, an ad loaded 3 h 59 min ago gives 14,340,000 ms, which is below 4 ×
        // 3,600,000 = 14,400,000, so it is accepted; at exactly four hours the comparison fails.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Check if ad is available to display. */
    public boolean isAdAvailable() {
        // Both conditions must hold; an expired ad stays in the field until replaced, but it is
        // treated as unavailable.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both the started and resumed events update the target activity, so it follows whichever
        // activity came to the front last.
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Set current activity to null to prevent leaking activities, unless a newer one is in front.
        if (currentActivity == activity)
            currentActivity = null;
    }


    /**
     * A process-level ON_START only logs here; returning to the foreground does not show an ad by
     * itself.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(LOG_TAG,"onStart" );
    }
}
