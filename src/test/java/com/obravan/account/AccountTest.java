/*
 * Exercises AccountManager and the provider it chooses. Each test runs against a new local
 * ApiServer on a free port, whose address TestSupport writes into Hosts. The chosen provider is
 * read from the manager's private _account field. Calling onApplicationAttachBaseContext again
 * after changing the "account" preferences or the loaded config swaps that provider, and this
 * shows which of guest_mode, review_mode and the GUEST_MODE config flag takes precedence. Logins
 * reach the server asynchronously and are checked by waiting for the listener's ENJOY_GAME log
 * line. tearDown drops the cached config, so one test's edits do not carry into the next.
 */
package com.obravan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obravan.TestSupport;
import com.obravan.account.provider.VivoAccountProvider;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.config.ConfigManager;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private GameApplication app;
    private ApiServer server;
    /**
     * The manager is a singleton; tests that need a provider other than the configured one
     * reattach it with onApplicationAttachBaseContext.
     */
    private final AccountManager manager = AccountManager.getInstance();

    @Before
    public void setUp() throws Exception {
        app = (GameApplication) RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestSupport.resetConfig();
    }

    private Object provider() throws Exception {
        return TestSupport.field(manager, "_account");
    }

    private void setPreference(String key, String value) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously, so the next attach already
        // reads the new value.
        app.getSharedPreferences("account", 0).edit().putString(key, value).commit();
    }

    /** Guest mode: the base provider's own login, without vivo sign-in. */
    private GameActivity startGuestGame() {
        // The preference takes effect only on the next attach, which is why the manager is
        // reattached before the activity is built.
        setPreference("guest_mode", "1");
        manager.onApplicationAttachBaseContext(app, app);
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void configChoosesTheProviderAndTheLifecycleReachesIt() throws Exception {
        // The provider from the config is chosen when the application starts, before any test code
        // runs.
        assertTrue(provider() instanceof VivoAccountProvider);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Building the activity passes it through the manager's lifecycle hooks down to the
        // provider.
        assertSame(game, ((AccountProvider) provider()).getActivity());

        setPreference("guest_mode", "1");
        manager.onApplicationAttachBaseContext(app, app);
        assertTrue(provider() instanceof DefaultAccountProvider);
        // The guest_mode preference alone selects DefaultAccountProvider but leaves isGuestMode
        // false; it becomes true only through the config's GUEST_MODE flag, set further down.
        assertFalse(manager.isGuestMode());

        // guest_mode is still "1" here, yet review_mode "1" brings back VivoAccountProvider, so
        // review mode takes precedence over the guest preference.
        setPreference("review_mode", "1");
        manager.onApplicationAttachBaseContext(app, app);
        assertTrue(provider() instanceof VivoAccountProvider);

        // Editing the cached config object changes what the next attach reads without touching
        // config.json; tearDown then drops that cache.
        ConfigManager.getConfig(app).getJSONObject("ACCOUNT").getJSONObject("CONFIG").put("GUEST_MODE", true);
        manager.onApplicationAttachBaseContext(app, app);
        assertTrue(provider() instanceof DefaultAccountProvider);
        assertTrue(manager.isGuestMode());
    }

    @Test
    public void withoutAccountTheManagerStaysInactive() {
        // With ACCOUNT removed before a new manager attaches, the manager has no provider, and
        // each call below returns its fallback value.
        ConfigManager.getConfig(app).remove("ACCOUNT");
        AccountManager inactive = new AccountManager();
        inactive.onApplicationAttachBaseContext(app, app);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The flag starts as true, so the assertion proves that the callback ran and reported
        // false.
        boolean[] exit = {true};
        inactive.doGameExit(game, isExit -> exit[0] = isExit);
        assertFalse(exit[0]);
        assertEquals(-1, inactive.logout(game, "1"));
        assertEquals(0, inactive.cleanUp());
        assertEquals(-1, inactive.isUserBindEnabled(game, ""));
        assertFalse(inactive.onActivityBackPressed(game));
        assertNull(inactive.getSDKAccountInfo());
        assertSame(app, inactive.getApplication());
    }

    @Test
    public void loginValidatesOnTheServerAndStoresTheAccount() throws Exception {
        GameActivity game = startGuestGame();
        // The padded name " alice " is stored trimmed, as the assertions below check.
        manager.startLogin(game, "12345", " alice ", "secret", 1);

        TestSupport.awaitLog("ENJOY_GAME", "Validate Success");
        AccountInfo account = BaseUtils.getAccountInfo(app);
        assertEquals("12345", account.getId());
        assertEquals("alice", account.getName());
    }

    @Test
    public void loginTakesAMissingIdAndNameFromTheStoredAccount() throws Exception {
        // With an empty name, the stored account's id and name replace the given ones, so
        // 20001,bob is reported instead of 42.
        BaseUtils.saveAccountInfo(app, "20001", "bob");
        GameActivity game = startGuestGame();
        manager.startLogin(game, "42", "", "secret", 1);

        TestSupport.awaitLog("ENJOY_GAME", "Validate Success => 0 : 20001,bob");
    }

    @Test
    public void loginErrorsReachTheListenerWithTheirCode() throws Exception {
        GameActivity game = startGuestGame();
        // An empty password is rejected with code 107.
        manager.startLogin(game, "12345", "alice", "", 1);
        TestSupport.awaitLog("ENJOY_GAME", "Validate Error => 0 : 107");

        // With the server stopped, the request cannot connect, so code 600 is reported and no
        // account is stored.
        server.stop();
        manager.startLogin(game, "12345", "alice", "secret", 1);
        TestSupport.awaitLog("ENJOY_GAME", "Validate Error => 0 : 600");
        assertNull(BaseUtils.getAccountInfo(app));
    }

    @Test
    public void exitAndTheOtherAccountCallsReturnTheProvidersAnswers() {
        // This test does not reattach, so it runs against the provider chosen at startup.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        boolean[] exit = {false};
        manager.doGameExit(game, isExit -> exit[0] = isExit);
        assertTrue(exit[0]);
        assertEquals(-1, manager.logout(game, "1"));
        assertEquals(0, manager.cleanUp());
        assertEquals(-1, manager.startRealNameAuth(game, "token"));
        assertEquals(0, manager.isUserBindEnabled(game, ""));
        assertEquals(0, manager.launchUserBind(game, "wechat", ""));
        assertEquals(-1, manager.reportEvent(game, 1, 1, null));

        // The account layer does not consume the back press, so the activity's own handling
        // finishes it.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }
}
