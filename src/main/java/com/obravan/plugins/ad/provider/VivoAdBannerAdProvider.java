/*
 * Shows a vivo banner inside a transparent full-screen overlay on the activity's frame layout and
 * keeps an integer status that the plugin polls. loadAd only marks the banner ready. showBannerAd
 * builds the SDK banner on the UI thread and places it in a hidden container positioned by
 * getAdContainer; the SDK's onAdReady then reveals it. closeBannerAd, the close button and the
 * close and failure callbacks all go through clearAdLayout, which destroys the banner and empties
 * the overlay. Outcomes are reported to ADManager with category 4, and failures feed onFail, whose
 * block at status 0 onUpdate lifts after the reset interval.
 */
package com.obravan.plugins.ad.provider;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obravan.app.GameActivity;
import com.obravan.plugins.ad.ADManager;
import com.obravan.plugins.ad.R;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoAdBannerAdProvider implements IAdListener {
    private static final String TAG = "ENJOY_AD";

    /**
     * Design size of the banner, returned by getBannerAdSize. The width is also the base for
     * scaling the hint and close images, so a 320-pixel banner draws them at half their design
     * size.
     */
    private static final int DESIGNED_AD_WIDTH     = 640;
    private static final int DESIGNED_AD_HEIGHT    = 100;

    private final GameActivity _activity;

    private final String _adId;

    /**
     * Inner layout that holds the banner view of a pending show. onAdReady makes it visible, and
     * clearAdLayout nulls it so that a late callback reveals nothing.
     */
    private RelativeLayout _adContainer = null;

    private long failTimestamp = 0;
    private int failCount      = 0;
    /**
     * Starts at 1. loadAd sets 3, showBannerAd sets 4 and closeBannerAd sets 5. onFail sets 1 to
     * allow a retry, or 0 to block until onUpdate lifts it.
     */
    private int adStatus       = 1;

    /**
     * Overlay created once by getAdLayout and reused by every show; its tag holds the flag of the
     * current show.
     */
    private RelativeLayout _adLayout   = null;

    /**
     * Banner currently in the overlay; clearAdLayout takes it and destroys it on the UI thread.
     */
    private VivoBannerAd _bannerAd     = null;


    VivoAdBannerAdProvider(GameActivity activity, String id) {
        this._activity    = activity;
        this._adId         = id;
    }

    int loadAd() {
        //此处不加载广告，只标记状态，广告在 showBannerAd 时加载
        adStatus = 3;
        return 1;
    }

    /**
     * Meant to be called periodically. The wait counts from the latest failure, so each new
     * failure restarts it. failCount is reset only here, so failures keep adding up across
     * successful shows until a block is lifted.
     */
    void onUpdate() {
        //出错状态超过重置间隔后恢复
        if (adStatus == 0 &&
                System.currentTimeMillis() - failTimestamp > VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS) {
            Log.w(TAG, "Vivo Banner Error Reset => " + (System.currentTimeMillis() - failTimestamp) / 1000 + " > " + VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS / 1000);
            adStatus = 1;
            failCount = 0;
        }
    }

    /**
     * Blocking starts with a forbidden error, or with the first failure that takes failCount past
     * AD_ERROR_MAX. Any other failure sets 1 so the banner can be shown again. Callers run
     * closeBannerAd first, so the status set here replaces the 5 it wrote.
     */
    private void onFail(boolean isForbidden) {
        Log.e(TAG, "Vivo Banner onFail => " + failCount);
        failCount++;
        failTimestamp = System.currentTimeMillis();
        adStatus = (isForbidden || failCount > VivoAdProvider.AD_ERROR_MAX) ? 0 : 1;
        ADManager.getInstance().onAdEvent(4, 1, VivoAdProvider.providerId, _adId, null);
    }

    /**
     * Sets status 4 and returns 1 before any banner exists. The build runs later on the UI thread,
     * and errors there surface only through onFail and its failure event. The activity argument
     * hosts the overlay, while _activity hosts the SDK banner.
     */
    int showBannerAd(final GameActivity activity,
                     final int mode,
                     final int align,
                     final int left, final int top,
                     final int adWidth, final int adHeight,
                     final int flag) {
        Log.d(TAG, "Vivo Banner showBannerAd.");

        adStatus = 4;

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "Vivo BannerAd Start Loading...");

                    // Runs inline because this code is already on the UI thread, so the previous
                    // banner is destroyed before the new one is created.
                    clearAdLayout(false);

                    BannerAdParams.Builder builder = new BannerAdParams.Builder(_adId);
                    builder.setRefreshIntervalSeconds(15);
                    VivoBannerAd bannerAd = new VivoBannerAd(_activity, builder.build(), VivoAdBannerAdProvider.this);

                    View adView = bannerAd.getAdView();
                    // In this case nothing is attached and no event is sent; status stays 4.
                    if (adView == null) {
                        Log.w(TAG, "Vivo BannerAd getAdView is Null");
                        return;
                    }

                    // getAdContainer calls clearAdLayout again, which nulls _bannerAd and destroys
                    // whatever it holds. So _bannerAd must be assigned after this call; swapping
                    // the two lines would destroy the new banner.
                    _adContainer = getAdContainer(activity, mode, align, left, top, adWidth, adHeight, flag);
                    _bannerAd = bannerAd;

                    //广告就绪 (onAdReady) 后再显示
                    _adContainer.setVisibility(View.GONE);
                    _adContainer.addView(adView);
                } catch (Exception e) {
                    Log.e(TAG, "Vivo BannerAd showAd exception => " + e, e);
                    closeBannerAd();
                    onFail(false);
                }
            }
        });

        return 1;
    }

    /**
     * Clearing is posted to the UI thread, but _adContainer and _bannerAd are nulled at once. The
     * close event (4, 5) goes out only if the overlay was visible, so closing a hidden or
     * never-shown banner stays silent. Status becomes 5 and 1 is returned either way.
     */
    int closeBannerAd() {
        Log.d(TAG, "Vivo Banner closeBannerAd.");

        boolean isSending = clearAdLayout(true);
        if (isSending) {
            ADManager.getInstance().onAdEvent(4, 5, VivoAdProvider.providerId, _adId, null);
        }
        adStatus = 5;
        return 1;
    }

    /**
     * Rebuilds the overlay's children for one show: the banner container, plus the hint image in
     * modes 1 and 3 and the close button in modes 2 and 3. Each child is aligned to the overlay's
     * bottom, so left and top act as offsets from the bottom-left corner, with top counted upward.
     */
    private RelativeLayout getAdContainer(GameActivity activity,
                                          int mode,
                                          int align,
                                          int left, int top,
                                          int adWidth, int adHeight,
                                          int flag) {
        clearAdLayout(false);

        Log.d(TAG, "Vivo Banner Width  = " + adWidth);
        Log.d(TAG, "Vivo Banner Height = " + adHeight);

        RelativeLayout layout = getAdLayout(activity);
        layout.removeAllViews();
        layout.setTag(flag);

        RelativeLayout.LayoutParams params;

        RelativeLayout adLayout = new RelativeLayout(activity);
        adLayout.setBackgroundColor(Color.TRANSPARENT);

        params = new RelativeLayout.LayoutParams(adWidth, adHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        //根据 align 计算广告的左边距和底边距
        int marginLeft;
        int marginBottom;
        // align picks the point of the banner that sits on the anchor (left, top): 1 center, 2
        // top-left, 3 top-center, 4 top-right, 5 middle-left, 6 middle-right, 8 bottom-right, 9
        // bottom-center, and any other value bottom-left. Example: align 1, left 360, top 200 and
        // size 320x50 give a left margin of 200 and a bottom margin of 175.
        switch (align) {
            case 1:
                marginLeft = left - adWidth / 2;
                marginBottom = top - adHeight / 2;
                break;
            case 2:
                marginLeft = left;
                marginBottom = top - adHeight;
                break;
            case 3:
                marginLeft = left - adWidth / 2;
                marginBottom = top - adHeight;
                break;
            case 4:
                marginLeft = left - adWidth;
                marginBottom = top - adHeight;
                break;
            case 5:
                marginLeft = left;
                marginBottom = top - adHeight / 2;
                break;
            case 6:
                marginLeft = left - adWidth;
                marginBottom = top - adHeight / 2;
                break;
            case 8:
                marginLeft = left - adWidth;
                marginBottom = top;
                break;
            case 9:
                marginLeft = left - adWidth / 2;
                marginBottom = top;
                break;
            default:
                marginLeft = left;
                marginBottom = top;
                break;
        }
        params.setMargins(marginLeft, 0, 0, marginBottom);
        adLayout.setLayoutParams(params);
        layout.addView(adLayout);

        // Example: adWidth 320 gives wScale 0.5, so the hint is 60x30 and the close button 24x24.
        float wScale = (float)adWidth / DESIGNED_AD_WIDTH;

        if (mode == 1 || mode == 3) {
            ImageView vivoClickHint = new ImageView(activity);
            vivoClickHint.setImageResource(R.drawable.vivo_wonder_click_hint);

            int hintWidth = (int)(wScale * 120);
            int hintHeight = (int)(wScale * 60);

            params = new RelativeLayout.LayoutParams(hintWidth, hintHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Places the hint inside the banner near its right end. Its left edge sits 150 scaled
            // pixels in from the banner's right edge, and its bottom 20 scaled pixels above the
            // banner's bottom.
            params.setMargins(marginLeft + adWidth - (int)(wScale * 150), 0, 0, marginBottom + (int)(wScale * 20));

            vivoClickHint.setLayoutParams(params);
            vivoClickHint.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(vivoClickHint);
        }

        if (mode == 2 || mode == 3) {
            ImageView vivoClose = new ImageView(activity);

            vivoClose.setImageResource(R.drawable.vivo_wonder_button_close);

            int closeSize = (int)(wScale * 48);

            params = new RelativeLayout.LayoutParams(closeSize, closeSize);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Puts the close button just outside the banner's top-right corner: its left edge on
            // the banner's right edge and its bottom on the banner's top.
            params.setMargins(marginLeft + adWidth, 0, 0, marginBottom + adHeight);
            vivoClose.setLayoutParams(params);
            vivoClose.setScaleType(ImageView.ScaleType.FIT_XY);
            vivoClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeBannerAd();
                }
            });

            layout.addView(vivoClose);
        }

        // The overlay becomes visible here while the banner container is still hidden, so
        // isAdVisible already returns true before onAdReady.
        layout.setVisibility(View.VISIBLE);

        return adLayout;
    }

    /**
     * Full-screen, transparent and hidden at first; added to the frame layout only on first use.
     */
    private RelativeLayout getAdLayout(GameActivity activity) {
        if (_adLayout == null) {
            _adLayout = new RelativeLayout(activity);
            _adLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            _adLayout.setBackgroundColor(Color.TRANSPARENT);
            _adLayout.setVisibility(View.GONE);
            activity.getFrameLayout().addView(_adLayout);
        }
        return _adLayout;
    }

    /**
     * Returns false when there is no overlay, or it is hidden or empty. A flag of 0 or below, or a
     * missing tag, matches any shown banner; otherwise the tag from the show must equal flag.
     * Example: a banner shown with flag 2 answers true to 2 and 0 but false to 3. A tag that is
     * not an Integer is logged and counts as visible.
     */
    boolean isAdVisible(int flag) {
        if (_adLayout == null ||
                _adLayout.getVisibility() != View.VISIBLE ||
                _adLayout.getChildCount() <= 0) {
            return false;
        }

        if (flag <= 0 || _adLayout.getTag() == null) {
            return true;
        }

        try {
            return ((Integer)_adLayout.getTag()).intValue() == flag;
        } catch (Exception e) {
            Log.e(TAG, "Vivo BannerAd isAdVisible Error => " + e, e);
        }

        return true;
    }

    /**
     * Nulls _adContainer first so a late onAdReady cannot show a cleared banner, and destroys the
     * banner ad shown in the layout so it stops refreshing. Returns the
     * visibility seen before clearing. Passing true posts the clearing to the UI thread. Passing
     * false runs it inline and needs the caller on the UI thread.
     */
    private boolean clearAdLayout(boolean shouldCheckReq) {
        _adContainer = null;
        // Captured before nulling, so a posted run destroys this banner even if a new show assigns
        // _bannerAd before it executes.
        final VivoBannerAd bannerAd = _bannerAd;
        _bannerAd = null;
        if (_adLayout == null) {
            return false;
        }

        boolean oldVisibility = _adLayout.getVisibility() == View.VISIBLE;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (bannerAd != null) {
                        bannerAd.destroy();
                    }
                    _adLayout.removeAllViews();
                    _adLayout.setTag(null);
                    _adLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e(TAG, "Vivo BannerAd clearAdLayout Error => " + e, e);
                }
            }
        };

        if (shouldCheckReq) {
            _activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
        return oldVisibility;
    }

    @Override
    public void onAdReady() {
        Log.d(TAG, "Vivo BannerAd onAdReady.");
        if (_adContainer != null) {
            _adContainer.setVisibility(View.VISIBLE);
        }
        ADManager.getInstance().onAdEvent(4, 2, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdShow() {
        Log.d(TAG, "Vivo BannerAd onAdShow.");
        ADManager.getInstance().onAdEvent(4, 3, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "Vivo BannerAd onAdClick => ");
        ADManager.getInstance().onAdEvent(4, 4, VivoAdProvider.providerId, _adId, null);
    }

    @Override
    public void onAdClosed() {
        // Goes through closeBannerAd, so the close event is sent only if the overlay was visible.
        Log.d(TAG, "Vivo BannerAd onAdClosed.");
        closeBannerAd();
    }

    @Override
    public void onAdFailed(VivoAdError e) {
        Log.e(TAG, "Vivo BannerAd onAdFailed => " + e.getErrorCode() + " : " + e.getErrorMsg());
        closeBannerAd();
        onFail(VivoAdProvider.isForbiddenError(e.getErrorCode()));
    }

    int getAdStatus() {
        return adStatus;
    }

    /**
     * Always "640,100".
     */
    String getBannerAdSize() {
        return DESIGNED_AD_WIDTH + "," + DESIGNED_AD_HEIGHT;
    }
}
