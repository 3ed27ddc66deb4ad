/*
 * Loads the cashier details for this payment flow and then opens either the SMS check screen or
 * the payment entry screen. initData sends the first request, but sendNetReq sends only once the
 * permission check has passed; if it has not, onReqPermissionPassed sends it later. A reply goes
 * through PrepareCashier to onUpdateAction and then to pwdTransaction. A network error goes to
 * errorListener, which retries server, auth-failure and timeout errors once, using the inherited
 * isRepeatRequest flag. startTime, moduleName and showUrl are shared between sending and
 * reporting, so each retry overwrites the values the reports then use.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.helper.RuntimeFlags;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkPenghuaCashierNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.PenghuaPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.PaySdkPrepareErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;

public class PenghuaCashierPrepareActivity extends PaySdkPrepareActivity {
    /**
     * Reset on every send, so the reported cost covers only the latest attempt.
     */
    private long startTime = 0;
    /**
     * Statistics label; after the first retry it holds the retry label, so later cost and error
     * reports use that label.
     */
    private String moduleName;
    /**
     * The value returned by the request helper, passed to each error report.
     */
    private String showUrl;

    private UpdateCallback<CashierResponse> mPrepareCashier;
    private SdkPenghuaCashierNetHelper<CashierResponseInfoBean> mPrepareNetDataHelperBuilder;
    /**
     * Set only when the response code is "0000"; pwdTransaction passes it on to the next screen.
     */
    CashierResponseInfoBean cashierResponse;

    /**
     * 网络接口回调
     */
    private class PrepareCashier implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(final CashierResponse response) {
            //若关联的activity已经destory则不走后面逻辑
            if (ActivityUtil.isActivityDestory(PenghuaCashierPrepareActivity.this)) {
                return;
            }

            onUpdateAction(response);
        }
    }

    /**
     * 网络异常处理
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            NetworkResponse response = volleyError.networkResponse;
            if (response != null) {
                // The HTTP status code is added to the report only when the error carries a
                // network response.
                StatisticsReporter.reportError(moduleName, showUrl, volleyError.getClass().getSimpleName(), response.statusCode + " $ " + (volleyError.getMessage()));
            } else {
                StatisticsReporter.reportError(moduleName, showUrl, volleyError.getClass().getSimpleName(), " $ " + (volleyError.getMessage()));
            }
            // One retry: the first such error finds isRepeatRequest false, sets it, switches the
            // label and resends; a second such error exits with FAILURE and the error message.
            if (volleyError instanceof ServerError || volleyError instanceof AuthFailureError || volleyError instanceof TimeoutError) {
                LogUtils.i("jone", "isRepeatRequest>>> " + isRepeatRequest);
                if (!isRepeatRequest) {
                    isRepeatRequest = true;
                    moduleName = "渲染鹏华收银台重试";
                    StatisticsReporter.reportStatus(moduleName);
                    sendNetReq();
                } else {
                    SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(volleyError));
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                }
            } else if (volleyError instanceof SessionTimeoutError) {
                // A session timeout ends with NEEDLOGON and is not retried.
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(volleyError));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };

    private void onUpdateAction(CashierResponse response) {
        if (response == null) {
            // A null reply ends with ERROR, not FAILURE, and a fixed busy message.
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        } else {
            // This holds the elapsed time, not an end timestamp; for example, a send at 1000 ms
            // and a reply at 1350 ms report 350.
            long endTime = System.currentTimeMillis() - startTime;
            StatisticsReporter.reportCost(moduleName, endTime);
            // Any code other than "0000" goes to PaySdkPrepareErrorHandler, which shows a message
            // based on that code.
            if (!"0000".equals(response.getResponseCode())) {
                //根据服务器返回的code展示不同错误信息
                PaySdkPrepareErrorHandler prepareErrorHandler = new PaySdkPrepareErrorHandler(PenghuaCashierPrepareActivity.this);
                prepareErrorHandler.handlePrepareError(response);
            } else {
                // The cast depends on the request having been sent with
                // CashierResponseInfoBean.class.
                cashierResponse = (CashierResponseInfoBean) response.getAttachment();
                // The flag is set before the next screen starts, so that screen can read it.
                RuntimeFlags.setEnabled(cashierResponse.isShowResetPayPwd());
                pwdTransaction();
            }
        }
    }

    @Override
    public void initData() {
        moduleName = "渲染鹏华收银台";
        StatisticsReporter.reportStatus(moduleName);
        mPrepareNetDataHelperBuilder = new SdkPenghuaCashierNetHelper<>();
        mPrepareCashier = new PrepareCashier();
        sendNetReq();
    }

    /**
     * 获取收银台详情页分发逻辑
     */
    void pwdTransaction() {
        Intent intent = null;
        // The SMS screen is used only when a security block exists and asks for SMS; a missing
        // block goes to the entry screen.
        if (cashierResponse.getSecurity() != null && cashierResponse.getSecurity().isNeedSms()) {
            intent = new Intent(this, PenghuaPaySmsCheckActivity.class);

        } else {
            intent = new Intent(this, PenghuaPayEnteryActivity.class);

        }
        intent.putExtra("cashierBean", cashierResponse);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so Back from the next screen does not
        // come back here.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mPrepareNetDataHelperBuilder != null) {
            // Cancelling the pending requests stops replies from arriving after destruction.
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mPrepareNetDataHelperBuilder != null) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        // Back ends the whole SDK with ABORT instead of only closing this screen.
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    /**
     * 发送网络请求
     */
    private void sendNetReq() {
        if(isPermissionPassed()){
            startTime = System.currentTimeMillis();
            // The request uses paramBundle and selector 0, and hands in this screen's success and
            // error listeners.
            showUrl = mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListenerBySn(paramBundle, 0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
        }
    }

    @Override
    public void onReqPermissionPassed() {
        sendNetReq();
    }
}
