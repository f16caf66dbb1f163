/*
 * Drives the AdMob and AppLovin MAX adapters through the MediationSdk calls the ad SDK makes, and
 * checks what reaches the SDKs, the listener, SdkServices and AdManager. Each test starts from
 * freshSdk, which clears the adapters' static instances and the shared flags. Initialization
 * results arrive on the main looper, so tests call idle before checking them. The setting helper
 * writes the manifest meta-data that SettingsReader reads, so a test can check that a setting
 * reaches the AppLovin SDK.
 */
package com.adsdk.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicInteger;

/** The AdMob and AppLovin MAX adapters, as the ad SDK calls them. */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    /**
     * Counts listener calls. incrementAndGet fits onInitializationComplete as a method reference
     * because its int result is discarded, so a test can assert exactly how often the listener was
     * told.
     */
    private final AtomicInteger told = new AtomicInteger();
    private Application app;
    private Activity activity;

    /**
     * The adapters and these flags sit in static fields that outlast a single test, so each is
     * reset here. Without the reset, an adapter initialized by an earlier test would tell new
     * listeners at once and throw off the counts.
     */
    @Before
    public void freshSdk() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdMobMediator.instance = null;
        AppLovinMediator.instance = null;
        MobileAds.initializationStatus = null;
        SdkServices.instance.started = false;
        AdManager.getInstance().setDepthUser(false);
    }

    /**
     * Runs every task queued on the main looper. Initialization callbacks are not delivered before
     * this: the count is 0 before idle and 1 after.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Replaces the whole application meta-data bundle with a single entry, so
     * SettingsReader.readString finds that key and returns null for any other.
     */
    private void setting(String key, String value) {
        Bundle metaData = new Bundle();
        metaData.putString(key, value);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /**
     * The activity is passed in, yet SdkServices ends up holding the application, because
     * onSdkInitialized keeps context.getApplicationContext(). The adapter-name log under tag
     * OxAdSdk is checked with debug enabled beforehand.
     */
    @Test
    public void adMobInitializesOnceAndTellsTheListenersAndSdkServices() {
        AdMobMediator adMob = AdMobMediator.getInstance();
        adMob.enableDebug(true);
        adMob.initialize(activity, told::incrementAndGet);
        assertEquals(0, told.get());
        idle();
        assertEquals(1, told.get());
        assertTrue(adMob.isSdkInitialed());
        assertTrue(SdkServices.instance.started);
        assertSame(app, SdkServices.instance.context);
        assertTrue(ShadowLog.getLogsForTag("OxAdSdk").stream()
                .anyMatch(log -> log.msg.startsWith("Adapter name: com.google.android.gms.ads.MobileAds")));

        // Initialized: a new listener is told at once.
        adMob.initialize(activity, told::incrementAndGet);
        // The count is now 2: the second initialize told its listener with no idle, since the SDK
        // was already initialized.
        assertEquals(2, told.get());
        assertEquals("OXSDK-Game-Android 1.1.3.5", adMob.getSdkVersion());
    }

    @Test
    public void adMobSkipsInitializationWhenMobileAdsIsAlreadyReady() {
        // MobileAds is made ready directly, so the adapter finds it initialized and tells the
        // listener before returning. The count is 1 with no idle after initialize.
        MobileAds.initialize(app, status -> { });
        idle();
        AdMobMediator.getInstance().initialize(app, told::incrementAndGet);
        assertEquals(1, told.get());
        assertTrue(AdMobMediator.getInstance().isSdkInitialed());
        assertTrue(SdkServices.instance.started);
    }

    @Test
    public void adMobConsentDialogAndDebugger() {
        AdMobMediator adMob = AdMobMediator.getInstance();
        // A fresh adapter's configuration starts at UNKNOWN, so no dialog is shown; setting
        // APPLIES turns it on. The setter can be called because AdMobMediator's
        // getSdkConfiguration returns the Impl type.
        assertFalse(adMob.shouldShowConsentDialog());
        adMob.getSdkConfiguration().setConsentDialogState(OxSdkConfiguration.ConsentDialogState.APPLIES);
        assertTrue(adMob.shouldShowConsentDialog());
        // Expects MobileAds to receive the given activity for its ad inspector; idle then drains
        // whatever the call posted.
        adMob.showMediationDebugger(activity);
        assertSame(activity, MobileAds.adInspectorActivity);
        idle();
    }

    @Test
    public void appLovinInitializesWithTheDisabledAdUnitIds() {
        // The comma-separated value is expected to reach the SDK unchanged as
        // disable_b2b_ad_unit_ids, not split into separate ids.
        setting("ox.cache.disabled.ids", "unit-1,unit-2");
        AppLovinMediator appLovin = AppLovinMediator.getInstance();
        appLovin.initialize(activity, told::incrementAndGet);
        AppLovinSdk sdk = AppLovinSdk.getInstance(app);
        assertEquals("max", sdk.mediationProvider);
        // Already true before idle: the activity is registered with ActivityHelper and the SDK
        // uses the max provider. isSdkInitialed stays false until the callback runs.
        assertSame(activity, ActivityHelper.activity.get());
        assertFalse(appLovin.isSdkInitialed());
        idle();
        assertEquals(1, told.get());
        assertTrue(appLovin.isSdkInitialed());
        assertTrue(SdkServices.instance.started);
        assertEquals("unit-1,unit-2", sdk.getSettings().extraParameters.get("disable_b2b_ad_unit_ids"));
    }

    @Test
    public void appLovinWithoutTheSettingLeavesTheParameterAlone() {
        // A different key keeps meta-data present but without the cache setting, so the extra
        // parameter must stay unset. A null listener must also be accepted.
        setting("other", "x");
        AppLovinMediator.getInstance().initialize(app, null);
        idle();
        assertFalse(AppLovinSdk.getInstance(app).getSettings().extraParameters.containsKey("disable_b2b_ad_unit_ids"));
        // Initializing with the application context leaves ActivityHelper without this test's
        // activity.
        assertNotSame(activity, ActivityHelper.activity.get());
    }

    @Test
    public void appLovinConsentStateIsMapped() {
        // Pairs each reported state with the state it must map to: APPLIES and DOES_NOT_APPLY keep
        // their names, and a null state becomes UNKNOWN.
        AppLovinSdkConfiguration.ConsentDialogState[] reported = {AppLovinSdkConfiguration.ConsentDialogState.APPLIES,
                AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY, null};
        OxSdkConfiguration.ConsentDialogState[] mapped = {OxSdkConfiguration.ConsentDialogState.APPLIES,
                OxSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY, OxSdkConfiguration.ConsentDialogState.UNKNOWN};
        for (int i = 0; i < reported.length; i++) {
            // Each round builds a new adapter and initializes it after the state is set on the
            // SDK's configuration, so each round maps its own state. Only round 0 (APPLIES) should
            // show the dialog.
            AppLovinMediator.instance = null;
            AppLovinSdk.getInstance(app).getConfiguration().setConsentDialogState(reported[i]);
            AppLovinMediator appLovin = AppLovinMediator.getInstance();
            appLovin.initialize(app, null);
            idle();
            assertEquals(mapped[i], appLovin.getSdkConfiguration().getConsentDialogState());
            assertEquals(i == 0, appLovin.shouldShowConsentDialog());
        }
    }

    @Test
    public void appLovinSettingsReachTheSdk() {
        AppLovinMediator appLovin = AppLovinMediator.getInstance();
        appLovin.initialize(app, null);
        idle();
        AppLovinSdk sdk = AppLovinSdk.getInstance(app);
        // Each setter is called after initialization and checked on the same AppLovinSdk instance
        // for the application context; one showMediationDebugger call counts as one showing.
        appLovin.enableDebug(true);
        appLovin.setHasUserConsent(true, app);
        appLovin.setExtraParameter(app, "key", "value");
        appLovin.setMute(app, true);
        appLovin.setUserId(app, "player-7");
        appLovin.showMediationDebugger(activity);
        AppLovinMediator.disableAdCaching(app);
        assertTrue(sdk.getSettings().verboseLogging);
        assertTrue(sdk.hasUserConsent);
        assertEquals("value", sdk.getSettings().extraParameters.get("key"));
        assertTrue(sdk.getSettings().muted);
        assertEquals("player-7", sdk.userIdentifier);
        assertEquals(1, sdk.mediationDebuggerShown);
        // disableAdCaching is static and needs only a context; the check reads the caching flag
        // reached through the core SDK.
        assertFalse(sdk.coreSdk.Z().cachingEnabled);
    }

    @Test
    public void debugModeChosenBeforeInitializeReachesTheSdk() {
        AppLovinMediator appLovin = AppLovinMediator.getInstance();
        // A debug choice made before initialize is applied by the time initialize returns: verbose
        // logging is on with no idle.
        appLovin.enableDebug(true);
        appLovin.initialize(app, null);
        assertTrue(AppLovinSdk.getInstance(app).getSettings().verboseLogging);
    }

    @Test
    public void gameLevelFromTheDepthUserLevelOnMarksADepthUser() {
        AppLovinMediator appLovin = AppLovinMediator.getInstance();
        // OxRemoteConfigHelper's depth user level is 10. Level 9 stays below it, and level 10
        // marks a depth user, so reaching the level exactly is enough.
        appLovin.setGameLevel(app, 9);
        assertFalse(AdManager.getInstance().depthUser);
        appLovin.setGameLevel(app, 10);
        assertTrue(AdManager.getInstance().depthUser);
    }
}
