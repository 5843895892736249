/*
 * Loads and shows a vivo interstitial through an integer status that callers poll. loadAd sets 2
 * and posts creation and load to the UI thread; onAdReady sets 3; showInterstitialAd accepts only
 * 3 and sets 4; onAdClosed sets 5. Exceptions and SDK failures go through onFail, which sets 1 to
 * allow a retry or 0 to block. onUpdate, called periodically, turns an expired ready ad back to 1
 * and lifts a block after the reset interval. Each SDK callback forwards an event with category 3
 * to ADManager.
 */
package com.obravan.plugins.ad.provider;

import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.plugins.ad.ADManager;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoAdInterstitialAdProvider implements IVivoInterstitialAdProvider, IAdListener {
    private static final String TAG = "ENJOY_AD";

    private VivoInterstitialAd mInterstitialAD;
    private final GameActivity _activity;

    private final String _adId;

    /**
     * Set at construction and again once a load is issued; expiry and the ready-time log both
     * measure from it.
     */
    private long adLoadTimestamp   = System.currentTimeMillis();
    private long failTimestamp     = 0;
    private int failCount = 0;

    private int adStatus = 1;

    VivoAdInterstitialAdProvider(GameActivity activity, String id) {
        this._activity        = activity;
        this._adId             = id;
    }

    /**
     * Only status 2 is refused, with return 2. Any other status, including 0 and 3, starts a new
     * load and returns 1 before the request runs.
     */
    public int loadAd() {
        if (adStatus == 2) {
            Log.w(TAG, "Vivo InterstitialAd is in Loading");
            return 2;
        }

        adStatus = 2;

        mInterstitialAD = null;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Vivo InterstitialAd load.");

                try {
                    InterstitialAdParams adParams = new InterstitialAdParams.Builder(_adId).build();
                    mInterstitialAD = new VivoInterstitialAd(_activity, adParams, VivoAdInterstitialAdProvider.this);
                    mInterstitialAD.load();

                    // Expiry counts from here, not from onAdReady: an ad that is ready 5 s after
                    // load expires 5 s sooner than its ready time plus AD_EXPIRE_MS.
                    adLoadTimestamp = System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "Vivo InterstitialAd loadAd Error => " + e, e);
                    onFail(false);
                }
            }
        });
        return 1;
    }

    /**
     * Expiry moves 3 back to 1 without an event and without dropping mInterstitialAD; the next
     * loadAd replaces it.
     */
    public void onUpdate() {
        //已就绪的广告超过有效期后视为过期
        if (adStatus == 3 && System.currentTimeMillis() - adLoadTimestamp > VivoAdProvider.AD_EXPIRE_MS) {
            Log.w(TAG, "Vivo InterstitialAd Expired => " + (System.currentTimeMillis() - adLoadTimestamp) + " > " + VivoAdProvider.AD_EXPIRE_MS / 1000);
            adStatus = 1;
        }

        //出错状态超过重置间隔后恢复
        if (adStatus == 0 &&
                System.currentTimeMillis() - failTimestamp > VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS) {
            Log.w(TAG, "Vivo InterstitialAd Error Reset => " + (System.currentTimeMillis() - failTimestamp) / 1000 + " > " + VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS / 1000);
            adStatus = 1;
            failCount = 0;
        }
    }

    /**
     * A forbidden code, or the failure that takes failCount past AD_ERROR_MAX, blocks with 0;
     * other failures set 1.
     */
    private void onFail(boolean isForbidden) {
        Log.e(TAG, "Vivo InterstitialAd onFail => " + failCount);
        failCount++;
        failTimestamp = System.currentTimeMillis();
        adStatus = (isForbidden || failCount > VivoAdProvider.AD_ERROR_MAX) ? 0 : 1;
        ADManager.getInstance().onAdEvent(3, 1, VivoAdProvider.providerId, _adId, null);
    }

    /**
     * Returns 0 unless the ad is ready. A return of 1 only means the show was posted; a throw on
     * the UI thread is reported through onFail.
     */
    public int showInterstitialAd() {
        if (adStatus != 3) {
            Log.w(TAG, "Vivo InterstitialAd is not ready.");
            return 0;
        }

        // Set synchronously so a second call made before the UI thread runs returns 0. The ready ad
        // is kept here, because a loadAd made before the UI thread runs drops mInterstitialAD.
        adStatus = 4;
        final VivoInterstitialAd interstitialAD = mInterstitialAD;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Vivo InterstitialAd showAd.");

                try {
                    interstitialAD.showAd();

                } catch (Exception e) {
                    Log.e(TAG, "Vivo InterstitialAd showAd Error => " + e, e);
                    onFail(false);
                }
            }
        });

        return 1;
    }

    @Override
    public void onAdReady() {
        Log.d(TAG, "Vivo InterstitialAd onAdReady => " + (System.currentTimeMillis() - adLoadTimestamp));

        // Clearing the count here means only failures since the last ready ad move toward the
        // block.
        failCount = 0;

        adStatus = 3;

        ADManager.getInstance().onAdEvent(3, 2, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "Vivo InterstitialAd onAdShow");

        ADManager.getInstance().onAdEvent(3, 3, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "Vivo InterstitialAd onAdClick");

        ADManager.getInstance().onAdEvent(3, 4, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "Vivo InterstitialAd onAdClose");

        // After a close, showInterstitialAd refuses until another loadAd reaches onAdReady.
        adStatus = 5;

        ADManager.getInstance().onAdEvent(3, 5, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdFailed(VivoAdError e) {
        Log.e(TAG, "Vivo InterstitialAd onAdFailed => " + e);

        // Load and show failures reported by the SDK land here; isForbiddenError decides whether
        // to block at once.
        onFail(VivoAdProvider.isForbiddenError(e.getErrorCode()));
    }

    @Override
    public int getAdStatus() {
        return adStatus;
    }
}
