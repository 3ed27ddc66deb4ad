package com.mivaro.mobile.transfersdk.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.auth.AccountFreezeActivity;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.transfersdk.pay.cashierpay.CashierPrepareActivity;
import com.mivaro.mobile.transfersdk.pay.activation.EppActivateActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.SMSCheckActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.ScapInstallActivity;
import com.mivaro.mobile.transfersdk.pay.cashierpay.ScapSmsActivity;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.BankListActivity;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.QPayBankSMSFragment;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.QPayFirstActivity;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.QPayProtocolActivity;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.QPaySignCardFragment;
import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayActivity.NewTransferEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierSheetTest;
import com.mivaro.fundunfreeze.FundUnfreezeEntryTest;
import com.mivaro.mobile.epa.exchangerandomnum.user.ExchangeUserStore;
import com.mivaro.mobile.epa.paypwdmanager.activity.PayPwdManagerActivity;
import com.mivaro.mobile.epa.paypwdmanager.activity.PayPwdResetRiskHomeActivity;
import com.mivaro.reader.SignIn;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.PayEndpoints;
import com.mivaro.stubs.TransferEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A transfer as a host app starts it (SNTransferPay.TransferPay): the prepare screen loads the
 * cashier from the stand-in server, the sheet shows the amount and channel, the member pays with
 * the six-digit password, and the result reaches the host's CashierInterface.
 */
@RunWith(RobolectricTestRunner.class)
public class SNTransferPayTest {
    static final String ORDER = "merchantNo=M200&orders=TR1001";
    SNTransferPay.SDKResult result;
    Map<String, Object> resultMap;
    Activity host;
    String typedCode;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void setUp() {
        TransferEndpoints.reset();
        // no member signed in: each test signs its payer in, as the host app does before it pays
        ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        SNTransferPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNTransferPay.SDKResult sdkResult, Map<String, Object> map) {
                result = sdkResult;
                resultMap = map;
            }
        });
    }

    @After
    public void tearDown() {
        PayEndpoints.setPaid(false);
        SNTransferPay.getInstance().reset();
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }

    /** The payer's session (a wallet session of the data set), as a host that signed its member in holds it. */
    static void payer(String session) throws Exception {
        com.mivaro.mobile.paysdk.kernel.PayKernelApplication.setCookies(FundUnfreezeEntryTest.session(session));
    }

    /** TransferPay, the prepare screen and the sheet that it opens with the server's cashier. */
    NewTransferEnteryActivity openSheet(String order) throws Exception {
        Bundle params = new Bundle();
        params.putString("orderInfo", order);
        SNTransferPay.getInstance().TransferPay(params, host);
        Intent prepare = shadowOf(host).getNextStartedActivity();
        assertEquals(CashierPrepareActivity.class.getName(), prepare.getComponent().getClassName());
        final CashierPrepareActivity loading = Robolectric.buildActivity(CashierPrepareActivity.class, prepare).setup().get();
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null || result != null);
        Intent sheet = shadowOf(loading).getNextStartedActivity();
        assertEquals(NewTransferEnteryActivity.class.getName(), sheet.getComponent().getClassName());
        NewTransferEnteryActivity activity = Robolectric.buildActivity(NewTransferEnteryActivity.class, sheet).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** the sheet's pay button, then the six-digit password */
    static void payWithPassword(FragmentActivity sheet, String password) throws Exception {
        sheet.findViewById(R.id.sheet_pay_transfer_bottomview).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        SecurityPasswordEditText input = (SecurityPasswordEditText) sheet.findViewById(R.id.sheet_simplepwd_transfer_input);
        assertNotNull(input);
        CashierSheetTest.tapKeys(input.getSecurityEdit(), password);
    }

    /** waits for the SDK's CustomDialog, checks its text and clicks one of its buttons */
    static void clickDialog(FragmentActivity activity, int button, String content) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("custom_dialog") != null);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("custom_dialog").getView();
        assertEquals(content, ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(button).performClick();
    }

    @Test
    public void transferIsCheckedButNotPaid() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        NewTransferEnteryActivity sheet = openSheet(ORDER);
        assertEquals("¥10.00", text(sheet, R.id.sheet_transfer_pay_money_tv));
        assertTrue(text(sheet, R.id.sheet_transfer_pay_changeChannel_name_tv).contains("余额"));
        payWithPassword(sheet, "123456");
        clickDialog(sheet, R.id.dd_left, "订单未支付");
        assertEquals(SNTransferPay.SDKResult.ERROR, result);
    }

    @Test
    public void paidTransferEndsWithSuccess() throws Exception {
        PayEndpoints.setPaid(true);
        SignIn.as("reader@test.example", "Read1234");
        long before = TransferEndpoints.balance("13900000002");
        NewTransferEnteryActivity sheet = openSheet(ORDER);
        payWithPassword(sheet, "123456");
        waitFor(() -> result != null);
        assertEquals(SNTransferPay.SDKResult.SUCCESS, result);
        assertEquals(before - 1000, TransferEndpoints.balance("13900000002"));
        assertTrue(((String) resultMap.get("payOrderId")).startsWith("TPTR1001"));
    }

    /** a card payment (the payer's balance is short) asks for the SMS code that the server sent; leaving asks first */
    @Test
    public void cardTransferIsConfirmedBySms() throws Exception {
        payer("wb-wangwu");
        NewTransferEnteryActivity sheet = openSheet("merchantNo=M200&orders=TR1003");
        assertTrue(text(sheet, R.id.sheet_transfer_pay_changeChannel_name_tv).contains("建设银行"));
        payWithPassword(sheet, "123456");
        waitFor(() -> shadowOf(sheet).peekNextStartedActivity() != null);
        Intent next = shadowOf(sheet).getNextStartedActivity();
        assertEquals(SMSCheckActivity.class.getName(), next.getComponent().getClassName());
        SMSCheckActivity sms = Robolectric.buildActivity(SMSCheckActivity.class, next).setup().get();
        // leaving asks first; "no" stays
        sms.onBackPressed();
        clickDialog(sms, R.id.dd_left, sms.getString(R.string.paysdk_pay_not_complete));
        String first = TransferEndpoints.lastSmsCode();
        // resend: a new code replaces the first
        sms.findViewById(R.id.epp_getsms_code).performClick();
        waitFor(() -> !first.equals(TransferEndpoints.lastSmsCode()));
        ((TextView) sms.findViewById(R.id.epp_sms_code)).setText(first);
        sms.findViewById(R.id.next).performClick();
        waitFor(() -> "短信验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((TextView) sms.findViewById(R.id.epp_sms_code)).setText(TransferEndpoints.lastSmsCode());
        sms.findViewById(R.id.next).performClick();
        clickDialog(sms, R.id.dd_left, "订单未支付");
        assertEquals(SNTransferPay.SDKResult.ERROR, result);
    }

    /** the view of a fragment that the activity shows under the tag */
    static View page(FragmentActivity activity, String tag) throws Exception {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && activity.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** a member without an active account is sent to add a new card */
    QPayFirstActivity addCardPage() throws Exception {
        payer("wb-zhangsan");
        NewTransferEnteryActivity sheet = openSheet("merchantNo=M200&orders=TR1002");
        Intent next = shadowOf(sheet).getNextStartedActivity();
        assertEquals(QPayFirstActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(QPayFirstActivity.class, next).setup().get();
    }

    /** the new card's number, then the sign-card form */
    QPayFirstActivity addCard(String cardNo) throws Exception {
        QPayFirstActivity card = addCardPage();
        ((TextView) card.findViewById(R.id.bankcard_num)).setText(cardNo);
        card.findViewById(R.id.next).performClick();
        return card;
    }

    /** the holder's details of a debit card (no expiry, no CVV2) enable the sign button; then the bank SMS */
    QPayFirstActivity payWithNewCard(String cardNo) throws Exception {
        QPayFirstActivity card = addCard(cardNo);
        View sign = page(card, QPaySignCardFragment.TAG);
        ((TextView) sign.findViewById(R.id.bankcard_hold_name_value)).setText("张三");
        ((TextView) sign.findViewById(R.id.id_people_value)).setText("110101199003071234");
        ((TextView) sign.findViewById(R.id.bank_reservedphone_value)).setText("13800000001");
        assertEquals(View.GONE, sign.findViewById(R.id.lv_credit_cvv2).getVisibility());
        assertTrue(sign.findViewById(R.id.qpay_payment).isEnabled());
        sign.findViewById(R.id.qpay_payment).performClick();
        View sms = page(card, QPayBankSMSFragment.TAG);
        typedCode = TransferEndpoints.lastSmsCode();
        ((TextView) sms.findViewById(R.id.epp_sms_code)).setText(typedCode);
        sms.findViewById(R.id.next).performClick();
        return card;
    }

    @Test
    public void firstQuickPaymentIsNotPaid() throws Exception {
        QPayFirstActivity card = payWithNewCard("6222020200998877665");
        clickDialog(card, R.id.dd_left, "订单未支付");
        assertEquals(SNTransferPay.SDKResult.ERROR, result);
        assertEquals(1, TransferEndpoints.bankCards("13800000001").length());
    }

    /** once the new card has paid: the account is not active, so the activation opens */
    EppActivateActivity activation() throws Exception {
        PayEndpoints.setPaid(true);
        QPayFirstActivity card = payWithNewCard("6222020200998877665");
        waitFor(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(EppActivateActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EppActivateActivity.class, next).setup().get();
    }

    /** an e-mail member without a phone signs in, signs a card of a bank that asks none, binds a phone, sets the password, is paid */
    @Test
    public void emailMemberBindsAPhoneOnActivation() throws Exception {
        PayEndpoints.setPaid(true);
        SignIn.as("zhoujiu@test.example", "Read3579");
        NewTransferEnteryActivity sheet = openSheet("merchantNo=M200&orders=TR1008");
        QPayFirstActivity card = Robolectric.buildActivity(QPayFirstActivity.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
        ((TextView) card.findViewById(R.id.bankcard_num)).setText("6217990200998877665");
        card.findViewById(R.id.next).performClick();
        View sign = page(card, QPaySignCardFragment.TAG);
        assertEquals(View.GONE, sign.findViewById(R.id.lv_cellphone).getVisibility());
        ((TextView) sign.findViewById(R.id.bankcard_hold_name_value)).setText("周九");
        ((TextView) sign.findViewById(R.id.id_people_value)).setText("110101199003070088");
        sign.findViewById(R.id.qpay_payment).performClick();
        View sms = page(card, QPayBankSMSFragment.TAG);
        ((TextView) sms.findViewById(R.id.epp_sms_code)).setText(TransferEndpoints.lastSmsCode());
        sms.findViewById(R.id.next).performClick();
        EppActivateActivity activate = Robolectric.buildActivity(EppActivateActivity.class, started(EppActivateActivity.class)).setup().get();
        assertEquals(activate.getString(R.string.paysdk_title_bind_phone), text(activate, R.id.title));
        ((TextView) activate.findViewById(R.id.epp_phonenumber)).setText("136 0000 0009");
        activate.findViewById(R.id.epp_getsms_code).performClick();
        waitFor(() -> !activate.findViewById(R.id.epp_getsms_code).isEnabled());
        ((TextView) activate.findViewById(R.id.epp_sms_code)).setText(TransferEndpoints.lastSmsCode());
        activate.findViewById(R.id.next).performClick();
        waitFor(() -> activate.findViewById(R.id.skd_pwd_set_edit) != null);
        SecurityPasswordEditText password = (SecurityPasswordEditText) activate.findViewById(R.id.skd_pwd_set_edit);
        CashierSheetTest.tapKeys(password.getSecurityEdit(), "147258");
        CashierSheetTest.tapKeys(password.getSecurityEdit(), "147258");
        waitFor(() -> result != null);
        // the stand-in activates only when phoneNo is the member's phone: here the one just bound
        assertEquals(true, resultMap.get("isActivated"));
        assertEquals(1, TransferEndpoints.bankCards("zhoujiu@test.example").length());
    }

    /** the sign-card form's link opens the quick-pay protocol page, which closes again */
    @Test
    public void signCardFormOpensTheProtocol() throws Exception {
        QPayFirstActivity card = addCard("6222020200998877665");
        page(card, QPaySignCardFragment.TAG).findViewById(R.id.qpay_protocol).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(QPayProtocolActivity.class.getName(), next.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<QPayProtocolActivity> controller =
                Robolectric.buildActivity(QPayProtocolActivity.class, next).setup();
        QPayProtocolActivity protocol = controller.get();
        assertEquals(protocol.getString(R.string.paysdk_qpay_protocol_title), text(protocol, R.id.title));
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) protocol.findViewById(R.id.layout_frament)).getChildAt(0);
        // the page that the server serves at the address the form gave
        assertTrue(new java.util.Scanner(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream(), "UTF-8")
                .useDelimiter("\\A").next().contains("快捷支付服务协议"));
        protocol.findViewById(R.id.btn_back).performClick();
        assertTrue(protocol.isFinishing());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** the bank list's two tabs: credit banks first, then the debit ones */
    @Test
    public void bankListHasCreditAndDebitTabs() throws Exception {
        QPayFirstActivity card = addCardPage();
        card.findViewById(R.id.transfer_bank_list).performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(BankListActivity.class.getName(), next.getComponent().getClassName());
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, next).setup().get();
        ListView list = (ListView) banks.findViewById(R.id.switchlistview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, banks.findViewById(R.id.bank_debit_credit).getVisibility());
        assertEquals("信用卡", text(banks, R.id.bank_credit_list));
        assertEquals("招商银行", list.getAdapter().getItem(1));
        banks.findViewById(R.id.bank_debit_list).performClick();
        assertEquals("储蓄卡", text(banks, R.id.bank_debit_list));
        assertEquals("中国银行", list.getAdapter().getItem(3));
    }

    /** a credit card signs with its expiry and CVV2, and only in the member's own name */
    @Test
    public void creditCardSignsWithExpiryAndCvv2InTheMembersName() throws Exception {
        QPayFirstActivity card = addCard("6259070200998877665");
        View sign = page(card, QPaySignCardFragment.TAG);
        assertEquals("招商银行信用卡", ((TextView) sign.findViewById(R.id.bank_abbr_info)).getText().toString());
        assertEquals("请输入持卡人姓名", ((TextView) sign.findViewById(R.id.bankcard_hold_name_value)).getHint().toString());
        ((TextView) sign.findViewById(R.id.bankcard_hold_name_value)).setText("李四");
        ((TextView) sign.findViewById(R.id.id_people_value)).setText("110101199003071234");
        ((TextView) sign.findViewById(R.id.bank_reservedphone_value)).setText("13800000001");
        ((TextView) sign.findViewById(R.id.credit_cvv2_value)).setText("123");
        assertTrue(!sign.findViewById(R.id.qpay_payment).isEnabled());
        sign.findViewById(R.id.credit_vaild_value).performClick();
        android.app.DatePickerDialog expiry = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        expiry.updateDate(2031, 2, 1);
        expiry.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("03/31", ((TextView) sign.findViewById(R.id.credit_vaild_value)).getText().toString());
        sign.findViewById(R.id.qpay_payment).performClick();
        waitFor(() -> "持卡人信息与账户不一致".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((TextView) sign.findViewById(R.id.bankcard_hold_name_value)).setText("张三");
        sign.findViewById(R.id.qpay_payment).performClick();
        page(card, QPayBankSMSFragment.TAG);
    }

    /** "skip" gives up the card that the first quick payment signed */
    @Test
    public void skippedActivationCancelsTheContract() throws Exception {
        EppActivateActivity activate = activation();
        assertEquals(2, TransferEndpoints.bankCards("13800000001").length());
        activate.onBackPressed();
        clickDialog(activate, R.id.dd_right, "尚未设置完成，是否放弃当前操作?");
        assertEquals(SNTransferPay.SDKResult.SUCCESS, result);
        waitFor(() -> TransferEndpoints.bankCards("13800000001").length() == 1);
    }

    /** the account is activated with a new pay password, set twice; the keypad's delete key takes a digit back */
    @Test
    public void paidFirstQuickPaymentActivatesTheAccount() throws Exception {
        EppActivateActivity activate = activation();
        SecurityPasswordEditText password = (SecurityPasswordEditText) activate.findViewById(R.id.skd_pwd_set_edit);
        CashierSheetTest.tapKeys(password.getSecurityEdit(), "14725<"); // typed on the keypad, then one tap on 删除
        assertEquals("1472", password.getSecurityEdit().getText().toString());
        CashierSheetTest.tapKeys(password.getSecurityEdit(), "58");
        CashierSheetTest.tapKeys(password.getSecurityEdit(), "147258");
        waitFor(() -> result != null);
        assertEquals(SNTransferPay.SDKResult.SUCCESS, result);
        assertEquals(true, resultMap.get("isFirstQuickPayment"));
        assertEquals(true, resultMap.get("isActivated"));
        assertEquals(2, TransferEndpoints.bankCards("13800000001").length());
    }

    /** one session at a time; an order the server does not know ends with ERROR */
    @Test
    public void secondStartIsRefusedAndUnknownOrderEndsWithError() throws Exception {
        Bundle params = new Bundle();
        params.putString("orderInfo", "merchantNo=M200&orders=TR9999");
        SNTransferPay.getInstance().TransferPay(params, host);
        SNTransferPay.getInstance().TransferPay(params, host);
        Intent prepare = shadowOf(host).getNextStartedActivity();
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        Robolectric.buildActivity(CashierPrepareActivity.class, prepare).setup();
        waitFor(() -> result != null);
        assertEquals(SNTransferPay.SDKResult.ERROR, result);
        assertEquals("订单不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** without the phone-state permission the cashier sends nothing and leads to the settings */
    @Test
    public void withoutPhonePermissionTheCashierLeadsToSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Bundle params = new Bundle();
        params.putString("orderInfo", ORDER);
        SNTransferPay.getInstance().TransferPay(params, host);
        CashierPrepareActivity prepare = Robolectric.buildActivity(CashierPrepareActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the system asks first; the member refuses
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(prepare).getLastRequestedPermission().requestedPermissions[0]);
        prepare.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        clickDialog(prepare, R.id.dd_left, prepare.getString(R.string.transfersdk_phonestate_permission_tip_text));
        assertEquals(SNTransferPay.SDKResult.ABORT, result);
    }

    /** a wrong password offers a retry and leaves the session open */
    @Test
    public void wrongPasswordOffersRetry() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        NewTransferEnteryActivity sheet = openSheet(ORDER);
        payWithPassword(sheet, "111111");
        clickDialog(sheet, R.id.dd_left, "支付密码错误，还可以输入2次");
        assertEquals(null, result);
    }

    /** another channel from the list, and "use a new card" leads to the first quick payment */
    @Test
    public void changeChannelAndNewCard() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        NewTransferEnteryActivity sheet = openSheet(ORDER);
        sheet.findViewById(R.id.sheet_pay_transfer_changeChannel_ll).performClick();
        ListView channels = (ListView) page(sheet, "NewTransferChannelFragment").findViewById(R.id.sheet_channel_transfer_listView);
        assertEquals(4, channels.getAdapter().getCount());
        channels.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(text(sheet, R.id.sheet_transfer_pay_changeChannel_name_tv).contains("建设银行"));
        sheet.findViewById(R.id.sheet_pay_transfer_changeChannel_ll).performClick();
        channels = (ListView) page(sheet, "NewTransferChannelFragment").findViewById(R.id.sheet_channel_transfer_listView);
        channels.performItemClick(null, 3, 3);
        assertEquals(QPayFirstActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
    }

    /** a member who needs a certificate installs it (ID number check, SMS, apply, install); later transfers sign with it */
    @Test
    public void certificateInstallChecksTheIdNumberThenSignsLaterTransfers() throws Exception {
        payer("wb-zhaoliu");
        NewTransferEnteryActivity sheet = openSheet("merchantNo=M200&orders=TR1004");
        payWithPassword(sheet, "123456");
        waitFor(() -> shadowOf(sheet).peekNextStartedActivity() != null);
        Intent next = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ScapInstallActivity.class.getName(), next.getComponent().getClassName());
        ScapInstallActivity install = Robolectric.buildActivity(ScapInstallActivity.class, next).setup().get();
        ((TextView) install.findViewById(R.id.idcard_num)).setText("320102198805060018");
        install.findViewById(R.id.next).performClick();
        waitFor(() -> "证件号码与账户不一致".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((TextView) install.findViewById(R.id.idcard_num)).setText("32010219880506003X");
        install.findViewById(R.id.next).performClick();
        waitFor(() -> shadowOf(install).peekNextStartedActivity() != null);
        next = shadowOf(install).getNextStartedActivity();
        assertEquals(ScapSmsActivity.class.getName(), next.getComponent().getClassName());
        ScapSmsActivity sms = Robolectric.buildActivity(ScapSmsActivity.class, next).setup().get();
        assertEquals("139****0004", text(sms, R.id.sms_phone_lab));
        // the code that came: the certificate is applied for, issued for the device's request and installed,
        // and the transfer signed with it stays unpaid
        ((TextView) sms.findViewById(R.id.epp_sms_code)).setText(TransferEndpoints.lastSmsCode());
        sms.findViewById(R.id.next).performClick();
        View done = page(sms, "confirm_dialog");
        assertEquals("订单未支付", ((TextView) done.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dialog_content)).getText().toString());
        assertEquals(1, cfca.mobile.scap.SCAP.getInstance(sms).getCertificates().size());
        done.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dialog_confirm).performClick();
        assertEquals(SNTransferPay.SDKResult.FAILURE, result);
        // a later transfer signs with the certificate, which the server checks: no install, unpaid at once
        result = null;
        NewTransferEnteryActivity again = openSheet("merchantNo=M200&orders=TR1004");
        payWithPassword(again, "123456");
        clickDialog(again, R.id.dd_left, "订单未支付");
        assertEquals(SNTransferPay.SDKResult.ERROR, result);
    }

    /** a member without the six-digit phone password types the long one */
    @Test
    public void longPasswordPays() throws Exception {
        PayEndpoints.setPaid(true);
        payer("wb-qianqi");
        NewTransferEnteryActivity sheet = openSheet("merchantNo=M200&orders=TR1005");
        sheet.findViewById(R.id.sheet_pay_transfer_bottomview).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((TextView) sheet.findViewById(R.id.sheet_densepwd_transfer_edit)).setText("123456");
        sheet.findViewById(R.id.sheet_densepwd_transfer_img).performClick();
        waitFor(() -> result != null);
        assertEquals(SNTransferPay.SDKResult.SUCCESS, result);
    }

    /** a bank with two SMS: the first code is checked, then the bank's own code signs and pays */
    @Test
    public void bankWithSecondSms() throws Exception {
        QPayFirstActivity card = payWithNewCard("6216610200998877665");
        View second = page(card, "QPayBankSecondSMSFragment");
        waitFor(() -> !TransferEndpoints.lastSmsCode().equals(typedCode));
        // the page has its own send's answer once its countdown runs
        waitFor(() -> ((TextView) second.findViewById(R.id.epp_getsms_code)).getText().toString().endsWith("秒"));
        ((TextView) second.findViewById(R.id.epp_sms_code)).setText(TransferEndpoints.lastSmsCode());
        second.findViewById(R.id.dd_right).performClick();
        clickDialog(card, R.id.dd_left, "订单未支付");
        assertEquals(SNTransferPay.SDKResult.ERROR, result);
    }

    /** a bank with two SMS: a wrong first code is refused with the server's message, and the bank's code is not asked for */
    @Test
    public void bankWithSecondSmsTellsAWrongFirstCode() throws Exception {
        QPayFirstActivity card = addCard("6216610200998877665");
        View sign = page(card, QPaySignCardFragment.TAG);
        ((TextView) sign.findViewById(R.id.bankcard_hold_name_value)).setText("张三");
        ((TextView) sign.findViewById(R.id.id_people_value)).setText("110101199003071234");
        ((TextView) sign.findViewById(R.id.bank_reservedphone_value)).setText("13800000001");
        sign.findViewById(R.id.qpay_payment).performClick();
        View sms = page(card, QPayBankSMSFragment.TAG);
        String wrong = "000000".equals(TransferEndpoints.lastSmsCode()) ? "111111" : "000000";
        ((TextView) sms.findViewById(R.id.epp_sms_code)).setText(wrong);
        sms.findViewById(R.id.next).performClick();
        waitFor(() -> "短信验证码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(null, card.getSupportFragmentManager().findFragmentByTag("QPayBankSecondSMSFragment"));
    }

    /** a payer whose funds are frozen is sent to the kernel's account-freeze screen; leaving the unfreeze ends the transfer */
    @Test
    public void frozenPayerIsSentToTheUnfreeze() throws Exception {
        payer("wb-frozen-face");
        Bundle params = new Bundle();
        params.putString("orderInfo", "merchantNo=M200&orders=TR1006");
        SNTransferPay.getInstance().TransferPay(params, host);
        CashierPrepareActivity prepare = Robolectric.buildActivity(CashierPrepareActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(prepare).peekNextStartedActivity() != null);
        Intent freeze = shadowOf(prepare).getNextStartedActivity();
        assertEquals(AccountFreezeActivity.class.getName(), freeze.getComponent().getClassName());
        assertEquals("账户资金已冻结，请先解冻", freeze.getStringExtra("tipMsg"));
        // the unfreeze opens for the payer's own bound phone
        AccountFreezeActivity screen = Robolectric.buildActivity(AccountFreezeActivity.class, freeze).setup().get();
        screen.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.paysdk_account_freeze_button).performClick();
        Intent sms = started(com.mivaro.fundunfreeze.activity.FundUnfreezeSMSCheckActivity.class);
        Activity check = Robolectric.buildActivity(com.mivaro.fundunfreeze.activity.FundUnfreezeSMSCheckActivity.class, sms).setup().get();
        assertEquals("138 **** **11", ((TextView) check.findViewById(com.mivaro.fundunfreeze.R.id.phone_num)).getText().toString());
        // back asks first; "确定" gives up the unfreeze: the host hears ABORT and the next transfer starts
        check.onBackPressed();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        android.app.AlertDialog leave = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定", leave.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        leave.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(SNTransferPay.SDKResult.ABORT, result);
        assertTrue(check.isFinishing() && screen.isFinishing());
        SNTransferPay.getInstance().TransferPay(params, host);
        assertEquals(CashierPrepareActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The next screen of this type that the SDKs start (from any of their activities). */
    static Intent started(Class<? extends Activity> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** a cashier without pay modes, none or an empty list, goes to the first quick payment (a new card) */
    @Test
    public void cashierWithoutPayModesOpensTheFirstQuickPayment() throws Exception {
        for (String modes : new String[] {"", ",\"payModeStamp\":[]"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTransferEnteryActivity.class);
            intent.putExtra("cashierBean", com.alibaba.fastjson.JSON.parseObject("{\"orderInfo\":{\"payOrderId\":\"TP1\"},"
                    + "\"eppAccountUserInfoList\":[{\"isActivate\":true}]" + modes + "}",
                    com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean.class));
            NewTransferEnteryActivity sheet = Robolectric.buildActivity(NewTransferEnteryActivity.class, intent).setup().get();
            Intent next = shadowOf(sheet).getNextStartedActivity();
            assertNotNull(modes, next);
            assertEquals(QPayFirstActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** a cashier is the payer's own: another member signed in (or none) is not served it, the host is told to sign in */
    @Test
    public void anotherMembersOrderIsNotServed() throws Exception {
        SignIn.as("second@test.example", "Read5678");
        Bundle params = new Bundle();
        params.putString("orderInfo", ORDER);
        SNTransferPay.getInstance().TransferPay(params, host);
        Robolectric.buildActivity(CashierPrepareActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        waitFor(() -> result != null);
        assertEquals(SNTransferPay.SDKResult.NEEDLOGON, result);
    }

    /** "forgot password" on a wrong password opens the reset of the payer's pay password */
    @Test
    public void forgotPasswordOpensThePayersPasswordReset() throws Exception {
        SignIn.as("reader@test.example", "Read1234");
        NewTransferEnteryActivity sheet = openSheet(ORDER);
        payWithPassword(sheet, "111111");
        clickDialog(sheet, R.id.dd_right, "支付密码错误，还可以输入2次");
        Activity manager = Robolectric.buildActivity(PayPwdManagerActivity.class, started(PayPwdManagerActivity.class)).setup().get();
        Robolectric.buildActivity(PayPwdResetRiskHomeActivity.class, started(PayPwdResetRiskHomeActivity.class)).setup();
        assertEquals("13900000002", ExchangeUserStore.getUser().getLogonId());
        manager.finish();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
