/*
 * Tests VivoAdProvider and the per-type providers that ADManager builds from the AD config when
 * the application starts. Ad types used here are 1 splash, 3 interstitial, 4 banner and 7 reward
 * video. Status codes follow each step: a type that is not enabled reports -1, a load gives 2, a
 * finished load 3, a show 4 and a close 5. Too many failures drop a type to 0, and the reset or
 * expiry brings it back to 1. Banners are drawn into an overlay layout that forms the first child
 * of the game's frame layout, and every ad event is checked through ENJOY_GAME or ENJOY_AD log
 * lines.
 */
package com.obravan.plugins.ad.provider;

import static com.obravan.TestSupport.awaitLog;
import static com.obravan.TestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.obravan.TestSupport;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;
import com.obravan.plugins.ad.ADManager;
import com.vivo.mobilead.model.VivoAdError;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VivoAdProviderTest {

    private GameActivity game;
    private VivoAdProvider provider;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // ADManager built this provider from the config when the application started; setUp only
        // supplies the activity that the ads attach to.
        provider = (VivoAdProvider) ADManager.getInstance().getProvider();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetConfig();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RelativeLayout overlay() {
        return (RelativeLayout) game.getFrameLayout().getChildAt(0);
    }

    @Test
    public void setUpReadsTheIdsAndBuildsTheEnabledProviders() throws Exception {
        assertTrue(VivoAdProvider.isInit);
        // Ids are looked up by ad type: type 7 holds two ids joined by a comma, and type 2 has no
        // id, so it gives null.
        assertEquals("splash-0001", provider.getAdId(1));
        assertEquals("interstitial-0001", provider.getAdId(3));
        assertEquals("banner-0001", provider.getAdId(4));
        assertEquals("reward-0001,reward-0002", provider.getAdId(7));
        assertNull(provider.getAdId(2));
        // The timing limits come from the config: ads expire after 20 minutes, two failures are
        // allowed, and a lock lifts after 90 s.
        assertEquals(20 * 60 * 1000, VivoAdProvider.AD_EXPIRE_MS);
        assertEquals(2, VivoAdProvider.AD_ERROR_MAX);
        assertEquals(90000, VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS);
        assertTrue(field(provider, "mInterstitialAdProvider") instanceof VivoAdInterstitialAdProvider);
        assertEquals(1, provider.getAdStatus(game, 4));
        assertEquals(1, provider.getAdStatus(game, 7));

        JSONObject ad = ConfigManager.getConfig(game).getJSONObject("AD");
        // Enabling only type 3 and adding a V2 id with INTERSTITIAL_MODE 2, then rerunning the
        // application and activity hooks, rebuilds the provider. The interstitial becomes the V2
        // provider as a video ad, while banner and reward report -1.
        ad.put("TYPES", new JSONArray("[3]"));
        ad.getJSONObject("CONFIG").put("INTERSTITIAL_V2_ID", "interstitial-v2").put("INTERSTITIAL_MODE", 2);
        ADManager.getInstance().onApplicationCreate((GameApplication) RuntimeEnvironment.getApplication());
        ADManager.getInstance().onActivityCreate(game, null);
        provider = (VivoAdProvider) ADManager.getInstance().getProvider();
        Object interstitial = field(provider, "mInterstitialAdProvider");
        assertTrue(interstitial instanceof VivoAdInterstitialV2AdProvider);
        assertEquals(true, field(interstitial, "_isVideoAd"));
        assertEquals(-1, provider.getAdStatus(game, 4));
        assertEquals(-1, provider.getAdStatus(game, 7));
    }

    @Test
    public void bannerShowsInTheGameLayoutAndCloses() throws Exception {
        // The banner size comes back as "width,height".
        assertEquals("640,100", provider.getBannerAdSize(game, null));
        assertEquals(1, provider.loadAd(game, 4));
        assertEquals(3, provider.getAdStatus(game, 4));
        // The anchor (500, 300) with a 640x100 ad and align 1 gives margins of 500 - 640/2 = 180
        // and 300 - 100/2 = 250, so the ad is centred on the anchor; the call returns 1 and moves
        // the status from 3 to 4.
        assertEquals(1, provider.showBannerAd(game, null, 3, 1, 500, 300, 640, 100, 7));
        assertEquals(4, provider.getAdStatus(game, 4));
        idle();

        RelativeLayout overlay = overlay();
        // With 3 as the third argument, the overlay holds the ad view plus two more children; the
        // third child is the close control clicked below.
        assertEquals(3, overlay.getChildCount());
        View ad = overlay.getChildAt(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(180, params.leftMargin);
        assertEquals(250, params.bottomMargin);
        assertEquals(1, provider.isAdVisible(game, 4, 7));
        // A query with tag 0 also answers 1, while tag 8, which differs from the banner's tag 7,
        // answers 0.
        assertEquals(1, provider.isAdVisible(game, 4, 0));
        assertEquals(0, provider.isAdVisible(game, 4, 8));

        // Clicking the close control hides the whole overlay, sets the status to 5 and logs
        // ad_close.
        overlay.getChildAt(2).performClick();
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, provider.isAdVisible(game, 4, 7));
        assertEquals(5, provider.getAdStatus(game, 4));
        assertTrue(TestSupport.hasLog("ENJOY_GAME", "Event => ad_close : vivo_banner_banner-0001"));
    }

    @Test
    public void bannerPlacementFollowsAlignAndMode() {
        // align, then the ad's left and bottom margins for the anchor (500, 300)
        int[][] cases = {{4, -140, 200}, {9, 180, 300}, {0, 500, 300}};
        // From the anchor (500, 300) and the 640x100 size: align 4 places the ad at 500-640 and
        // 300-100, align 9 centres it horizontally at 500-320 with its bottom on the anchor, and
        // align 0 puts its bottom-left corner on the anchor.
        for (int[] expected : cases) {
            provider.showBannerAd(game, null, 0, expected[0], 500, 300, 640, 100, 0);
            idle();
            // With 0 as the third argument the overlay holds only the ad view, and each show
            // replaces the previous banner rather than adding another.
            assertEquals(1, overlay().getChildCount());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) overlay().getChildAt(0).getLayoutParams();
            assertEquals(expected[1], params.leftMargin);
            assertEquals(expected[2], params.bottomMargin);
        }
        provider.closeBannerAd(game, null, 0);
        idle();
        assertEquals(0, provider.isAdVisible(game, 4, 0));
    }

    @Test
    public void replacedOrClosedBannersStopRefreshing() {
        // Two shows in a row leave one refreshing banner: after 15 s the show count rises by
        // exactly one, and after closeBannerAd it rises no further.
        provider.showBannerAd(game, null, 0, 0, 0, 0, 640, 100, 0);
        provider.showBannerAd(game, null, 0, 0, 0, 0, 640, 100, 0);
        idle();
        int shown = bannerShows();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(shown + 1, bannerShows());
        provider.closeBannerAd(game, null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(shown + 1, bannerShows());
    }

    /**
     * Counts only exact onAdShow lines; each first show and each refresh adds one.
     */
    private static int bannerShows() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ENJOY_AD")) {
            if (item.msg.equals("Vivo BannerAd onAdShow.")) count++;
        }
        return count;
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        assertEquals(1, provider.loadAd(game, 3));
        assertEquals(2, provider.getAdStatus(game, 3));
        // A second load while the first is still pending returns 2 and starts no new request.
        assertEquals(2, provider.loadAd(game, 3));
        idle();
        assertEquals(3, provider.getAdStatus(game, 3));
        assertEquals(1, provider.showInterstitialAd(game, null));
        assertEquals(4, provider.getAdStatus(game, 3));
        assertEquals(0, provider.showInterstitialAd(game, null));
        idle();
        assertEquals(5, provider.getAdStatus(game, 3));
        awaitLog("ENJOY_GAME", "Event => ad_show : vivo_interstitial_interstitial-0001");
    }

    @Test
    public void aLoadRightAfterAShowStillShowsTheReadyAd() throws Exception {
        // New providers with their own ids are loaded and idled until ready before the shows.
        IVivoInterstitialAdProvider interstitial = new VivoAdInterstitialAdProvider(game, "i");
        IVivoInterstitialAdProvider interstitialV2 = new VivoAdInterstitialV2AdProvider(game, "v", true);
        VivoAdRewardAdProvider reward = new VivoAdRewardAdProvider(game, "r");
        interstitial.loadAd();
        interstitialV2.loadAd();
        reward.loadAd();
        idle();
        // From the game's thread, so each show and the load after it are queued for the UI thread.
        Thread gameThread = new Thread(() -> {
            interstitial.showInterstitialAd();
            interstitial.loadAd();
            interstitialV2.showInterstitialAd();
            interstitialV2.loadAd();
            reward.showRewardAd();
            reward.loadAd();
        });
        // join ensures that all six calls are queued before the idle, which runs them in order, so
        // each load comes right after its show; the asserts check that every ad still shows and
        // that none fails.
        gameThread.start();
        gameThread.join();
        idle();
        assertTrue(TestSupport.hasLog("ENJOY_GAME", "Event => ad_show : vivo_interstitial_i"));
        assertTrue(TestSupport.hasLog("ENJOY_GAME", "Event => ad_show : vivo_interstitial_v"));
        assertTrue(TestSupport.hasLog("ENJOY_GAME", "Event => ad_show : vivo_reward_r"));
        assertFalse(TestSupport.hasLog("ENJOY_GAME", "Event => ad_fail"));
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndCloses() throws Exception {
        assertEquals(1, provider.loadAd(game, 7));
        assertEquals(2, provider.loadAd(game, 7));
        idle();
        assertEquals(3, provider.getAdStatus(game, 7));
        assertEquals(1, provider.showRewardAd(game, null));
        assertEquals(4, provider.getAdStatus(game, 7));
        // Idling after the show runs the video to its end, so the status becomes 5 and the reward
        // event is logged.
        idle();
        assertEquals(5, provider.getAdStatus(game, 7));
        awaitLog("ENJOY_GAME", "Event => ad_reward : vivo_reward_reward-0001");
    }

    @Test
    public void everyProviderEventIsReported() throws Exception {
        ((VivoAdBannerAdProvider) field(provider, "mBannerAdProvider")).onAdClick();
        ((VivoAdInterstitialAdProvider) field(provider, "mInterstitialAdProvider")).onAdFailed(new VivoAdError(1, "no fill"));
        ((VivoAdRewardAdProvider) field(provider, "mRewardAdProvider")).onAdReady();
        // The callbacks are called directly, and each reaches ENJOY_GAME as ad_<event> :
        // vivo_<kind>_<id>.
        assertTrue(TestSupport.hasLog("ENJOY_GAME", "Event => ad_click : vivo_banner_banner-0001"));
        assertTrue(TestSupport.hasLog("ENJOY_GAME", "Event => ad_fail : vivo_interstitial_interstitial-0001"));
        assertTrue(TestSupport.hasLog("ENJOY_GAME", "Event => ad_ready : vivo_reward_reward-0001"));
    }

    @Test
    public void failuresLockTheTypeUntilTheResetInterval() {
        VivoAdInterstitialAdProvider interstitial = new VivoAdInterstitialAdProvider(game, "i");
        VivoAdRewardAdProvider reward = new VivoAdRewardAdProvider(game, "r");
        // Exactly AD_ERROR_MAX failures still leave status 1; one more drops each provider to 0,
        // for both error classes.
        for (int i = 0; i < VivoAdProvider.AD_ERROR_MAX; i++) {
            interstitial.onAdFailed(new VivoAdError(1, "no fill"));
            reward.onAdFailed(new com.vivo.mobilead.unified.base.VivoAdError(1, "no fill"));
        }
        assertEquals(1, interstitial.getAdStatus());
        assertEquals(1, reward.getAdStatus());
        interstitial.onAdFailed(new VivoAdError(1, "no fill"));
        reward.onAdFailed(new com.vivo.mobilead.unified.base.VivoAdError(1, "no fill"));
        assertEquals(0, interstitial.getAdStatus());
        assertEquals(0, reward.getAdStatus());

        // Before the reset interval has passed, onUpdate keeps the lock; a negative interval
        // counts any elapsed time as enough, so the next onUpdate unlocks both providers to 1.
        interstitial.onUpdate();
        assertEquals(0, interstitial.getAdStatus());
        VivoAdProvider.AD_ERROR_RESET_INTERVAL_MS = -1;
        interstitial.onUpdate();
        reward.onUpdate();
        assertEquals(1, interstitial.getAdStatus());
        assertEquals(1, reward.getAdStatus());
    }

    @Test
    public void forbiddenCodesLockAtOnce() {
        VivoAdInterstitialV2AdProvider interstitial = new VivoAdInterstitialV2AdProvider(game, "i", false);
        VivoAdBannerAdProvider banner = new VivoAdBannerAdProvider(game, "b");
        // These codes lock the provider on the first failure, without reaching AD_ERROR_MAX.
        interstitial.onAdFailed(new com.vivo.mobilead.unified.base.VivoAdError(40120006, "forbidden"));
        banner.onAdFailed(new VivoAdError(40217, "forbidden"));
        assertEquals(0, interstitial.getAdStatus());
        assertEquals(0, banner.getAdStatus());
    }

    @Test
    public void readyAdsExpireThroughTheGamesUpdates() throws Exception {
        provider.loadAd(game, 3);
        idle();
        // Even with AD_EXPIRE_MS at -1, the ready ad stays at 3 because the expiry check waits on
        // lastCheckTimeStamp, which is set to 0 below.
        assertEquals(0, provider.onUpdate(game));
        VivoAdProvider.AD_EXPIRE_MS = -1;
        assertEquals(0, provider.onUpdate(game));
        assertEquals(3, provider.getAdStatus(game, 3));

        java.lang.reflect.Field lastCheck = VivoAdProvider.class.getDeclaredField("lastCheckTimeStamp");
        lastCheck.setAccessible(true);
        lastCheck.set(provider, 0L);
        // With the last check at 0 and every ad counting as expired, 10 s of looper time let the
        // game's updates run the check and return the interstitial to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, provider.getAdStatus(game, 3));
    }
}
