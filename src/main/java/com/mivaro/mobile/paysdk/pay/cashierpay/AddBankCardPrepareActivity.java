/*
 * Activity that loads the cashier data for adding a bank card and then hands off to
 * QPayFirstActivity. initData creates the SdkAddBCNetHelper and the response callback and sends
 * the request, which goes out only once isPermissionPassed is true; otherwise
 * onReqPermissionPassed sends it later. A response with code "0000" starts the next screen and
 * finishes this one, while server, auth and timeout errors get one resend, guarded by the
 * inherited isRepeatRequest flag, before the SDK exits. Back press and destruction both cancel
 * pending requests.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkAddBCNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.PaySdkPrepareErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;

public class AddBankCardPrepareActivity extends PaySdkPrepareActivity {
    /**
     * Cashier data from the last successful response, passed on as the "cashierBean" extra.
     */
    CashierResponseInfoBean cashierResponse;
    private SdkNetDataHelperBuilder<CashierResponseInfoBean> mPrepareNetDataHelperBuilder;

    private UpdateCallback<CashierResponse> mPrepareCashier;

    @Override
    public void initData() {
        mPrepareNetDataHelperBuilder = new SdkAddBCNetHelper<CashierResponseInfoBean>();
        mPrepareCashier = new PrepareCashier();
        sendNetReq();
    }

    @Override
    protected void onDestroy() {
        // Cancels before super.onDestroy so that no late response reaches the torn-down activity.
        if (null != mPrepareNetDataHelperBuilder) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it cancels pending requests and ends the whole SDK with ABORT
        // rather than just closing this screen.
        if (null != mPrepareNetDataHelperBuilder) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    private void sendNetReq() {
        if (isPermissionPassed()) {
            // The same call serves both the first send and the retry, with paramBundle and 0
            // passed through to the helper unchanged.
            mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle, 0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
        }
    }

    @Override
    public void onReqPermissionPassed() {
        sendNetReq();
    }

    private class PrepareCashier implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse response) {
            // Drops any response that arrives after the activity is destroyed.
            if (!ActivityUtil.isActivityDestory(AddBankCardPrepareActivity.this)) {
                onUpdateAction(response);
            }
        }
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Server, auth and timeout errors are retried once: the first one sets isRepeatRequest
            // and calls sendNetReq again, and any such error while the flag is set exits with
            // FAILURE and the Volley message.
            if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
                LogUtils.i("jone", "isRepeatRequest>>> " + isRepeatRequest);
                if (!isRepeatRequest) {
                    isRepeatRequest = true;
                    sendNetReq();
                } else {
                    SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(error));
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                }
            } else if (error instanceof SessionTimeoutError) {
                // A session timeout ends the SDK with NEEDLOGON and sets no error message.
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(error));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };

    private void onUpdateAction(CashierResponse response) {
        // A null response ends the SDK with ERROR and a fixed busy message.
        if (null == response) {
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        } else if ("0000".equals(response.getResponseCode())) {

            cashierResponse = (CashierResponseInfoBean) response.getAttachment();
            Intent intent = new Intent(this, QPayFirstActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierBean", cashierResponse);
            // The next screen gets the bean plus isFrontCashier set to true, and this activity
            // finishes right after starting it.
            bundle.putBoolean("isFrontCashier", true);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        } else {
            // Any response code other than "0000" is handed to PaySdkPrepareErrorHandler.
            PaySdkPrepareErrorHandler paySdkPrepareErrorHandler = new PaySdkPrepareErrorHandler(this);
            paySdkPrepareErrorHandler.handlePrepareError(response);
        }
    }


}
