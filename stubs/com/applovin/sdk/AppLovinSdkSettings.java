package com.applovin.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the AppLovin SDK's settings (outside ad service): keeps what it is told. */
public class AppLovinSdkSettings {
    public boolean verboseLogging;
    public boolean muted;
    public final Map<String, String> extraParameters = new HashMap<>();

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }
}
