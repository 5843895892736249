/*
 * Drives JUnit itself from main and turns the run's outcome into the process exit status, so the
 * start can be followed as printed console output rather than as assertions. The test method first
 * echoes ENJOY_ log lines already buffered while the application was created, then streams every
 * later log line live. It advances Robolectric's main looper by hand after each step, because
 * posted work runs only when the looper is idled. The method asserts nothing, so a missing dialog
 * button, result request or next intent ends the run with an exception instead.
 */
package com.obravan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obravan.account.provider.VivoAccountProvider;
import com.obravan.app.GameActivity;
import com.obravan.config.ConfigManager;
import com.obravan.plugins.ad.ADManager;
import com.obravan.plugins.ad.provider.VivoAdSplashActivity;
import com.obravan.server.ApiServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host (Android) for the app under Robolectric. It starts the API server
 * stand-in on the port of the config's API_SERVER, launches the launcher activity under
 * GameApplication, answers the permission request, lets the splash run and launches the
 * GameActivity that the splash starts. Run it with exec:java (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Intent extra keys under which the platform's permission request carries the requested names
     * and the grant results; StartTest imports both to build the same reply.
     */
    static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    public static void main(String[] args) {
        // Set before JUnit starts Robolectric, so the Android jars are instrumented while the run
        // loads them instead of being taken already instrumented.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        // Each failure prints its full stack trace, and any failure gives exit status 1, so a
        // script running exec:java can tell that the start failed.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Lines logged during application creation, before the stream below is set, exist only in
        // ShadowLog's buffer; of those, only the ENJOY_-tagged ones are echoed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("ENJOY_")) System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        String apiServer = ConfigManager.getConfig(RuntimeEnvironment.getApplication()).getString("API_SERVER");
        // The port is everything after the first colon, so "host:8080" gives 8080; a value with no
        // colon is parsed whole because indexOf returns -1, and a non-numeric port throws
        // NumberFormatException.
        ApiServer server = new ApiServer(Integer.parseInt(apiServer.substring(apiServer.indexOf(':') + 1)));
        System.out.println("== API server stand-in on " + apiServer);
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("== account provider: vivo SDK initialised " + VivoAccountProvider.SDK_INITED);
        System.out.println("== ad provider: " + ADManager.getInstance().getProvider().getClass().getName());

        Activity splash = Robolectric.buildActivity(VivoAdSplashActivity.class).setup().get();
        System.out.println("== launched " + splash.getClass().getName());
        // When no dialog is showing, the whole permission block is skipped and the splash
        // continues on its own.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== permission description dialog shown; OK pressed");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the work posted by the click, which starts the permission request for a
            // result.
            shadowOf(Looper.getMainLooper()).idle();
            Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
            String[] permissions = request.getStringArrayExtra(PERMISSION_NAMES);
            // Every requested permission is answered as granted, both in the result extras and in
            // the shadow application, so later permission checks agree with the reply.
            int[] granted = new int[permissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            System.out.println("== system permission request answered: granted " + Arrays.toString(permissions));
            shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PERMISSION_NAMES, permissions).putExtra(PERMISSION_RESULTS, granted));
        }
        // Five seconds of simulated looper time let the splash's scheduled steps run up to the
        // point where it starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // If the splash has started nothing by now, next is null and the line below throws, ending
        // the run as a failure.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("== splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());
        // The splash's own start intent becomes GameActivity's launch intent, so any extras the
        // splash sets reach the game.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== GameActivity running: " + (game.getFrameLayout() != null && !game.isFinishing()));
        server.stop();
    }
}
