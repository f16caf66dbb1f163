package com.adsdk.mediation;

/**
 * The ad SDK's state about the player that ads are chosen for.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public volatile boolean depthUser;

    public static AdManager getInstance() {
        return instance;
    }

    public void setDepthUser(boolean depthUser) {
        this.depthUser = depthUser;
    }
}
