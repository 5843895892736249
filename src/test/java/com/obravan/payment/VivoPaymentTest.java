/*
 * Covers sign-in through VivoAccountProvider, VivoGateway's payment flow, the request signature,
 * the channel-info submission that follows a paid order, and the gateway choice dialog. Pay
 * outcomes are set with VivoUnionSDK.setPayResultForTest and arrive on the main looper, so each
 * startPay is followed by an idle before the results are read. The listener passed to init records
 * each result as result:gatewayId:orderId, in the order received. tearDown restores the pay result
 * to -1 and SDK_INITED to true, because both are static and some tests change them.
 */
package com.obravan.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obravan.R;
import com.obravan.TestSupport;
import com.obravan.VivoChannelInfoSubmiter;
import com.obravan.account.AccountInfo;
import com.obravan.account.AccountManager;
import com.obravan.account.provider.VivoAccountProvider;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.payment.gateway.GatewaySwitchDialog;
import com.obravan.payment.gateway.VivoGateway;
import com.obravan.payment.gateway.VivoSignUtils;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.server.ApiServer;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VivoPaymentTest {

    private GameActivity game;
    private ApiServer server;
    /**
     * The gateway listener fills this list with one entry per pay result, and the tests compare it
     * as a whole.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        VivoUnionSDK.setPayResultForTest(-1);
        VivoAccountProvider.SDK_INITED = true;
    }

    private VivoGateway gateway(String... keys) throws Exception {
        JSONObject cfg = new JSONObject();
        // Each named key maps to its own lower-case form, so "APP_ID" gives {"APP_ID": "app_id"};
        // leaving a key out is how the config error is provoked.
        for (String key : keys) cfg.put(key, key.toLowerCase());
        VivoGateway gateway = new VivoGateway();
        // Gateway id 0 is passed in here, yet every recorded result carries 61.
        gateway.init((GameApplication) RuntimeEnvironment.getApplication(), game, 0, cfg,
                (result, gatewayId, order) -> results.add(result + ":" + gatewayId + ":" + order.orderId));
        return gateway;
    }

    private static OrderInfo order(String uid) {
        OrderInfo order = new OrderInfo();
        order.orderId = "order-1";
        order.itemId = "gold";
        order.itemName = "100 Gold";
        order.payAmount = 6.0;
        order.uidStr = uid;
        return order;
    }

    @Test
    public void vivoSignInGivesTheOpenIdAndValidatesTheVivoAccount() throws Exception {
        assertTrue(VivoAccountProvider.SDK_INITED);
        AccountManager.getInstance().startLogin(game, "", "", "", 1);

        TestSupport.awaitLog("ENJOY_GAME", "Validate Success");
        String openId = VivoAccountProvider.getOpenId();
        AccountInfo account = BaseUtils.getAccountInfo(game);
        // The stored name is "vivo_" followed by the first eight characters of the open id, and
        // the server assigns id 10000.
        assertEquals("vivo_" + openId.substring(0, 8), account.getName());
        assertEquals("10000", account.getId());
    }

    @Test
    public void paymentAnswersPaidCancelledOrFailed() throws Exception {
        VivoGateway gateway = gateway("APP_ID", "APP_KEY", "NOTIFY_URL");
        // startPay returns 1 once the payment is started; the expected list maps the pay outcomes
        // to listener results: the -1 setting gives 2, 0 gives 1 and -2 gives 3.
        assertEquals(1, gateway.startPay(order("10001")));
        shadowOf(Looper.getMainLooper()).idle();
        VivoUnionSDK.setPayResultForTest(0);
        // The short uid "1" does not change the pay result, which is still 1.
        gateway.startPay(order("1"));
        shadowOf(Looper.getMainLooper()).idle();
        VivoUnionSDK.setPayResultForTest(-2);
        gateway.startPay(order("10001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2:61:order-1", "1:61:order-1", "3:61:order-1"), results);
    }

    @Test
    public void paymentConfigAndSdkErrors() throws Exception {
        try {
            // Without NOTIFY_URL, init throws IllegalArgumentException with this message.
            gateway("APP_ID", "APP_KEY");
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            assertEquals("Vivo Config Error!", e.getMessage());
        }

        // With the SDK marked as not initialised, startPay returns 0 and reports result 3 at once,
        // before any idle.
        VivoAccountProvider.SDK_INITED = false;
        assertEquals(0, gateway("APP_ID", "APP_KEY", "NOTIFY_URL").startPay(order("10001")));
        assertEquals(List.of("3:61:order-1"), results);
    }

    @Test
    public void signIsMd5OfSortedNonEmptyPairsAndTheKeysMd5() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // c's empty value is left out of the signed string, and because the pairs are sorted by
        // key, a comes before b whatever the insertion order.
        params.put("c", "");
        // md5("a=1&b=2&" + md5("key"))
        assertEquals("885334e2c7832f5641612d28f75a0fba", VivoSignUtils.getVivoSign(params, "key"));
    }

    @Test
    public void paidOrderSubmitsTheChannelInfo() throws Exception {
        VivoUnionSDK.setPayResultForTest(0);
        // Once the order is paid, the submission reaches the server, which records the uid 10086
        // with the appid text as its info.
        gateway("APP_ID", "APP_KEY", "NOTIFY_URL").startPay(order("10086"));

        TestSupport.awaitLog("ENJOY_GAME", "VivoChannelInfo Submit Response");
        assertEquals(Collections.singletonMap("10086", "appid=105000001"), server.channelInfos);
    }

    @Test
    public void shortOrNonNumericMemberIdSendsNothing() throws Exception {
        // Of the three ids only 10001 is submitted: 9999 has four digits and abc has none.
        VivoChannelInfoSubmiter.submit(game, "9999", "short");
        VivoChannelInfoSubmiter.submit(game, "abc", "text");
        VivoChannelInfoSubmiter.submit(game, "10001", "ok");

        TestSupport.awaitLog("ENJOY_GAME", "VivoChannelInfo Submit Response");
        assertEquals(Collections.singletonMap("10001", "ok"), server.channelInfos);
    }

    @Test
    public void choiceDialogShowsItsRowsAndCloses() {
        // The second argument controls the SMS row: false hides the row and its separator, while
        // true shows it, as the last line checks.
        GatewaySwitchDialog dialog = new GatewaySwitchDialog(game, false);
        dialog.show();
        assertEquals(View.GONE, dialog.getSmsLayout().getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.wonderpay_sep_sms).getVisibility());
        assertEquals("WeChat Pay", ((TextView) dialog.getWechatLayout().getChildAt(0)).getText().toString());
        assertEquals("Alipay", ((TextView) dialog.getAlipayLayout().getChildAt(0)).getText().toString());
        assertEquals("vivo Pay", ((TextView) dialog.getVivoLayout().getChildAt(0)).getText().toString());
        // isShown is true only when the view and all of its ancestors are visible, so this also
        // confirms that the dialog's content is showing.
        assertTrue(dialog.getItemTextView().isShown() && dialog.getAmountTextView().isShown());

        dialog.getCloseButton().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, new GatewaySwitchDialog(game, true).getSmsLayout().getVisibility());
    }
}
