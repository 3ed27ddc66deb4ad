/*
 * Drives the pay password flows end to end against stub endpoints. start runs setPayPwd from a
 * host and leads through the manager screen to the risk-check home. From there a check (SMS, bank
 * card, ID number or face) leads to the screen that sets the password. Robolectric only records
 * started activities, so next builds each screen from the intent its predecessor started, and
 * whatever the listener reports lands in results. Stored passwords are compared as MD5 hex, and
 * two tests go on to pay at the cashier with the new password.
 */
package com.mivaro.mobile.epa.paypwdmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.epa.NetworkKits.net.util.EpaHttpUrlConnection;
import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.kits.EpaKitsApplication;
import com.mivaro.mobile.epa.paypwdmanager.activity.PayPwdManagerActivity;
import com.mivaro.mobile.epa.paypwdmanager.activity.PayPwdResetRiskHomeActivity;
import com.mivaro.mobile.epa.paypwdmanager.activity.PayPwdSetActivity;
import com.mivaro.mobile.epa.paypwdmanager.model.PpmInfo;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmBankCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmFaceIdCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmIDNoCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmSMSCheckActivity;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.mobile.epa.riskcheckmanager.view.RcmToast;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayActivity;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.PayEndpoints;
import com.mivaro.stubs.WalletEndpoints;
import com.mivaro.reader.SignIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting a first pay password, and resetting a forgotten one through the SMS risk check. */
@RunWith(RobolectricTestRunner.class)
public class PayPwdManagerTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void host() throws Exception {
        // the toast singleton outlives the test's application; the app has one per process
        java.lang.reflect.Field toast = RcmToast.class.getDeclaredField("instance");
        toast.setAccessible(true);
        toast.set(null, null);
        // Cookies are cleared in the connection class and, when the default handler is a
        // CookieManager, in its store too, so no test starts inside another test's session.
        EpaHttpUrlConnection.clearCookieStore();
        if (java.net.CookieHandler.getDefault() instanceof java.net.CookieManager) {
            ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
        }
        // Both application singletons take the Robolectric application as their context for each
        // test.
        EpaKitsApplication.setmContext(RuntimeEnvironment.getApplication());
        PpmApplication.setPpmApplication(RuntimeEnvironment.getApplication());
    }

    @After
    public void hideToasts() {
        // runs the delayed hides of the toasts and overlays the screens left on the window manager
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void setsFirstPayPasswordAfterSmsCheck() throws Exception {
        // Captured before the flow starts, so newSmsCode can tell the SMS this flow triggers from
        // an earlier one.
        String before = WalletEndpoints.lastSmsCode();
        // false asks for a first password rather than a reset.
        Activity home = start("13800000001", false);
        Activity sms = next(home, RcmSMSCheckActivity.class);
        typeSmsCode(sms, newSmsCode(before));
        // The password screen is started by the risk-check home, not by the SMS screen.
        Activity set = next(home, PayPwdSetActivity.class);
        enterPassword(set, "135790");
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // Robolectric does not deliver activity results, so the test hands RESULT_OK back to the
        // home for the intent it started for a result.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("[success]", results.toString());
        // Compared with md5 of the typed password, the form in which the endpoint holds it.
        assertEquals(md5("135790"), WalletEndpoints.payPassword("13800000001"));
    }

    /** Back on the SMS check asks whether to leave; after a rotation its "再等等" still closes that dialog. */
    @Test
    public void smsCheckLeaveDialogClosesAfterRotation() throws Exception {
        final Activity home = start("13900000002", true);
        // Peeks without consuming the intent, then builds the SMS screen by hand to keep its
        // controller for recreate.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        ActivityController<RcmSMSCheckActivity> sms =
                Robolectric.buildActivity(RcmSMSCheckActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        sms.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as on a configuration change, so the dialog
        // is looked up again in the new instance's fragment manager.
        sms.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment dialog = sms.get().getFragmentManager().findFragmentByTag("my_hint_dialog");
        dialog.getView().findViewById(com.mivaro.mobile.epa.riskcheckmanager.R.id.dialog_leftbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sms.get().getFragmentManager().findFragmentByTag("my_hint_dialog"));
    }

    /**
     * A signed-in member whose wallet account has no pay password meets the cashier's 1631, sets one through the pay SDK's
     * setter, and the cashier that comes back (offering one-click pay) is paid with it.
     */
    @Test
    public void cashiersCode1631SetsThePayPasswordThatThenPays() throws Exception {
        SignIn.as("second@test.example", "Read5678");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        final List<SNPay.SDKResult> paid = new ArrayList<>();
        // The cashier interface collects each SDKResult the pay SDK returns, so the final check
        // sees exactly one SUCCESS.
        SNPay.getInstance().setCashierInterface((sdkResult, map) -> paid.add(sdkResult));
        Activity store = Robolectric.setupActivity(Activity.class);
        android.os.Bundle params = new android.os.Bundle();
        // The order info is passed as a query-style string of key=value pairs.
        params.putString("orderInfo", "orders=70001_300&buyerMerchantUserNo=7000000002");
        SNPay.getInstance().pay(params, store);
        final CashierPrepareActivity prepare = next(store, CashierPrepareActivity.class);
        // Waits for the dialog the cashier shows to a member without a pay password.
        waitFor(() -> prepare.getSupportFragmentManager().findFragmentByTag("CustomDialog") != null);
        // Taken before the dialog's right button is clicked, since that click leads on to the SMS
        // check.
        String before = WalletEndpoints.lastSmsCode();
        prepare.getSupportFragmentManager().findFragmentByTag("CustomDialog").getView()
                .findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_right).performClick();
        // The click opens the manager screen from the cashier, and the manager opens the
        // risk-check home.
        Activity home = next(next(prepare, PayPwdManagerActivity.class), PayPwdResetRiskHomeActivity.class);
        typeSmsCode(next(home, RcmSMSCheckActivity.class), newSmsCode(before));
        enterPassword(next(home, PayPwdSetActivity.class), "135791");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The password is stored under the member's wallet account id.
        assertEquals(md5("135791"), WalletEndpoints.payPassword("13700000001"));
        // The stub treats the order as paid only while this flag is set; the finally clears it
        // even when a step fails, so later tests meet unpaid orders.
        PayEndpoints.setPaid(true);
        try {
            // The cashier that comes back is the one-click pay screen, started again from the
            // prepare screen.
            FastPayActivity fastPay = next(prepare, FastPayActivity.class);
            fastPay.findViewById(com.mivaro.mobile.paysdk.pay.R.id.paysdk_fastpay_btn).performClick();
            settle();
            ((SecurityPasswordEditText) fastPay.findViewById(com.mivaro.mobile.paysdk.pay.R.id.sheet_pay_simple_edit))
                    .getSecurityEdit().setText("135791");
            // Each round advances the looper by 500 ms of scheduled time, so the payment's delayed
            // callbacks can run.
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return !paid.isEmpty();
            });
        } finally {
            PayEndpoints.setPaid(false);
        }
        assertEquals("[SUCCESS]", paid.toString());
    }

    @Test
    public void resetRefusesWrongSmsCodeWithItsMessage() throws Exception {
        String before = WalletEndpoints.lastSmsCode();
        Activity home = start("13900000002", true);
        Activity sms = next(home, RcmSMSCheckActivity.class);
        String code = newSmsCode(before);
        // Picks a wrong code that cannot equal the real one: "111111" when the real code is
        // "000000", and "000000" otherwise.
        typeSmsCode(sms, code.equals("000000") ? "111111" : "000000");
        // The message may appear in any window or as the latest system toast; shown checks both.
        assertTrue(shown("短信验证码错误，请重新输入"));
        // A refused code reports nothing to the listener.
        assertTrue(results.isEmpty());
        // The same SMS screen then accepts the real code.
        typeSmsCode(sms, code);
        Activity set = next(home, PayPwdSetActivity.class);
        enterPassword(set, "246810");
        assertEquals(md5("246810"), WalletEndpoints.payPassword("13900000002"));
        // the cashier of the member whose wallet account this is checks the new password: the order is only unpaid
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Activity store = Robolectric.setupActivity(Activity.class);
        android.os.Bundle params = new android.os.Bundle();
        params.putString("orderInfo", "orders=70001_300&buyerMerchantUserNo=7000000001");
        SNPay.getInstance().pay(params, store);
        // The prepare screen leads on to the payment sheet for this member.
        final NewPayEnteryActivity sheet = next(next(store, CashierPrepareActivity.class), NewPayEnteryActivity.class);
        sheet.findViewById(com.mivaro.mobile.paysdk.pay.R.id.sheet_pay_main_btn).performClick();
        settle();
        ((SecurityPasswordEditText) sheet.findViewById(com.mivaro.mobile.paysdk.pay.R.id.sheet_pay_simple_edit))
                .getSecurityEdit().setText("246810");
        final List<String> dialogs = new ArrayList<>();
        // Each round idles 300 ms of looper time and gathers the text of every CustomDialog that
        // has a view; the wait ends as soon as one text is found.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (android.support.v4.app.Fragment f : sheet.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.mivaro.mobile.paysdk.kernel.view.CustomDialog && f.getView() != null) {
                    dialogs.add(((TextView) f.getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dialog_content)).getText().toString());
                }
            }
            return !dialogs.isEmpty();
        });
        assertEquals("订单未支付", dialogs.get(0));
        // Ends the pay SDK with ERROR, as this order is never paid.
        com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
    }

    @Test
    public void resetThroughBankCardCheckFlagsTheWrongField() throws Exception {
        Activity home = start("13900000003", true);
        Activity bank = next(home, RcmBankCheckActivity.class);
        fill(bank, R.id.bankcardnum, "6217000010002000311");
        fill(bank, R.id.name_check, "王五");
        fill(bank, R.id.id_No, "320102198805060034");
        fill(bank, R.id.bank_mobile, "13900000003");
        bank.findViewById(R.id.ok).performClick();
        settle();
        TextView tip = (TextView) bank.findViewById(R.id.rcm_error_tip2);
        // The error text must be both set and visible.
        assertEquals("身份证号与银行预留信息不符", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());

        // Captured before resubmitting, since a passing check leads on to the SMS step.
        String before = WalletEndpoints.lastSmsCode();
        fill(bank, R.id.id_No, "320102198805060026");
        bank.findViewById(R.id.ok).performClick();
        // After a passed bank check, the SMS screen is started by the bank screen, while the
        // password screen still comes from the home.
        Activity sms = next(bank, RcmSMSCheckActivity.class);
        typeSmsCode(sms, newSmsCode(before));
        enterPassword(next(home, PayPwdSetActivity.class), "112233");
        assertEquals(md5("112233"), WalletEndpoints.payPassword("13900000003"));
    }

    /** Backspace on the ID field deletes only the character before the cursor, wherever an earlier edit left it. */
    @Test
    public void bankCheckIdFieldBackspaceDeletesOneCharacter() throws Exception {
        Activity bank = next(start("13900000003", true), RcmBankCheckActivity.class);
        fill(bank, R.id.id_No, "320102198805060034");
        EditText edit = ((CommEdit) bank.findViewById(R.id.id_No)).getEditText();
        // The 18 characters are shown as groups of 6, 8 and 4, separated by spaces.
        assertEquals("320102 19880506 0034", edit.getText().toString());
        // Index 7 is the first digit of the middle group, just after the first space; deleting it
        // leaves 17 digits, regrouped as 6, 8 and 3.
        edit.setSelection(8);
        edit.getText().delete(7, 8);
        edit.setSelection(edit.length());
        // The backspace at the end then removes only the last digit, leaving 16 digits grouped as
        // 6, 8 and 2.
        edit.getText().delete(edit.length() - 1, edit.length());
        assertEquals("320102 98805060 03", edit.getText().toString());
    }

    @Test
    public void resetThroughIdNumberCheckRefusesAnotherId() throws Exception {
        Activity home = start("13900000004", true);
        Activity idNo = next(home, RcmIDNoCheckActivity.class);
        // An ID number that does not match the account's real-name data.
        fill(idNo, R.id.find_IDCard_no, "320102198805060050");
        idNo.findViewById(R.id.next_btn).performClick();
        settle();
        assertTrue(shown("身份证号码与账户实名信息不符"));

        String before = WalletEndpoints.lastSmsCode();
        // This ID number ends in X; the check accepts it and opens the SMS screen from the ID
        // screen.
        fill(idNo, R.id.find_IDCard_no, "32010219880506003X");
        idNo.findViewById(R.id.next_btn).performClick();
        Activity sms = next(idNo, RcmSMSCheckActivity.class);
        typeSmsCode(sms, newSmsCode(before));
        enterPassword(next(home, PayPwdSetActivity.class), "445566");
        assertEquals(md5("445566"), WalletEndpoints.payPassword("13900000004"));
    }

    @Test
    public void resetThroughFaceComparisonNeedsItsSdkLicence() throws Exception {
        Activity home = start("13900000005", true);
        Activity idNo = next(home, RcmIDNoCheckActivity.class);
        fill(idNo, R.id.find_IDCard_no, "320102198805060042");
        idNo.findViewById(R.id.next_btn).performClick();
        Activity face = next(idNo, RcmFaceIdCheckActivity.class);
        face.findViewById(R.id.faceid_check).performClick();
        // Lets the licence request answer before the toast is checked.
        settle();
        // the liveness SDK's licence server refuses, so no capture opens and nothing is compared
        assertEquals("宝宝的授权失败了，换个姿势再试下吧", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(face).getNextStartedActivity());
        assertTrue(results.isEmpty());
    }

    private static void fill(Activity screen, int commEdit, String text) {
        EditText edit = ((CommEdit) screen.findViewById(commEdit)).getEditText();
        // Clearing first means each call replaces any earlier value, including its formatting
        // spaces.
        edit.setText("");
        edit.append(text);
    }

    /** Runs setPayPwd from a host screen; returns the risk-check home it leads to. */
    private Activity start(String logonId, boolean reset) throws Exception {
        ExchangeRmdNumUtil.setUserInfo(new JSONObject().put("logonId", logonId).put("bindMobile", logonId));
        Activity host = Robolectric.setupActivity(Activity.class);
        // The listener records the string form of each result in results; reset chooses the
        // forgotten-password path over setting a first password.
        PayPwdManager.getInstance().setPayPwd(PayPwdManager.SourceType.SDK_ANDROID, logonId, "", logonId, host,
                new PpmInfo("", "", "", "", "", "device"), null, new PayPwdManager.SetPayPwdListener() {
                    @Override
                    public void callBack(PayPwdManager.SetPayPwdResult result, String msg) {
                        results.add(result.getResult());
                    }
                }, null, reset);
        // setPayPwd leads through the manager screen to the risk-check home, each screen built in
        // turn.
        Activity manager = next(host, PayPwdManagerActivity.class);
        return next(manager, PayPwdResetRiskHomeActivity.class);
    }

    /** Waits for the screen that {@code from} starts, and builds it. */
    private <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(from).peekNextStartedActivity();
                return intent[0] != null;
            }
        });
        // Peeks while waiting, then removes the intent so the next call on the same screen sees
        // the one after it.
        shadowOf(from).getNextStartedActivity();
        // Fails at once when the screen started is of a different class from the one expected.
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent[0]).setup();
        // Idles so work posted during setup has run before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The code of the SMS that the check screen has the server send. */
    private static String newSmsCode(final String before) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A new code is one that exists and differs from the value taken before the flow.
                return WalletEndpoints.lastSmsCode() != null && !WalletEndpoints.lastSmsCode().equals(before);
            }
        });
        return WalletEndpoints.lastSmsCode();
    }

    private void typeSmsCode(Activity sms, String code) throws Exception {
        EditText edit = ((CommEdit) sms.findViewById(com.mivaro.mobile.epa.riskcheckmanager.R.id.sms_hide_digits)).getEditText();
        edit.setText("");
        // Appends one character at a time, so each digit arrives as its own edit, as typing would.
        for (char c : code.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        settle();
    }

    private void enterPassword(Activity set, String pwd) throws Exception {
        ((EditText) set.findViewById(R.id.pay_pwd)).setText(pwd);
        ((EditText) set.findViewById(R.id.pay_pwd_confirm)).setText(pwd);
        // Both fields hold the same value, so the confirmation matches before the click.
        set.findViewById(R.id.confirm_btn).performClick();
        final Activity screen = set;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Lets the requests in flight answer and their callbacks run. */
    private static void settle() throws Exception {
        // Twenty-five rounds of 20 ms give the stub server about half a second of real time,
        // idling the looper each round so callbacks for the answers run.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each sleep, so one that is already true returns at once;
        // the loop fails with "timed out" after ten seconds.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether a window on screen, or a system toast, shows the text. */
    private static boolean shown(String text) {
        // Searches the text of every window first, then the latest system toast.
        return shownTexts().contains(text) || text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        // WindowManagerGlobal lists every root view added to the window manager, so dialogs and
        // overlays shown as separate windows are searched too.
        for (String name : global.getViewRootNames()) {
            collect(global.getRootView(name), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Any TextView subclass, such as a button or an EditText, contributes its text; the
        // children of a group are searched depth-first.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Each byte is masked to 0–255 and printed as two lowercase hex digits, giving 32
        // characters for MD5's 16 bytes.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
