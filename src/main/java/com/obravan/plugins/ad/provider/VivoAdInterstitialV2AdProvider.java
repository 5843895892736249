/*
 * Runs the same status machine as the other interstitial provider, on the unified SDK interface.
 * loadAd posts creation and load to the UI thread, onAdReady marks the ad showable,
 * showInterstitialAd posts the show, and the close and failure callbacks move the status on. The
 * constructor's video flag fixes, for the object's life, whether it loads and shows a video
 * interstitial with media callbacks or a plain one. onUpdate expires ready ads and lifts blocks.
 * Each ad callback reports to ADManager with category 3, while the video callbacks only log.
 */
package com.obravan.plugins.ad.provider;

import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.plugins.ad.ADManager;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

public class VivoAdInterstitialV2AdProvider implements IVivoInterstitialAdProvider, UnifiedVivoInterstitialAdListener, MediaListener {
    private static final String TAG = "ENJOY_AD";

    private UnifiedVivoInterstitialAd mInterstitialAD;
    private final GameActivity _activity;

    private final String _adId;

    /**
     * Fixed at construction. It picks either loadVideoAd, showVideoAd and media-listener
     * registration, or loadAd and showAd.
     */
    private final boolean _isVideoAd;

    private long adLoadTimestamp   = System.currentTimeMillis();
    private long failTimestamp     = 0;
    private int failCount = 0;

    private int adStatus = 1;

    VivoAdInterstitialV2AdProvider(GameActivity activity, String id, boolean isVideo) {
        this._activity        = activity;
        this._adId             = id;
        this._isVideoAd        = isVideo;
    }

    /**
     * Refuses with 2 only while loading. From any other status, 0 and 3 included, it drops the
     * current ad and returns 1 before the request runs.
     */
    public int loadAd() {
        if (adStatus == 2) {
            Log.w(TAG, "Vivo InterstitialAdV2 is in Loading");
            return 2;
        }

        adStatus = 2;

        mInterstitialAD = null;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Vivo InterstitialAdV2 loadAd, isVideo : " + _isVideoAd);

                try {
                    AdParams.Builder builder = new AdParams.Builder(_adId);
                    // Every request carries this back-URL info.
                    builder.setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "AD"));
                    mInterstitialAD = new UnifiedVivoInterstitialAd(_activity, builder.build(), VivoAdInterstitialV2AdProvider.this);

                    if (_isVideoAd) {
                        // The media listener is registered before loadVideoAd, and only for video
                        // ads.
                        mInterstitialAD.setMediaListener(VivoAdInterstitialV2AdProvider.this);
                        mInterstitialAD.loadVideoAd();
                    } else {
                        mInterstitialAD.loadAd();
                    }

                    // Expiry and the ready-latency log measure from here, so a slow load leaves
                    // less time before onUpdate expires the ad.
                    adLoadTimestamp = System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "Vivo InterstitialAdV2 loadAd Error => " + e, e);
                    onFail(false);
                }
            }
        });
        return 1;
    }

    /**
     * Called periodically. An expired ad goes from 3 to 1 with no event, and the object is kept
     * until the next loadAd. A block at 0 is lifted once the reset interval has passed since the
     * latest failure.
     */
    public void onUpdate() {
        //已就绪的广告超过有效期后视为过期
        if (adStatus == 3 && System.currentTimeMillis() - adLoadTimestamp > VivoAdProvider.AD_EXPIRE_MS) {
            Log.w(TAG, "Vivo InterstitialAdV2 Expired => " + (System.currentTimeMillis() - adLoadTimestamp) + " > " + VivoAdProvider.AD_EXPIRE_MS / 1000);
            adStatus = 1;
        }

        //出错状态超过重置间隔后恢复
        if (adStatus == 0 &&
                System.currentTimeMillis() - failTimestamp > VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS) {
            Log.w(TAG, "Vivo InterstitialAdV2 Error Reset => " + (System.currentTimeMillis() - failTimestamp) / 1000 + " > " + VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS / 1000);
            adStatus = 1;
            failCount = 0;
        }
    }

    /**
     * Blocks with 0 on a forbidden code or when failCount passes AD_ERROR_MAX; otherwise sets 1.
     * onAdReady resets the count, so only failures since the last ready ad add up.
     */
    private void onFail(boolean isForbidden) {
        Log.e(TAG, "Vivo InterstitialAdV2 onFail => " + failCount);
        failCount++;
        failTimestamp = System.currentTimeMillis();
        adStatus = (isForbidden || failCount > VivoAdProvider.AD_ERROR_MAX) ? 0 : 1;
        ADManager.getInstance().onAdEvent(3, 1, VivoAdProvider.providerId, _adId, null);
    }

    /**
     * Returns 0 unless status is 3. A return of 1 only means the show was posted, and a throw on
     * the UI thread reaches onFail.
     */
    public int showInterstitialAd() {
        if (adStatus != 3) {
            Log.w(TAG, "Vivo InterstitialAdV2 is not ready.");
            return 0;
        }

        // Set synchronously so a second call made before the UI thread runs returns 0. The ready ad
        // is kept here, because a loadAd made before the UI thread runs drops mInterstitialAD.
        adStatus = 4;
        final UnifiedVivoInterstitialAd interstitialAD = mInterstitialAD;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Vivo InterstitialAdV2 showAd.");

                try {
                    // The video path is given the activity to play in; the plain path shows
                    // without it.
                    if (_isVideoAd) {
                        interstitialAD.showVideoAd(_activity);
                    } else {
                        interstitialAD.showAd();
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Vivo InterstitialAdV2 showAd Error => " + e, e);
                    onFail(false);
                }
            }
        });

        return 1;
    }

    @Override
    public void onAdReady(boolean isCache) {
        Log.d(TAG, "Vivo InterstitialAdV2 onAdReady Cached(" + isCache + ") => " + (System.currentTimeMillis() - adLoadTimestamp));

        failCount = 0;

        adStatus = 3;

        ADManager.getInstance().onAdEvent(3, 2, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "Vivo InterstitialAdV2 onAdShow.");

        ADManager.getInstance().onAdEvent(3, 3, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "Vivo InterstitialAdV2 onAdClick");

        ADManager.getInstance().onAdEvent(3, 4, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "Vivo InterstitialAdV2 onAdClose");

        adStatus = 5;

        ADManager.getInstance().onAdEvent(3, 5, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdFailed(VivoAdError e) {
        Log.e(TAG, "Vivo InterstitialAdV2 onAdFailed => " + e);

        onFail(VivoAdProvider.isForbiddenError(e.getCode()));
    }

    /**
     * The video callbacks only log and leave the status unchanged.
     */
    @Override
    public void onVideoStart() {
        Log.d(TAG, "Vivo InterstitialAdV2 onVideoStart");
    }

    @Override
    public void onVideoPause() {
        Log.d(TAG, "Vivo InterstitialAdV2 onVideoPause");
    }

    @Override
    public void onVideoPlay() {
        Log.d(TAG, "Vivo InterstitialAdV2 onVideoPlay");
    }

    /**
     * A playback error is only logged. It neither calls onFail nor closes, so status stays at the
     * 4 set by the show.
     */
    @Override
    public void onVideoError(VivoAdError e) {
        Log.d(TAG, "Vivo InterstitialAdV2 onVideoError => " + e);
    }

    @Override
    public void onVideoCompletion() {
        Log.d(TAG, "Vivo InterstitialAdV2 onVideoCompletion");
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "Vivo InterstitialAdV2 onVideoCached");
    }

    @Override
    public int getAdStatus() {
        return adStatus;
    }
}
