/*
 * Checks the three ways the splash activity starts: it asks for permissions and then shows and
 * closes its ad before starting GameActivity, it is paused while the permission request is open,
 * or a preference turns the ad off. Each test answers the permission request itself by delivering
 * a result intent built with StartApp's extra keys. Simulated time moves only when the main looper
 * is idled, and ad events are read back from the ENJOY_GAME and ENJOY_AD log tags through
 * TestSupport.
 */
package com.obravan;

import static com.obravan.StartApp.PERMISSION_NAMES;
import static com.obravan.StartApp.PERMISSION_RESULTS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obravan.app.GameActivity;
import com.obravan.plugins.ad.provider.VivoAdSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * getNextStartedActivity removes the oldest start intent not yet read, so repeated calls walk
     * the queue; on an empty queue the chained call throws NullPointerException.
     */
    private static String nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashAsksForPermissionsShowsTheAdThenStartsTheGame() throws Exception {
        Activity splash = Robolectric.buildActivity(VivoAdSplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Until OK is pressed, the splash starts nothing, not even the permission request.
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        String[] permissions = request.getStringArrayExtra(PERMISSION_NAMES);
        // Every permission is denied here, yet the ad still follows, so the splash goes on without
        // the grants.
        int[] denied = new int[permissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, permissions).putExtra(PERMISSION_RESULTS, denied));

        // awaitLog idles the looper and also sleeps in real time between checks, up to 10 s, so
        // work that finishes off the main thread is waited for too.
        TestSupport.awaitLog("ENJOY_GAME", "Event => ad_show : vivo_splash_splash-0001");
        assertFalse(splash.isFinishing());
        // Three seconds of looper time carry the ad through to its close, which starts
        // GameActivity and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(TestSupport.hasLog("ENJOY_GAME", "Event => ad_close : vivo_splash_splash-0001"));
        assertEquals(GameActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashPausedByThePermissionRequestStartsTheGameOnce() {
        ActivityController<VivoAdSplashActivity> controller = Robolectric.buildActivity(VivoAdSplashActivity.class).setup();
        Activity splash = controller.get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The result request is read with getNextStartedActivity here, which also returns
        // activities that were started for a result.
        Intent request = shadowOf(splash).getNextStartedActivity();
        // The result is delivered while the splash is paused and the resume follows, the order
        // seen when a system activity covers the splash.
        controller.pause();
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSION_NAMES, new String[0]).putExtra(PERMISSION_RESULTS, new int[0]));
        controller.resume();

        // The game is started once, right after the resume; a further 3 s of idling start nothing
        // more and show no ad.
        assertEquals(GameActivity.class.getName(), nextActivity(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(TestSupport.hasLog("ENJOY_GAME", "Event => ad_show : vivo_splash_splash-0001"));
    }

    @Test
    public void splashTurnedOffGoesStraightToTheGame() {
        // With both permissions already granted, no description dialog is needed, as the
        // assertNull below checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the splash built next
        // already reads splashad_enabled as "0".
        RuntimeEnvironment.getApplication().getSharedPreferences("ad", 0).edit().putString("splashad_enabled", "0").commit();

        Activity splash = Robolectric.buildActivity(VivoAdSplashActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(GameActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());
        assertFalse(TestSupport.hasLog("ENJOY_AD", "Vivo SplashAd Start Fetch Ad"));
    }
}
