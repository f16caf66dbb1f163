/*
 * Wraps the AppLovin SDK in MAX mediation mode behind MediationSdk as a lazily created singleton.
 * initialize stores the application context, clears the initialized flag and queues the caller's
 * listener. It then sets the mediation provider and verbose logging and starts
 * AppLovinSdk.initializeSdk, and when handed an Activity it also registers that activity with
 * ActivityHelper. The completion callback applies any disabled ad unit ids, sets the flag, copies
 * AppLovin's consent dialog state into sdkConfiguration, notifies and clears queued listeners and
 * informs SdkServices.instance. Most other setters forward directly to AppLovin, while
 * setGameLevel marks depth users on AdManager.
 */
package com.adsdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.ArrayList;

public class AppLovinMediator implements MediationSdk {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile AppLovinMediator instance;

    public static AppLovinMediator getInstance() {
        if (instance == null) {
            synchronized (AppLovinMediator.class) {
                if (instance == null) {
                    instance = new AppLovinMediator();
                }
            }
        }
        return instance;
    }

    public Context context;
    public boolean debugEnabled = false;
    /**
     * Written by initialize and by the completion callback, and read through isSdkInitialed.
     */
    public volatile boolean initialized;

    public final OxSdkConfigurationImpl sdkConfiguration = new OxSdkConfigurationImpl();
    /**
     * Queued listeners, called once when the SDK reports completion and then cleared.
     */
    public final ArrayList<OnSdkInitializationListener> initializationListeners = new ArrayList<>();

    @Override
    public void enableDebug(boolean enabled) {
        debugEnabled = enabled;
        // Before initialize there is no context yet: initialize applies the mode then.
        if (context != null) {
            AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(enabled);
        }
    }

    @Override
    public OxSdkConfigurationImpl getSdkConfiguration() {
        return sdkConfiguration;
    }

    @Override
    public String getSdkVersion() {
        return MediationSdkDefaults.getDefaultSdkVersion(this);
    }

    @Override
    public void initialize(Context context, OnSdkInitializationListener listener) {
        this.context = context.getApplicationContext();
        // Without a listener an already initialized SDK is initialized again
        if (isSdkInitialed() && listener != null) {
            listener.onInitializationComplete();
            return;
        }

        Log.i("OxAdSdk", getSdkVersion() + " (MAX) is initializing...");
        // Cleared before the listener is queued so that isSdkInitialed reports false while
        // initialization is pending.
        initialized = false;
        if (listener != null) {
            initializationListeners.add(listener);
        }
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        // Applies the mode stored by enableDebug, which could not reach the SDK while context was
        // still null.
        AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(debugEnabled);
        AppLovinSdk.initializeSdk(context, configuration -> handleSdkInitialized("MAX", context, configuration));

        // Checks the passed context, because this.context already holds the application context
        // and is never an Activity.
        if (context instanceof Activity) {
            prepareActivity((Activity) context);
        }
    }

    public final void prepareActivity(Activity activity) {
        ActivityHelper.register(activity);
    }

    @Override
    public boolean isSdkInitialed() {
        return initialized;
    }

    private void handleSdkInitialized(String mediationName, Context context, AppLovinSdkConfiguration configuration) {
        // Runs before initialized is set and reads the setting through the stored this.context.
        applyDisabledAdUnitIds();

        initialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (" + mediationName + ") initialization completed.");

        // Any other state, including null, maps to UNKNOWN, which makes shouldShowConsentDialog
        // return false.
        AppLovinSdkConfiguration.ConsentDialogState consentDialogState = configuration.getConsentDialogState();
        if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
            getSdkConfiguration().setConsentDialogState(OxSdkConfiguration.ConsentDialogState.APPLIES);
        } else if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
            getSdkConfiguration().setConsentDialogState(OxSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY);
        } else {
            getSdkConfiguration().setConsentDialogState(OxSdkConfiguration.ConsentDialogState.UNKNOWN);
        }
        for (OnSdkInitializationListener listener : initializationListeners) {
            if (listener != null) {
                listener.onInitializationComplete();
            }
        }
        initializationListeners.clear();
        SdkServices.instance.onSdkInitialized(context);
    }

    public final void applyDisabledAdUnitIds() {
        // A null or empty setting returns early and leaves the extra parameter unset; otherwise
        // the string is passed on unchanged.
        String excludeB2BAdUnitIds = SettingsReader.readString(context, "ox.cache.disabled.ids");
        if (TextUtils.isEmpty(excludeB2BAdUnitIds)) {
            return;
        }
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(context).getSettings();
        if (settings != null) {
            settings.setExtraParameter("disable_b2b_ad_unit_ids", excludeB2BAdUnitIds);
        }
    }

    public static void disableAdCaching(Context context) {
        AppLovinSdk.getInstance(context).coreSdk.Z().a(false);
    }

    @Override
    public boolean shouldShowConsentDialog() {
        return getSdkConfiguration().getConsentDialogState() == OxSdkConfiguration.ConsentDialogState.APPLIES;
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        // Only AppLovin's privacy setting changes; the consent dialog state in sdkConfiguration
        // stays as it was.
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
    }

    @Override
    public void setExtraParameter(Context context, String key, String value) {
        // A null settings object makes the call a silent no-op.
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(context).getSettings();
        if (settings != null) {
            settings.setExtraParameter(key, value);
        }
    }

    @Override
    public void setMute(Context context, boolean isMute) {
        AppLovinSdk.getInstance(context).getSettings().setMuted(isMute);
    }

    @Override
    public void setUserId(Context context, String userId) {
        AppLovinSdk.getInstance(context).setUserIdentifier(userId);
    }

    @Override
    public void setGameLevel(Context context, int gameLevel) {
        // The threshold is inclusive: with a depth level of 10, level 10 sets the depth user and
        // level 9 leaves it unchanged. The flag is only ever set to true here.
        if (gameLevel >= OxRemoteConfigHelper.getDepthUserLevel()) {
            AdManager adManager = AdManager.getInstance();
            adManager.setDepthUser(true);
        }
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        // The activity doubles as the context for looking up the SDK instance.
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }
}
