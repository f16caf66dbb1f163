/*
 * Shared fallbacks for MediationSdk implementations: a fixed SDK version string, plus three
 * setters that accept their arguments and do nothing. AdMobMediator routes its user id, game level
 * and extra parameter calls here.
 */
package com.adsdk.mediation;

import android.content.Context;

public final class MediationSdkDefaults {

    public static String getDefaultSdkVersion(MediationSdk ignored) {
        return "OXSDK-Game-Android 1.1.3.5";
    }

    public static void defaultSetExtraParameter(MediationSdk ignoredMediationSdk, Context ignoredContext, String ignoredKey, String ignoredValue) {
        // do nothing
    }

    public static void defaultSetUserId(MediationSdk ignoredMediationSdk, Context ignoredContext, String ignoredUserId) {
        // do nothing
    }

    public static void defaultSetGameLevel(MediationSdk ignoredMediationSdk, Context ignoredContext, int ignoredGameLevel) {
        // do nothing
    }
}
