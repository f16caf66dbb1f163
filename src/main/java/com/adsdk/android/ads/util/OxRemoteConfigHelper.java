package com.adsdk.android.ads.util;

/**
 * Values that remote configuration would set.
 */
public final class OxRemoteConfigHelper {
    /** Game level from which a player counts as a depth user. */
    private static volatile int depthUserLevel = 10;

    public static int getDepthUserLevel() {
        return depthUserLevel;
    }
}
