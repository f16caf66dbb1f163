package com.adsdk.android.ads.config;

/**
 * Keeps the consent dialog state a mediator maps from its SDK; UNKNOWN until set.
 */
public class OxSdkConfigurationImpl implements OxSdkConfiguration {
    private volatile ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    @Override
    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    public void setConsentDialogState(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }
}
