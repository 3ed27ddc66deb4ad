package com.mivaro.mobile.paysdk.pay;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.pay.cashierpay.CashierPrepareActivity;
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
import static org.robolectric.Shadows.shadowOf;

/** Paying an order through the cashier, as the store's buy page starts it: the server takes no payment. */
@RunWith(RobolectricTestRunner.class)
public class SNPayTest {
    private SNPay.SDKResult result;
    private Map<String, Object> resultMap;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void unpaidOrderEndsWithTheServersError() throws Exception {
        PayKernelApplication.setmContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        SNPay.getInstance().setCashierInterface(new CashierInterface() {
            @Override
            public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                result = sdkResult;
                resultMap = map;
            }
        });
        Bundle params = new Bundle();
        params.putString("orderInfo", "outOrderNo=B1001&totalFee=300&goodsName=book");
        params.putString("appId", "YOUR_APP_ID");
        SNPay.getInstance().pay(params, store);

        Intent cashier = shadowOf(store).getNextStartedActivity();
        assertEquals(CashierPrepareActivity.class.getName(), cashier.getComponent().getClassName());
        Robolectric.buildActivity(CashierPrepareActivity.class, cashier).setup();
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(SNPay.SDKResult.ERROR, result);
        assertEquals("订单未支付（B1001）", resultMap.get("payErrorMsg"));
        assertEquals(PayEndpoints.UNPAID, resultMap.get("payErrorCode"));
        assertFalse(SNPay.getInstance().isSDKStart());
        // the order went to the show-cashier service, RSA-encrypted with the server's key
        JSONObject request = PayEndpoints.lastRequest();
        assertNotNull(request);
        assertEquals("outOrderNo=B1001&totalFee=300&goodsName=book",
                request.getJSONObject("authInfo").getString("orderInfo"));
        assertEquals("YOUR_APP_ID", request.getJSONObject("platformInfo").getString("appId"));
        assertEquals("/sdkservice/showNewCashier/sdkShowNewCashierAndCoupons.do", PayEndpoints.lastPath());
    }
}
