/*
 * Runs the recharge flow as a host app would, in Robolectric, against the local stub server.
 * SNRechargePay.recharge starts PrepareActiviy, which either shows a dialog or starts
 * RechargeHomeActivity; there, fragments handle the channel and the password, and the outcome goes
 * to the host's CashierInterface, which stores it in result and resultMap. Robolectric records
 * started intents but does not launch them, so each test builds the next activity itself from the
 * recorded intent. idle gives other threads a moment and then drains the main looper; the polling
 * helpers repeat it up to a fixed number of rounds until a fragment, a dialog or a started intent
 * shows up. Before each test cookies are cleared, and after each test the stub's paid flag and the
 * SNRechargePay singleton are reset, so no state carries from one test to the next.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierSheetTest;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.RechargeHomeActivity;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.SMSCheckActivity;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargeChannelFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargeDenseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargePayFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargeSimpleFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment.RechargeSuccessFragment;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.QPayFirstActivity;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.PayEndpoints;
import com.mivaro.stubs.RechargeEndpoints;

import com.mivaro.fundunfreeze.FundUnfreezeEntryTest;
import com.mivaro.mobile.epa.exchangerandomnum.user.ExchangeUserStore;
import com.mivaro.mobile.epa.paypwdmanager.activity.PayPwdManagerActivity;
import com.mivaro.mobile.epa.paypwdmanager.activity.PayPwdResetRiskHomeActivity;
import com.mivaro.mobile.epa.paypwdmanager.activity.PayPwdSetActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmSMSCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.reader.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A recharge as a host app starts it: the loading screen, the cashier sheet, the short password,
 * and the result that reaches the host's CashierInterface (the server takes no payment unless the
 * test says so).
 */
@RunWith(RobolectricTestRunner.class)
public class SNRechargePayTest {
    /**
     * The host's last reported result; tests poll while it is null, taking null to mean no outcome
     * yet.
     */
    private SNRechargePay.SDKResult result;
    /**
     * The map sent with the result; tests read payOrderId from it.
     */
    private Map<String, Object> resultMap;

    /**
     * Started once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** No member signed in: each test signs the order's member in, as the host app does before it pays. */
    @Before
    public void signedOut() {
        ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
    }

    @After
    public void unpaid() {
        // Set back to unpaid so a test that turned payment on does not make the next test's
        // payment succeed.
        PayEndpoints.setPaid(false);
        // a session left open (no result yet) ends with the test
        SNRechargePay.getInstance().reset();
    }

    /** Starts a recharge of the data set's order and returns its cashier sheet. */
    public static RechargeHomeActivity openCashier(String order, CashierInterface host) throws Exception {
        // Granted before recharge starts, because without it PrepareActiviy asks for the
        // permission instead of loading the cashier, as the permission test further down shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // recharge needs an Activity to start from, so a bare one is built and set up.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before recharge, so any result of this session reaches the given host.
        SNRechargePay.getInstance().setCashierInterface(host);
        Bundle params = new Bundle();
        params.putString("orderInfo", order);
        SNRechargePay.getInstance().recharge(params, app);
        // The intent is checked and then used to build PrepareActiviy by hand, because Robolectric
        // does not launch started activities.
        Intent prepareIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrepareActiviy.class.getName(), prepareIntent.getComponent().getClassName());
        PrepareActiviy prepare = Robolectric.buildActivity(PrepareActiviy.class, prepareIntent).setup().get();
        Intent home = null;
        // Up to 200 rounds of at least 20 ms each, and the loop stops as soon as the loading
        // screen has started the cashier.
        for (int i = 0; i < 200 && home == null; i++) {
            idle();
            home = shadowOf(prepare).getNextStartedActivity();
        }
        assertNotNull(home);
        // The loading screen finishes itself once it hands over to the cashier.
        assertTrue(prepare.isFinishing());
        return Robolectric.buildActivity(RechargeHomeActivity.class, home).setup().get();
    }

    /**
     * The short sleep gives work off the main thread time to post back; idle then runs everything
     * queued on the main looper.
     */
    public static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the fragment up by its simple class name as the tag, and returns it only once it has a
     * view, so callers can use getView right away; after 100 rounds it fails with an
     * AssertionError.
     */
    static <T> T fragment(FragmentActivity activity, Class<T> type) throws Exception {
        for (int i = 0; i < 100; i++) {
            idle();
            Object f = activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
            if (f != null && ((android.support.v4.app.Fragment) f).getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Stores every report in result and resultMap for the assertions.
     */
    private final CashierInterface host = new CashierInterface() {
        @Override
        public void onCashierUpdate(SNRechargePay.SDKResult sdkResult, Map<String, Object> map) {
            result = sdkResult;
            resultMap = map;
        }
    };

    /**
     * Uses the amount the R1001 cashier sheet is expected to show.
     */
    private void payWithShortPassword(RechargeHomeActivity home, String password) throws Exception {
        payWithShortPassword(home, password, "¥100.00");
    }

    /**
     * Checks the amount on the pay sheet, taps the bottom view to reach the short-password
     * fragment, and types the password into its secure edit.
     */
    private void payWithShortPassword(RechargeHomeActivity home, String password, String amount) throws Exception {
        RechargePayFragment pay = fragment(home, RechargePayFragment.class);
        View sheet = pay.getView();
        // Checking the amount first makes sure the expected order and channel are on the sheet
        // before anything is paid.
        assertEquals(amount, ((TextView) sheet.findViewById(R.id.sheet_transfer_pay_money_tv)).getText().toString());
        sheet.findViewById(R.id.sheet_pay_transfer_bottomview).performClick();
        RechargeSimpleFragment simple = fragment(home, RechargeSimpleFragment.class);
        CashierSheetTest.tapKeys(((SecurityPasswordEditText) simple.getView().findViewById(R.id.sheet_simplepwd_transfer_input))
                .getSecurityEdit(), password);
    }

    /** The SDK's dialog as it shows now (its content), or null. */
    static View dialog(FragmentActivity activity) throws Exception {
        // Polls for the fragment tagged CustomDialog and returns its content view, or null if none
        // with a view appears within 200 rounds.
        for (int i = 0; i < 200; i++) {
            idle();
            android.support.v4.app.Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("CustomDialog");
            if (dialog != null && dialog.getView() != null) {
                return dialog.getView();
            }
        }
        return null;
    }

    /**
     * Reads the text of the TextView with that id.
     */
    static String text(View dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** no member signed in: the cashier is not served, the host is told to sign its member in */
    @Test
    public void rechargeWithoutSignInEndsWithNeedLogon() throws Exception {
        // The permission is granted but nobody is signed in, since @Before cleared the cookies.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // prepare rather than openCashier, because no cashier sheet is expected here.
        prepare("orderNo=R1001");
        // Waits for up to 200 rounds for the host to be told anything.
        for (int i = 0; i < 200 && result == null; i++) {
            idle();
        }
        assertEquals(SNRechargePay.SDKResult.NEEDLOGON, result);
    }

    @Test
    public void unpaidRechargeEndsWithTheServersError() throws Exception {
        // Signed in before the cashier opens, so the cashier is loaded for this member.
        SignIn.as("reader@test.example", "Read1234");
        RechargeHomeActivity home = openCashier("orderNo=R1001", host);
        payWithShortPassword(home, "1239<456"); // one tap on 删除 takes the 9 back
        // With payment left off at the stub, the server's error comes back as a dialog after the
        // password is sent.
        View dialog = dialog(home);
        assertEquals("订单未支付", text(dialog, com.mivaro.mobile.paysdk.kernel.R.id.dialog_content));
        // The left button closes the dialog, reports ERROR to the host and finishes the cashier.
        dialog.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        assertEquals(SNRechargePay.SDKResult.ERROR, result);
        assertTrue(home.isFinishing());
    }

    @Test
    public void paidRechargeShowsSuccessAndReportsIt() throws Exception {
        // Turned on before the cashier opens, so the submitted payment succeeds.
        PayEndpoints.setPaid(true);
        SignIn.as("reader@test.example", "Read1234");
        RechargeHomeActivity home = openCashier("orderNo=R1001", host);
        payWithShortPassword(home, "123456");
        fragment(home, RechargeSuccessFragment.class);
        // Each round runs main-looper tasks up to 200 ms ahead and forces a draw of the window
        // into a 1 by 1 bitmap; there are at most 100 rounds, ending once a result has arrived.
        for (int i = 0; i < 100 && result == null; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            home.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        }
        assertEquals(SNRechargePay.SDKResult.SUCCESS, result);
        // The pay order id begins with P followed by the order number, so R1001 gives an id
        // starting with PR1001.
        assertTrue(((String) resultMap.get("payOrderId")).startsWith("PR1001"));
    }

    @Test
    public void wrongPasswordOffersRetryAndForgotPassword() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        RechargeHomeActivity home = openCashier("orderNo=R1001", host);
        // A password different from the 123456 the paying tests use.
        payWithShortPassword(home, "654321");
        View dialog = dialog(home);
        assertEquals("支付密码错误，请重新输入", text(dialog, com.mivaro.mobile.paysdk.kernel.R.id.dialog_content));
        assertEquals("重试", text(dialog, com.mivaro.mobile.paysdk.kernel.R.id.dd_left));
        assertEquals("忘记密码", text(dialog, com.mivaro.mobile.paysdk.kernel.R.id.dd_right));
        // A wrong password leaves the session open, so the host has still not been told anything.
        assertEquals(null, result);
    }

    @Test
    public void cardWithSmsCheckPaysAfterTheRightCode() throws Exception {
        PayEndpoints.setPaid(true);
        SignIn.as("reader@test.example", "Read1234");
        RechargeHomeActivity home = openCashier("orderNo=R1002", host);
        // change the channel to the card that asks for an SMS check
        fragment(home, RechargePayFragment.class).getView().findViewById(R.id.sheet_pay_transfer_changeChannel_ll).performClick();
        android.widget.ListView channels = (android.widget.ListView) fragment(home, RechargeChannelFragment.class)
                .getView().findViewById(R.id.sheet_channel_transfer_listView);
        // Three channels are listed; the click on the next line picks position 1, the second
        // entry, with id 1.
        assertEquals(3, channels.getCount());
        channels.performItemClick(null, 1, 1);
        // The amount after the channel change is checked as 50.00.
        payWithShortPassword(home, "123456", "¥50.00");
        Intent smsIntent = null;
        for (int i = 0; i < 200 && smsIntent == null; i++) {
            idle();
            smsIntent = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(SMSCheckActivity.class.getName(), smsIntent.getComponent().getClassName());
        // The pay order id comes from the bean passed to the SMS screen under the chasierBean
        // extra key.
        String payOrderId = ((CashierResponseInfoBean) smsIntent.getParcelableExtra("chasierBean")).getOrderInfo().getPayOrderId();
        // The first code the stub sent is kept, so the resend can be seen as a change.
        String sent = RechargeEndpoints.smsCode(payOrderId);
        SMSCheckActivity sms = Robolectric.buildActivity(SMSCheckActivity.class, smsIntent).setup().get();
        idle();
        // resend: a new code, once its answer has reached the screen
        org.robolectric.shadows.ShadowToast.reset();
        sms.findViewById(R.id.epp_getsms_code).performClick();
        // Waits for both a new code at the stub and the toast on screen, so the resend's answer
        // has arrived before typing starts.
        for (int i = 0; i < 100 && (sent.equals(RechargeEndpoints.smsCode(payOrderId))
                || !"验证码已发送".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); i++) {
            idle();
        }
        String code = RechargeEndpoints.smsCode(payOrderId);
        org.robolectric.shadows.ShadowToast.reset();
        ((TextView) sms.findViewById(R.id.epp_sms_code)).setText(sent.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.next).performClick();
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        // A wrong code shows a toast and leaves the session open, so result is still null.
        assertEquals("短信验证码错误，请重新输入", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, result);
        ((TextView) sms.findViewById(R.id.epp_sms_code)).setText(code);
        sms.findViewById(R.id.next).performClick();
        for (int i = 0; i < 200 && result == null; i++) {
            idle();
        }
        assertEquals(SNRechargePay.SDKResult.SUCCESS, result);
        // The reported id must be the one the SMS screen was opened with.
        assertEquals(payOrderId, resultMap.get("payOrderId"));
    }

    /** a cashier answer without a channel list: the first quick payment opens, and back there ends the recharge */
    @Test
    public void cashierWithoutChannelsOpensTheFirstQuickPaymentAndBackAborts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SignIn.as("reader@test.example", "Read1234");
        Intent home = started(prepare("orderNo=R1001"));
        // The bean is edited and then put back, so the intent holds the changed bean whether or
        // not getParcelableExtra returned a copy.
        CashierResponseInfoBean cashier = home.getParcelableExtra("cashierBean");
        cashier.setPayModeStamp(null);
        home.putExtra("cashierBean", cashier);
        RechargeHomeActivity sheet = Robolectric.buildActivity(RechargeHomeActivity.class, home).setup().get();
        Intent first = started(sheet);
        assertEquals(QPayFirstActivity.class.getName(), first.getComponent().getClassName());
        // Back on the first quick-payment screen ends the recharge and reports ABORT.
        Robolectric.buildActivity(QPayFirstActivity.class, first).setup().get().onBackPressed();
        assertEquals(SNRechargePay.SDKResult.ABORT, result);
    }

    /** Starts a recharge and returns its loading screen. */
    private PrepareActiviy prepare(String order) throws Exception {
        // Sets no permission and does not wait for the cashier: callers grant or deny the
        // permission first and poll afterwards as they need.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        SNRechargePay.getInstance().setCashierInterface(host);
        Bundle params = new Bundle();
        params.putString("orderInfo", order);
        SNRechargePay.getInstance().recharge(params, app);
        return Robolectric.buildActivity(PrepareActiviy.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void unknownOrderShowsTheServersMessageAndAborts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrepareActiviy prepare = prepare("orderNo=R9999");
        View dialog = dialog(prepare);
        // The dialog shows the server's message for the unknown order R9999.
        assertEquals("订单不存在", text(dialog, com.mivaro.mobile.paysdk.kernel.R.id.dialog_content));
        // The left button ends the session with ABORT.
        dialog.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        assertEquals(SNRechargePay.SDKResult.ABORT, result);
    }

    @Test
    public void withoutThePhoneStatePermissionItSendsNothingAndLeadsToTheSettings() throws Exception {
        // Denied before the loading screen starts, so it has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        PrepareActiviy prepare = prepare("orderNo=R1001");
        // never asked before: the system prompt comes first, and the member denies it there
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(prepare).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        // The same request code and permissions are passed back, so the activity treats this as
        // the answer to its own request.
        prepare.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        View dialog = dialog(prepare);
        assertEquals("充值需要读取手机状态的权限，请在设置中开启后重试", text(dialog, com.mivaro.mobile.paysdk.kernel.R.id.dialog_content));
        // The left button opens the app's details settings page and reports ABORT to the host.
        dialog.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(prepare).getNextStartedActivity().getAction());
        assertEquals(SNRechargePay.SDKResult.ABORT, result);
    }

    @Test
    public void frozenAccountOpensTheKernelsFreezeScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The session is set through FundUnfreezeEntryTest.session here instead of SignIn.as.
        FundUnfreezeEntryTest.session("wb-frozen-face");
        PrepareActiviy prepare = prepare("orderNo=R3001");
        Intent freeze = null;
        for (int i = 0; i < 200 && freeze == null; i++) {
            idle();
            freeze = shadowOf(prepare).getNextStartedActivity();
        }
        // The freeze screen is started with the tip message and with needChangePhone set to true.
        assertEquals(com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity.class.getName(), freeze.getComponent().getClassName());
        assertEquals("您的账户已冻结，请更换手机号后解冻", freeze.getStringExtra("tipMsg"));
        assertTrue(freeze.getBooleanExtra("needChangePhone", false));
    }

    @Test
    public void noPayPasswordOffersToSetOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the signed-in member whose wallet account has no pay password yet
        SignIn.as("second@test.example", "Read5678");
        // This member has no pay password, so the loading screen shows a dialog instead of
        // starting the cashier.
        PrepareActiviy prepare = prepare("orderNo=R4001");
        View dialog = dialog(prepare);
        assertEquals("您还未设置支付密码，请先设置", text(dialog, com.mivaro.mobile.paysdk.kernel.R.id.dialog_content));
        assertEquals("去设置", text(dialog, com.mivaro.mobile.paysdk.kernel.R.id.dd_right));
        // "set it": the pay-password setting of that member's account opens
        dialog.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_right).performClick();
        Intent manager = null;
        for (int i = 0; i < 200 && manager == null; i++) {
            idle();
            manager = shadowOf(prepare).getNextStartedActivity();
        }
        // The manager screen starts the risk-check screen right away, which the next wait picks
        // up.
        assertEquals(PayPwdManagerActivity.class.getName(), manager.getComponent().getClassName());
        PayPwdManagerActivity screen = Robolectric.buildActivity(PayPwdManagerActivity.class, manager).setup().get();
        Intent risk = null;
        for (int i = 0; i < 200 && risk == null; i++) {
            idle();
            risk = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(PayPwdResetRiskHomeActivity.class.getName(), risk.getComponent().getClassName());
        // The user store holds the signed-in member's account, so the new password is set for that
        // account.
        assertEquals("13700000001", ExchangeUserStore.getUser().getLogonId());
        // the SMS check, then the new password: the cashier comes back, with only the add-card page for this
        // member without a card; leaving it ends the recharge (ABORT at the host) and the next one starts
        String before = com.mivaro.stubs.WalletEndpoints.lastSmsCode();
        PayPwdResetRiskHomeActivity home = Robolectric.buildActivity(PayPwdResetRiskHomeActivity.class, risk).setup().get();
        Activity sms = Robolectric.buildActivity(RcmSMSCheckActivity.class, started(home)).setup().get();
        for (int i = 0; i < 200 && java.util.Objects.equals(before, com.mivaro.stubs.WalletEndpoints.lastSmsCode()); i++) {
            idle();
        }
        // The code goes in one digit at a time, as key presses would enter it.
        for (char digit : com.mivaro.stubs.WalletEndpoints.lastSmsCode().toCharArray()) {
            ((CommEdit) sms.findViewById(com.mivaro.mobile.epa.riskcheckmanager.R.id.sms_hide_digits)).getEditText().append("" + digit);
        }
        // After the SMS check, the risk-check screen starts the password-setting screen.
        Intent set = started(home);
        Activity password = Robolectric.buildActivity(PayPwdSetActivity.class, set).setup().get();
        ((TextView) password.findViewById(com.mivaro.mobile.epa.paypwdmanager.R.id.pay_pwd)).setText("135792");
        ((TextView) password.findViewById(com.mivaro.mobile.epa.paypwdmanager.R.id.pay_pwd_confirm)).setText("135792");
        password.findViewById(com.mivaro.mobile.epa.paypwdmanager.R.id.confirm_btn).performClick();
        // Waits until the password screen finishes after confirming the same password twice.
        for (int i = 0; i < 200 && !password.isFinishing(); i++) {
            idle();
        }
        // Robolectric does not deliver activity results, so the password screen's result code is
        // passed back to the risk-check screen by hand.
        shadowOf(home).receiveResult(set, shadowOf(password).getResultCode(), null);
        // The loading screen then starts the cashier, and the cashier starts the first
        // quick-payment page; back there reports ABORT.
        RechargeHomeActivity cashier = Robolectric.buildActivity(RechargeHomeActivity.class, started(prepare)).setup().get();
        Robolectric.buildActivity(QPayFirstActivity.class, started(cashier)).setup().get().onBackPressed();
        assertEquals(SNRechargePay.SDKResult.ABORT, result);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // Even with an empty Bundle, a new recharge starts PrepareActiviy, which shows that the
        // earlier session ended and another can begin.
        SNRechargePay.getInstance().recharge(new Bundle(), app);
        assertEquals(PrepareActiviy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The next screen that the activity starts. */
    private static Intent started(Activity from) throws Exception {
        // Returns the next intent the activity starts, or null if none shows up within 200 rounds.
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void longPasswordPaysWhenTheShortOneIsNotOpen() throws Exception {
        PayEndpoints.setPaid(true);
        FundUnfreezeEntryTest.session("wb-qianqi");
        RechargeHomeActivity home = openCashier("orderNo=R5001", host);
        // For this account the bottom view leads to the long-password fragment instead of the
        // short one.
        fragment(home, RechargePayFragment.class).getView().findViewById(R.id.sheet_pay_transfer_bottomview).performClick();
        View dense = fragment(home, RechargeDenseFragment.class).getView();
        ((TextView) dense.findViewById(R.id.sheet_densepwd_transfer_edit)).setText("123456");
        // Tapping the image submits the long password.
        dense.findViewById(R.id.sheet_densepwd_transfer_img).performClick();
        // The test ends once the success fragment appears; it does not wait for the host's result,
        // and the @After reset ends the session.
        fragment(home, RechargeSuccessFragment.class);
    }
}
