/*
 * Holds the process's one ad provider and relays application create, activity create and the
 * periodic update to it; each is a no-op while no provider is set. onApplicationCreate builds the
 * provider by reflection from the configured class name, initialises it and publishes it last. A
 * failure at any step therefore leaves the manager inactive. onAdEvent turns a provider's numeric
 * event into an analytics call.
 */
package com.obravan.plugins.ad;

import android.os.Bundle;
import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;

import org.json.JSONObject;

/**
 * Creates the ad provider named by AD.CLASS of the app config and forwards to it. Without AD the
 * manager stays inactive.
 */
public class ADManager {

    private static final String TAG = "ENJOY_AD";
    /**
     * Indexed by event codes 1 to 6; index 0, ad_event, is the fallback for any code outside that
     * range.
     */
    private static final String[] EVENT_NAMES = {"ad_event", "ad_fail", "ad_ready", "ad_show", "ad_click", "ad_close", "ad_reward"};

    private static final ADManager _instance = new ADManager();

    private ADProvider _provider = null;
    private ADConfig _adConfig = null;

    public static ADManager getInstance() {
        return _instance;
    }

    /**
     * The active provider, for the game's ad calls; null while inactive.
     */
    public ADProvider getProvider() {
        return _provider;
    }

    public void onApplicationCreate(GameApplication application) {
        _provider = null;
        try {
            JSONObject config = ConfigManager.getConfig(application);
            if (!config.has("AD")) return;

            JSONObject ad = config.getJSONObject("AD");
            // The class needs a public no-argument constructor; a missing class, a failing
            // constructor or a class that is not an ADProvider throws into the catch.
            ADProvider provider = (ADProvider) Class.forName(ad.getString("CLASS")).newInstance();
            provider.init(application, ad);
            provider.onApplicationCreate(application);
            _adConfig = new ADConfig(ad);
            _provider = provider;
        } catch (Exception e) {
            Log.e(TAG, "AD Config Error => " + e, e);
        }
    }

    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        if (_provider == null) return;

        _provider.onActivityCreate(activity, savedInstanceState);
        // initAd is where the base provider keeps the ADConfig, so the enabled checks answer false
        // until this call.
        _provider.initAd(activity, _adConfig);
    }

    public void onUpdate(GameActivity activity) {
        if (_provider == null) return;

        _provider.onUpdate(activity);
    }

    /**
     * Reports a provider's event like the splash reports its own. adType: 1 splash, 3
     * interstitial, 4 banner, 7 reward; event: 1 fail, 2 ready, 3 show, 4 click, 5 close, 6 reward.
     */
    public void onAdEvent(int adType, int event, int providerId, String adId, String extra) {
        Log.d(TAG, "AD Event => " + adType + " : " + event + " : " + providerId + " : " + adId + " : " + extra);
        // Example: adType 4, event 3, providerId 2 and adId x give name ad_show and param
        // vivo_banner_x; event 0 or 9 gives ad_event.
        String name = event > 0 && event < EVENT_NAMES.length ? EVENT_NAMES[event] : EVENT_NAMES[0];
        GameActivity.logEventWithParam(name, getProviderName(providerId) + "_" + getTypeName(adType) + "_" + adId);
    }

    private static String getProviderName(int providerId) {
        return providerId == 2 ? "vivo" : "provider" + providerId;
    }

    private static String getTypeName(int adType) {
        switch (adType) {
            case 1:
                return "splash";
            case 3:
                return "interstitial";
            case 4:
                return "banner";
            case 7:
                return "reward";
            default:
                return "type" + adType;
        }
    }
}
