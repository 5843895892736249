/*
 * Contract shared by interstitial providers: poll status, load, show, and a periodic tick.
 */
package com.obravan.plugins.ad.provider;

public interface IVivoInterstitialAdProvider {
    int getAdStatus();
    int loadAd();
    int showInterstitialAd();
    void onUpdate();
}
