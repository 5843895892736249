/*
 * Base that ad providers extend. ADManager calls init with the AD JSON, then onApplicationCreate,
 * then, on activity creation, onActivityCreate and initAd. The base keeps the raw JSON for
 * getConfig and the ADConfig from initAd for the enabled checks. Loading, showing, status and ids
 * are left to subclasses.
 */
package com.obravan.plugins.ad;

import android.os.Bundle;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;

import org.json.JSONObject;

/**
 * Base ad provider. Lifecycle hooks do nothing; initAd keeps the ADConfig that the enabled checks
 * read.
 */
public abstract class ADProvider {

    private JSONObject _config = null;
    private ADConfig _adConfig = null;

    public void init(GameApplication application, JSONObject config) {
        _config = config;
    }

    /**
     * Null until init runs.
     */
    public JSONObject getConfig() {
        return _config;
    }

    public void onApplicationCreate(GameApplication application) {
        // Empty.
    }

    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        // Empty.
    }

    /**
     * Returns 0 in the base; an override must call super, or the enabled checks stay false.
     */
    public int initAd(GameActivity activity, ADConfig adConfig) {
        _adConfig = adConfig;
        return 0;
    }

    /**
     * False until initAd supplies a config, then true only when TYPES lists 4; the two checks
     * below do the same for 3 and 7.
     */
    public boolean isBannerEnabled() {
        return _adConfig != null && _adConfig.isAdTypeEnabled(4);
    }

    public boolean isInterstitialEnabled() {
        return _adConfig != null && _adConfig.isAdTypeEnabled(3);
    }

    public boolean isRewardEnabled() {
        return _adConfig != null && _adConfig.isAdTypeEnabled(7);
    }

    public abstract int loadAd(GameActivity activity, int adType);

    public abstract int onUpdate(GameActivity activity);

    public abstract String getBannerAdSize(GameActivity activity, JSONObject params);

    public abstract int showBannerAd(GameActivity activity, JSONObject params, int mode, int align,
                                     int left, int top, int adWidth, int adHeight, int flag);

    public abstract int closeBannerAd(GameActivity activity, JSONObject params, int instanceId);

    public abstract int showInterstitialAd(GameActivity activity, JSONObject params);

    public abstract int showRewardAd(GameActivity activity, JSONObject params);

    public abstract int getAdStatus(GameActivity activity, int adType);

    public abstract int isAdVisible(GameActivity activity, int adType, int instanceId);

    public abstract int getId();

    public abstract String getAdId(int adType);
}
