package com.obravan.plugins.ad;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The AD object of the app config: EXPIRE_MINUTES, EXT and TYPES (the enabled ad types: 1 splash,
 * 3 interstitial, 4 banner, 7 reward).
 */
public class ADConfig {

    private final JSONObject _config;

    public ADConfig(JSONObject config) {
        _config = config;
    }

    public int getExpireMinutes() {
        return _config.optInt("EXPIRE_MINUTES", 0);
    }

    public JSONObject getExtConfig() {
        return _config.optJSONObject("EXT");
    }

    public boolean isAdTypeEnabled(int adType) {
        JSONArray types = _config.optJSONArray("TYPES");
        for (int i = 0; types != null && i < types.length(); i++) {
            if (types.optInt(i) == adType) return true;
        }
        return false;
    }
}
