/*
 * Application entry that reads the app config as soon as a context is attached, publishing DEBUG
 * to App.IS_DEBUG_MODE and API_SERVER to Hosts.API_SERVER before any account hook runs. It then
 * forwards its lifecycle and memory callbacks to AccountManager; creation also goes to ADManager.
 */
package com.obravan.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.obravan.account.AccountManager;
import com.obravan.config.ConfigManager;
import com.obravan.net.Hosts;
import com.obravan.plugins.ad.ADManager;

import org.json.JSONObject;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so providers' onApplicationCreate, such as
        // vivo's initSdk, already see the debug flag and server; a missing key gives false or an
        // empty string.
        JSONObject config = ConfigManager.getConfig(this);
        App.IS_DEBUG_MODE = config.optBoolean("DEBUG", false);
        Hosts.API_SERVER = config.optString("API_SERVER");
        AccountManager.getInstance().onApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AccountManager.getInstance().onApplicationCreate(this);
        ADManager.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        AccountManager.getInstance().onApplicationTerminate(this);
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AccountManager.getInstance().onApplicationLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AccountManager.getInstance().onApplicationTrimMemory(this, level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AccountManager.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }
}
