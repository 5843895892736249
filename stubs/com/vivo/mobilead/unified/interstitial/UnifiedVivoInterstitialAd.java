package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Stand-in for the vivo ad SDK (not the real SDK): a plain replacement that lets the project run.
 * Loading answers ready; showing answers show, the video playing through, then close.
 */
public class UnifiedVivoInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedVivoInterstitialAdListener listener;
    private MediaListener mediaListener;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        handler.post(() -> listener.onAdReady(false));
    }

    public void loadVideoAd() {
        handler.post(mediaListener::onVideoCached);
        loadAd();
    }

    public void showAd() {
        handler.post(listener::onAdShow);
        handler.post(listener::onAdClose);
    }

    public void showVideoAd(Activity activity) {
        handler.post(listener::onAdShow);
        handler.post(mediaListener::onVideoStart);
        handler.post(mediaListener::onVideoCompletion);
        handler.post(listener::onAdClose);
    }
}
