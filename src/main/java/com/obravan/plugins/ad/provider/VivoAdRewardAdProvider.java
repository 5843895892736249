/*
 * Wraps one Vivo reward video ad unit as a state machine held in adStatus, driven by loadAd,
 * showRewardAd, the SDK callbacks and the onUpdate tick from VivoAdProvider. loadAd marks the unit
 * as loading and builds and loads a new SDK ad on the UI thread; onAdReady marks it ready, and
 * showRewardAd then shows it on the UI thread. Each callback that matters forwards an event of
 * type 7 to ADManager with VivoAdProvider's provider ID. Failures are counted, and a fatal error
 * or too many failures parks the unit in state 0 until onUpdate resets it after
 * VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS. A ready ad older than VivoAdProvider.AD_EXPIRE_MS
 * goes back to state 1.
 */
package com.obravan.plugins.ad.provider;

import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.plugins.ad.ADManager;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

/**
 * Registers itself with the SDK as both the load listener and the media listener.
 */
public class VivoAdRewardAdProvider implements UnifiedVivoRewardVideoAdListener, MediaListener {
    
    private static final String TAG = "ENJOY_AD";

    private final GameActivity _activity;
    private final String _adId;
    
    private UnifiedVivoRewardVideoAd mRewardAd = null;
    /**
     * Reset each time an SDK load is started; it drives expiry and the ready-time log.
     */
    private long adLoadTimestamp = System.currentTimeMillis();
    
    private long failTimestamp = 0;
    /**
     * Counts failures in a row; onAdReady and the error reset in onUpdate set it back to 0.
     */
    private int failCount = 0;
    
    // 0 - 错误
    // 1 - 初始
    // 2 - 下载中
    // 3 - 已就绪
    // 4 - 已展示
    // 5 - 已关闭
    private int adStatus = 1;
    
    
    VivoAdRewardAdProvider(GameActivity activity, String adIds) {
        this._activity = activity;
        // Only the first comma-separated ID is used, so "a,b" gives "a"; a null string throws
        // here, and VivoAdProvider catches and logs it.
        this._adId = adIds.split(",")[0];
    }
    
    int loadAd() {
        // Only an ongoing load is refused, with 2; any other status, including 0 and 3, starts a
        // new load and drops the current ad.
        if (adStatus == 2) {
            Log.w(TAG, "VIVO RewardAd is in Loading");
            return 2;
        }
        // Set before posting, so calls made before the UI thread runs already see the loading
        // state.
        adStatus = 2;
        mRewardAd = null;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "VIVO RewardAd Loading Ad => " + _adId);
                try {
                    AdParams.Builder builder = new AdParams.Builder(_adId);
                    mRewardAd = new UnifiedVivoRewardVideoAd(_activity, builder.build(), VivoAdRewardAdProvider.this);
                    mRewardAd.setMediaListener(VivoAdRewardAdProvider.this);
                    mRewardAd.loadAd();
                    adLoadTimestamp = System.currentTimeMillis();
                } catch (Exception e) {
                    Log.e(TAG, "VIVO RewardAd loadAd Error => " + e, e);
                    // A throwing SDK call counts as a non-fatal failure.
                    onFail(false);
                }
            }
        });
        // 1 means the load was queued, not that it succeeded.
        return 1;
    }
    
    void onUpdate() {
        // Example: with the default 25 minutes, a ready ad is reset to 1 by the first tick after
        // 1500000 ms; ticks come at most once a minute, so this can be up to a minute late.
        if (adStatus == 3 && System.currentTimeMillis() - adLoadTimestamp > VivoAdProvider.AD_EXPIRE_MS) {
            Log.w(TAG, "VIVO RewardAd Expired => " + (System.currentTimeMillis() - adLoadTimestamp) + " > "  + VivoAdProvider.AD_EXPIRE_MS / 1000);
            adStatus = 1;
        }
        // Example: with the default 120000 ms, an error state set at time t is cleared by the
        // first tick after t + 120 s.
        if (adStatus == 0 && System.currentTimeMillis() - failTimestamp > VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS) {
            Log.w(TAG, "VIVO RewardAd Error Reset => " + (System.currentTimeMillis() - failTimestamp) / 1000 + " > "  + VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS / 1000);
            failCount = 0;
            adStatus = 1;
        }
    }
    
    private void onFail(boolean isFatal) {
        Log.e(TAG, "VIVO RewardAd onFail => " + failCount);
        failCount++;
        failTimestamp = System.currentTimeMillis();
        // Example with AD_ERROR_MAX 3: failures one to three set status 1, the fourth sets 0; a
        // fatal failure sets 0 at once. Event 1 is sent on each failure.
        adStatus = isFatal || failCount > VivoAdProvider.AD_ERROR_MAX ? 0 : 1;
        ADManager.getInstance().onAdEvent(7, 1, VivoAdProvider.providerId, _adId, null);
    }

    int showRewardAd() {
        if (adStatus != 3) {
            Log.w(TAG, "VIVO RewardAd is not ready.");
            return 0;
        }
        // Set before posting, so a second call returns 0. A result of 1 means the show was queued,
        // not that the ad appeared. The ready ad is kept here, because a loadAd made before the UI
        // thread runs drops mRewardAd.
        adStatus = 4;
        final UnifiedVivoRewardVideoAd rewardAd = mRewardAd;
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "VIVO RewardAd showAd => " + _adId);
                try {
                    rewardAd.showAd(_activity);
                } catch (Exception e) {
                    Log.e(TAG, "VIVO RewardAd showAd Error => " + e, e);
                    onFail(false);
                }
            }
        });
        return 1;
    }

    @Override
    public void onAdReady() {
        Log.d(TAG, "VIVO RewardAd onAdReady => " + (System.currentTimeMillis() - adLoadTimestamp));
        // A successful load clears the failure streak.
        failCount = 0;
        adStatus = 3;
        ADManager.getInstance().onAdEvent(7, 2, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdFailed(VivoAdError adError) {
        Log.e(TAG, "VIVO RewardAd onAdFailed : " + _adId + " => " + adError);
        // The listed forbidden codes make this failure fatal.
        onFail(VivoAdProvider.isForbiddenError(adError.getCode()));
    }

    @Override
    public void onAdClick() {
        Log.e(TAG, "VIVO RewardAd onAdClick.");
        ADManager.getInstance().onAdEvent(7, 4, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "VIVO RewardAd onAdShow.");
        ADManager.getInstance().onAdEvent(7, 3, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "VIVO RewardAd onAdClose.");
        // The closed ad is not reused; a new loadAd is needed to reach state 3 again.
        adStatus = 5;
        ADManager.getInstance().onAdEvent(7, 5, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onRewardVerify() {
        // Event 6 is forwarded without any status change.
        ADManager.getInstance().onAdEvent(7, 6, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onVideoStart() {
        Log.d(TAG, "VIVO RewardAd onVideoStart.");
    }

    @Override
    public void onVideoPause() {
        Log.d(TAG, "VIVO RewardAd onVideoPause.");
    }

    @Override
    public void onVideoPlay() {
        Log.d(TAG, "VIVO RewardAd onVideoPlay.");
    }

    @Override
    public void onVideoError(VivoAdError adError) {
        Log.e(TAG, "VIVO RewardAd onVideoError => " + adError);
        // A playback error counts as non-fatal and replaces the shown state with 1 or 0.
        onFail(false);
    }

    @Override
    public void onVideoCompletion() {
        Log.d(TAG, "VIVO RewardAd onVideoCompletion.");
    }

    @Override
    public void onVideoCached() {
        Log.d(TAG, "VIVO RewardAd onVideoCached.");
    }
    
    int getAdStatus() {
        return adStatus;
    }

}
