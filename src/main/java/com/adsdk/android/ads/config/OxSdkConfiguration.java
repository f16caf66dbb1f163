package com.adsdk.android.ads.config;

/**
 * What a mediated SDK learned when it initialized.
 */
public interface OxSdkConfiguration {
    enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    ConsentDialogState getConsentDialogState();
}
