// Stand-in for the Monster ad service's listener (com.quarerio.ads.ads, not served by any registry).
package com.quarerio.ads.ads;

/**
 * Told when an interstitial ad has loaded or failed to load.
 */
public interface MonsterAdListener {
    void onAdLoaded();

    void onAdError();
}
