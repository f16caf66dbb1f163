package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK's initialization listener (outside ad service). */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
