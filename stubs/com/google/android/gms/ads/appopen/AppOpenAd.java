package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK's app open ad, an outside ad service that is not rebuilt.
 * A load answers later on the main looper, never inside the call: it fills, unless a test's own
 * call to failNextLoad makes the next one answer no fill. A shown ad stays on screen, in
 * {@link #showing}, until a user closes it; after failNextShow the next show fails instead.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    private static boolean failNextLoad;
    private static boolean failNextShow;
    public static AppOpenAd showing;

    public Activity activity;
    private FullScreenContentCallback callback;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    public static void failNextLoad() {
        failNextLoad = true;
    }

    public static void failNextShow() {
        failNextShow = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        boolean fails = failNextLoad;
        failNextLoad = false;
        main().post(() -> {
            if (fails) {
                loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            } else {
                loadCallback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (failNextShow) {
            failNextShow = false;
            main().post(() -> callback.onAdFailedToShowFullScreenContent(
                    new AdError(3, "The app is not in the foreground.", "com.google.android.gms.ads")));
            return;
        }
        this.activity = activity;
        showing = this;
        main().post(() -> callback.onAdShowedFullScreenContent());
    }

    /** The user closes the ad on screen. */
    public void close() {
        showing = null;
        callback.onAdDismissedFullScreenContent();
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
