package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

/**
 * Stand-in for the Google Mobile Ads SDK, an outside ad service that is not rebuilt. Like the SDK it
 * answers later on the main looper: initialization completes with its own adapter READY, and the
 * ad inspector opens in the given activity and is closed at once with no error.
 */
public class MobileAds {
    public static volatile InitializationStatus initializationStatus;
    public static volatile Activity adInspectorActivity;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.uptimeMillis();
        main().post(() -> {
            AdapterStatus ready = new AdapterStatus(AdapterStatus.State.READY, "Ready",
                    (int) (SystemClock.uptimeMillis() - start));
            initializationStatus = new InitializationStatus(
                    Collections.singletonMap(MobileAds.class.getName(), ready));
            listener.onInitializationComplete(initializationStatus);
        });
    }

    public static InitializationStatus getInitializationStatus() {
        return initializationStatus;
    }

    public static void openAdInspector(Activity activity, OnAdInspectorClosedListener listener) {
        adInspectorActivity = activity;
        main().post(() -> listener.onAdInspectorClosed(null));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
