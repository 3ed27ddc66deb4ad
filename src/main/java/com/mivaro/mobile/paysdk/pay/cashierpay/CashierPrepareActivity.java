/*
 * Activity that requests the cashier data for a payment, reports status, timing and errors to
 * StatisticsReporter, and then opens the payment entry screen, exits the SDK, or opens the
 * fast-pay guide. initData picks one request helper: SdkExternalPrepareNetHelper when SNPay says
 * the call came from outside, SdkChannelNetHelper otherwise. sendNetReq sends through that helper
 * once permission has passed. When the response carries a single-click pay scene, the fast-pay
 * guide may report CODE_THREE, after which initNoFastPay creates a FastPayRequest that sendNetReq
 * prefers from then on. moduleName, startTime and showUrl are shared by the send, error and
 * response paths, so every report carries the current module label, the returned URL and the time
 * since the last send.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.helper.RuntimeFlags;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.net.SessionTimeoutError;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.net.VolleyErrorMessage;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SingleClickPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkExternalPrepareNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.PaySdkPrepareErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.fastpay.FastPayManager;
import com.mivaro.mobile.paysdk.pay.fastpay.request.FastPayRequest;

public class CashierPrepareActivity extends PaySdkPrepareActivity {

    /**
     * Created only when the call is not from outside, so it stays null otherwise.
     */
    private SdkNetDataHelperBuilder<CashierResponseInfoBean> mPrepareNetDataHelperBuilder;

    /**
     * Created only when SNPay reports the call came from outside, so it stays null otherwise.
     */
    private SdkNetDataHelperBuilder<CashierResponseInfoBean> mExternalPrepareNetDataHelperBuilder;

    /**
     * Null until initNoFastPay creates it; once set, sendNetReq uses it instead of the other two
     * helpers.
     */
    private FastPayRequest<CashierResponseInfoBean> noFastPayPrepareNetDataHelperBuilder;

    private UpdateCallback<CashierResponse> mPrepareCashier;

    /**
     * Label sent with every statistics report; the error listener renames it on retry.
     */
    private String moduleName;

    /**
     * Time of the latest send, so the reported cost covers only the last attempt and not a failed
     * first one.
     */
    private long startTime = 0;

    /**
     * Value returned by the helper's send call, reported with each error.
     */
    private String showUrl;

    @Override
    public void initData() {
        // A missing "moduleName" extra becomes an empty string, so the label is then just the
        // fixed suffix.
        moduleName = paramBundle.containsKey("moduleName") ? paramBundle.getString("moduleName") : "";
        moduleName += "渲染支付收银台";
        mPrepareCashier = new PrepareCashier();
        StatisticsReporter.reportStatus(moduleName);
        if (SNPay.getInstance().isFromExternal()) {
            mExternalPrepareNetDataHelperBuilder = new SdkExternalPrepareNetHelper<CashierResponseInfoBean>();
        } else {
            mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<CashierResponseInfoBean>();
        }
        sendNetReq();
    }

    private void sendNetReq() {
        if (isPermissionPassed()) {
            // Reset on every send, including the retry.
            startTime = System.currentTimeMillis();
            // Order matters here: a created FastPayRequest wins over the external or channel
            // helper.
            if (null != noFastPayPrepareNetDataHelperBuilder) {
                showUrl = noFastPayPrepareNetDataHelperBuilder.sendNetRequestWithErrorListenerBySn(paramBundle, 0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
            } else if (SNPay.getInstance().isFromExternal()) {
                showUrl = mExternalPrepareNetDataHelperBuilder.sendNetRequestWithErrorListenerBySn(paramBundle, 0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
            }else {
                showUrl = mPrepareNetDataHelperBuilder.sendNetRequestWithErrorListenerBySn(paramBundle, 0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Runs when the fast-pay guide reports CODE_THREE. A retry from errorListener, or a later
     * permission grant, goes through sendNetReq, which resends this FastPayRequest once created.
     */
    private void initNoFastPay() {
        moduleName = paramBundle.containsKey("moduleName") ? paramBundle.getString("moduleName") : "";
        moduleName += "渲染支付收银台";
        mPrepareCashier = new PrepareCashier();
        StatisticsReporter.reportStatus(moduleName);
        // If permission has not passed, no FastPayRequest is created here, so a later sendNetReq
        // still uses the external or channel helper.
        if (isPermissionPassed()) {
            startTime = System.currentTimeMillis();
            noFastPayPrepareNetDataHelperBuilder = new FastPayRequest<CashierResponseInfoBean>();
            showUrl = noFastPayPrepareNetDataHelperBuilder.sendNetRequestWithErrorListenerBySn(paramBundle, 0, mPrepareCashier, errorListener, CashierResponseInfoBean.class);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever of the three helpers exist before super.onDestroy, so that no response
        // reaches the destroyed activity.
        if (null != mPrepareNetDataHelperBuilder) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        if (null != mExternalPrepareNetDataHelperBuilder) {
            mExternalPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        if (null != noFastPayPrepareNetDataHelperBuilder) {
            noFastPayPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it cancels every created helper and ends the SDK with ABORT.
        if (null != mPrepareNetDataHelperBuilder) {
            mPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        if (null != mExternalPrepareNetDataHelperBuilder) {
            mExternalPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        if (null != noFastPayPrepareNetDataHelperBuilder) {
            noFastPayPrepareNetDataHelperBuilder.cancelPendingRequests();
        }
        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
    }

    @Override
    public void onReqPermissionPassed() {
        sendNetReq();
    }


    private class PrepareCashier implements UpdateCallback<CashierResponse> {
        @Override
        public void onUpdate(CashierResponse response) {
            // Responses that arrive after destruction are ignored.
            if (!ActivityUtil.isActivityDestory(CashierPrepareActivity.this)) {
                onUpdateAction(response);
            }
        }
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Every error is reported before the listener decides what to do with it. With a
            // network response, the detail is the HTTP status, " $ " and the message; a
            // ServerError with status 500, for example, gives "500 $ " plus the message. Without
            // one, the detail is just " $ " plus the message.
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                //返回码加错误日志
                StatisticsReporter.reportError(moduleName, showUrl, error.getClass().getSimpleName(), networkResponse.statusCode + " $ " + error.getMessage());
            } else {
                StatisticsReporter.reportError(moduleName, showUrl, error.getClass().getSimpleName(), " $ " + error.getMessage());
            }

            LogUtils.e("errorListener", error.getClass().getSimpleName() + ">>> " + error.getMessage());

            // Server, auth and timeout errors get one resend. The first such error sets
            // isRepeatRequest, renames moduleName so that the retry and its later cost report use
            // the retry label, and calls sendNetReq; an error of these kinds while the flag is set
            // exits with FAILURE.
            if (error instanceof ServerError || error instanceof AuthFailureError || error instanceof TimeoutError) {
                LogUtils.i("jone", "isRepeatRequest>>> " + isRepeatRequest);
                if (!isRepeatRequest) {
                    isRepeatRequest = true;
                    moduleName = "渲染收银台重试";
                    StatisticsReporter.reportStatus(moduleName);
                    sendNetReq();
                } else {
                    SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(error));
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                }
            } else if (error instanceof SessionTimeoutError) {
                // A session timeout exits with NEEDLOGON and sets no message.
                SDKUtils.exitSDK(SNPay.SDKResult.NEEDLOGON);
            } else {
                SNPay.getInstance().setPayErrorMsg(VolleyErrorMessage.getErrorMessage(error));
                SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
            }
        }
    };

    private void onUpdateAction(CashierResponse response) {
        // A null response exits with ERROR before any cost is reported.
        if (null == response) {
            SNPay.getInstance().setPayErrorMsg("系统繁忙，请稍后再试");
            SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
        } else {
            // Cost is measured from the latest sendNetReq or initNoFastPay: a send at 1000 ms and
            // a response at 1350 ms report 350 under the current moduleName.
            long cost = System.currentTimeMillis() - startTime;
            StatisticsReporter.reportCost(moduleName, cost);
            LogUtils.i("PrepareCashier onUpdate");
            if ("0000".equals(response.getResponseCode())) {
                CashierResponseInfoBean cashierResponse = (CashierResponseInfoBean) response.getAttachment();
                saveMerchantNo(cashierResponse);
                // 一键支付场景非空且不为"0"时不进入收银台
                SingleClickPayInfo  singleClickPayInfo=cashierResponse.getSingleClickPayInfo();
                // Scene check: null info, an empty scene or "0" fall through to the normal
                // cashier; "1" ends the SDK with SUCCESS; any other value, such as "2", opens the
                // fast-pay guide. In that case this activity is not finished, so it can still
                // receive the guide's callback.
                if (singleClickPayInfo!=null&&!TextUtils.isEmpty(singleClickPayInfo.getSingleClickPayScene())&&!singleClickPayInfo.getSingleClickPayScene().equals("0")){
                    if(singleClickPayInfo.getSingleClickPayScene().equals("1")){
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }else {
                        toFastPayGuide(singleClickPayInfo);
                    }
                }else {
                    // Sets the reset-pay-password flag from the response before the entry screen
                    // starts.
                    RuntimeFlags.setEnabled(cashierResponse.isShowResetPayPwd());
                    switchActivity(cashierResponse);

                    LogUtils.i("start acitivity CashierChannelActivity");
                    finish();
                }
            } else {
                PaySdkPrepareErrorHandler paySdkPrepareErrorHandler = new PaySdkPrepareErrorHandler(this);
                paySdkPrepareErrorHandler.handlePrepareError(response);
            }
        }
    }

    private void saveMerchantNo(CashierResponseInfoBean cashierResponseInfoBean) {
        // Overwrites the stored merchant number only when the order info exists and its merchant
        // number is non-empty; otherwise the value stored before stays.
        if (cashierResponseInfoBean.getOrderInfo() != null && !TextUtils.isEmpty(cashierResponseInfoBean.getOrderInfo().getMerchantNo())) {
            PayKernelApplication.setMerchantNo(cashierResponseInfoBean.getOrderInfo().getMerchantNo());
        }
    }

    /**
     * 跳转
     */
    private void toFastPayGuide(SingleClickPayInfo singleClickPayInfo) {
        // Only CODE_THREE leads anywhere from this callback, where it starts the no-fast-pay
        // request; every other state is ignored here.
        FastPayManager.getInstance().startFastPay(this, singleClickPayInfo.getSingleClickPayDetailLink(), singleClickPayInfo.getSingleClickPayUserAgreement(), singleClickPayInfo.getSingleClickPaySerialNo(), singleClickPayInfo.getSingleClickPayValidateType(), new FastPayManager.OpenCallback() {
            @Override
            public void onOpenCallBack(int state) {
                switch (state) {
                    case SdkEnvironment.AuthResultType.CODE_THREE:
                        initNoFastPay();
                        break;
                    default:
                        break;

                }

            }
        });

    }

    /**
     * Passes only the bean, under "cashierBean", and leaves finishing this activity to the caller.
     */
    private void switchActivity(CashierResponseInfoBean cashierResponseInfoBean) {
        Intent intent = new Intent(this, NewPayEnteryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierBean", cashierResponseInfoBean);
        intent.putExtras(bundle);
        startActivity(intent);

    }


}
