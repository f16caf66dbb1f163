/*
 * Starts the app the way Android does, with the manifest's initialization provider and a
 * LocalActivity. Each test then reads the AppOpenManager that MyApplication keeps in a private
 * static field and drives it with fetchAd and showAdIfAvailable, as the Unity scripts do. Outcomes
 * are checked as the ordered messages UnityPlayer recorded, each written as object.method
 * argument, and as the ad AppOpenAd records as showing. Loads and shows finish on the main looper,
 * so each call is followed by idle before any check.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.player.LocalActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The app's start, and the app open ad that the Unity side loads and shows. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * The two most common messages, in the same object.method argument form UnityPlayer records.
     */
    private static final String LOADED = "MolaManager.onOpenAdLoaded 0";
    private static final String SHOWED = "MolaManager.onOpenAdShowedFullScreenContent 0";

    private AppOpenManager manager;
    private LocalActivity activity;

    /**
     * The recorded messages and the showing ad are static, so both are cleared before the app
     * starts and each test sees only its own.
     */
    @Before
    public void startApp() throws Exception {
        UnityPlayer.sentMessages.clear();
        AppOpenAd.showing = null;
        // Android installs the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(InitializationProvider.class);
        activity = Robolectric.buildActivity(LocalActivity.class).setup().get();
        // As the Unity side reads it: the static field of the application class.
        Field field = MyApplication.class.getDeclaredField("appOpenManager");
        field.setAccessible(true);
        manager = (AppOpenManager) field.get(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lists the messages logged under one tag, in order, so a test can look for one exact line.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Checks start-up through its logs: MultiDex, SafeDK's onCreate trace and the manager's
     * onStart. One fetch and show then puts the ad in the activity from startApp. Closing it with
     * an idle at the end lets the reload that follows a close finish inside this test.
     */
    @Test
    public void appStartInstallsMultiDexAndRegistersTheManager() {
        assertTrue(logs("MultiDex").contains("VM has multidex support, MultiDex support library is disabled."));
        assertTrue(logs("MultiDex").contains("install done"));
        assertTrue(logs("SafeDK").contains("SafeDK|SafeDK: App> Lcom/mopub/mobileads/MyApplication;->onCreate()V"));
        assertTrue(logs("AppOpenManager").contains("onStart"));
        assertNotNull(manager);
        manager.fetchAd();
        idle();
        manager.showAdIfAvailable();
        idle();
        assertSame(activity, AppOpenAd.showing.activity);
        assertEquals(Arrays.asList(LOADED, SHOWED), UnityPlayer.sentMessages);
        AppOpenAd.showing.close();
        idle();
    }

    @Test
    public void loadedAdIsReportedToUnity() {
        // Nothing is sent during fetchAd itself; the load result reaches Unity only after the
        // looper runs.
        manager.fetchAd();
        assertEquals(List.of(), UnityPlayer.sentMessages);
        idle();
        assertEquals(List.of(LOADED), UnityPlayer.sentMessages);
    }

    @Test
    public void failedLoadIsReportedAndAllowsTheNextLoad() {
        // A failed load must not leave the manager waiting: the second fetch loads, so the
        // messages are the failure, then LOADED.
        AppOpenAd.failNextLoad();
        manager.fetchAd();
        idle();
        manager.fetchAd();
        idle();
        assertEquals(Arrays.asList("MolaManager.onOpenAdFailedToLoad 0", LOADED), UnityPlayer.sentMessages);
    }

    @Test
    public void noSecondLoadWhilePendingOrWhileAnAdIsHeld() {
        // Two fetches before idle make one load, and a fetch while an ad is held makes none, so
        // LOADED appears once.
        manager.fetchAd();
        manager.fetchAd();
        idle();
        manager.fetchAd();
        idle();
        assertEquals(List.of(LOADED), UnityPlayer.sentMessages);
    }

    @Test
    public void shownAdClosedByTheUserStartsANewLoad() {
        manager.fetchAd();
        idle();
        manager.showAdIfAvailable();
        idle();
        assertEquals(Arrays.asList(LOADED, SHOWED), UnityPlayer.sentMessages);
        // A user's close sends the dismissal and then starts a new load, seen as a second LOADED.
        AppOpenAd.showing.close();
        idle();
        assertEquals(Arrays.asList(LOADED, SHOWED, "MolaManager.onOpenAdDismissedFullScreenContent 0", LOADED),
                UnityPlayer.sentMessages);
    }

    @Test
    public void adShowsInTheFrontActivityAfterAnOlderOneIsDestroyed() {
        // An older plain Activity is destroyed while a second LocalActivity is in front. The ad
        // must go to that front one, not to the startApp activity or the destroyed one.
        ActivityController<Activity> older = Robolectric.buildActivity(Activity.class).setup();
        LocalActivity front = Robolectric.buildActivity(LocalActivity.class).setup().get();
        older.pause().stop().destroy();
        manager.fetchAd();
        idle();
        manager.showAdIfAvailable();
        idle();
        assertSame(front, AppOpenAd.showing.activity);
        AppOpenAd.showing.close();
        idle();
    }

    @Test
    public void adThatFailsToShowIsDroppedReportedAndReplaced() {
        manager.fetchAd();
        idle();
        // The show failure is reported, the ad dropped and a new one loaded; SHOWED never appears.
        AppOpenAd.failNextShow();
        manager.showAdIfAvailable();
        idle();
        assertEquals(Arrays.asList(LOADED, "MolaManager.onOpenAdFailedToShowFullScreenContent 0", LOADED),
                UnityPlayer.sentMessages);
    }

    @Test
    public void showWithNoAdOrAnExpiredOneLoadsInstead() throws Exception {
        // With no ad held, a show request falls back to loading.
        manager.showAdIfAvailable();
        idle();
        assertEquals(List.of(LOADED), UnityPlayer.sentMessages);

        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // 4 × 3,600,000 ms is four hours; another 1000 ms puts loadTime just past that. The held
        // ad must then count as expired: nothing shows, and a fresh load sends a second LOADED.
        loadTime.setLong(manager, System.currentTimeMillis() - 4 * 3600000L - 1000);
        manager.showAdIfAvailable();
        idle();
        assertNull(AppOpenAd.showing);
        assertEquals(Arrays.asList(LOADED, LOADED), UnityPlayer.sentMessages);
    }
}
