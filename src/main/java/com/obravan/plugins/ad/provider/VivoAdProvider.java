/*
 * Reads the Vivo ad configuration once in the main process, initializes the Vivo SDK, and builds
 * one sub-provider each for banner, interstitial and reward ads when initAd runs. The
 * configuration goes into static fields that VivoAdSplashActivity and the sub-providers also read,
 * such as isInit, SPLASH_AD_ID and the expiry and error limits. initAd only builds anything after
 * onApplicationCreate has set isInit. Host calls are routed by ad type: 4 to the banner, 3 to the
 * interstitial and 7 to the reward provider. onUpdate passes a tick to every sub-provider at most
 * once per minute.
 */
package com.obravan.plugins.ad.provider;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.plugins.ad.ADConfig;
import com.obravan.plugins.ad.ADProvider;
import com.obravan.sdk.common.utils.BaseUtils;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.util.VOpenLog;

import org.json.JSONObject;

public class VivoAdProvider extends ADProvider {
    /**
     * Taken from CONFIG.APP_ID with getString, so a missing key throws and the SDK init below is
     * skipped.
     */
    private static String APP_ID;
    /**
     * Package-private so VivoAdSplashActivity can read the splash position ID.
     */
    static String SPLASH_AD_ID;
    private static String BANNER_AD_ID;
    private static String INTERSTITIAL_AD_ID;
    /**
     * 2 when INTERSTITIAL_V2_ID is configured, otherwise 1; initAd uses it to choose the
     * interstitial class.
     */
    private static int INTERSTITIAL_AD_VERSION;
    /**
     * From INTERSTITIAL_MODE, default 1; only the value 2 passes true to the V2 interstitial
     * provider.
     */
    private static int INTERSTITIAL_AD_MODE;
    private static String REWARD_AD_ID;
    
    private VivoAdBannerAdProvider mBannerAdProvider;
    /**
     * Typed as the interface so that either interstitial version can be stored here.
     */
    private IVivoInterstitialAdProvider mInterstitialAdProvider;
    private VivoAdRewardAdProvider mRewardAdProvider;
    
    /**
     * Refreshed by each host call that passes an activity, but a sub-provider keeps the activity
     * it was built with.
     */
    private GameActivity _activity;
    /**
     * Starts at construction, so the first onUpdate tick reaches the sub-providers only after 60
     * seconds.
     */
    private long lastCheckTimeStamp = System.currentTimeMillis();
    
    /**
     * Set only after the SDK init returns without throwing; read by the splash activity and by the
     * guards in this class.
     */
    static boolean isInit = false;
    
    /**
     * Sent by the sub-providers as the provider ID in every ad event.
     */
    final static int providerId =  2;

    @Override
    public void onApplicationCreate(GameApplication application) {
        // In other processes nothing is read, so isInit stays false and the entry points return
        // early.
        if (!BaseUtils.isMainProcess(application)) return;
        
        try {
            // A missing CONFIG object or APP_ID throws into the catch below, leaving isInit false;
            // the other keys use opt* getters and may be absent.
            JSONObject jsonObject = getConfig().getJSONObject("CONFIG");
            APP_ID = jsonObject.getString("APP_ID");
            
            SPLASH_AD_ID = jsonObject.optString("SPLASH_ID");
            BANNER_AD_ID = jsonObject.optString("BANNER_ID");
            INTERSTITIAL_AD_MODE = jsonObject.optInt("INTERSTITIAL_MODE", 1);
            INTERSTITIAL_AD_ID = jsonObject.optString("INTERSTITIAL_V2_ID");
            // Example: a config with only INTERSTITIAL_ID gives version 1; once INTERSTITIAL_V2_ID
            // is set, version 2 is used and INTERSTITIAL_ID is ignored.
            if (TextUtils.isEmpty(INTERSTITIAL_AD_ID)) {
                INTERSTITIAL_AD_ID = jsonObject.optString("INTERSTITIAL_ID");
                INTERSTITIAL_AD_VERSION = 1;
            } else {
                INTERSTITIAL_AD_VERSION = 2;
            }
            REWARD_AD_ID = jsonObject.optString("REWARD_ID");
            
            Log.d("ENJOY_AD", "Vivo AD APP_ID => " + APP_ID);
            Log.d("ENJOY_AD", "Vivo SPLASH_AD_ID : " + SPLASH_AD_ID);
            Log.d("ENJOY_AD", "Vivo BANNER_AD_ID : " + BANNER_AD_ID);
            Log.d("ENJOY_AD", "Vivo INTERSTITIAL_AD_ID : " + INTERSTITIAL_AD_ID + " : " + INTERSTITIAL_AD_VERSION + " : " + INTERSTITIAL_AD_MODE);
            Log.d("ENJOY_AD", "Vivo REWARD_AD_ID : " + REWARD_AD_ID);
            
            // isInit is set after this call, so a throwing init leaves it false.
            VivoAdManager.getInstance().init(application, APP_ID);
            isInit = true;
            Log.d("ENJOY_AD", "Vivo AD Init.");
            VOpenLog.setEnableLog(false);
        } catch (Exception e){
            Log.e("ENJOY_AD", "VIVO AD Config Error => " + e, e);
        }
    }

    @Override
    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        _activity = activity;
    }

    @Override
    public int initAd(GameActivity activity, ADConfig adConfig) {
        super.initAd(activity, adConfig);
        _activity = activity;
        // Returns 0 when init did not happen, yet super.initAd and the activity assignment have
        // already run.
        if (!isInit || activity == null || TextUtils.isEmpty(APP_ID)) return 0;
        
        // Example: 10 expire minutes give 10 * 60 * 1000 = 600000 ms; zero or negative falls back
        // to 25 minutes. The value is static and shared by all sub-providers.
        AD_EXPIRE_MS = adConfig.getExpireMinutes() > 0 ? adConfig.getExpireMinutes() * 60 * 1000 : 25 * 60 * 1000;
        
        JSONObject extConfig = adConfig.getExtConfig();
        if (extConfig != null) {
            // The emax and ereset keys override the limits; an absent key keeps the current value.
            AD_ERROR_MAX = extConfig.optInt("emax", AD_ERROR_MAX);
            AD_ERROR_RESET_INTERVAL_MS = extConfig.optInt("ereset", AD_ERROR_RESET_INTERVAL_MS);
            if (App.IS_DEBUG_MODE) {
                Log.i("ENJOY_AD", "VIVO AD AD_ERROR_MAX => " + AD_ERROR_MAX);
                Log.i("ENJOY_AD", "VIVO AD AD_ERROR_RESET_INTERVAL_MS => " + AD_ERROR_RESET_INTERVAL_MS);
            }
        }
        
        // Each sub-provider is built at most once, so a later initAd keeps the existing one; a
        // constructor that throws leaves the field null, and the next initAd tries again.
        if (isInterstitialEnabled() && !TextUtils.isEmpty(INTERSTITIAL_AD_ID) && mInterstitialAdProvider == null) {
            try {
                if (INTERSTITIAL_AD_VERSION == 2) {
                    mInterstitialAdProvider = new VivoAdInterstitialV2AdProvider(_activity, INTERSTITIAL_AD_ID, INTERSTITIAL_AD_MODE == 2);
                } else {
                    mInterstitialAdProvider = new VivoAdInterstitialAdProvider(_activity, INTERSTITIAL_AD_ID); 
                }
            } catch (Exception e) {
                Log.e("ENJOY_AD", "Vivo InterstitialAd Init Fail => " + e, e);
            }
        }
        if (isRewardEnabled() && !TextUtils.isEmpty(REWARD_AD_ID) && mRewardAdProvider == null) {
            try {
                mRewardAdProvider = new VivoAdRewardAdProvider(_activity, REWARD_AD_ID);
            } catch (Exception e) {
                Log.e("ENJOY_AD", "Vivo RewardAd Init Fail => " + e, e);
            }
        }
        if (isBannerEnabled() && !TextUtils.isEmpty(BANNER_AD_ID) && mBannerAdProvider == null) {
            try {
                mBannerAdProvider = new VivoAdBannerAdProvider(_activity, BANNER_AD_ID);
            } catch (Exception e) {
                Log.e("ENJOY_AD", "Vivo BannerAd Init Fail => " + e, e);
            }
        }
        // Returns 1 even when a sub-provider could not be built.
        return 1;
    }

    @Override
    public int loadAd(GameActivity activity, int adType) {
        // -1 when the SDK is not initialized, and below for a type without a built provider.
        if (!isInit) {
            Log.e("ENJOY_AD", "VIVO AD loadAd => SDK not Init");
            return -1;
        }
        // The result is whatever the sub-provider's loadAd returns.
        if (adType == 4 && mBannerAdProvider != null) {
            return mBannerAdProvider.loadAd();
        }
        if (adType == 3 && mInterstitialAdProvider != null) {
            return mInterstitialAdProvider.loadAd();
        }
        if (adType == 7 && mRewardAdProvider != null) {
            return mRewardAdProvider.loadAd();
        }
        Log.w("ENJOY_AD", "VIVO AD loadAd Unsupported AdType => " + adType);
        return -1;
    }

    @Override
    public int onUpdate(GameActivity activity) {
        if (!isInit) return 0;
        
        // Example: when called every frame, this passes at most once per 60000 ms; the timestamp
        // moves only when it passes.
        if (System.currentTimeMillis() - lastCheckTimeStamp < 60000) return 0;
        lastCheckTimeStamp = System.currentTimeMillis();
        
        // The sub-providers use this tick to expire old ready ads and reset error states.
        if (mBannerAdProvider != null) {
            mBannerAdProvider.onUpdate();
        }
        if (mInterstitialAdProvider != null) {
            mInterstitialAdProvider.onUpdate();
        }
        if (mRewardAdProvider != null) {
            mRewardAdProvider.onUpdate();
        }
        return 1;
    }

    @Override
    public String getBannerAdSize(GameActivity activity, JSONObject params) {
        _activity = activity;
        // null when the SDK is not initialized or no banner provider exists.
        if (!isInit || activity == null) return null;
        return mBannerAdProvider != null ? mBannerAdProvider.getBannerAdSize() : null;
    }

    @Override
    public int showBannerAd(GameActivity activity, JSONObject params, int mode, int align, int left, int top, int adWidth, int adHeight, int flag) {
        _activity = activity;
        if (!isInit || activity == null) return -1;
        return mBannerAdProvider != null ? mBannerAdProvider.showBannerAd(activity, mode, align, left, top, adWidth, adHeight, flag) : -1;
    }

    @Override
    public int closeBannerAd(GameActivity activity, JSONObject params, int instanceId) {
        _activity = activity;
        if (!isInit || activity == null) return -1;
        // instanceId is not used; the single banner is closed.
        return mBannerAdProvider != null ? mBannerAdProvider.closeBannerAd() : -1;
    }

    @Override
    public int showInterstitialAd(GameActivity activity, JSONObject params) {
        _activity = activity;
        if (!isInit || activity == null) return -1;
        return mInterstitialAdProvider != null ? mInterstitialAdProvider.showInterstitialAd() : -1;
    }

    @Override
    public int showRewardAd(GameActivity activity, JSONObject params) {
        _activity = activity;
        if (!isInit || activity == null) return -1;
        return mRewardAdProvider != null ? mRewardAdProvider.showRewardAd() : -1;
    }

    @Override
    public int getAdStatus(GameActivity activity, int adType) {
        // No isInit check here; -1 when the type has no provider, otherwise the sub-provider's
        // status code.
        if (adType == 4 && mBannerAdProvider != null) {
            return mBannerAdProvider.getAdStatus();
        }
        if (adType == 3 && mInterstitialAdProvider != null) {
            return mInterstitialAdProvider.getAdStatus();
        }
        if (adType == 7 && mRewardAdProvider != null) {
            return mRewardAdProvider.getAdStatus();
        }
        return -1;
    }

    @Override
    public int isAdVisible(GameActivity activity, int adType, final int instanceId) {
        // Only banners report visibility, as 1 or 0; every other type gives -1.
        if (adType == 4 && mBannerAdProvider != null) {
            return mBannerAdProvider.isAdVisible(instanceId) ? 1 : 0;
        }
        return -1;
    }

    @Override
    public int getId() {
        return providerId;
    }

    @Override
    public String getAdId(int adType) {
        // Type 1 returns the splash ID, though splash ads are shown by VivoAdSplashActivity and
        // not by a sub-provider here.
        switch (adType) {
            case 1:
                return SPLASH_AD_ID;
            case 4:
                return BANNER_AD_ID;
            case 3:
                return INTERSTITIAL_AD_ID;
            case 7:
                return REWARD_AD_ID;
            default:
                return null;
        }
    }
    
    /**
     * Overwritten by initAd and read by the sub-providers' onUpdate.
     */
    static int AD_EXPIRE_MS = 25 * 60 * 1000;//Vivo广告过期时间25分钟
    static int AD_ERROR_RESET_INTERVAL_MS = 120 * 1000;//广告出错停用后，经过此毫秒数自动恢复
    /**
     * With the default 3, the reward provider moves to the error state on the fourth failure in a
     * row.
     */
    static int AD_ERROR_MAX = 3;
    
    /**
     * Used by the reward provider's onAdFailed to make a failure fatal at once.
     */
    static boolean isForbiddenError(int errorCode) {
        //这些错误码出现后直接停用广告，直到错误重置
        return errorCode == 40120006 || errorCode == 40120007 || errorCode == 40217;
    }
}
