/*
 * Single game activity that hosts a FrameLayout and passes its lifecycle, result, intent, window,
 * back, configuration, saved-state and permission callbacks to the AccountManager singleton;
 * creation also goes to ADManager. While resumed, it calls ADManager.onUpdate on the main looper
 * every ten seconds. The static _instance points at the latest created activity, so startValidate
 * can reach it from static code.
 */
package com.obravan.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.obravan.account.AccountManager;
import com.obravan.plugins.ad.ADManager;

public class GameActivity extends BaseGame {

    private final static String TAG = "ENJOY_GAME";
    /**
     * Ten seconds between ad updates; the loop only runs between onResume and onPause.
     */
    private final static int UPDATE_INTERVAL_MS = 10000;

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this activity, so a
     * newer instance created before an older one is destroyed stays registered.
     */
    private static GameActivity _instance = null;

    private FrameLayout _frameLayout = null;
    /**
     * Tied to the main looper, so ADManager.onUpdate always runs on the UI thread.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());

    /**
     * Re-posts itself after each run, so the single post in onResume keeps a ten-second loop going
     * until onPause removes it; the first update runs at once.
     */
    private final Runnable _updateRunnable = new Runnable() {
        @Override
        public void run() {
            ADManager.getInstance().onUpdate(GameActivity.this);
            _handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    /**
     * 自动登录请求, for the running GameActivity.
     */
    public static void startValidate() {
        // _instance is null before the first onCreate and after the last onDestroy, and validate
        // then receives null.
        AccountManager.getInstance().validate(_instance);
    }

    /**
     * The analytics sink.
     */
    public static void logEventWithParam(String event, String param) {
        Log.d(TAG, "Event => " + event + " : " + param);
    }

    public FrameLayout getFrameLayout() {
        return _frameLayout;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AccountManager.getInstance().onActivityAttachBaseContext(this, base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        // The layout exists before AccountManager and ADManager get onActivityCreate, so
        // getFrameLayout returns it to them rather than null.
        _frameLayout = new FrameLayout(this);
        setContentView(_frameLayout);
        AccountManager.getInstance().onActivityCreate(this, savedInstanceState);
        ADManager.getInstance().onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AccountManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AccountManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AccountManager.getInstance().onActivityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountManager.getInstance().onActivityResume(this);
        // Paired with removeCallbacks in onPause, so each resume starts one loop and each pause
        // ends it.
        _handler.post(_updateRunnable);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause, so no ad update runs while the activity is pausing.
        _handler.removeCallbacks(_updateRunnable);
        super.onPause();
        AccountManager.getInstance().onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountManager.getInstance().onActivityDestroy(this);
        if (_instance == this) _instance = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AccountManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AccountManager.getInstance().onAttachedToWindow(this);
    }

    @Override
    public void onBackPressed() {
        // AccountManager returns true when it has handled back; only otherwise does the default
        // action run, which finishes the activity.
        if (!AccountManager.getInstance().onActivityBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AccountManager.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AccountManager.getInstance().onActivitySaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AccountManager.getInstance().onActivityRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AccountManager.getInstance().onActivityRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
