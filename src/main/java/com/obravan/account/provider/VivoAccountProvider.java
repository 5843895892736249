/*
 * Ties vivo's union SDK into the account provider's steps. At application create it starts the SDK
 * with CONFIG.APP_ID from the provider config and App's debug flag. At login it registers a vivo
 * callback and opens vivo's login screen. A vivo login records the open id and hands off to the
 * base provider's startLogin; a cancel is only logged.
 */
package com.obravan.account.provider;

import android.util.Log;

import com.obravan.account.AccountProvider;
import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * Signs in through VivoUnionSDK, then validates the vivo account like the base provider.
 */
public class VivoAccountProvider extends AccountProvider {

    private final static String TAG = "ENJOY_GAME";

    /**
     * Set only once initSdk returns without throwing; stays false when CONFIG or APP_ID is
     * missing, because getJSONObject and getString throw into the catch.
     */
    public static boolean SDK_INITED = false;

    private static String _openId = null;

    /**
     * The open id of the last vivo login, null before it.
     */
    public static String getOpenId() {
        return _openId;
    }

    @Override
    public int getId() {
        return 61;
    }

    @Override
    public void onApplicationCreate(GameApplication application) {
        try {
            String appId = getConfig().getJSONObject("CONFIG").getString("APP_ID");
            VivoUnionSDK.initSdk(application, appId, App.IS_DEBUG_MODE);
            SDK_INITED = true;
            Log.d(TAG, "VIVO SDK Init => " + appId);
        } catch (Exception e) {
            Log.e(TAG, "VIVO SDK Config Error => " + e, e);
        }
    }

    @Override
    public void startLogin(final GameActivity activity, final String id, String name, String password, final int type) {
        // The callback is registered before login so vivo's answer has somewhere to go; id and
        // type come from this call, while vivo's userName and authToken replace the name and
        // password arguments.
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                Log.d(TAG, "VIVO Login => " + userName + " : " + openId);
                _openId = openId;
                VivoAccountProvider.super.startLogin(activity, id, userName, authToken, type);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                Log.w(TAG, "VIVO Login Cancel");
            }
        });
        VivoUnionSDK.login(activity);
    }
}
