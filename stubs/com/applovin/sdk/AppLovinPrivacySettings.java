package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK's privacy settings (outside ad service): kept by the app's SDK. */
public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinSdk.getInstance(context).hasUserConsent = hasUserConsent;
    }
}
