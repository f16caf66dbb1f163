package com.adsdk.mediation;

import android.content.Context;

/**
 * The ad SDK's services, started once a mediated SDK has initialized.
 */
public class SdkServices {
    public static final SdkServices instance = new SdkServices();

    public volatile Context context;
    public volatile boolean started;

    public void onSdkInitialized(Context context) {
        this.context = context.getApplicationContext();
        started = true;
    }
}
