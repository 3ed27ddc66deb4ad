/*
 * Drives a member's first quick payment with a new card under Robolectric, against a local stub
 * server that is started once for the class. The cashier starts QPayFirstActivity, and the tests
 * reach its fragments by tag, fill in their fields and click their buttons. The next and fragment
 * helpers each idle the looper for up to 200 rounds while waiting, and fail with an AssertionError
 * if nothing turns up. The host callback stores the latest SDK result in a field that the tests
 * check. After each test, unpaid() resets the stub's paid flag and the SDK start flag.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.CashierInterface;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePayTest;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.RechargeHomeActivity;
import com.mivaro.fundunfreeze.FundUnfreezeEntryTest;
import com.mivaro.stubs.LocalServer;
import com.mivaro.stubs.PayEndpoints;
import com.mivaro.stubs.RechargeEndpoints;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A first quick payment with a new card, as a member without signed cards meets it: card number,
 * bank list, holder details, the bank's two SMS checks, the success page that cancels the card
 * contract when it is left.
 */
@RunWith(RobolectricTestRunner.class)
public class QPayFirstActivityTest {
    /**
     * Set only by host's onCashierUpdate. JUnit creates a fresh instance for each test, so it
     * starts null, and a test that still sees null knows the SDK reported nothing.
     */
    private SNRechargePay.SDKResult result;

    /**
     * Passed to openCashier as the cashier's callback. It keeps the reported result and ignores
     * the map.
     */
    private final CashierInterface host = new CashierInterface() {
        @Override
        public void onCashierUpdate(SNRechargePay.SDKResult sdkResult, Map<String, Object> map) {
            result = sdkResult;
        }
    };

    /**
     * Runs once before any test in the class, so every test talks to the same running stub server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @After
    public void unpaid() {
        PayEndpoints.setPaid(false);
        SNRechargePay.getInstance().setSDKStart(false);
    }

    /**
     * Each round first idles, then asks the activity's shadow for its next started intent, which
     * that call consumes. A second call therefore waits for the activity started after it.
     */
    private static Intent next(FragmentActivity from) throws Exception {
        for (int i = 0; i < 200; i++) {
            SNRechargePayTest.idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        throw new AssertionError("nothing started");
    }

    /**
     * A fragment counts as found only once its view exists, because every caller goes straight on
     * to getView().findViewById.
     */
    private static Fragment fragment(FragmentActivity activity, String tag) throws Exception {
        for (int i = 0; i < 200; i++) {
            SNRechargePayTest.idle();
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (f != null && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no " + tag);
    }

    /** The new member's recharge: the cashier has no card, so it opens the first quick payment. */
    private QPayFirstActivity addCard(String cardNo) throws Exception {
        FundUnfreezeEntryTest.session("wb-zhangsan");
        RechargeHomeActivity home = SNRechargePayTest.openCashier("orderNo=R2001", host);
        Intent first = next(home);
        assertEquals(QPayFirstActivity.class.getName(), first.getComponent().getClassName());
        QPayFirstActivity qpay = Robolectric.buildActivity(QPayFirstActivity.class, first).setup().get();
        Fragment add = fragment(qpay, QPayAddCardFragment.TAG);
        ((TextView) add.getView().findViewById(R.id.bankcard_num)).setText(cardNo);
        add.getView().findViewById(R.id.next).performClick();
        return qpay;
    }

    @Test
    public void newCardWithTwoSmsChecksPaysAndTheSuccessPageCancelsTheContract() throws Exception {
        // Switched on for this test only; unpaid() switches it back afterwards.
        PayEndpoints.setPaid(true);
        QPayFirstActivity qpay = addCard("6222020000001234");
        Fragment sign = fragment(qpay, QPaySignCardFragment.TAG);
        // The sign form shows the bank and card kind that the stub returns for this card number.
        assertEquals("工商银行储蓄卡", ((TextView) sign.getView().findViewById(R.id.bank_abbr_info)).getText().toString());
        // a holder who is not the member is refused
        ((TextView) sign.getView().findViewById(R.id.bankcard_hold_name_value)).setText("李四");
        ((TextView) sign.getView().findViewById(R.id.id_people_value)).setText("110101199003071234");
        ((TextView) sign.getView().findViewById(R.id.bank_reservedphone_value)).setText("13800000001");
        // The refusal arrives only after idling. The loop stops at the expected toast text or
        // after 200 rounds, and the assert then reports whatever toast was shown last.
        sign.getView().findViewById(R.id.qpay_payment).performClick();
        for (int i = 0; i < 200 && !"持卡人信息与账户不一致".equals(ShadowToast.getTextOfLatestToast()); i++) {
            SNRechargePayTest.idle();
        }
        assertEquals("持卡人信息与账户不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) sign.getView().findViewById(R.id.bankcard_hold_name_value)).setText("张三");
        // Only the holder name changes; the ID number and phone entered before stay in the form
        // and are sent again.
        sign.getView().findViewById(R.id.qpay_payment).performClick();

        Fragment sms = fragment(qpay, QPayBankSMSFragment.TAG);
        // This id is the stub's key for both the current SMS code and the later check that the
        // contract was cancelled.
        String payOrderId = sms.getArguments().getString("payOrderId");
        ((TextView) sms.getView().findViewById(R.id.epp_sms_code)).setText(RechargeEndpoints.smsCode(payOrderId));
        // The first code is kept so that the loop below can tell when the stub has issued a new
        // one.
        String firstCode = RechargeEndpoints.smsCode(payOrderId);
        sms.getView().findViewById(R.id.next).performClick();
        // the bank's second check: a new code
        Fragment second = fragment(qpay, QPayBankSecondSMSFragment.TAG);
        // sent: the send button counts down
        TextView send = (TextView) second.getView().findViewById(R.id.epp_getsms_code);
        // Waits up to 100 rounds for two things: a code that differs from firstCode, and a send
        // button whose text ends in the seconds suffix, which shows its countdown has started.
        for (int i = 0; i < 100 && (firstCode.equals(RechargeEndpoints.smsCode(payOrderId)) || !send.getText().toString().endsWith("秒")); i++) {
            SNRechargePayTest.idle();
        }
        ((TextView) second.getView().findViewById(R.id.epp_sms_code)).setText(RechargeEndpoints.smsCode(payOrderId));
        // Submits the second code.
        second.getView().findViewById(R.id.dd_right).performClick();

        // The success page's intent is started by QPayFirstActivity itself, not by the cashier.
        Intent success = next(qpay);
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        assertTrue(((TextView) page.findViewById(R.id.tv_pay_success)).getText().toString().contains("20.00"));
        // Leaving the success page is what reports SUCCESS to the host. The contract cancellation
        // happens after that, so the loop polls the stub for it.
        page.onBackPressed();
        assertEquals(SNRechargePay.SDKResult.SUCCESS, result);
        for (int i = 0; i < 100 && !RechargeEndpoints.contractCancelled(payOrderId); i++) {
            SNRechargePayTest.idle();
        }
        assertTrue(RechargeEndpoints.contractCancelled(payOrderId));
    }

    /** The first code of a bank with two checks is checked on its own (nothing is paid yet): the second SMS follows. */
    @Test
    public void newCardsRightFirstCodeGoesOnToTheSecondSms() throws Exception {
        QPayFirstActivity qpay = addCard("6222020000001234");
        Fragment sign = fragment(qpay, QPaySignCardFragment.TAG);
        ((TextView) sign.getView().findViewById(R.id.bankcard_hold_name_value)).setText("张三");
        ((TextView) sign.getView().findViewById(R.id.id_people_value)).setText("110101199003071234");
        ((TextView) sign.getView().findViewById(R.id.bank_reservedphone_value)).setText("13800000001");
        sign.getView().findViewById(R.id.qpay_payment).performClick();
        Fragment sms = fragment(qpay, QPayBankSMSFragment.TAG);
        ((TextView) sms.getView().findViewById(R.id.epp_sms_code)).setText(RechargeEndpoints.smsCode(sms.getArguments().getString("payOrderId")));
        sms.getView().findViewById(R.id.next).performClick();
        fragment(qpay, QPayBankSecondSMSFragment.TAG);
        // Reaching the second SMS fragment without any result shows that the first code alone
        // reported no SDK result.
        assertEquals(null, result);
    }

    /** the sign-card form's link opens the quick-pay protocol page, which closes again */
    @Test
    public void signCardFormOpensTheProtocol() throws Exception {
        QPayFirstActivity qpay = addCard("6222020000001234");
        // The protocol link sits on the sign form, so the card number must be accepted first.
        fragment(qpay, QPaySignCardFragment.TAG).getView().findViewById(R.id.qpay_protocol).performClick();
        Intent page = next(qpay);
        assertEquals(QPayProtocolActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<QPayProtocolActivity> controller = Robolectric.buildActivity(QPayProtocolActivity.class, page).setup();
        QPayProtocolActivity protocol = controller.get();
        assertEquals(protocol.getString(R.string.paysdk_qpay_protocol_title), ((TextView) protocol.findViewById(R.id.title)).getText().toString());
        // The page's content container holds a WebView as its first child.
        assertTrue(((ViewGroup) protocol.findViewById(R.id.layout_frament)).getChildAt(0) instanceof WebView);
        protocol.findViewById(R.id.btn_back).performClick();
        // The back button finishes the activity.
        assertTrue(protocol.isFinishing());
        // Takes the activity through the rest of its lifecycle, then idles once so that any work
        // it posted runs before the next test.
        controller.pause().stop().destroy();
        SNRechargePayTest.idle();
    }

    @Test
    public void bankListShowsTheBanksByLetter() throws Exception {
        FundUnfreezeEntryTest.session("wb-zhangsan");
        RechargeHomeActivity home = SNRechargePayTest.openCashier("orderNo=R2001", host);
        QPayFirstActivity qpay = Robolectric.buildActivity(QPayFirstActivity.class, next(home)).setup().get();
        fragment(qpay, QPayAddCardFragment.TAG).getView().findViewById(R.id.transfer_bank_list).performClick();
        Intent list = next(qpay);
        assertEquals(BankListActivity.class.getName(), list.getComponent().getClassName());
        BankListActivity banks = Robolectric.buildActivity(BankListActivity.class, list).setup().get();
        ListView view = (ListView) banks.findViewById(R.id.switchlistview);
        // The adapter is set only after the bank list loads, so the loop idles until it appears or
        // 200 rounds pass.
        for (int i = 0; i < 200 && view.getAdapter() == null; i++) {
            SNRechargePayTest.idle();
        }
        // credit cards first: letter Z, 招商银行; the debit tab: letter G, 工商银行, letter Z, 招商银行
        assertEquals(2, view.getCount());
        // Row 0 is a letter header and row 1 the first bank under it: one header and one bank give
        // the count of 2.
        assertEquals("招商银行", view.getAdapter().getItem(1));
        // the chosen tab's white label stands on the tab's own colour
        TextView credit = (TextView) banks.findViewById(R.id.bank_credit_list);
        // getCurrent picks the drawable for the tab's current state. Its fill colour differs from
        // the label's text colour, which keeps the label visible.
        assertTrue(((GradientDrawable) credit.getBackground().getCurrent()).getColor().getDefaultColor() != credit.getCurrentTextColor());
        banks.findViewById(R.id.bank_debit_list).performClick();
        // The debit rows are there right after the click, with no idle round: two letter headers,
        // each with one bank, make 4 rows.
        assertEquals(4, view.getAdapter().getCount());
        assertEquals("工商银行", view.getAdapter().getItem(1));
    }

    @Test
    public void unsupportedCardIsRefused() throws Exception {
        // The card number is rejected after the add-card step. The toast is polled until any text
        // appears, and the sign form is never added.
        QPayFirstActivity qpay = addCard("6200000000000000");
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            SNRechargePayTest.idle();
        }
        assertEquals("暂不支持该银行卡", ShadowToast.getTextOfLatestToast());
        assertEquals(null, qpay.getSupportFragmentManager().findFragmentByTag(QPaySignCardFragment.TAG));
    }
}
