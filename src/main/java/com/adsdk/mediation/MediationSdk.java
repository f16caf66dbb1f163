package com.adsdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.OxSdkConfiguration;

/**
 * One ad network's SDK behind the ad SDK: the ad SDK initializes it, then passes on the user's
 * settings.
 */
public interface MediationSdk {
    void enableDebug(boolean enabled);

    OxSdkConfiguration getSdkConfiguration();

    boolean shouldShowConsentDialog();

    void setHasUserConsent(boolean hasUserConsent, Context context);

    void setExtraParameter(Context context, String key, String value);

    void setMute(Context context, boolean isMute);

    void setUserId(Context context, String userId);

    void setGameLevel(Context context, int gameLevel);

    void showMediationDebugger(Activity activity);

    String getSdkVersion();

    void initialize(Context context, OnSdkInitializationListener listener);

    boolean isSdkInitialed();
}
