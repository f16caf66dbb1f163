/*
 * Wraps the Google Mobile Ads SDK behind the MediationSdk interface as a lazily created singleton.
 * initialize stores the application context, clears the initialized flag and queues the caller's
 * listener. It then either finishes at once, when the Mobile Ads status map already reports READY,
 * or calls MobileAds.initialize, whose callback runs handleSdkInitialized. Both completion paths
 * set the flag, notify and clear every queued listener, and then inform SdkServices.instance. This
 * class never sets the consent state in sdkConfiguration, and its user id, game level and extra
 * parameter calls go to no-op defaults.
 */
package com.adsdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Map;

public class AdMobMediator implements MediationSdk {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile AdMobMediator instance;

    public static AdMobMediator getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating a mediator.
        if (instance == null) {
            synchronized (AdMobMediator.class) {
                if (instance == null) {
                    instance = new AdMobMediator();
                }
            }
        }
        return instance;
    }

    public Context context;
    public boolean debugEnabled = false;
    /**
     * Written by initialize and by the completion callback, and read through isSdkInitialed;
     * volatile makes each write visible to other threads.
     */
    public volatile boolean initialized;

    public final OxSdkConfigurationImpl sdkConfiguration = new OxSdkConfigurationImpl();
    /**
     * Listeners waiting on the current initialization; each one is called once on completion and
     * the list is then cleared.
     */
    public final ArrayList<OnSdkInitializationListener> initializationListeners = new ArrayList<>();

    @Override
    public void enableDebug(boolean enabled) {
        this.debugEnabled = enabled;
    }

    @Override
    public OxSdkConfigurationImpl getSdkConfiguration() {
        return sdkConfiguration;
    }

    @Override
    public boolean shouldShowConsentDialog() {
        // True only for APPLIES, so UNKNOWN and DOES_NOT_APPLY both give false.
        return getSdkConfiguration().getConsentDialogState() == OxSdkConfiguration.ConsentDialogState.APPLIES;
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {

    }

    @Override
    public void setExtraParameter(Context context, String key, String value) {
        MediationSdkDefaults.defaultSetExtraParameter(this, context, key, value);
    }

    @Override
    public void setMute(Context context, boolean isMute) {

    }

    @Override
    public void setUserId(Context context, String userId) {
        MediationSdkDefaults.defaultSetUserId(this, context, userId);
    }

    @Override
    public void setGameLevel(Context context, int gameLevel) {
        MediationSdkDefaults.defaultSetGameLevel(this, context, gameLevel);
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        // Opens the Ad Inspector over the given activity; the close callback ignores any error it
        // receives.
        MobileAds.openAdInspector(activity, new OnAdInspectorClosedListener() {
            @Override
            public void onAdInspectorClosed(AdInspectorError adInspectorError) {
            }
        });
    }

    @Override
    public String getSdkVersion() {
        return MediationSdkDefaults.getDefaultSdkVersion(this);
    }

    @Override
    public void initialize(Context context, OnSdkInitializationListener listener) {
        // Keeping the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        // Without a listener an already initialized SDK is initialized again
        if (isSdkInitialed() && listener != null) {
            listener.onInitializationComplete();
            return;
        }

        Log.i("OxAdSdk", getSdkVersion() + " (AdMob) is initializing...");
        // Cleared before queueing so that isSdkInitialed reports false while this run is pending.
        initialized = false;
        if (listener != null) {
            initializationListeners.add(listener);
        }
        // Skip MobileAds.initialize when the Mobile Ads SDK already reports ready
        try {
            // If reading the status throws, the empty catch drops the exception and control falls
            // through to MobileAds.initialize.
            InitializationStatus initializationStatus = MobileAds.getInitializationStatus();
            if (initializationStatus != null) {
                // A missing entry leaves state null, which never equals READY, so the full
                // initialize runs.
                AdapterStatus statusObjectMediated = initializationStatus.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                AdapterStatus.State state = null;
                if (statusObjectMediated != null) {
                    state = statusObjectMediated.getInitializationState();
                }
                if (AdapterStatus.State.READY == state) {
                    initialized = true;
                    Log.i("OxAdSdk", getSdkVersion() + " (AdMob) initialization completed.");
                    for (OnSdkInitializationListener l : initializationListeners) {
                        if (l != null) {
                            l.onInitializationComplete();
                        }
                    }
                    initializationListeners.clear();
                    // This path passes the caller's context as given, not the stored application
                    // context.
                    SdkServices.instance.onSdkInitialized(context);
                    return;
                }
            }
        } catch (Exception ignored) {

        }
        // The label "AdMob" only feeds the completion log; the caller's context is passed on to
        // SdkServices.
        MobileAds.initialize(context, status -> handleSdkInitialized("AdMob", context, status));
    }

    @Override
    public boolean isSdkInitialed() {
        return initialized;
    }

    private void handleSdkInitialized(String mediationName, Context context, InitializationStatus status) {
        // Set before listeners run, so any listener that calls isSdkInitialed already sees true.
        initialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (" + mediationName + ") initialization completed.");
        // Adapter details are logged only in debug mode, and entries whose status is null are
        // skipped.
        if (debugEnabled) {
            Map<String, AdapterStatus> map = status.getAdapterStatusMap();
            for (String adapterClass : map.keySet()) {
                AdapterStatus statusObject = map.get(adapterClass);
                if (statusObject != null) {
                    Log.d("OxAdSdk", String.format("Adapter name: %s, Description: %s, Latency: %d, Sate: %s",
                            adapterClass, statusObject.getDescription(), statusObject.getLatency(), statusObject.getInitializationState()));
                }
            }
        }
        for (OnSdkInitializationListener l : initializationListeners) {
            if (l != null) {
                l.onInitializationComplete();
            }
        }
        // Clearing here means a later initialize call never notifies these listeners a second
        // time.
        initializationListeners.clear();
        SdkServices.instance.onSdkInitialized(context);
    }
}
