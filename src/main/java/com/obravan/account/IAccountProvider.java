/*
 * Defines every operation AccountManager forwards to an account provider: application and activity
 * lifecycle callbacks, login and validation, exit handling, sharing, real-name checks, account
 * binding and event reporting. AccountManager creates an implementation by class name through
 * reflection, or uses the default provider in guest mode. It calls init with the ACCOUNT config
 * before any other method. AccountProvider implements everything here except getId with do-nothing
 * defaults.
 */
package com.obravan.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;

import org.json.JSONObject;

/**
 * 账号处理接口
 */
public interface IAccountProvider {

    /**
     * AccountProvider leaves this abstract, so each concrete provider built on it must implement
     * it.
     */
    int getId();

    /**
     * Called once by AccountManager right after construction, with the whole ACCOUNT JSON object,
     * before onApplicationAttachBaseContext.
     */
    void init(GameApplication application, JSONObject config);

    /**
     * Forwarded right after init during the application's attach-base-context step, so it is the
     * earliest lifecycle call a provider receives.
     */
    void onApplicationAttachBaseContext(GameApplication application, Context base);

    void onApplicationCreate(GameApplication application);

    void onApplicationTerminate(GameApplication application);

    void onApplicationLowMemory(GameApplication application);

    void onApplicationTrimMemory(GameApplication application, int level);

    void onApplicationConfigurationChanged(GameApplication application, Configuration newConfig);

    void onActivityAttachBaseContext(GameActivity activity, Context base);

    /**
     * AccountProvider records the activity here, so an override should call super to keep
     * getActivity working.
     */
    void onActivityCreate(GameActivity activity, Bundle savedInstanceState);

    void onActivityStart(GameActivity activity);

    void onActivityStop(GameActivity activity);

    void onActivityRestart(GameActivity activity);

    void onActivityResume(GameActivity activity);

    void onActivityPause(GameActivity activity);

    void onActivityDestroy(GameActivity activity);

    void onActivityResult(GameActivity activity, int requestCode, int resultCode, Intent data);

    void onActivityConfigurationChanged(GameActivity activity, Configuration newConfig);

    void onActivitySaveInstanceState(GameActivity activity, Bundle outState);

    void onActivityRestoreInstanceState(GameActivity activity, Bundle savedInstanceState);

    /**
     * The base provider ignores these results, so a provider that requests permissions has to
     * override it to react.
     */
    void onActivityRequestPermissionsResult(GameActivity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * 自动登录请求
     */
    void doValidate(GameActivity activity);

    /**
     * 发起登录
     */
    void startLogin(GameActivity activity, String accountId, String userName, String password, int type);

    /**
     * 退出登录
     */
    int logout(GameActivity activity, String id);

    /**
     * 显示SDK自带的游戏中心
     */
    void startGameCenter(GameActivity activity);

    /**
     * 调用扩展信息提交
     */
    void callExtendInfoSubmit(GameActivity activity, String roleId, String roleName, String roleLevel,
                                     String serverId, String serverName, String balance);

    /**
     * userInfo is passed through from the game as an opaque string, and the base implementation
     * ignores it.
     */
    void reportUserInfo(GameActivity activity, String userInfo);

    /**
     * 是否允许查看更多游戏
     */
    boolean isMoreGamesEnabled();

    /**
     * 查看更多游戏
     */
    void viewMoreGames(GameActivity activity);

    /**
     * 处理游戏结束，退出时的特殊请求动作
     */
    void doGameExit(GameActivity activity, IExitCallback exitCallback);

    /**
     * 清除缓存的账号信息
     */
    int cleanUp();

    /**
     * Activity接收到新Intent
     */
    void onActivityNewIntent(GameActivity activity, Intent intent);

    /**
     * Activity附着在Window上
     */
    void onAttachedToWindow(GameActivity activity);

    /**
     * 分享
     */
    void share(String title, String content, String picUrl, String targetUrl, String extraInfo);

    /**
     * 获得当前获取的SDK账号信息
     */
    AccountInfo getSDKAccountInfo();

    /**
     * Activity接收到Back指令
     */
    boolean onActivityBackPressed(GameActivity activity);

    /**
     * 检查更新
     */
    void checkForUpdate(GameActivity activity);

    /**
     * 查询是否实名认证
     */
    int checkRealNameAuth(GameActivity activity, String token);

    /**
     * 发起实名认证
     */
    int startRealNameAuth(GameActivity activity, String token);

    /**
     * 账号注销
     */
    int unregisterAccount(GameActivity activity, int phase, String token, String accountId, String reason);

    /**
     * 用户同意或取消隐私协议后的通知
     */
    int onUserAgreeProtocol(GameActivity activity, String version);

    /**
     * 权限请求
     */
    void onPermissionRequested();

    /**
     * 是否支持用户绑定请求
     */
    int isUserBindEnabled(GameActivity activity, String ext);

    /**
     * 查询用户绑定信息
     */
    String queryUserBindStatus(GameActivity activity, String ext);

    /**
     * 发起用户绑定
     */
    int launchUserBind(GameActivity activity, String bindTarget, String ext);

    /**
     * 报告事件
     */
    int reportEvent(GameActivity activity, int eventCode, int phase, JSONObject params);
}
