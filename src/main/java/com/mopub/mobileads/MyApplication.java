/*
 * The application class installs multidex, gives WebView a per-process data directory on Android P
 * and later, initializes Mobile Ads, and creates the app-open ad manager. Each ad event is
 * forwarded to the Unity object named by MolaManagerName. onCreate first calls
 * DexBridge.appClassOnCreateBefore, then the long-named static method, which runs the framework
 * onCreate through super$onCreate before its own setup.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.Objects;

public class MyApplication extends MultiDexApplication {
    /**
     * Static, so the manager lives for the whole process; each onCreate replaces it.
     */
    private static AppOpenManager appOpenManager;
    private final static String MolaManagerName = "MolaManager";
    public static void safedk_MyApplication_onCreate_52b526100fa2bd9b9b72525e1a45bdf4(MyApplication application) {

        application.super$onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            String packageName = application.getPackageName();
            // The main process is named after the package, so only secondary processes get a
            // suffix, because WebView cannot share one data directory across processes.
            if (!Objects.equals(packageName, processName)) { // check if in multi-process
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // The completion listener is empty, and the manager is created without waiting for
        // initialization to finish.
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(application);
        // Each event sends a fixed method name with the argument "0"; the error strings passed to
        // the failure callbacks are not forwarded to Unity.
        appOpenManager.SetOpenAdsLisener(new OpenAdsListener() {

            @Override
            public void onAdLoaded()
            {
                UnityPlayer.UnitySendMessage(MolaManagerName, "onOpenAdLoaded", "0");

            }

            @Override
            public void onAdFailedToLoad(String str)
            {
                UnityPlayer.UnitySendMessage(MolaManagerName, "onOpenAdFailedToLoad", "0");

            }

            @Override
            public void onAdShowedFullScreenContent()
            {
                UnityPlayer.UnitySendMessage(MolaManagerName, "onOpenAdShowedFullScreenContent", "0");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(String str)
            {
                UnityPlayer.UnitySendMessage(MolaManagerName, "onOpenAdFailedToShowFullScreenContent", "0");
            }

            @Override
            public void onAdDismissedFullScreenContent()
            {
                UnityPlayer.UnitySendMessage(MolaManagerName, "onOpenAdDismissedFullScreenContent", "0");

            }

        });

    }



    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        MultiDex.install(base);
        // Both the AndroidX and the support-library MultiDex installers run, the latter with the
        // application itself as context.
        android.support.multidex.MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/mopub/mobileads/MyApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_MyApplication_onCreate_52b526100fa2bd9b9b72525e1a45bdf4(this);

    }

    /**
     * Lets the static method invoke Application.onCreate, which it could not reach through super
     * itself.
     */
    private void super$onCreate() {
        super.onCreate();
    }

}
