package com.adsdk.mediation;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps, weakly, the activity that ads show in.
 */
public final class ActivityHelper {
    public static volatile WeakReference<Activity> activity = new WeakReference<>(null);

    public static void register(Activity activity) {
        ActivityHelper.activity = new WeakReference<>(activity);
    }
}
