package com.adsdk.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Initializes both adapters as the ad SDK does, each with a listener, and prints what came back.
 * Run it with {@code mvn -q test -Dtest=MediationExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        for (MediationSdk mediator : new MediationSdk[]{AdMobMediator.getInstance(), AppLovinMediator.getInstance()}) {
            String name = mediator.getClass().getSimpleName();
            mediator.initialize(context, () -> System.out.println(name + ": initialization complete"));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(name + ": " + mediator.getSdkVersion() + ", initialized " + mediator.isSdkInitialed()
                    + ", consent dialog " + mediator.getSdkConfiguration().getConsentDialogState());
        }
        System.out.println("SdkServices started: " + SdkServices.instance.started);
    }
}
