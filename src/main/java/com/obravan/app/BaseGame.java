/*
 * Activity base giving the game static access to the configured channel id, plus a listener for
 * the validate answer. On success the listener writes the answer's uid and u fields to the account
 * preferences, where BaseUtils.getAccountInfo reads them back; on error it only logs the status.
 */
package com.obravan.app;

import android.app.Activity;
import android.util.Log;

import com.obravan.account.AccountManager;
import com.obravan.config.ConfigManager;
import com.obravan.sdk.common.net.ApiRequestListener;
import com.obravan.sdk.common.utils.BaseUtils;

import java.util.Map;

public class BaseGame extends Activity {

    private final static String TAG = "ENJOY_GAME";

    /**
     * CHANNEL_ID of the app config.
     */
    public static String getChannelID() {
        return ConfigManager.getConfig(AccountManager.getInstance().getApplication()).optString("CHANNEL_ID");
    }

    /**
     * Stores the validated account, so a later login can take its id and name.
     */
    public static class MyApiRequestListener implements ApiRequestListener {

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(int method, Object obj) {
            // The cast expects a map holding uid and u as strings; a missing key stores null, and
            // an answer that is not a map throws ClassCastException.
            Map<String, Object> result = (Map<String, Object>) obj;
            String uid = (String) result.get("uid");
            String name = (String) result.get("u");
            BaseUtils.saveAccountInfo(AccountManager.getInstance().getApplication(), uid, name);
            Log.d(TAG, "Validate Success => " + method + " : " + uid + "," + name);
        }

        @Override
        public void onError(int method, int statusCode) {
            Log.e(TAG, "Validate Error => " + method + " : " + statusCode);
        }
    }
}
