package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's configuration (outside ad service): the consent dialog state it
 * reports is UNKNOWN unless a test's own call sets another.
 */
public class AppLovinSdkConfiguration {
    public enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    private ConsentDialogState consentDialogState = ConsentDialogState.UNKNOWN;

    public ConsentDialogState getConsentDialogState() {
        return consentDialogState;
    }

    public void setConsentDialogState(ConsentDialogState consentDialogState) {
        this.consentDialogState = consentDialogState;
    }
}
