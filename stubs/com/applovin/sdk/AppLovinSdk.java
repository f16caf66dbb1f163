package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin MAX SDK, an outside ad service that is not rebuilt: one instance per
 * app keeps what it is told, and initialization answers later on the main looper with the
 * instance's configuration.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    public final CoreSdk coreSdk = new CoreSdk();
    public String mediationProvider;
    public String userIdentifier;
    public boolean hasUserConsent;
    public int mediationDebuggerShown;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AppLovinSdk(app);
        }
        return instance;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        AppLovinSdkConfiguration configuration = getInstance(context).configuration;
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void showMediationDebugger() {
        mediationDebuggerShown++;
    }

    /** The SDK's core, reached only for its ad cache settings. */
    public static class CoreSdk {
        private final AdCache adCache = new AdCache();

        public AdCache Z() {
            return adCache;
        }
    }

    public static class AdCache {
        public boolean cachingEnabled = true;

        public void a(boolean cachingEnabled) {
            this.cachingEnabled = cachingEnabled;
        }
    }
}
