package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;

/**
 * Stand-in for the vivo ad SDK (not the real SDK): a plain replacement that lets the project run.
 * The banner is a plain coloured view, ready and shown once the main thread runs, then shown
 * again every refresh interval until destroy.
 */
public class VivoBannerAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View view;

    public VivoBannerAd(Activity activity, BannerAdParams params, IAdListener listener) {
        view = new View(activity);
        view.setBackgroundColor(Color.rgb(65, 105, 225));
        handler.post(listener::onAdReady);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                if (params.refreshIntervalSeconds > 0) {
                    handler.postDelayed(this, params.refreshIntervalSeconds * 1000L);
                }
            }
        });
    }

    public View getAdView() {
        return view;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
