/*
 * Launch activity that can show a Vivo splash ad before it starts the game activity named by its
 * GAME_ACTIVITY meta-data. It may first request the needed permissions, then runs loadSplashAd
 * once, which fetches the ad only when VivoAdProvider is initialized, a splash ID exists and the
 * stored preference allows it. Dismissal, no ad, a fetch error, a disabled splash and a resume
 * after a pause all end in toNextActivity, which starts the game and finishes this activity. Back
 * and home key presses are consumed while it is shown.
 */
package com.obravan.plugins.ad.provider;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.obravan.app.GameActivity;
import com.obravan.permission.Action;
import com.obravan.permission.PermissionHelper;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.Utils;
import com.vivo.ad.model.AdError;
import com.vivo.ad.splash.SplashAdListener;
import com.vivo.mobilead.splash.SplashAdParams;
import com.vivo.mobilead.splash.VivoSplashAd;

import java.util.List;

public class VivoAdSplashActivity extends Activity implements SplashAdListener {
    private static final String TAG = "ENJOY_AD";
    
    private VivoSplashAd vivoSplashAd = null;
    /**
     * Makes loadSplashAd run once, since the same action is passed as both permission callbacks.
     */
    private boolean isLoaded = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseUtils.forceFullScreen(this);
        // When no request is needed or auto request is off, the ad loads at once.
        if (PermissionHelper.needRequestPermission(this) && PermissionHelper.autoRequestNecessaryPermission()) {
            Action<List<String>> action = new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    loadSplashAd();
                }
            };
            PermissionHelper.requestNecessaryPermissionsWithDescDialog(VivoAdSplashActivity.this, action, action);
        } else {
            loadSplashAd();
        }
    }
    
    private void loadSplashAd() {
        if (isLoaded) return;
        isLoaded = true;
        // Depends on VivoAdProvider.onApplicationCreate having run in this process.
        if (VivoAdProvider.isInit && !TextUtils.isEmpty(VivoAdProvider.SPLASH_AD_ID) && isSplashAdEnabled()) {
            fetchSplashAD(this, VivoAdProvider.SPLASH_AD_ID, this);
        } else {
            Log.d(TAG, "Vivo SplashAd disabled.");
            toNextActivity();
        }
    }
    
    private boolean isSplashAdEnabled() {
        String flag =     Utils.readPreference(this, "ad", "splashad_enabled");
        // A missing preference enables the splash; any stored value other than "1" disables it.
        return flag == null || "1".equals(flag);
    }

    private void fetchSplashAD(Activity activity, String posId, SplashAdListener adListener) {
        try {
            SplashAdParams.Builder builder = new SplashAdParams.Builder(posId);
            // The SDK gets 3000 ms to fetch an ad.
            builder.setFetchTimeout(3000);
            builder.setAppTitle(BaseUtils.getAppName(activity));
            builder.setAppDesc("精彩内容，即将呈现");
            builder.setSplashOrientation(2);
            Log.d(TAG, "Vivo SplashAd Start Fetch Ad");
            vivoSplashAd = new VivoSplashAd(activity, adListener, builder.build());
            vivoSplashAd.loadAd();
        } catch (Exception e) {
            Log.e(TAG, "Vivo SplashAd Fetch Ad Error.", e);
            // A failed fetch goes straight on to the game.
            toNextActivity();
        }
    }

    @Override
    public void onADDismissed() {
        Log.d(TAG, "Vivo SplashAd onADDismissed");
        GameActivity.logEventWithParam("ad_close", "vivo_splash_" + VivoAdProvider.SPLASH_AD_ID);
        toNextActivity();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.e(TAG, "Vivo SplashAd onNoAD => " + error.getErrorMsg());
        GameActivity.logEventWithParam("ad_fail", "vivo_splash_" + VivoAdProvider.SPLASH_AD_ID);
        if (vivoSplashAd != null) {
            // Closed here before navigating, and toNextActivity closes it too.
            vivoSplashAd.close();
        }
        toNextActivity();
    }

    @Override
    public void onADPresent() {
        Log.d(TAG, "Vivo SplashAd onADPresent");
        GameActivity.logEventWithParam("ad_show", "vivo_splash_" + VivoAdProvider.SPLASH_AD_ID);
    }

    @Override
    public void onADClicked() {
        Log.d(TAG, "Vivo SplashAd onADClicked");
        GameActivity.logEventWithParam("ad_click", "vivo_splash_" + VivoAdProvider.SPLASH_AD_ID);
    }
    
    private void toNextActivity() {
        // A resume after a pause navigates first, so a later ad callback must not start the game
        // again; the ad still loading in this finishing activity is closed.
        if (isFinishing()) return;
        if (vivoSplashAd != null) {
            vivoSplashAd.close();
        }
        try {
            // Missing meta-data or a class name that cannot be loaded throws into the catch below.
            ActivityInfo ai = this.getPackageManager().getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
            String gameActivity = ai.metaData.getString("GAME_ACTIVITY");
            Log.d(TAG, "VIVO AD GameActivity Config => " + gameActivity);
            Intent intent = new Intent();
            intent.setClass(this, Class.forName(gameActivity));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            Log.e(TAG, "VIVO AD GameActivity Launch Error => " + e, e);
            // If the game cannot be started, the process exits with status 0.
            System.exit(0);
        }
    }
    
    /**
     * Set on any pause, such as when the user leaves the screen, so the next onResume goes
     * straight to the game.
     */
    private boolean isForceMain = false;
    
    @Override
    protected void onPause() {
        super.onPause();
        isForceMain = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isForceMain) {
            toNextActivity();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so these presses do not reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
