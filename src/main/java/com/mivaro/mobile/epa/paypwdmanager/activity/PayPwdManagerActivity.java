/*
 * Runs the entry step of setting or resetting a payment password while a dot animation shows
 * progress. It first exchanges a random number. On success it saves user info, then branches on
 * the "isReset" extra. In reset mode it stores the logon id, queries for an open application, and
 * either shows the manual-review page or queries reset risks. In set mode it queries set risks
 * directly. Risk results start PayPwdResetRiskHomeActivity, and failures report through the
 * listener registered on PayPwdManager. Almost every outcome finishes this activity.
 */
package com.mivaro.mobile.epa.paypwdmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.epa.exchangerandomnum.ExchangeRmdNumUtil;
import com.mivaro.mobile.epa.exchangerandomnum.connector.ExchangeRmdNumInterface;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager.SetPayPwdListener;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager.SetPayPwdResult;
import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.epa.paypwdmanager.b.PayPwdSetService;
import com.mivaro.mobile.epa.paypwdmanager.request.ResetRiskRequest;
import com.mivaro.mobile.epa.paypwdmanager.util.ActivityStateChecker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epa.paypwdmanager.util.PayPwdConfig;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ResourceUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.paypwdmanager.model.PayPwdSetResult;
import com.mivaro.mobile.epa.paypwdmanager.model.RiskCheckListResult;
import com.mivaro.mobile.epa.paypwdmanager.model.RiskItem;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;

/**
 * 主页面核心逻辑
 */
public class PayPwdManagerActivity extends Activity {
    private static String TAG = "PayPwdManagerActivity";

    //true 重置支付密码，false 设置支付密码
    private boolean isReset = true;
    /**
     * Only set in set mode, from the risk query: "10" for multiple risks or the single item's
     * code. It stays null when neither applies, which skips the navigation.
     */
    private String riskCode;

    private PayPwdSetService payPwdSetService;
    private ResetRiskRequest riskCheckListService;

    private TextView dotsView;

    //状态值：“0”继续查询风险数据，“1”已有审核中的申请单
    private String statusSetValue = "0";
    /**
     * Compared with the status from queryStatus: "1" opens the manual-review page and "0" goes on
     * to the reset-risk query. Any other status does nothing, leaving the page animating.
     */
    private String statusResetValue = "1";

    /**
     * Message 1000 is the only one handled; each one calls animateDots, which posts the next, so
     * one message keeps the animation looping until onDestroy removes it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    animateDots();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd_manager);

        // A missing extra defaults to reset mode (true).
        if (getIntent() != null)
            isReset = getIntent().getBooleanExtra("isReset", true);
        LogUtils.d(TAG, "mIsReset: " + isReset);
        riskCheckListService = new ResetRiskRequest();

        dotsView = (TextView) findViewById(R.id.dots);

        findViewById(R.id.ppm_sdk_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Starts the dot animation at once; animateDots reschedules itself every second after
        // this.
        handler.sendEmptyMessage(1000);


        payPwdSetService = new PayPwdSetService();

        //换取随机数
        requestRmdNum();
    }

    private void requestRmdNum() {
        LogUtils.d(TAG, "doExchangeRmdNum");
        // The exchange uses the random number, source type, auth token, app version and cookie
        // store held in PayPwdConfig; the callback decides every next step of this page.
        ExchangeRmdNumUtil.exchangeRmdNum(PayPwdConfig.getRmdNum(),
                ExchangeRmdNumUtil.SourceType.fromString(PayPwdConfig.getSourceType()),
                PayPwdConfig.getAuthToken(),PayPwdConfig.getAppVersion(), this,
                PayPwdConfig.getCookieStore(), new ExchangeRmdNumUtil.ExchangeRmdNumListener() {
                    @Override
                    public void callBack(ExchangeRmdNumUtil.ExchangeRmdNumResult result,
                                         ExchangeRmdNumInterface info, String msg) {

                        final PayPwdManager.SetPayPwdListener setPayPwdListener = PayPwdManager.getInstance().getSetPayPwdListener();
                        // The listener is read before this check, but nothing is called once the
                        // page has finished.
                        if (ActivityStateChecker.isFinished(PayPwdManagerActivity.this))
                            return;
                        switch (result) {
                            case SUCCESS:
                                UserInfoHelper.saveUserInfo(info.getUserName(),info.getIdNo(),info.getIdType(),info.getBindMobile());
                                if (isReset) {
                                    // The logon id is saved before the status query so
                                    // PayPwdManualReviewStatusActivity can read it from
                                    // PayPwdConfig if status "1" comes back.
                                    PayPwdConfig.setLogonId(info.getLogonId());
                                    payPwdSetService.queryStatus(payPwdSetCallbackListener);
                                } else {
                                    // Set mode skips the status query; both modes share
                                    // riskCheckListCallback, which branches on isReset.
                                    riskCheckListService.querySetPwdRisk(riskCheckListCallback);
                                }
                                break;
                            case FAIL:
                                LogUtils.e(TAG, "ExchangeRmdNumListener FAIL: " + msg);
                                if (setPayPwdListener != null)
                                    setPayPwdListener.callBack(PayPwdManager.SetPayPwdResult.FAIL, msg);
                                finish();
                                break;
                            case NEED_LOGON:
                                LogUtils.e(TAG, "ExchangeRmdNumListener NEED_LOGON");
                                if (setPayPwdListener != null) {
                                    setPayPwdListener.callBack(PayPwdManager.SetPayPwdResult.NEED_LOGON, msg);
                                    // The login toast is shown only for the SDK_ANDROID source
                                    // type and only when a listener is registered; the page
                                    // finishes either way.
                                    if (PayPwdManager.SourceType.SDK_ANDROID.getResult().equals(PayPwdConfig.getSourceType())) {
                                        ToastUtil2.showToastText(ResourceUtils.getString(R.string.ppm_sdk_needlogon));
                                    }
                                }
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 设置支付密码的结果回调
     */
    private PayPwdSetService.StatusCallback payPwdSetCallbackListener = new PayPwdSetService.StatusCallback() {
        @Override
        public void onSuccess(PayPwdSetResult result) {
            // A null result dismisses the dialog but starts nothing and does not finish the page.
            LoadingDialog2.getInstance().dismiss();
            if (ActivityStateChecker.isFinished(PayPwdManagerActivity.this))
                return;
            if (result != null) {
                if ("0000".equals(result.responseCode)) {
                    // Status "1" means an application is already pending, so the review-status
                    // page replaces this one.
                    if (statusResetValue.equals(result.status)) {
                        Intent intent = new Intent(PayPwdManagerActivity.this, PayPwdManualReviewStatusActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    if (statusSetValue.equals(result.status)) {
                        riskCheckListService.queryResetPwdRisk(riskCheckListCallback);
                    }

                } else {
                    // Any non-"0000" code shows the server message, reports FAIL with an empty
                    // message and closes the page.
                    final SetPayPwdListener setPayPwdListener = PayPwdManager.getInstance().getSetPayPwdListener();
                    ToastUtil2.showToastText(result.responseMsg);
                    if (setPayPwdListener != null)
                        setPayPwdListener.callBack(SetPayPwdResult.FAIL, "");
                    PayPwdManagerActivity.this.finish();
                }
            }
        }

        @Override
        public void onFail(String errorCode, String errorInfo) {
            // Transport failure ends the flow the same way as a non-"0000" response: toast, FAIL,
            // finish.
            LoadingDialog2.getInstance().dismiss();
            final SetPayPwdListener setPayPwdListener = PayPwdManager.getInstance().getSetPayPwdListener();
            ToastUtil2.showToastText(errorInfo);
            if (setPayPwdListener != null)
                setPayPwdListener.callBack(SetPayPwdResult.FAIL, "");
            PayPwdManagerActivity.this.finish();
        }
    };

    private ResetRiskRequest.RequestCallback riskCheckListCallback = new ResetRiskRequest.RequestCallback() {
        /**
         * 查询成功
         */
        @Override
        public void onSuccess(RiskCheckListResult result) {
            LogUtils.d(TAG, "QueryRiskCheckListCallBack Success");
            if (ActivityStateChecker.isFinished(PayPwdManagerActivity.this))
                return;
            if (result != null) {
                // Reset mode gets here through queryStatus status "0"; set mode gets here straight
                // from the exchange.
                if (isReset) {
                    //可以重置的风险数据存在，或不存在
                    if (result != null) {
                        // With null items, nothing starts, but the page still finishes below, so
                        // the flow ends with no listener callback.
                        if (result.items != null) {
                            Intent intent = new Intent(PayPwdManagerActivity.this, PayPwdResetRiskHomeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("reset_data", result);
                            bundle.putBoolean("isReset", isReset);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } else {
                    if (result.isMultiRisk) { //是否返回多条风险数据：false -- 单条数据，true -- 多条数据
                        // 有多条风险数据
                        riskCode = "10";
                    } else if (result.items != null && result.items.size() == 1) {
                        RiskItem item = result.items.get(0);
                        if (item != null)
                            riskCode = item.getCode();
                    }

                    LogUtils.d(TAG, "RiskCode: " + riskCode);
                    // Empty or null riskCode starts nothing, yet the page still finishes below,
                    // again with no listener callback.
                    if (!TextUtils.isEmpty(riskCode)) {
                        //跳转进入设置流程
                        Intent intent = new Intent(PayPwdManagerActivity.this, PayPwdResetRiskHomeActivity.class);
                        intent.putExtra("risk_code", riskCode);
                        intent.putExtra("isReset", false);
                        startActivity(intent);
                    }
                }

                // Reached for every non-null result in both modes, whether or not a next page was
                // started.
                finish();
            }
        }

        /**
         * 查询失败
         */
        @Override
        public void onFailure(String rspCode, String errorInfo) {
            LogUtils.d(TAG, "QueryRiskCheckListCallBack Fail, code: " + rspCode);

            // After the finished check, a registered listener gets one of NEED_LOGON, SUCCESS or
            // FAIL; code "3589" instead opens the risk home page and returns before any toast.
            if (ActivityStateChecker.isFinished(PayPwdManagerActivity.this))
                return;

            final SetPayPwdListener setPayPwdListener = PayPwdManager.getInstance().getSetPayPwdListener();

            // With no listener registered, none of the code-specific handling runs, not even the
            // "3589" navigation; only the toast and finish below happen.
            if (setPayPwdListener != null) {
                if ("5015".equals(rspCode)) {
                    setPayPwdListener.callBack(SetPayPwdResult.NEED_LOGON, errorInfo);
                    // For SDK_ANDROID the fixed login toast replaces the server message and the
                    // page returns early; other sources fall through to the errorInfo toast.
                    if (PayPwdManager.SourceType.SDK_ANDROID.getResult().equals(PayPwdConfig.getSourceType())) {
                        ToastUtil2.showToastText(ResourceUtils.getString(R.string.ppm_sdk_needlogon));
                        PayPwdManagerActivity.this.finish();
                        return;
                    }
                } else if ("7895".equals(rspCode)) {
                    // Code "7895" is reported as SUCCESS even though it came through the failure
                    // callback; the toast and finish below still run.
                    setPayPwdListener.callBack(SetPayPwdResult.SUCCESS, errorInfo);
                } else {
                    if ("3589".equals(rspCode)) {
                        //可以进行风险重置操作，reset_data传空
                        Intent intent = new Intent(PayPwdManagerActivity.this, PayPwdResetRiskHomeActivity.class);
                        Bundle bundle = new Bundle();
                        // The null "reset_data" plus "isListEmpty" true tells the risk home page
                        // there is no risk list, unlike the success path, which passes the result
                        // itself.
                        bundle.putParcelable("reset_data", null);
                        bundle.putBoolean("isListEmpty", true);
                        bundle.putBoolean("isReset", isReset);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        PayPwdManagerActivity.this.finish();
                        return;
                    }
                    // Any code not handled above is reported as FAIL with the server's errorInfo.
                    setPayPwdListener.callBack(SetPayPwdResult.FAIL, errorInfo);
                }
            }

            ToastUtil2.showToastText(errorInfo);
            PayPwdManagerActivity.this.finish();
        }
    };

    /**
     * 进度动画
     */
    private void animateDots() {
        //处理动画效果
        StringBuilder stringBuilder = new StringBuilder();
        // Cycles the text by length: "" to ".", "." to "..", ".." to "...", and "..." (length 3)
        // back to ".".
        if (dotsView.getText().length() < 3) {
            for (int i = 0; i < dotsView.getText().length()+1; i++) {
                stringBuilder.append(".");
            }
            dotsView.setText(stringBuilder.toString());
        } else {
            dotsView.setText(".");
        }

        // Clearing pending 1000 messages first keeps a single tick queued, so extra calls cannot
        // speed up the animation.
        if (handler.hasMessages(1000)) {
            handler.removeMessages(1000);
        }
        handler.sendEmptyMessageDelayed(1000, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back here only reports CANCEL and finishes, without setting a result code.
        SetPayPwdListener listener = PayPwdManager.getInstance().getSetPayPwdListener();
        if (listener != null)
            listener.callBack(SetPayPwdResult.CANCEL, "");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued 1000 messages stops animateDots from running on a destroyed page.
        handler.removeMessages(1000);
    }
}
