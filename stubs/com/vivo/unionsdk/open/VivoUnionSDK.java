package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the vivo union SDK (sign-in and billing; not the real SDK): a plain replacement that lets the project run.
 * Login answers a new account; payment answers unpaid (cancelled) unless a test sets another
 * result; the channel info is the app id given at init.
 */
public class VivoUnionSDK {
    private static String appId;
    private static VivoAccountCallback accountCallback;
    private static int payResultCode = -1;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void initSdk(Context context, String id, boolean debug) {
        appId = id;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final VivoAccountCallback callback = accountCallback;
        if (appId == null) {
            post(callback::onVivoAccountLoginCancel);
            return;
        }
        final String openId = UUID.randomUUID().toString().replace("-", "");
        post(() -> callback.onVivoAccountLogin("vivo_" + openId.substring(0, 8), openId, UUID.randomUUID().toString()));
    }

    /**
     * For tests only: the result code that payV2 answers (0 paid, -1 cancelled, other failed).
     */
    public static void setPayResultForTest(int resultCode) {
        payResultCode = resultCode;
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        final int resultCode = payResultCode;
        post(() -> callback.onVivoPayResult(resultCode, new OrderResultInfo(payInfo.cpOrderNo, UUID.randomUUID().toString())));
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        post(() -> callback.onReadResult(appId == null ? "" : "appid=" + appId));
    }
}
