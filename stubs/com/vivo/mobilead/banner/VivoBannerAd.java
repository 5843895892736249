package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vivo.mobilead.listener.IAdListener;

/**
 * Stand-in for the vivo ad SDK (not the real SDK): a plain replacement that lets the project run.
 * The banner is a plain coloured view, ready and shown once the main thread runs.
 */
public class VivoBannerAd {
    private final View view;

    public VivoBannerAd(Activity activity, BannerAdParams params, IAdListener listener) {
        view = new View(activity);
        view.setBackgroundColor(Color.rgb(65, 105, 225));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(listener::onAdReady);
        handler.post(listener::onAdShow);
    }

    public View getAdView() {
        return view;
    }
}
