/*
 * Checks Google Play payment through the app. A pay request comes from MainActivity's pay button
 * or a JSON call through the bridge. Its amount is checked, and its game product id is mapped to a
 * store SKU using the product maps loaded at init. It then runs the billing flow, is reported to
 * the local bill server and is consumed once the server accepts it. A refused or failed report
 * leaves the purchase unconsumed, and role data sent later reports each waiting purchase. Results
 * are read from toasts, the flow's last SKU, the server's orders and Unity's PayCallback.
 */
package com.rentetor.sdk.thrid.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.rentetor.bridge.SDKManager;
import com.rentetor.bridge.bean.PayParams;
import com.rentetor.bridge.constants.MultiConst;
import com.rentetor.multisdklibrary.sdk.MultiSDK;
import com.rentetor.multisdklibrary.sdk.MultiSdkFunction;
import com.rentetor.sdk.bean.LanguageBean;
import com.rentetor.sdk.constants.Constant;
import com.rentetor.sdk.util.SharedPreferencesUtil;
import com.zenvivia.gat.AppTestBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends AppTestBase {
    private static final String BILL = "http://127.0.0.1:18480/bill/";

    private void initWithProductMaps() {
        initApp();
        // The maps fill asynchronously after init; without them a pay gives the GoogleProductList
        // toast instead of a flow.
        waitUntil(() -> Constant.googlePayMap != null);
    }

    /** A purchase paid in the store whose report the bill server refused. */
    private void paidButRefused() {
        initWithProductMaps();
        SDKManager.SetBillServer(BILL);
        // A key unlike the app's makes the server refuse the report, which shows the toast awaited
        // below.
        server.bill().setSignKey("another key");
        // The next billing flow reads and clears this flag, so it pays for one purchase only.
        BillingClient.setNextPurchasePaid(true);
        click(main, "pay");
        waitUntil(() -> "Signature check failed".equals(toast()));
    }

    /** Unity's pay call for a product at an amount. */
    private static void pay(String productId, String money) throws Exception {
        SDKManager.pay(new JSONObject().put("openGooglePay", "1").put("openMolPay", "1").put("money", money)
                .put("productId", productId).put("productName", "钻石").put("orderId", "1700000000000")
                .put("accountId", "114").put("roleId", "1101201301").put("roleName", "testplayer")
                .put("roleLevel", "15").put("serverId", "181").put("serverName", "s1").put("danceClubName", "")
                .put("GemsCount", 60).put("vipLevel", 1).put("deviceId", "d").put("extString", "").toString());
    }

    /** Unity's role data, which reports the purchases left unconsumed. */
    private static void sendRoleData() throws Exception {
        // Role 77 on server 182 differs from the pay call's role and server, so an order reported
        // from this data shows where its role came from.
        SDKManager.setUserInfo(0, new JSONObject().put("serverId", 182).put("serverName", "s2").put("roleId", 77)
                .put("roleName", "r").put("roleLevel", 3).put("roleSex", "1").put("rolePower", 10).put("vipLevel", 0)
                .put("mGems", 5).put("dgId", 0).put("dgName", "").put("partyRoleId", 0).put("partyRoleName", "")
                .put("devideId", "d2").put("accountId", "114").toString());
    }

    @Test
    public void payBeforeInitAndBadAmountsNeverReachTheStore() throws Exception {
        PayParams beforeInit = new PayParams();
        beforeInit.setMoney("99");
        // Paying before init must neither throw nor start a flow; the last-SKU assert at the end
        // covers this call too.
        MultiSdkFunction.getInstance().pay(beforeInit);
        initWithProductMaps();
        String[][] cases = {{"", "支付金额不能为空"}, {"0", "支付金额必须大于0"}, {"9.99", "支付金额必须为数字"}};
        for (String[] c : cases) {
            pay("1001", c[0]);
            assertEquals(c[1], toast());
        }
        waitSeconds(0.5);
        assertNull(BillingClient.getLastFlowSku());
    }

    @Test
    public void payingStateReachesUnity() throws Exception {
        initApp();
        MultiSDK.getInstance().onResult(MultiConst.PAY_ING, "{\"orderId\":\"5\"}");
        waitUntil(() -> unityMessage("PayCallback") != null);
        // A JSON result reaches Unity with state set to paying; the plain string below reaches it
        // unchanged.
        assertEquals("paying", new JSONObject(unityMessage("PayCallback")).getString("state"));
        MultiSDK.getInstance().onResult(MultiConst.PAY_ING, "order 5");
        waitUntil(() -> "order 5".equals(unityMessage("PayCallback")));
    }

    @Test
    public void unpaidPurchaseIsCancelledAndNotBilled() {
        initWithProductMaps();
        SDKManager.SetBillServer(BILL);
        click(main, "pay");
        // No paid flag was set, so the flow ends in a user cancel, though it still ran with the
        // SKU mapped from product 1001.
        waitUntil(() -> LanguageBean.getLanguage("user_cancel").equals(toast()));
        assertEquals("com.zenvivia.gat.gems30", BillingClient.getLastFlowSku());
        assertTrue(server.bill().orders().isEmpty());
    }

    @Test
    public void paidPurchaseIsBilledAndConsumed() throws Exception {
        initWithProductMaps();
        SDKManager.SetBillServer(SDKManager.GetBillServer());
        BillingClient.setNextPurchasePaid(true);
        click(main, "pay");
        waitUntil(() -> LanguageBean.getLanguage("usersys_pay_succ").equals(toast()));
        // Re-setting the current bill server stores it under AndroidBillServer, and that stored
        // value is BILL.
        assertEquals(BILL, SharedPreferencesUtil.getValue(main, "AndroidBillServer", ""));
        assertTrue(BillingClient.getUnconsumedPurchases().isEmpty());
        // The order holds the game's product id, the store SKU, the amount and the pay request's
        // role and server.
        Map<String, String> order = server.bill().orders().get(0);
        assertEquals("1001", order.get("cpProductId"));
        assertEquals("com.zenvivia.gat.gems30", order.get("ggProductId"));
        assertEquals("99", order.get("amount"));
        assertEquals("1101201301", order.get("roleId"));
        assertEquals("181", order.get("serverId"));
        assertEquals("18", order.get("mpid"));
        assertEquals("1.3", order.get("extString"));
        JSONObject result = new JSONObject(unityMessage("PayCallback"));
        assertEquals(order.get("thridOrderId"), result.getString("orderId"));
        assertEquals("1001", result.getString("productId"));
    }

    @Test
    public void refusedReportLeavesThePurchaseUnconsumed() throws Exception {
        paidButRefused();
        waitSeconds(0.5);
        // The refused report leaves the purchase waiting and records no order.
        assertEquals(1, BillingClient.getUnconsumedPurchases().size());
        assertTrue(server.bill().orders().isEmpty());
    }

    @Test
    public void orderBeforeTheProductMapsLoaded() {
        initWithProductMaps();
        Constant.googlePayMap = null;
        click(main, "pay");
        assertEquals(string("GoogleProductList"), toast());
    }

    @Test
    public void roleDataReportsAnUnconsumedPurchase() throws Exception {
        paidButRefused();
        // With the key set back to one the app's reports pass, the next report is accepted.
        server.bill().setSignKey("YOUR_SIGN_KEY");
        // The order takes product and amount from the purchase, but role and server from this role
        // data.
        sendRoleData();
        waitUntil(() -> BillingClient.getUnconsumedPurchases().isEmpty());
        Map<String, String> order = server.bill().orders().get(0);
        assertEquals("1001", order.get("cpProductId"));
        assertEquals("99", order.get("amount"));
        assertEquals("77", order.get("roleId"));
        assertEquals("182", order.get("serverId"));
    }

    @Test
    public void roleDataReportsEachWaitingPurchaseAsItsOwnProduct() throws Exception {
        initWithProductMaps();
        // Before SetBillServer is called, both reports fail with this toast and their purchases
        // stay unconsumed.
        String networkError = LanguageBean.getLanguage("network_error");
        BillingClient.setNextPurchasePaid(true);
        pay("1001", "99");
        waitUntil(() -> networkError.equals(toast()));
        BillingClient.setNextPurchasePaid(true);
        pay("1002", "499");
        // The toast alone could still be the first purchase's, so the count of two is awaited as
        // well.
        waitUntil(() -> BillingClient.getUnconsumedPurchases().size() == 2 && networkError.equals(toast()));
        SDKManager.SetBillServer(SDKManager.GetBillServer());
        sendRoleData();
        waitUntil(() -> BillingClient.getUnconsumedPurchases().isEmpty());
        Map<String, String> amounts = new HashMap<>();
        for (Map<String, String> order : server.bill().orders()) {
            amounts.put(order.get("cpProductId"), order.get("amount"));
        }
        // Each waiting purchase must be reported with its own product and amount, not merged into
        // one.
        assertEquals(Map.of("1001", "99", "1002", "499"), amounts);
    }
}
