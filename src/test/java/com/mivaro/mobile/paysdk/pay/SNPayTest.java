/*
 * Runs the SDK's payment entry calls end to end under Robolectric against a local server that is
 * started once for the class. Most tests build a bare host activity, call a pay method on the
 * SNPay singleton, build the screen that the call starts from its intent, and then poll the main
 * looper until a result or the next screen appears. Results come back through the CashierInterface
 * listener into two fields. exitSDK ends each session so that the next pay starts from a stopped
 * SDK. The last test calls the request helper directly and checks which show-cashier endpoint it
 * picks for each set of Bundle keys.
 */
package com.mivaro.mobile.paysdk.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.auth.AuthGuideActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.PenghuaPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.sdklogin.view.SdkLoginTabActivity;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.PayEndpoints;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an order through the cashier as the store's buy page starts it (the server takes no
 * payment), and the choice of the show-cashier call that it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SNPayTest {
    /** an order as the store's buy page hands it on (UnifiedOrderResponse.toQueryString) */
    private static final String ORDER = "merchantNo=M100&merchantDomain=shop&signature=c2ln&signAlgorithm=RSA"
            + "&inputCharset=UTF-8&notifyUrl=null&returnUrl=null&submitTime=20260101120000&version=1.0"
            + "&orders=T1001&buyerAlias=reader&buyerMerchantUserNo=U1&publicKeyIndex=0001";
    /**
     * Written only by the listener; JUnit makes a new instance for each test, so it starts null,
     * and the polling loops stop on that.
     */
    private SNPay.SDKResult result;
    /**
     * The map handed to the listener with the result, read for the error message and code.
     */
    private Map<String, Object> resultMap;

    /**
     * Runs once before any test of the class, so every test shares one server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void unpaidOrderEndsWithTheServersError() throws Exception {
        // Granted on the application before pay, so any permission check made during the flow
        // finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        // The singleton keeps only the listener set last, and exitSDK reports to that listener.
        SNPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                result = sdkResult;
                resultMap = map;
            }
        });
        Bundle params = new Bundle();
        params.putString("orderInfo", ORDER);
        // The check on the request's platformInfo later expects this value.
        params.putString("appId", "YOUR_APP_ID");
        SNPay.getInstance().pay(params, store);

        // pay starts the prepare screen from the host; the intent is taken from the host's queue
        // of started activities.
        Intent cashier = shadowOf(store).getNextStartedActivity();
        assertEquals(CashierPrepareActivity.class.getName(), cashier.getComponent().getClassName());
        // The intent is not launched by Robolectric, so the prepare screen is built from it here,
        // and its lifecycle starts the server call.
        CashierPrepareActivity prepare = Robolectric.buildActivity(CashierPrepareActivity.class, cashier).setup().get();
        // At most 200 passes of 50 ms, about 10 seconds, ending as soon as the listener sets
        // result; on a timeout result stays null and the ERROR check fails.
        for (int i = 0; i < 200 && result == null; i++) {
            // The sleep gives work off the main thread time to run, and idle then runs what it
            // posted to the main looper, where the listener is called.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(SNPay.SDKResult.ERROR, result);
        assertEquals("订单未支付", resultMap.get("payErrorMsg"));
        assertEquals(PayEndpoints.UNPAID, resultMap.get("payErrorCode"));
        // Reporting the result also stops the session.
        assertFalse(SNPay.getInstance().isSDKStart());
        // the SDK's screens close with it
        assertTrue(prepare.isFinishing());
        // the order went to the show-cashier service, RSA-encrypted with the server's key
        JSONObject request = PayEndpoints.cashierRequest(ORDER);
        // Null here would mean that no request for this order reached the cashier service.
        assertNotNull(request);
        assertEquals("YOUR_APP_ID", request.getJSONObject("platformInfo").getString("appId"));
        // The Bundle held orderInfo and none of the keys ranked above it, so this is the same
        // endpoint as the orderInfo row of showCashierEndpointFollowsTheBundlesKeys.
        assertEquals("/sdkservice/showNewCashier/sdkShowNewCashierAndCoupons.do", PayEndpoints.cashierPath(ORDER));
    }

    /**
     * Checks that pay called again from inside the result callback starts a new session that the
     * end of the old one does not undo.
     */
    @Test
    public void paymentStartedFromTheResultCallbackGetsItsOwnResult() {
        // Final so that the anonymous listener can pass it to the second pay.
        final Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        SNPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                // the store pays again at once, with a listener of its own
                SNPay.getInstance().setCashierInterface(new CashierInterface() {
                    @Override
                    public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                        // The second listener records only the result of the second session.
                        result = sdkResult;
                    }
                });
                Bundle params = new Bundle();
                params.putString("orderInfo", ORDER);
                // Called while exitSDK is still delivering the first result.
                SNPay.getInstance().pay(params, store);
            }
        });
        Bundle params = new Bundle();
        params.putString("orderInfo", ORDER);
        SNPay.getInstance().pay(params, store);
        // ABORT goes to the first listener, which swaps in the second listener and pays again
        // before exitSDK returns.
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        // True here shows that the second pay was not reset by the exit that called it.
        assertTrue(SNPay.getInstance().isSDKStart());
        // This exit reports to the second listener and stops the second session.
        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        assertEquals(SNPay.SDKResult.SUCCESS, result);
        assertFalse(SNPay.getInstance().isSDKStart());
    }

    /**
     * For each buyer number in the table, the server's answer must open the screen paired with it;
     * then a member without a pay password must get a dialog whose left button ends the SDK.
     */
    @Test
    public void serverCodesOpenTheScreensThatTheKernelRoutesThemTo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // members of the data set in a state that the server answers with its code (frozen, not verified, signed out)
        String[][] routes = {{"7000000011", AccountFreezeActivity.class.getName()},
                {"7000000012", AccountFreezeActivity.class.getName()},
                {"7000000013", AuthGuideActivity.class.getName()},
                {"7000000014", AuthGuideActivity.class.getName()},
                {"7000000016", SdkLoginTabActivity.class.getName()}};
        // Each pass builds a fresh host, so the intent read from it is this route's prepare screen
        // and nothing from an earlier pass.
        for (String[] route : routes) {
            Activity store = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle params = new Bundle();
            // The order carries only an order number and the buyer number that picks the server's
            // answer.
            params.putString("orderInfo", "orders=70001_300&buyerMerchantUserNo=" + route[0]);
            params.putString("appId", "YOUR_APP_ID");
            SNPay.getInstance().pay(params, store);
            Robolectric.buildActivity(CashierPrepareActivity.class, shadowOf(store).getNextStartedActivity()).setup();
            // Reset for each route, so the loop waits for this route's next screen.
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                // Started activities are read here from the application rather than from the host.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The buyer number is the failure message, so a failing route names itself.
            assertNotNull(route[0], next);
            assertEquals(route[0], route[1], next.getComponent().getClassName());
            // Builds the routed screen so that its lifecycle runs before the session ends;
            // asSubclass throws if the named class is not an Activity.
            Robolectric.buildActivity(Class.forName(route[1]).asSubclass(Activity.class), next).setup();
            // Ends this route's session before the next route calls pay.
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
        // a member whose wallet account has no pay password yet: the prepare screen asks to set one
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("orderInfo", "orders=70001_300&buyerMerchantUserNo=7000000002");
        SNPay.getInstance().pay(params, store);
        CashierPrepareActivity prepare = Robolectric.buildActivity(CashierPrepareActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        // Stays null until the prepare screen adds a fragment tagged "CustomDialog", with the same
        // 10-second limit as the other loops.
        CustomDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (CustomDialog) prepare.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        }
        assertNotNull(dialog);
        // dd_left is the dialog's left button, and clicking it must stop the SDK.
        dialog.getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        assertFalse(SNPay.getInstance().isSDKStart());
    }

    /**
     * The buyer number routes to the SDK's login screen, and signing in there must open the new
     * cashier entry screen.
     */
    @Test
    public void signingInOnTheSdksLoginScreenOpensTheMembersCashier() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the order of a member who is signed out (0405): the SDK's own login screen
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle params = new Bundle();
        params.putString("orderInfo", "orders=70001_300&buyerMerchantUserNo=7000000016");
        SNPay.getInstance().pay(params, store);
        Robolectric.buildActivity(CashierPrepareActivity.class, shadowOf(store).getNextStartedActivity()).setup();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        SdkLoginTabActivity login = Robolectric.buildActivity(SdkLoginTabActivity.class, next).setup().get();
        // Idled once more so that anything the login screen posted on start runs before its fields
        // are filled.
        shadowOf(Looper.getMainLooper()).idle();
        // Views are looked up from the window's decor view.
        android.view.View form = login.getWindow().getDecorView();
        // the sign-in stand-in's account: the cashier of its member for the same order
        ((android.widget.EditText) form.findViewById(R.id.paysdk2_pwd_logon_id_et)).setText("reader@test.example");
        ((android.widget.EditText) form.findViewById(R.id.paysdk2_pwd_logon_pwd_et)).setText("Read1234");
        form.findViewById(R.id.paysdk2_pwd_old_logon_to_cashier).performClick();
        // Cleared so that the loop waits for the screen started after sign-in and does not stop at
        // once.
        next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(NewPayEnteryActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in must leave this flag set on the singleton.
        assertTrue(SNPay.getInstance().isUnbindAccount);
        // Ends the session so that later tests start with a stopped SDK.
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    /**
     * Each pay call named in calls must, after its prepare screen runs, open the screen at the
     * same index in screens.
     */
    @Test
    public void theOtherPayCallsOpenTheirScreensOnTheServersCashier() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Parallel to screens: each index pairs a method name with its expected screen, so both
        // arrays must keep the same order and length.
        String[] calls = {"loanPay", "addBankCard", "directPay", "pengHuaPay", "externalPay"};
        Class<?>[] screens = {LoanPayEnterActivity.class, QPayFirstActivity.class, DirectPayEnteryActivity.class,
                PenghuaPayEnteryActivity.class, NewPayEnteryActivity.class};
        for (int c = 0; c < calls.length; c++) {
            Activity store = Robolectric.buildActivity(Activity.class).setup().get();
            Bundle params = new Bundle();
            // Each call gets its own order number: c = 2 gives "orders=70002_300".
            params.putString("orderInfo", "orders=7000" + c + "_300&buyerMerchantUserNo=7000000001");
            params.putString("appId", "YOUR_APP_ID");
            // Looked up by name with a (Bundle, Activity) signature; if a method is renamed, this
            // throws NoSuchMethodException.
            SNPay.class.getMethod(calls[c], Bundle.class, Activity.class).invoke(SNPay.getInstance(), params, store);
            // The first screen varies by call, so its class is read from the started intent and
            // not named in the test.
            Intent prepare = shadowOf(store).getNextStartedActivity();
            Robolectric.buildActivity(Class.forName(prepare.getComponent().getClassName()).asSubclass(Activity.class),
                    prepare).setup();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertNotNull(calls[c], next);
            assertEquals(calls[c], screens[c].getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(screens[c].asSubclass(Activity.class), next).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // Ends the session before the next call.
            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
        }
    }

    /**
     * Checks which show-cashier endpoint the request helper builds for each set of Bundle keys.
     */
    @Test
    public void showCashierEndpointFollowsTheBundlesKeys() {
        // Ordered from highest to lowest priority, in step with endpoints.
        String[] keys = {"merchantOrderIds", "payOrderId", "businessType", "AccountType", "order_two_pairs", "orderInfo"};
        String[] endpoints = {"sdkShowNewCashierAndCouponsByMerIds.do?", "sdkShowNewCashierAndCouponsByPayOrderId.do?",
                "sdkEppShowNewCashierAndCouponsOffline.do?", "sdkEppShowNewCashierAndCoupons.do?",
                "sdkDeposit2ShowNewCashier.do?", "sdkShowNewCashierAndCoupons.do?"};
        for (int i = 0; i < keys.length; i++) {
            // each bundle holds its key and every key of lower priority
            Bundle bundle = new Bundle();
            // Starting at i, each bundle holds keys[i] and every key after it, so the expected
            // endpoint is the one for keys[i]. For example, i = 3 holds AccountType,
            // order_two_pairs and orderInfo, and expects sdkEppShowNewCashierAndCoupons.do?.
            for (int j = i; j < keys.length; j++) {
                // merchantOrderIds goes in as a String array, businessType as "1", and every other
                // key as "v".
                if (keys[j].equals("merchantOrderIds")) {
                    bundle.putStringArray(keys[j], new String[]{"M1"});
                } else {
                    bundle.putString(keys[j], keys[j].equals("businessType") ? "1" : "v");
                }
            }
            // The value it returns is the request URL, compared below.
            String url = new SdkChannelNetHelper<CashierResponseInfoBean>()
                    .sendNetRequestWithErrorListenerBySn(bundle, 0, null, null, CashierResponseInfoBean.class);
            // Each expected URL is the SDK service base, then "showNewCashier/", then the
            // endpoint, which ends in "?".
            assertEquals(keys[i], UrlConfig.getInstance().sdkServiceUrl + "showNewCashier/" + endpoints[i], url);
        }
    }
}
