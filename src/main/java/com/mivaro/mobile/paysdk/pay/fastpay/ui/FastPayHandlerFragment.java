/*
 * Base class for the quick-pay fragments that send the pay request and handle its answer. A
 * subclass sets payRequester and responseCallback, stores the password and its type with
 * setPayCredentials, and then calls sendPayRequest. PayResponseCallback then opens SMS
 * verification, pushes the success fragment, or passes the error to onPayResult. Each instance is
 * registered with NavigationManager while attached and answers Back through handleBackPress.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.NavigationManager;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.FastPaySmsCheckActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.FastPaymentResponse;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.fragmentBackManager.FragmentBackHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.fastpay.request.FastPayRequest;

/**
 * 快速支付Fragment基类.
 */
public class FastPayHandlerFragment extends BaseFragment implements FragmentBackHandler {

    /**
     * Uses the runtime class, so the logs show the subclass name, for example
     * FastPayDenseFragment.
     */
    private String fragmentTag = getClass().getSimpleName();
    protected FastPayRequest<FastPaymentResponse> payRequester;
    protected UpdateCallback<CashierResponse> responseCallback;

    /**
     * 支付密码.
     */
    protected String payPwd;
    /**
     * 密码类型.
     */
    protected String pwdType;
    /**
     * 流水号.
     */
    protected String serialNo;

    /**
     * 当前Activity.
     */
    protected BaseActivity mActivity;

    protected boolean ready = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws.
        this.mActivity = (BaseActivity) activity;
        NavigationManager.getInstance().addFragment(this);
        LogUtils.i("FastPayHandlerFragment", String.format("onAttach %s", fragmentTag));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        NavigationManager.getInstance().removeFragment(this);
        LogUtils.i("FastPayHandlerFragment", String.format("onDetach %s", fragmentTag));
    }

    /**
     * 清空提示文本.<p/>
     * 清空iffa返回提示文本
     */
    public static void clearTipText(View rootView) {
        // A null root does nothing; otherwise the layout is expected to contain the tip view.
        if (rootView != null) {
            TextView tipTextView = (TextView) rootView.findViewById(R.id.sheet_pay_iffa_tip);
            tipTextView.setText("");
        }
    }

    /**
     * 设置支付凭证.
     */
    protected final void setPayCredentials(String payPwd, String pwdType) {
        this.payPwd = payPwd;
        this.pwdType = pwdType;
    }

    /**
     * 发送支付请求.
     */
    protected final void sendPayRequest() {
        // Precondition: the subclass has set payRequester and responseCallback, and
        // setPayCredentials has run; otherwise the password fields in the bundle are null.
        Bundle bundle = new Bundle();
        bundle.putString("payPwd", payPwd);
        bundle.putString("pwdType", pwdType);
        bundle.putString("singleClickPaySerialNo", serialNo);
        payRequester.sendNetRequest(bundle, 1026, responseCallback, FastPaymentResponse.class);
    }

    @Override
    public final boolean onBackPressed() {
        // Delegates to the overridable handleBackPress, where true means the press is consumed.
        return handleBackPress();
    }

    /**
     * 处理后退按钮事件.
     *
     * @return 返回true中断事件，否则要后续广播.
     */
    public boolean handleBackPress() {
        // By default every press is let through.
        return false;
    }

    /**
     * Empty hook. errorCode is empty for a transport error and holds the server code otherwise.
     */
    protected void onPayResult(String errorCode, String errorMsg) {
    }


    /**
     * 支付结果回调.
     *
     */
    public final class PayResponseCallback implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            // 如果释放了，直接终止
            if (ActivityUtil.isFragmentDestory(mActivity, FastPayHandlerFragment.this)) {
                return;
            }
            if (response.getVolleyError() != null) {
                // A transport error reaches onPayResult with an empty code and the server-error
                // text.
                onPayResult("", ResUtil.getString(R.string.paysdk2_server_wrong));
            } else {
                final FastPaymentResponse responseData = (FastPaymentResponse) response.getAttachment();
                // The literal "0000" is the receiver of equals, so a null response code goes to
                // the error branch instead of throwing.
                if ("0000".equals(response.getResponseCode())) {
                    // 支付成功，可能需要短信验证码
                    if (responseData.isNeedSms()) {
                        // Pops this fragment before opening SMS verification, which receives the
                        // serial number and the SMS info.
                        getFragmentManager().popBackStack();
                        Intent intent = new Intent(getActivity(), FastPaySmsCheckActivity.class);
                        Bundle data = new Bundle();
                        data.putString("singleClickPaySerialNo", serialNo);
                        data.putParcelable("fastPaymentSms", responseData.getSmsInfo());
                        intent.putExtras(data);
                        startActivity(intent);
                    } else {
                        // Without SMS, the success fragment is pushed over the full-screen
                        // container and this fragment stays under it.
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        FastPaySuccessFragment fragment = new FastPaySuccessFragment();
                        transaction.add(R.id.layout_fullscreen_fragment, fragment, null);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    // Any other code goes unchanged to onPayResult, together with the server's
                    // message.
                    String errorCode = response.getResponseCode();
                    String errorMsg = response.getResponseMsg();
                    onPayResult(errorCode, errorMsg);
                }
            }
        }
    }



}
