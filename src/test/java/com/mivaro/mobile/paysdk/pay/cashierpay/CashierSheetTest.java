package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd.RetrievePayPwdActivity;
import com.mivaro.mobile.paysdk.kernel.view.CommEdit;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PayNewSafeKeyboard;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.activation.EppActivateActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierDirectPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.PenghuaPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.flashingpay.FlashingPayActivity;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewDenseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayChannelFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPaySuccessFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewSimpleFragment;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.PayEndpoints;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cashier sheet on the pay server: paying with the short and the long password, unpaid or (a test's setPaid) paid; the channel list. */
@RunWith(RobolectricTestRunner.class)
public class CashierSheetTest {
    /** a show-cashier "0000" answer as the server sends it: one balance channel, simple password on */
    private static final String CASHIER = "{\"orderInfo\":{\"payOrderId\":\"P1001\",\"orderType\":\"01\","
            + "\"finalPayAmount\":\"300\",\"totalFee\":\"300\",\"merchantOrderIds\":[\"B1001\"]},"
            + "\"payModeStamp\":[{\"name\":\"账户余额\",\"payTypeCode\":\"EPP_BALANCE\",\"rcsCode\":\"R01\","
            + "\"providerCode\":\"EPP\",\"payChannelCode\":\"BALANCE\",\"finalPayAmount\":\"300\",\"isUsable\":true}],"
            + "\"security\":{\"isOpenPhonePwd\":true},\"simplePass\":\"1\"}";

    private SNPay.SDKResult result;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void simplePasswordPaymentOfAnUnpaidOrderEndsWithError() throws Exception {
        final NewPayEnteryActivity sheet = openCashier(MEMBER);
        FragmentManager fragments = sheet.getSupportFragmentManager();
        View main = fragments.findFragmentByTag(NewPayFragment.class.getSimpleName()).getView();
        // the order's amount and the member's balance, which covers it
        assertEquals("¥3.00", ((TextView) main.findViewById(R.id.sheet_pay_main_money_tv)).getText().toString());
        assertEquals("账户余额", ((TextView) main.findViewById(R.id.sheet_pay_main_changeChannel_name_tv)).getText().toString());

        main.findViewById(R.id.sheet_pay_main_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment password = fragments.findFragmentByTag("NewPayBaseFragment");
        assertEquals(NewSimpleFragment.class, password.getClass());
        // a wrong password: the server counts the tries left; retry
        typeSimple(password, "135790");
        assertEquals("支付密码错误，还可输入2次", dialogText(sheet));
        dialog(sheet).getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the wallet's pay password, typed on the keypad with a slip that one tap on 删除 takes back: the order stays unpaid, a dialog, then ERROR
        assertEquals("123", typeSimple(password, "1239<"));
        typeSimple(password, "456");
        assertEquals("订单未支付", dialogText(sheet));
        assertNull(result);
        dialog(sheet).getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SNPay.SDKResult.ERROR, result);
        // the SDK's screens close with it
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void deletePressWhoseTouchIsCancelledStopsDeleting() throws Exception {
        NewPayEnteryActivity sheet = openCashier(MEMBER);
        sheet.getSupportFragmentManager().findFragmentByTag(NewPayFragment.class.getSimpleName()).getView()
                .findViewById(R.id.sheet_pay_main_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = ((SecurityPasswordEditText) sheet.getSupportFragmentManager().findFragmentByTag("NewPayBaseFragment")
                .getView().findViewById(R.id.sheet_pay_simple_edit)).getSecurityEdit();
        tapKeys(box, "123");
        // 删除 is pressed and the touch then ends in a cancel (a parent takes the gesture over), not a release
        View delete = ((View) box.getTag()).findViewById(com.mivaro.mobile.paysdk.kernel.R.id.keyboard_number_button_delete);
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_CANCEL}) {
            ((View) delete.getParent()).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    delete.getLeft() + delete.getWidth() / 2f, delete.getTop() + delete.getHeight() / 2f, 0));
        }
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("12", box.getText().toString());
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    @Test
    public void paidOrderShowsTheSuccessPageAndEndsWithSuccess() throws Exception {
        PayEndpoints.setPaid(true);
        try {
            NewPayEnteryActivity sheet = openCashier(MEMBER);
            payWithShortPassword(sheet, "123456");
            waitUntil(new Condition() {
                public boolean holds() {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
                }
            });
            assertNotNull(sheet.getSupportFragmentManager().findFragmentByTag(NewPaySuccessFragment.class.getSimpleName()));
            // the member has not opened small password-free pay: its guide follows the payment; opening it ends with SUCCESS
            Activity guide = startNext();
            assertEquals(FlashingPayActivity.class, guide.getClass());
            // its 《小额免密支付协议》 shows the agreement's text
            guide.findViewById(R.id.paysdk_jotpay_tip_lab).performClick();
            assertTrue(dialogText((FlashingPayActivity) guide).startsWith("小额免密支付协议："));
            dialog((FlashingPayActivity) guide).getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
            guide.findViewById(R.id.paysdk_jotpay_btn).performClick();
            waitUntil(new Condition() {
                public boolean holds() {
                    return result != null;
                }
            });
            assertEquals(SNPay.SDKResult.SUCCESS, result);
            assertEquals("开启成功", ShadowToast.getTextOfLatestToast());
        } finally {
            PayEndpoints.setPaid(false);
        }
    }

    @Test
    public void longPasswordPaymentIsCheckedByTheServer() throws Exception {
        NewPayEnteryActivity sheet = openCashier(MEMBER.replace("7000000001", "7000000004"));
        FragmentManager fragments = sheet.getSupportFragmentManager();
        fragments.findFragmentByTag(NewPayFragment.class.getSimpleName()).getView()
                .findViewById(R.id.sheet_pay_main_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment password = fragments.findFragmentByTag("NewPayBaseFragment");
        assertEquals(NewDenseFragment.class, password.getClass());
        ((EditText) password.getView().findViewById(R.id.sheet_pay_dense_edit)).setText("654321");
        password.getView().findViewById(R.id.sheet_pay_dense_btn).performClick();
        assertEquals("支付密码错误，还可输入2次", dialogText(sheet));
        dialog(sheet).getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        // leaving the sheet aborts the payment
        for (int i = 0; i < 3 && result == null; i++) {
            sheet.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SNPay.SDKResult.ABORT, result);
    }

    @Test
    public void cardThatAsksForAnSmsCodeOpensTheSmsCheck() throws Exception {
        NewPayEnteryActivity sheet = openCashier(MEMBER);
        FragmentManager fragments = sheet.getSupportFragmentManager();
        // change channel: the signed card whose bank asks for an SMS code
        ListView list = channelList(sheet);
        // the balance row, drawn in the row that showed the card, shows none of the card's texts
        String balance = shown(list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list));
        assertTrue(balance, balance.contains("余额") && !balance.contains("尾号") && !balance.contains("储蓄卡"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View main = fragments.findFragmentByTag(NewPayFragment.class.getSimpleName()).getView();
        assertEquals("建设银行储蓄卡(尾号0300)", ((TextView) main.findViewById(R.id.sheet_pay_main_changeChannel_name_tv)).getText().toString());
        main.findViewById(R.id.sheet_pay_main_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeSimple(fragments.findFragmentByTag("NewPayBaseFragment"), "123456");
        final SMSCheckActivity check = (SMSCheckActivity) startNext();
        View sms = check.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(((TextView) sms.findViewById(R.id.sms_phone_tip)).getText().toString().contains("139****0002"));
        // a wrong code: the server's message
        String sent = PayEndpoints.lastSmsCode();
        ((EditText) sms.findViewById(R.id.epp_sms_code)).setText(String.format("%06d", (Integer.parseInt(sent) + 1) % 1000000));
        sms.findViewById(R.id.next).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "短信验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // send again, then the code that came: the order stays unpaid, a dialog, then ERROR
        sms.findViewById(R.id.epp_getsms_code).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return !sent.equals(PayEndpoints.lastSmsCode());
            }
        });
        ((EditText) sms.findViewById(R.id.epp_sms_code)).setText(PayEndpoints.lastSmsCode());
        sms.findViewById(R.id.next).performClick();
        final android.support.v4.app.FragmentActivity host = check;
        waitUntil(new Condition() {
            public boolean holds() {
                return dialog(host) != null;
            }
        });
        dialog(check).getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SNPay.SDKResult.ERROR, result);
    }

    @Test
    public void cardThatAsksForACertificateInstallsItThenSignsLaterPayments() throws Exception {
        payWithTheCertificateCard();
        // the server asks for the certificate: a notice, then the install screen
        waitUntil(new Condition() {
            public boolean holds() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        final ScapInstallActivity install = (ScapInstallActivity) startNext();
        View form = install.getSupportFragmentManager().getFragments().get(0).getView();
        // an ID number that is not the member's, then the member's: the apply, the device's request, the install
        ((EditText) form.findViewById(R.id.idcard_num)).setText("110101199003071234");
        form.findViewById(R.id.next).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "身份证号与账户实名信息不符".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ((EditText) form.findViewById(R.id.idcard_num)).setText("320102198805060018");
        form.findViewById(R.id.next).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                Fragment done = install.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
                return done != null && done.getView() != null;
            }
        });
        // the payment signed with the installed certificate: the order stays unpaid
        View done = install.getSupportFragmentManager().findFragmentByTag("confirm_dialog").getView();
        assertEquals("订单未支付", ((TextView) done.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dialog_content)).getText().toString());
        assertEquals(1, cfca.mobile.scap.SCAP.getInstance(install).getCertificates().size());
        done.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SNPay.SDKResult.FAILURE, result);
        // a later payment with the card signs with the certificate, which the server checks: unpaid at once
        NewPayEnteryActivity sheet = payWithTheCertificateCard();
        assertEquals("订单未支付", dialogText(sheet));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        dialog(sheet).getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SNPay.SDKResult.ERROR, result);
    }

    /** Opens the member's cashier, picks the card whose bank asks for a certificate and pays with the password. */
    private NewPayEnteryActivity payWithTheCertificateCard() throws Exception {
        com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog.reset();
        NewPayEnteryActivity sheet = openCashier(MEMBER);
        ListView list = channelList(sheet);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        payWithShortPassword(sheet, "123456");
        return sheet;
    }

    /** Taps the sheet's "change channel" row and gives the channel list it opens. */
    private static ListView channelList(NewPayEnteryActivity sheet) {
        FragmentManager fragments = sheet.getSupportFragmentManager();
        fragments.findFragmentByTag(NewPayFragment.class.getSimpleName()).getView()
                .findViewById(R.id.sheet_pay_main_changeChannel_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) fragments.findFragmentByTag("NewPayBaseFragment").getView()
                .findViewById(R.id.sheet_pay_channel_listView);
    }

    /** Opens the sheet's channel list and its entry at the index given, which adds a card. */
    private QPayFirstActivity addCardFrom(NewPayEnteryActivity sheet, int entry) throws Exception {
        ListView list = channelList(sheet);
        list.performItemClick(list.getAdapter().getView(entry, null, list), entry, entry);
        return (QPayFirstActivity) startNext();
    }

    /** The card number typed on the add-card page, then next: the sign-card form that opens. */
    private static View signCardForm(QPayFirstActivity add, String cardNo) throws Exception {
        View number = add.getSupportFragmentManager().findFragmentByTag("QPayAddCardFragment").getView();
        ((EditText) number.findViewById(R.id.bankcard_num)).setText(cardNo);
        number.findViewById(R.id.next).performClick();
        final FragmentManager steps = add.getSupportFragmentManager();
        waitUntil(new Condition() {
            public boolean holds() {
                return steps.findFragmentByTag("QPaySignCardFragment") != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return steps.findFragmentByTag("QPaySignCardFragment").getView();
    }

    /** Fills the sign-card form with the holder's details, signs, and types the bank's SMS code on its page. */
    private static void signBySms(final FragmentManager steps, View sign, String holder, String idNo, String phone) throws Exception {
        ((EditText) sign.findViewById(R.id.bankcard_hold_name_value)).setText(holder);
        ((EditText) sign.findViewById(R.id.id_people_value)).setText(idNo);
        ((EditText) sign.findViewById(R.id.bank_reservedphone_value)).setText(phone);
        sign.findViewById(R.id.qpay_payment).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return steps.findFragmentByTag("QPayBankSMSFragment") != null;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        View sms = steps.findFragmentByTag("QPayBankSMSFragment").getView();
        ((EditText) sms.findViewById(R.id.epp_sms_code)).setText(PayEndpoints.lastSmsCode());
        sms.findViewById(R.id.next).performClick();
    }

    @Test
    public void firstQuickPayWithANewCardSignsItBySms() throws Exception {
        // the channel list's entry that adds a card
        QPayFirstActivity add = addCardFrom(openCashier(MEMBER), 3);
        View number = add.getSupportFragmentManager().findFragmentByTag("QPayAddCardFragment").getView();
        // a number of no bank that the server serves, then the member's card of the ICBC
        ((EditText) number.findViewById(R.id.bankcard_num)).setText("9999000011112222");
        number.findViewById(R.id.next).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "暂不支持该银行卡".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        final FragmentManager steps = add.getSupportFragmentManager();
        View sign = signCardForm(add, "6222020200112233445");
        assertEquals("《快捷支付服务协议》", ((TextView) sign.findViewById(R.id.opaysdk_first_bank_protal)).getText().toString());
        // the debit card's form asks for holder, ID and phone, each input with its hint; no expiry
        assertEquals("请输入持卡人姓名", ((EditText) sign.findViewById(R.id.bankcard_hold_name_value)).getHint().toString());
        assertEquals("请输入银行预留手机号", ((EditText) sign.findViewById(R.id.bank_reservedphone_value)).getHint().toString());
        assertEquals(View.GONE, sign.findViewById(R.id.lv_expiration_date).getVisibility());
        // the quick-pay protocol's link opens its page, which the server serves
        assertEquals(add.getString(R.string.paysdk_qpay_protocol_title), ((TextView) sign.findViewById(R.id.qpay_protocol)).getText().toString());
        sign.findViewById(R.id.qpay_protocol).performClick();
        Activity protocol = startNext();
        String url = shadowOf((android.webkit.WebView) protocol.findViewById(R.id.wapview)).getLastLoadedUrl();
        assertTrue(new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("快捷支付服务协议"));
        protocol.finish();
        // a holder who is not the member is refused
        ((EditText) sign.findViewById(R.id.bankcard_hold_name_value)).setText("张三");
        ((EditText) sign.findViewById(R.id.id_people_value)).setText("320102198805060018");
        ((EditText) sign.findViewById(R.id.bank_reservedphone_value)).setText("13900000002");
        sign.findViewById(R.id.qpay_payment).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "持卡人姓名与账户实名信息不符".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        signBySms(steps, sign, "李四", "320102198805060018", "13900000002");
        // the card is signed; the order stays unpaid: a dialog, then ERROR
        final android.support.v4.app.FragmentActivity host = add;
        waitUntil(new Condition() {
            public boolean holds() {
                return dialog(host) != null;
            }
        });
        assertEquals("订单未支付", ((TextView) dialog(add).getView().findViewById(
                com.mivaro.mobile.paysdk.kernel.R.id.dialog_content)).getText().toString());
        dialog(add).getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SNPay.SDKResult.ERROR, result);
    }

    /** The phone turned on the sign-card form keeps that form, over the add-card page, instead of starting over. */
    @Test
    public void signCardFormOutlivesARotation() throws Exception {
        ListView list = channelList(openCashier(MEMBER));
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        org.robolectric.android.controller.ActivityController<QPayFirstActivity> add =
                Robolectric.buildActivity(QPayFirstActivity.class, nextStarted()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        signCardForm(add.get(), "6222020200112233445");
        add.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager steps = add.get().getSupportFragmentManager();
        assertTrue(steps.findFragmentByTag("QPaySignCardFragment") != null && steps.findFragmentByTag("QPaySignCardFragment").isVisible());
        assertEquals(1, steps.getBackStackEntryCount());
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    /** The one-click pay guide that a payment leads to opens also when the cashier's answer carried no lead info for it. */
    @Test
    public void fastPayGuideOpensWithoutItsLeadInfo() {
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        FastPayGuideActivity guide = Robolectric.buildActivity(FastPayGuideActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FastPayGuideActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.findViewById(R.id.paysdk_fastpay_btn).isShown());
    }

    /**
     * A member whose wallet account is not activated pays with a new credit card; paid, the account's activation opens
     * and offers small password-free pay: ticked, the new password opens it, so a later payment leads to no guide.
     */
    @Test
    public void paidFirstQuickPayOfAnAccountNotActivatedOpensItsActivation() throws Exception {
        PayEndpoints.setPaid(true);
        try {
            String member = MEMBER.replace("7000000001", "7000000003");
            QPayFirstActivity add = addCardFrom(openCashier(member), 1);
            // the credit card's form also asks for its CVV2 and its expiry, confirmed in the date picker (this month)
            View sign = signCardForm(add, "6259070200998877665");
            assertEquals(View.VISIBLE, sign.findViewById(R.id.lv_credit_cvv2).getVisibility());
            assertEquals(View.VISIBLE, sign.findViewById(R.id.lv_expiration_date).getVisibility());
            ((EditText) sign.findViewById(R.id.credit_cvv2_value)).setText("123");
            sign.findViewById(R.id.credit_vaild_value).performClick();
            ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(((TextView) sign.findViewById(R.id.credit_vaild_value)).getText().toString().matches("\\d{2}/\\d{2}"));
            signBySms(add.getSupportFragmentManager(), sign, "张三", "110101199003071234", "13800000001");
            Activity activate = startNext();
            assertEquals(EppActivateActivity.class, activate.getClass());
            android.widget.CheckBox offer = (android.widget.CheckBox) activate.findViewById(R.id.flashing_check);
            assertEquals(View.VISIBLE, offer.getVisibility());
            assertEquals("小额免密支付，付款更便捷", offer.getText().toString());
            offer.performClick();
            com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText password =
                    (com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText) activate.findViewById(R.id.skd_pwd_set_edit);
            tapKeys(password.getSecurityEdit(), "24687<");
            assertEquals("2468", password.getSecurityEdit().getText().toString());
            tapKeys(password.getSecurityEdit(), "<<<<147258");
            tapKeys(password.getSecurityEdit(), "147258");
            waitUntil(new Condition() {
                public boolean holds() {
                    return result != null;
                }
            });
            assertEquals(SNPay.SDKResult.SUCCESS, result);
            // the member's next payment, with the new password: no guide follows it, small password-free pay is open
            NewPayEnteryActivity sheet = openCashier(member);
            payWithShortPassword(sheet, "147258");
            waitUntil(new Condition() {
                public boolean holds() {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    return result != null;
                }
            });
            assertEquals(SNPay.SDKResult.SUCCESS, result);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        } finally {
            PayEndpoints.setPaid(false);
        }
    }

    /**
     * An e-mail member without a bound phone pays first with a card whose bank asks for no phone: paid, the
     * activation binds a phone by its code, then sets the password; the account is activated with that phone.
     */
    @Test
    public void paidFirstQuickPayOfAnEmailMemberWithoutAPhoneBindsOneInTheActivation() throws Exception {
        PayEndpoints.setPaid(true);
        try {
            String member = MEMBER.replace("7000000001", "7000000006");
            QPayFirstActivity add = addCardFrom(openCashier(member), 1);
            View sign = signCardForm(add, "6216610200556677");
            assertEquals(View.GONE, sign.findViewById(R.id.lv_cellphone).getVisibility());
            signBySms(add.getSupportFragmentManager(), sign, "周九", "110101199003070088", "");
            final Activity activate = startNext();
            ((EditText) activate.findViewById(R.id.epp_phonenumber)).setText("13900000006");
            final String bankCode = PayEndpoints.lastSmsCode();
            activate.findViewById(R.id.epp_getsms_code).performClick();
            waitUntil(new Condition() {
                public boolean holds() {
                    return !bankCode.equals(PayEndpoints.lastSmsCode());
                }
            });
            ((EditText) activate.findViewById(R.id.epp_sms_code)).setText(PayEndpoints.lastSmsCode());
            assertTrue(activate.findViewById(R.id.next).isEnabled());
            activate.findViewById(R.id.next).performClick();
            waitUntil(new Condition() {
                public boolean holds() {
                    return activate.findViewById(R.id.skd_pwd_set_edit) != null;
                }
            });
            com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText password =
                    (com.mivaro.mobile.paysdk.pay.common.view.SecurityPasswordEditText) activate.findViewById(R.id.skd_pwd_set_edit);
            tapKeys(password.getSecurityEdit(), "147258");
            tapKeys(password.getSecurityEdit(), "147258");
            waitUntil(new Condition() {
                public boolean holds() {
                    return result != null;
                }
            });
            assertEquals(SNPay.SDKResult.SUCCESS, result);
            // the bound phone is the account's now; leaving the next sheet aborts it
            NewPayEnteryActivity sheet = openCashier(member);
            assertEquals("139****0006", ((CashierResponseInfoBean) sheet.getIntent().getParcelableExtra("cashierBean")).getSecurity().getHidePhone());
            for (int i = 0; i < 3 && result == null; i++) {
                sheet.onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(SNPay.SDKResult.ABORT, result);
        } finally {
            PayEndpoints.setPaid(false);
        }
    }

    @Test
    public void findingThePayPasswordChecksASignedCardsNumber() throws Exception {
        NewPayEnteryActivity sheet = openCashier(MEMBER);
        // the kernel's password retrieval for the sheet's order (a member signed in through the SDK)
        new PayPwdRetriever().startPayPwdRetrieve(sheet, "P0", new String[0]);
        RetrievePayPwdActivity retrieve = (RetrievePayPwdActivity) startNext();
        assertTrue(retrieve.getIntent().getBooleanExtra("isQuickCard", false));
        View card = retrieve.getSupportFragmentManager().getFragments().get(0).getView();
        ((CommEdit) card.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.paysdk_find_IDCard_no)).getEditText()
                .setText("6217000010002009999");
        card.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.paysdk_next_btn).performClick();
        waitUntil(new Condition() {
            public boolean holds() {
                return "银行卡号有误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        retrieve.finish();
        for (int i = 0; i < 3 && result == null; i++) {
            sheet.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SNPay.SDKResult.ABORT, result);
    }

    /** Forgot password on the direct-pay sheet, then back out of the password setting: the sheet is left without its spinner. */
    @Test
    public void cancelledPasswordSettingClosesTheDirectPaySheetsProgress() throws Exception {
        forgetPasswordAndCancel(DirectPayEnteryActivity.class);
    }

    @Test
    public void cancelledPasswordSettingClosesThePenghuaSheetsProgress() throws Exception {
        forgetPasswordAndCancel(PenghuaPayEnteryActivity.class);
    }

    /** The direct-pay sheet's wrong-password dialog: 忘记密码, then back out of the password setting; no dialog stays shown. */
    @Test
    public void cancelledPasswordSettingFromTheDirectPayErrorClosesItsProgress() throws Exception {
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectPayEnteryActivity.class);
        CashierResponseInfoBean bean = JSON.parseObject(CASHIER, CashierResponseInfoBean.class);
        intent.putExtra("cashierBean", bean);
        DirectPayEnteryActivity sheet = Robolectric.buildActivity(DirectPayEnteryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        new CashierDirectPayErrorHandler(sheet, bean).handleDirectPayError(sheet.getSupportFragmentManager(), "", "0214",
                "支付密码错误，还可输入2次");
        dialogText(sheet);
        dialog(sheet).getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_right).performClick();
        backOutOfThePasswordSettingLeavesNoDialog();
    }

    /** Opens the sheet's long-password page, taps 忘记密码, backs out of the password setting; no dialog stays shown. */
    private void forgetPasswordAndCancel(Class<? extends Activity> sheetClass) throws Exception {
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), sheetClass);
        intent.putExtra("cashierBean", JSON.parseObject(CASHIER.replace("\"simplePass\":\"1\"", "\"simplePass\":\"0\""),
                CashierResponseInfoBean.class));
        Activity sheet = Robolectric.buildActivity(sheetClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.ArrayList<View> forget = new java.util.ArrayList<>();
        sheet.getWindow().getDecorView().findViewsWithText(forget, "忘记密码", View.FIND_VIEWS_WITH_TEXT);
        forget.get(0).performClick();
        backOutOfThePasswordSettingLeavesNoDialog();
    }

    /** Backs out of the password setting that 忘记密码 opened; no dialog stays shown. */
    private static void backOutOfThePasswordSettingLeavesNoDialog() throws Exception {
        startNext().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    /** The intent of the next screen that the SDK started, once there is one. */
    private static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Condition() {
            public boolean holds() {
                if (next[0] == null) {
                    next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Builds the next screen that the SDK started. */
    private static Activity startNext() throws Exception {
        Intent next = nextStarted();
        Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void cashierWithoutAUsableChannelOpensTheChannelListAndBackAborts() {
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        SNPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                result = sdkResult;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPayEnteryActivity.class);
        intent.putExtra("cashierBean", JSON.parseObject(CASHIER.replace("\"isUsable\":true", "\"isUsable\":false"),
                CashierResponseInfoBean.class));
        NewPayEnteryActivity sheet = Robolectric.buildActivity(NewPayEnteryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment channels = sheet.getSupportFragmentManager().findFragmentByTag(NewPayChannelFragment.class.getSimpleName());
        assertNotNull(channels);
        // the unusable balance and the entry that adds a new card
        assertEquals(2, ((ListView) channels.getView().findViewById(R.id.sheet_pay_channel_listView)).getAdapter().getCount());
        sheet.onBackPressed();
        assertEquals(SNPay.SDKResult.ABORT, result);
    }

    @Test
    public void channelListShowsTheBankNoticeOfAChannelWithoutBalance() {
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPayEnteryActivity.class);
        // besides the unusable balance, a 2007 channel whose bank sends a notice and no balance
        intent.putExtra("cashierBean", JSON.parseObject(CASHIER.replace("\"isUsable\":true}]", "\"isUsable\":false},"
                + "{\"name\":\"银行卡\",\"payTypeCode\":\"2007\",\"bankNotice\":\"银行维护中\",\"isUsable\":false}]"),
                CashierResponseInfoBean.class));
        NewPayEnteryActivity sheet = Robolectric.buildActivity(NewPayEnteryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) sheet.getSupportFragmentManager().findFragmentByTag(NewPayChannelFragment.class.getSimpleName())
                .getView().findViewById(R.id.sheet_pay_channel_listView);
        String texts = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts += shown(list.getAdapter().getView(i, null, list));
        }
        assertTrue(texts, texts.contains("银行维护中"));
    }

    /** A payment answer that asks for an SMS code but carries no SMS info opens the SMS check, which asks to send one. */
    @Test
    public void smsCheckOpensForAPaymentAnswerWithoutSmsInfo() {
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSCheckActivity.class);
        intent.putExtra("chasierBean", JSON.parseObject(CASHIER, CashierResponseInfoBean.class));
        intent.putExtra("checkedModel", 0);
        intent.putExtra("paySms", JSON.parseObject("{\"needSms\":true,\"payOrderId\":\"P1001\"}", PaymentResponse.class));
        intent.putExtra("payMoney", 300L);
        SMSCheckActivity check = Robolectric.buildActivity(SMSCheckActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View sms = check.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue(sms.findViewById(R.id.epp_getsms_code).isEnabled());
    }

    /** The store's member's order of 3.00 yuan as the store's buy page hands it to SNPay. */
    private static final String MEMBER = "merchantNo=local&orders=70001_300&buyerMerchantUserNo=7000000001";

    /** Pays the order as the store does and opens the screens that the SDK starts, up to the cashier sheet. */
    private NewPayEnteryActivity openCashier(String order) throws Exception {
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        result = null;
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        SNPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                result = sdkResult;
            }
        });
        Bundle params = new Bundle();
        params.putString("orderInfo", order);
        params.putString("appId", "YOUR_APP_ID");
        SNPay.getInstance().pay(params, store);
        Robolectric.buildActivity(CashierPrepareActivity.class, shadowOf(store).getNextStartedActivity()).setup();
        final Intent[] sheet = new Intent[1];
        waitUntil(new Condition() {
            public boolean holds() {
                if (sheet[0] == null) {
                    sheet[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return sheet[0] != null;
            }
        });
        NewPayEnteryActivity activity = Robolectric.buildActivity(NewPayEnteryActivity.class, sheet[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Pays from the sheet's main page with the short pay password. */
    private static void payWithShortPassword(NewPayEnteryActivity sheet, String text) {
        sheet.getSupportFragmentManager().findFragmentByTag(NewPayFragment.class.getSimpleName()).getView()
                .findViewById(R.id.sheet_pay_main_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        typeSimple(sheet.getSupportFragmentManager().findFragmentByTag("NewPayBaseFragment"), text);
    }

    /** Types on the sheet's keypad ('<' is 删除); what the password box holds then. */
    private static String typeSimple(Fragment password, String text) {
        EditText box = ((SecurityPasswordEditText) password.getView().findViewById(R.id.sheet_pay_simple_edit)).getSecurityEdit();
        tapKeys(box, text);
        return box.getText().toString();
    }

    /** Taps the keys of the keypad on screen that types into the field, as a user does: digits, and '<' for 删除. */
    public static void tapKeys(EditText field, String keys) {
        View pad = null;
        for (int i = 0; pad == null && i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String window : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
                View board = pad = android.view.WindowManagerGlobal.getInstance().getRootView(window)
                        .findViewById(com.mivaro.mobile.paysdk.kernel.R.id.keyboard_number_style_layout);
                while (board != null && board.getParent() instanceof View && !(board instanceof PayNewSafeKeyboard)) {
                    board = (View) board.getParent();
                }
                if (pad != null && pad.isShown() && board instanceof PayNewSafeKeyboard && ((PayNewSafeKeyboard) board).getmEditText() == field) {
                    break;
                }
                pad = null;
            }
        }
        for (char key : keys.toCharArray()) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            pad.findViewsWithText(found, String.valueOf(key), View.FIND_VIEWS_WITH_TEXT);
            View view = key == '<' ? pad.findViewById(com.mivaro.mobile.paysdk.kernel.R.id.keyboard_number_button_delete) : found.get(0);
            for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) { // on the key's middle, its word included
                ((View) view.getParent()).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                        view.getLeft() + view.getWidth() / 2f, view.getTop() + view.getHeight() / 2f, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Waits for the sheet's dialog; its text. */
    private static String dialogText(final android.support.v4.app.FragmentActivity sheet) throws InterruptedException {
        waitUntil(new Condition() {
            public boolean holds() {
                return dialog(sheet) != null;
            }
        });
        return ((TextView) dialog(sheet).getView().findViewById(
                com.mivaro.mobile.paysdk.kernel.R.id.dialog_content)).getText().toString();
    }

    private static CustomDialog dialog(android.support.v4.app.FragmentActivity sheet) {
        for (Fragment fragment : sheet.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomDialog && fragment.getView() != null) {
                return (CustomDialog) fragment;
            }
        }
        return null;
    }

    /** the texts that a view shows */
    private static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        String texts = view instanceof TextView ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += shown(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitUntil(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.holds());
    }
}
