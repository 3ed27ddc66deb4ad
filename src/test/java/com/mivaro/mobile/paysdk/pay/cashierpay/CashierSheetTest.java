package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.paysdk.kernel.view.SecurityPasswordEditText;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayChannelFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewSimpleFragment;
import com.mivaro.stubs.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cashier sheet: paying an order with the simple password, which the server does not take; the channel list. */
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
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CashierInterface resultListener = new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                result = sdkResult;
            }
        };
        // The pay session (its AES key) starts with the app's entry call; this server answers its
        // show-cashier "unpaid", so the cashier below is opened as a "0000" answer would open it.
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        SNPay.getInstance().setCashierInterface(resultListener);
        Bundle params = new Bundle();
        params.putString("orderInfo", "outOrderNo=B1001&totalFee=300");
        params.putString("appId", "YOUR_APP_ID");
        SNPay.getInstance().pay(params, store);
        Robolectric.buildActivity(CashierPrepareActivity.class, shadowOf(store).getNextStartedActivity()).setup();
        waitUntil(new Condition() {
            public boolean holds() {
                return result != null;
            }
        });
        result = null;
        SNPay.getInstance().setCashierInterface(resultListener);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewPayEnteryActivity.class);
        intent.putExtra("cashierBean", JSON.parseObject(CASHIER, CashierResponseInfoBean.class));
        final NewPayEnteryActivity sheet = Robolectric.buildActivity(NewPayEnteryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = sheet.getSupportFragmentManager();
        View main = fragments.findFragmentByTag(NewPayFragment.class.getSimpleName()).getView();
        assertEquals("¥3.00", ((TextView) main.findViewById(R.id.sheet_pay_main_money_tv)).getText().toString());
        assertEquals("账户余额", ((TextView) main.findViewById(R.id.sheet_pay_main_changeChannel_name_tv)).getText().toString());

        main.findViewById(R.id.sheet_pay_main_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment password = fragments.findFragmentByTag("NewPayBaseFragment");
        assertEquals(NewSimpleFragment.class, password.getClass());
        ((SecurityPasswordEditText) password.getView().findViewById(R.id.sheet_pay_simple_edit))
                .getSecurityEdit().setText("135790");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // submitPays goes to the server, which answers 0236 (not paid): a dialog, then ERROR
        waitUntil(new Condition() {
            public boolean holds() {
                return dialog(sheet) != null;
            }
        });
        CustomDialog dialog = dialog(sheet);
        assertEquals("订单未支付", ((TextView) dialog.getView().findViewById(
                com.mivaro.mobile.paysdk.kernel.R.id.dialog_content)).getText().toString());
        assertNull(result);
        dialog.getView().findViewById(com.mivaro.mobile.paysdk.kernel.R.id.dd_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SNPay.SDKResult.ERROR, result);
        // the SDK's screens close with it
        assertTrue(sheet.isFinishing());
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

    private static CustomDialog dialog(NewPayEnteryActivity sheet) {
        for (Fragment fragment : sheet.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomDialog && fragment.getView() != null) {
                return (CustomDialog) fragment;
            }
        }
        return null;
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
