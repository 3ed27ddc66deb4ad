/*
 * Fetches the cashier data needed to start a direct payment, then opens either the direct-pay
 * fragment or the direct-pay entry activity. initData builds the network helper and callback and
 * sends the first request. onReqPermissionPassed sends it again once permission is granted. A
 * successful response lands in onUpdateAction, which stores the bean and hands it to
 * pwdTransaction for routing. Network errors go to errorListener, which retries some failures once
 * and otherwise leaves the SDK with a result code.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.mobile.paysdk.kernel.helper.RuntimeFlags;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkFrontCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.DirectPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.directPay.DirectPayFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.PaySdkPrepareErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

public class DirectPayPrepareActivity extends PaySdkPrepareActivity {


    private SdkFrontCashierNetHelper<CashierResponseInfoBean> mPrepareNetDataHelperBuilder;
    private UpdateCallback<CashierResponse> mPrepareCashier;
    CashierResponseInfoBean cashierResponse;

    /**
     * ServerError, AuthFailureError and TimeoutError get one retry, because isRepeatRequest is set
     * to true before sendNetReq runs again. A second error of these kinds records the message and
     * exits with FAILURE. SessionTimeoutError exits with NEEDLOGON and records no message. Any
     * other error type falls through to FAILURE.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError || volleyError instanceof TimeoutError) {
                LogUtils.i("jone", "isRepeatRequest>>> " + isRepeatRequest);
                if (!isRepeatRequest) {
                    isRepeatRequest = true;
                    sendNetReq();
                } else {
                    SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(volleyError));
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                }
                return;
            } else if (volleyError instanceof SessionTimeoutError) {
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
                return;
            }

            SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(volleyError));
            SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
        }
    };

    /**
     * 回调解析
     *
     */
    private void onUpdateAction(CashierResponse data){
        // A null response exits with ERROR, not FAILURE, after setting a generic busy message.
        if(data == null){
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
            return;
        }
        String rspCode = data.getResponseCode();
        if("0000".equals(rspCode)){
            // The cast works because sendNetReq passes CashierResponseInfoBean.class to the
            // helper. RuntimeFlags is set before routing, so whichever screen opens next sees the
            // reset-password switch.
            cashierResponse = (CashierResponseInfoBean) data.getAttachment();
            RuntimeFlags.setEnabled(cashierResponse.isShowResetPayPwd());
            pwdTransaction();
        }else{
            // Any code other than "0000" is handed to PaySdkPrepareErrorHandler, and this activity
            // does nothing more.
            PaySdkPrepareErrorHandler errorHandler = new PaySdkPrepareErrorHandler(DirectPayPrepareActivity.this);
            errorHandler.handlePrepareError(data);
        }

    }

    @Override
    public void initData() {
        mPrepareNetDataHelperBuilder = new SdkFrontCashierNetHelper<CashierResponseInfoBean>();
        mPrepareCashier = new PrepareCashier();
        sendNetReq();
    }

    /**
     * A simple-pass type of "3" or "4" always opens DirectPayFragment with isFingerprint false.
     * Any other value, including null or empty, checks fingerprint pay. The fragment opens with
     * isFingerprint true only when the switch is on, FingerprintAuth reports status 2 and the IFAA
     * response is non-empty. Example: simplePass "1", switch on, status 0. Fingerprint pay is
     * closed for that token and switchActivity runs.
     */
    void pwdTransaction() {
        String paypswType = cashierResponse.getSimplePass();
        if (TextUtils.isEmpty(paypswType) || !(paypswType.equals("3") || paypswType.equals("4"))) {
            boolean isFingerprint = cashierResponse.isFingerprint();  //指纹支付开关
            if (isFingerprint) {
                int status = FingerprintAuth.getUserStatus(cashierResponse.getFingerPrintToken());
                String ifaaRes = cashierResponse.getIfaaServerResponse();
                if (status == 2 && !TextUtils.isEmpty(ifaaRes)) {
                    DirectPayFragment mDirectPayFragment = new DirectPayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cashierPrepaResponseInfoBean", cashierResponse);
                    bundle.putBoolean("isFingerprint", true);
                    mDirectPayFragment.setArguments(bundle);
                    addFragment(mDirectPayFragment, DirectPayFragment.class.getSimpleName(), true);
                    // The return skips switchActivity, which would otherwise finish this activity
                    // under the fragment.
                    return;
                } else {
                    FingerprintAuth.closeFingerprintPay(cashierResponse.getFingerPrintToken());
                }
            }
            switchActivity();
        } else {
            DirectPayFragment mDirectPayFragment = new DirectPayFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("cashierPrepaResponseInfoBean", cashierResponse);
            bundle.putBoolean("isFingerprint", false);
            mDirectPayFragment.setArguments(bundle);
            addFragment(mDirectPayFragment, DirectPayFragment.class.getSimpleName(), true);
        }

    }

    private void switchActivity() {
        // The bean goes to the entry activity under "cashierBean". finish() then takes this
        // prepare screen out of the back stack.
        Intent mIntent = new Intent(this, DirectPayEnteryActivity.class);
        mIntent.putExtra("cashierBean", cashierResponse);
        startActivity(mIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mPrepareNetDataHelperBuilder != null) {
            // Cancelling in-flight requests here means their callbacks do not reach an activity
            // that is being torn down.
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }



    /**
     * Left empty, so the back key does nothing while preparation is under way.
     */
    @Override
    public void onBackPressed() {

    }

    private void sendNetReq() {
        // Without permission no request is sent; onReqPermissionPassed repeats the call once
        // permission is granted. Request code 0 selects the prepare call.
        if (!isPermissionPassed()) {
            return;
        }
        mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListener(paramBundle,0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
    }

    @Override
    public void onReqPermissionPassed() {
        sendNetReq();
    }

    private class PrepareCashier implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse data) {
            // A response that arrives after the activity is destroyed is dropped, so no fragment
            // or activity is started from a dead context.
            if (ActivityUtil.isActivityDestory(DirectPayPrepareActivity.this)) {
                return;
            }
            onUpdateAction(data);
        }

    }

}
