/*
 * Gives account providers a base whose lifecycle hooks do nothing and whose queries return fixed
 * defaults, so a subclass overrides only what its SDK needs but must still supply getId. init
 * keeps the application and the ACCOUNT config, and onActivityCreate keeps the activity for
 * getActivity. startLogin fills the stored member id, name and password, falling back to saved
 * account info, then calls GameActivity.startValidate. doValidate sends whatever those fields hold
 * through Api.validate.
 */
package com.obravan.account;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.app.BaseGame;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.IExitCallback;
import com.obravan.net.Api;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.sdk.common.utils.StrUtils;

import org.json.JSONObject;

public abstract class AccountProvider implements IAccountProvider {

    private final static String TAG = "ENJOY_GAME";

    private GameApplication _application = null;
    /**
     * Null until onActivityCreate runs.
     */
    private GameActivity _activity = null;
    private JSONObject _config = null;

    /**
     * Written by startLogin and read by doValidate. They start empty, so a validate before any
     * login sends empty strings.
     */
    private String mJoyMemberId = "";
    private String mJoyUserName = "";
    private String mJoyPassword = "";

    public void init(GameApplication application, JSONObject config) {
        _application = application;
        _config = config;
    }

    public GameActivity getActivity() {
        return _activity;
    }

    public GameApplication getApplication() {
        return _application;
    }

    public JSONObject getConfig() {
        return _config;
    }

    public void onApplicationAttachBaseContext(GameApplication application, Context base) {
        // Empty.
    }

    public void onApplicationCreate(GameApplication application) {
        // Empty.
    }

    public void onApplicationTerminate(GameApplication application) {
        // Empty.
    }

    public void onApplicationLowMemory(GameApplication application) {
        // Empty.
    }

    public void onApplicationTrimMemory(GameApplication application, int level) {
        // Empty.
    }

    @Override
    public void onApplicationConfigurationChanged(GameApplication application, Configuration newConfig) {
        // Empty.
    }

    public void onActivityAttachBaseContext(GameActivity activity, Context base) {
        // Empty.
    }

    /**
     * A subclass overriding this needs to call super, or getActivity stays null.
     */
    public void onActivityCreate(GameActivity activity, Bundle savedInstanceState) {
        _activity = activity;
    }

    public void onActivityStart(GameActivity activity) {
        // Empty.
    }

    public void onActivityStop(GameActivity activity) {
        // Empty.
    }

    public void onActivityRestart(GameActivity activity) {
        // Empty.
    }

    public void onActivityResume(GameActivity activity) {
        // Empty.
    }

    public void onActivityPause(GameActivity activity) {
        // Empty.
    }

    public void onActivityDestroy(GameActivity activity) {
        // Empty.
    }

    public void onActivityResult(GameActivity activity, int requestCode, int resultCode, Intent data) {
        // Empty.
    }

    public void onActivityConfigurationChanged(GameActivity activity, Configuration newConfig) {
        // Empty.
    }

    public void onActivitySaveInstanceState(GameActivity activity, Bundle outState) {
        // Empty.
    }

    public void onActivityRestoreInstanceState(GameActivity activity, Bundle savedInstanceState) {
        // Empty.
    }

    public void onActivityRequestPermissionsResult(GameActivity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Empty.
    }

    public void doValidate(GameActivity activity) {

        Log.d(TAG, "Joy Game Account Provider Validate");
        // Passes this provider, a new BaseGame.MyApiRequestListener, the stored name, member id
        // and password in that order, the channel id and 999. The activity must be non-null, since
        // its application context is taken.
        Api.validate(activity.getApplicationContext(), this, new BaseGame.MyApiRequestListener(),
                mJoyUserName, mJoyMemberId, mJoyPassword, GameActivity.getChannelID(), 999);
    }

    public void startLogin(GameActivity activity, String id, String name, String password, int type) {
        // 尝试读取之前账户的Account信息
        int intId = StrUtils.getInt(id);
        // An id parsing below 10000 counts as absent, as does an empty name. With id "123" and
        // name "bob", a saved AccountInfo supplies the id but "bob" is kept. If nothing is saved,
        // the given values pass through unchanged.
        if(intId < 10000 || TextUtils.isEmpty(name)) {
            AccountInfo account = BaseUtils.getAccountInfo(activity);
            if(account != null) {
                if(intId < 10000) id = account.getId();
                if(TextUtils.isEmpty(name)) name = account.getName();
            }
        }

        // Null values, including a null id or name from the saved account, become empty strings
        // and the rest are trimmed, so the stored fields never hold null.
        mJoyMemberId = id != null ? id.trim() : "";
        mJoyUserName = name != null ? name.trim() : "";
        mJoyPassword = password != null ? password.trim() : "";

        Log.d(TAG, "Joy Game Account Provider StartLogin => " + type + " : " + mJoyMemberId + "," + mJoyUserName);
        // Do Validate.
        GameActivity.startValidate();
    }

    /**
     * -1 is the default here and for the real-name, unregister, protocol and event calls. cleanUp
     * and the bind calls use 0, and the info queries use null.
     */
    public int logout(GameActivity activity, String id) {
        return -1;
    }

    public void startGameCenter(GameActivity activity) {
        // Empty.
    }

    public void callExtendInfoSubmit(GameActivity activity, String roleId, String roleName, String roleLevel,
                                     String serverId, String serverName, String balance) {
        // Empty.
    }

    public void reportUserInfo(GameActivity activity, String userInfo) {
        // Empty.
    }

    public boolean isMoreGamesEnabled() {
        return false;
    }

    public void viewMoreGames(GameActivity activity) {
        // Empty.
    }

    /**
     * With no SDK exit flow, the callback is told true at once. AccountManager passes false only
     * when no provider is active.
     */
    public void doGameExit(GameActivity activity, IExitCallback exitCallback) {
        // 直接回调
        if(exitCallback != null) exitCallback.onExit(true);
    }

    public int cleanUp() {
        return 0;
    }

    public void onActivityNewIntent(GameActivity activity, Intent intent) {
        // Empty.
    }

    public void onAttachedToWindow(GameActivity activity) {
        // Empty.
    }

    public void share(String title, String content, String picUrl, String targetUrl, String extraInfo) {
        // Empty.
    }

    public AccountInfo getSDKAccountInfo() {
        return null;
    }

    public boolean onActivityBackPressed(GameActivity activity) {
        return false;
    }

    public void checkForUpdate(GameActivity activity) {
        // Empty
    }

    @Override
    public int checkRealNameAuth(GameActivity activity, String token) {
        return -1;
    }

    @Override
    public int startRealNameAuth(GameActivity activity, String token) {
        return -1;
    }

    @Override
    public int unregisterAccount(GameActivity activity, int phase, String token, String accountId, String reason) {
        return -1;
    }

    public int onUserAgreeProtocol(GameActivity activity, String version) {
        return -1;
    }

    public void onPermissionRequested() {
        // Empty.
    }

    public int isUserBindEnabled(GameActivity activity, String ext) {
        // 0 here, while AccountManager returns -1 when inactive, so the two cases can be told
        // apart.
        return 0;
    }

    public String queryUserBindStatus(GameActivity activity, String ext) {
        return null;
    }

    public int launchUserBind(GameActivity activity, String bindTarget, String ext) {
        return 0;
    }

    public int reportEvent(GameActivity activity, int eventCode, int phase, JSONObject params) {
        return -1;
    }
}
