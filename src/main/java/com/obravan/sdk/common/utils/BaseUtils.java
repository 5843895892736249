/*
 * Static helpers over the private account preferences file and the app config. Mode flags and the
 * validated account are read through Utils.readPreference, and the account is written back after
 * validation. The rest are small helpers for the app key, process, window and label.
 */
package com.obravan.sdk.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;

import com.obravan.account.AccountInfo;
import com.obravan.config.ConfigManager;

public class BaseUtils {

    private static final String ACCOUNT_FILE = "account";

    public static boolean isReviewMode(Context context) {
        // Only the exact string 1 turns a mode on; a missing key or any other value means off.
        return "1".equals(Utils.readPreference(context, ACCOUNT_FILE, "review_mode"));
    }

    public static boolean isGuestMode(Context context) {
        return "1".equals(Utils.readPreference(context, ACCOUNT_FILE, "guest_mode"));
    }

    /**
     * The account stored by the last successful validation, or null.
     */
    public static AccountInfo getAccountInfo(Context context) {
        String id = Utils.readPreference(context, ACCOUNT_FILE, "uid");
        // An empty or missing uid means no account, even if a name is stored.
        if (TextUtils.isEmpty(id)) return null;
        return new AccountInfo(id, Utils.readPreference(context, ACCOUNT_FILE, "u"));
    }

    public static void saveAccountInfo(Context context, String id, String name) {
        context.getSharedPreferences(ACCOUNT_FILE, Context.MODE_PRIVATE).edit()
                .putString("uid", id).putString("u", name).commit();
    }

    public static String getAppKey(Context context) {
        return ConfigManager.getConfig(context).optString("APP_KEY");
    }

    public static boolean isMainProcess(Context context) {
        // Application.getProcessName needs API 28; the main process is named after the package.
        return context.getPackageName().equals(Application.getProcessName());
    }

    public static void forceFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
