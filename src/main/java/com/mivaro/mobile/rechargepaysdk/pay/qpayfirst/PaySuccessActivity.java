/*
 * Shows the payment-success page by placing a PaySuccessFragment that receives the intent extras
 * as its arguments. Both the toolbar back button and the system back key run reportSuccess. If the
 * extras carry payOrderId, reportSuccess calls cancelContract on a CardPayService, and it always
 * reports SDKResult.SUCCESS through PayNavigator. When the activity is destroyed, RequestManager
 * is asked to cancel requests tied to that service.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.bankcard.CardPayService;

/**
 * 支付成功页面<br>
 */
public class PaySuccessActivity extends BaseActivity {
    private CardPayService orderRequester;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        orderRequester = new CardPayService();
        setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportSuccess();
            }
        });
        PaySuccessFragment fragment = new PaySuccessFragment();
        fragment.setArguments(extras);
        replaceFragment(fragment);
    }

    @Override
    protected void onDestroy() {
        if (orderRequester != null) {
            RequestManager.getInstance().cancelRequests(orderRequester);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        reportSuccess();
    }

    /**
     * Both back paths end here. The extras must be non-null, because containsKey is called on them
     * without a check.
     */
    private void reportSuccess() {
        if (extras.containsKey("payOrderId")) {
            final String payOrderId = extras.getString("payOrderId");
            orderRequester.cancelContract(payOrderId);
        }

        PayNavigator.finishPay(SNRechargePay.SDKResult.SUCCESS);

    }
}
