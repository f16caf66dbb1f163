package com.mopub.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.unity3d.player.LocalActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Starts the app as Android does, then does what the Unity scripts do with the app open ad: fetch,
 * show, and a user's close. Prints every message that reached Unity. Run it with
 * {@code mvn -q test -Dtest=AppStartExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {
    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(InitializationProvider.class);
        Robolectric.buildActivity(LocalActivity.class).setup();

        // Unity's AndroidJavaClass.GetStatic reads the private static field the same way.
        Field field = MyApplication.class.getDeclaredField("appOpenManager");
        field.setAccessible(true);
        AppOpenManager appOpenManager = (AppOpenManager) field.get(null);

        appOpenManager.fetchAd();
        shadowOf(Looper.getMainLooper()).idle();
        appOpenManager.showAdIfAvailable();
        shadowOf(Looper.getMainLooper()).idle();
        AppOpenAd.showing.close();
        shadowOf(Looper.getMainLooper()).idle();

        for (String message : UnityPlayer.sentMessages) {
            System.out.println("Unity <- " + message);
        }
    }
}
