package com.adsdk.android.ads;

/**
 * Told once when a mediated SDK has finished initializing.
 */
public interface OnSdkInitializationListener {
    void onInitializationComplete();
}
