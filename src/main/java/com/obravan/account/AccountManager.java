/*
 * Routes the game's application and activity lifecycle callbacks and account operations to one
 * IAccountProvider chosen at startup. onApplicationAttachBaseContext must run first: it reads the
 * ACCOUNT section of the config, picks DefaultAccountProvider for guest mode or otherwise
 * instantiates the class named by ACCOUNT.CLASS, initialises it and sets the active flag. Every
 * other method checks that flag, and while it is unset it does nothing or returns a fixed default
 * without touching the provider. Callers reach the single shared instance through getInstance.
 */
package com.obravan.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;
import com.obravan.config.ConfigManager;
import com.obravan.sdk.common.utils.BaseUtils;

import org.json.JSONObject;

/**
 * 系统账号处理类
 */
public class AccountManager {

    /**
     * Stored before the config is read, so getApplication works even when no provider was set up.
     */
    private GameApplication _application = null;
    /**
     * Becomes true only after provider creation, init and the forwarded attach call all succeed,
     * and nothing in this class sets it back to false.
     */
    private boolean _isActive = false;
    /**
     * Holds only the GUEST_MODE flag from ACCOUNT.CONFIG. The device-side guest check can also
     * select DefaultAccountProvider without changing it, so isGuestMode can be false while the
     * default provider is in use.
     */
    private boolean _isGuestMode = false;
    /**
     * Lets onPermissionRequested reach the provider at most once for this manager.
     */
    private boolean permissionRequested = false;

    /**
     * The instance exists before any configuration is read, so calls made before
     * onApplicationAttachBaseContext get the inactive defaults.
     */
    public static AccountManager getInstance() {
        return _instance;
    }

    /**
     * A missing ACCOUNT section returns quietly and leaves the manager inactive. Any exception
     * during the lookup, class loading, instantiation, init or the forwarded attach call is logged
     * and ends the process with System.exit(0).
     */
    public void onApplicationAttachBaseContext(GameApplication application, Context context) {
        _application = application;
        try {
            JSONObject config = ConfigManager.getConfig(application);
            if(!config.has("ACCOUNT")) {
                return;
            }

            JSONObject account = config.getJSONObject("ACCOUNT");
            if(account.has("CONFIG")) {
                JSONObject subConfig = account.getJSONObject("CONFIG");
                _isGuestMode = subConfig.optBoolean("GUEST_MODE", false);
            }

            Log.d("ENJOY_GAME", "GUEST_MODE => " + _isGuestMode);
            // The config flag alone forces DefaultAccountProvider, while the device guest setting
            // does so only outside review mode. For example, GUEST_MODE false with review mode on
            // and device guest on still loads the CLASS type. That value must name a class with an
            // accessible no-argument constructor implementing IAccountProvider, or newInstance or
            // the cast throws and the process exits.
            if(_isGuestMode ||
                    (!BaseUtils.isReviewMode(application) && BaseUtils.isGuestMode(application))) {
                _account = new DefaultAccountProvider();
            }
            else {
                _account = (IAccountProvider) Class.forName(
                        account.getString("CLASS")).newInstance();
            }
            // The provider receives the whole ACCOUNT object, including CLASS and CONFIG, and then
            // gets this attach call as its first lifecycle event. The manager becomes active only
            // once both return normally.
            _account.init(application, account);
            _account.onApplicationAttachBaseContext(application, context);
            _isActive = true;
        }
        catch (Exception e) {
            Log.e("ENJOY_GAME", "Account Config Error => " + e, e);
            System.exit(0);
        }
    }

    /**
     * This and the lifecycle methods below forward unchanged once active. While inactive, as when
     * the config has no ACCOUNT section, they do nothing.
     */
    public void onApplicationCreate(GameApplication application) {
        if(!_isActive) return;
        _account.onApplicationCreate(application);
    }

    public void onApplicationTerminate(GameApplication application) {
        if(!_isActive) return;

        _account.onApplicationTerminate(application);
    }

    public void onApplicationLowMemory(GameApplication application) {
        if(!_isActive) return;

        _account.onApplicationLowMemory(application);
    }

    public void onApplicationTrimMemory(GameApplication application, int level) {
        if(!_isActive) return;

        _account.onApplicationTrimMemory(application, level);
    }

    public void onApplicationConfigurationChanged(GameApplication application, Configuration newConfig) {
        if(!_isActive) return;

        _account.onApplicationConfigurationChanged(application, newConfig);
    }

    public void onActivityAttachBaseContext(GameActivity activity, Context base) {
        if(!_isActive) return;

        _account.onActivityAttachBaseContext(activity, base);
    }

    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        if(!_isActive) return;

        _account.onActivityCreate(activity, savedInstanceState);
    }

    public void onActivityStart(GameActivity activity) {
        if(!_isActive) return;

        _account.onActivityStart(activity);
    }

    public void onActivityStop(GameActivity activity) {
        if(!_isActive) return;

        _account.onActivityStop(activity);
    }

    public void onActivityRestart(GameActivity activity) {
        if(!_isActive) return;

        _account.onActivityRestart(activity);
    }

    public void onActivityResume(GameActivity activity) {
        if(!_isActive) return;

        _account.onActivityResume(activity);
    }

    public void onActivityPause(GameActivity activity) {
        if(!_isActive) return;

        _account.onActivityPause(activity);
    }

    public void onActivityDestroy(GameActivity activity) {
        if(!_isActive) return;

        _account.onActivityDestroy(activity);
    }

    public void onActivityResult(GameActivity activity, int requestCode, int resultCode, Intent data) {
        if(!_isActive) return;

        _account.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onActivityConfigurationChanged(GameActivity activity, Configuration newConfig) {
        if(!_isActive) return;

        _account.onActivityConfigurationChanged(activity, newConfig);
    }

    public void onActivitySaveInstanceState(GameActivity activity, Bundle outState) {
        if(!_isActive) return;

        _account.onActivitySaveInstanceState(activity, outState);
    }

    public void onActivityRestoreInstanceState(GameActivity activity, Bundle savedInstanceState) {
        if(!_isActive) return;

        _account.onActivityRestoreInstanceState(activity, savedInstanceState);
    }

    public void onActivityRequestPermissionsResult(
            GameActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(!_isActive) return;

        _account.onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public GameApplication getApplication () {
        return _application;
    }

    /**
     * 自动登录请求
     */
    public void validate(GameActivity activity) {
        if(!_isActive) return;

        _account.doValidate(activity);
    }

    /**
     * 发起登录
     */
    public void startLogin(GameActivity activity, String id, String name, String password, int type) {
        if(!_isActive) return;

        // This only logs whether the caller is on the main looper's thread. The login runs on
        // whatever thread called, with no switching here.
        Log.d("ENJOY_GAME", "StartLogin Running on Main Thread = " + (Looper.myLooper() == Looper.getMainLooper()));
        _account.startLogin(activity, id, name, password, type);
    }

    /**
     * 退出登录
     */
    public int logout(GameActivity activity, String id) {
        // -1 while inactive; otherwise the provider's value is returned unchanged.
        if(!_isActive) return -1;

        return _account.logout(activity, id);
    }

    /**
     * 显示SDK自带的游戏中心
     */
    public void startGameCenter(GameActivity activity) {
        if(!_isActive) return;

        _account.startGameCenter(activity);
    }

    /**
     * 调用扩展信息提交
     */
    public void callExtendInfoSubmit(GameActivity activity, String roleId,
                                            String roleName, String roleLevel,
                                            String serverId, String serverName,
                                            String balance) {
        if(!_isActive) return;

        _account.callExtendInfoSubmit(activity, roleId, roleName, roleLevel, serverId, serverName, balance);
    }

    /**
     * 上报渠道账号信息
     */
    public void reportUserInfo(GameActivity activity, String userInfo) {
        if(!_isActive) return;

        _account.reportUserInfo(activity, userInfo);
    }

    /**
     * 是否允许查看更多游戏
     */
    public boolean isMoreGamesEnabled() {
        if(!_isActive) return false;

        return _account.isMoreGamesEnabled();
    }

    /**
     * 查看更多游戏
     */
    public void viewMoreGames(GameActivity activity) {
        if(!_isActive) return;

        _account.viewMoreGames(activity);
    }

    /**
     * 处理游戏结束，退出时的特殊请求动作
     */
    public void doGameExit(GameActivity activity, IExitCallback exitCallback) {
        // Even while inactive the exit request is answered, with false, so a caller waiting on the
        // callback still hears back. AccountProvider's default answers true instead.
        if(!_isActive) {
            if(exitCallback != null) {
                exitCallback.onExit(false);
            }
            return;
        }

        _account.doGameExit(activity, exitCallback);

    }

    /**
     * 清除缓存的账号信息
     */
    public int cleanUp() {
        // 0 while inactive, which is the same as AccountProvider's default result for cleanUp.
        if(!_isActive) return 0;

        return _account.cleanUp();
    }

    /**
     * Activity接收到新Intent
     */
    public void onNewIntent(GameActivity activity, Intent intent) {
        if(!_isActive) return;

        // Forwards under the provider's onActivityNewIntent name.
        _account.onActivityNewIntent(activity, intent);
    }

    /**
     * activity附着在窗口上
     */
    public void onAttachedToWindow(GameActivity activity) {
        if(!_isActive) return;

        _account.onAttachedToWindow(activity);
    }

    /**
     * 分享
     */
    public void share(String title, String content, String picUrl, String targetUrl, String extraInfo) {
        if(!_isActive) return;

        _account.share(title, content, picUrl, targetUrl, extraInfo);
    }

    /**
     * 获得当前获取的SDK账号信息
     */
    public AccountInfo getSDKAccountInfo() {
        // Null both while inactive and when the provider has no SDK account info.
        if(!_isActive) return null;

        return _account.getSDKAccountInfo();
    }

    /**
     * 是否单机模式(游客模式)
     */
    public boolean isGuestMode() {
        // This is not gated on the active flag. It stays false when the ACCOUNT section or its
        // CONFIG object is absent.
        return _isGuestMode;
    }

    /**
     * activity back key pressed
     */
    public boolean onActivityBackPressed(GameActivity activity) {
        if(!_isActive) return false;

        return _account.onActivityBackPressed(activity);
    }

    /**
     * activity check for update
     */
    public void checkForUpdate(GameActivity activity) {
        if(!_isActive) return;

        _account.checkForUpdate(activity);
    }

    /**
     * checkRealNameAuth
     */
    public int checkRealNameAuth(GameActivity activity, String token) {
        // -1 while inactive is also AccountProvider's default answer here and for
        // startRealNameAuth, so the value alone does not tell the two cases apart.
        if(!_isActive) return -1;

        return _account.checkRealNameAuth(activity, token);
    }

    /**
     * startRealNameAuth
     */
    public int startRealNameAuth(GameActivity activity, String token) {
        if(!_isActive) return -1;

        return _account.startRealNameAuth(activity, token);
    }

    public int unregisterAccount(GameActivity activity, int phase, String token, String accountId, String reason) {
        if(!_isActive) return -1;

        return _account.unregisterAccount(activity, phase, token, accountId, reason);
    }

    public int onUserAgreeProtocol(GameActivity activity, String version) {
        if(!_isActive) return -1;

        return _account.onUserAgreeProtocol(activity, version);
    }

    public void onPermissionRequested() {
        if(!_isActive) return;

        // The flag is only set once the manager is active, so a call made while inactive does not
        // use up the single forward.
        if(permissionRequested) return;
        permissionRequested = true;

        _account.onPermissionRequested();
    }

    public int isUserBindEnabled(GameActivity activity, String ext) {
        // -1 while inactive, whereas AccountProvider's default gives 0 for this query and for
        // launchUserBind.
        if(!_isActive) return -1;

        return _account.isUserBindEnabled(activity, ext);
    }

    public String queryUserBindStatus(GameActivity activity, String ext) {
        if(!_isActive) return null;

        return _account.queryUserBindStatus(activity, ext);
    }

    public int launchUserBind(GameActivity activity, String bindTarget, String ext) {
        if(!_isActive) return -1;

        return _account.launchUserBind(activity, bindTarget, ext);
    }

    public int reportEvent(GameActivity activity, int eventCode, int phase, JSONObject params) {
        if(!_isActive) return -1;

        return _account.reportEvent(activity, eventCode, phase, params);
    }

    /**
     * Assigned only in onApplicationAttachBaseContext. It is non-null whenever _isActive is true,
     * because the flag is set after assignment, init and attach.
     */
    private IAccountProvider _account;
    /**
     * Built during class initialisation, so getInstance never returns null.
     */
    private static final AccountManager _instance = new AccountManager();
}
