package com.mopub.mobileads;

/**
 * Told by AppOpenManager of each app open ad event.
 */
public interface OpenAdsListener {
    void onAdLoaded();

    void onAdFailedToLoad(String str);

    void onAdShowedFullScreenContent();

    void onAdFailedToShowFullScreenContent(String str);

    void onAdDismissedFullScreenContent();
}
