/*
 * Shows the payment result screen and offers an optional follow-up bind. onCreate captures the
 * host activity, the arguments bundle and one SdkBindRequest. onCreateView then reads payMoney
 * from those arguments for the headline, and reads SDKUtils.loginAccount, which the login requests
 * set after a successful login, for the tip. Tapping the bind button shows a progress view and
 * starts the bind request, whose callback ends the SDK; tapping the other button ends it at once.
 * Every exit path here calls SDKUtils.exitSDK with SNPay.SDKResult.SUCCESS, so a failed bind
 * changes only the toast, not the reported result.
 */
package com.mivaro.mobile.paysdk.pay.sdkllogin_pay;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.EpaInputRuleUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.sdklogin.request.SdkBindRequest;

/**
 * 登录付成功页面
 */
public class LoginPaySuccessFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = LoginPaySuccessFragment.class.getSimpleName();
    /**
     * 上下文
     */
    private BaseActivity activity;

    /**
     * activity传来的参数
     */
    private Bundle arguments;

    /**
     * 成功支付
     */
    private TextView successText;

    /**
     * 提示
     */
    private TextView tipText;

    /**
     * 绑定
     */
    private Button bindButton;

    /**
     * 不绑定
     */
    private Button unbindButton;

    /**
     * 绑定请求
     */
    private SdkBindRequest bindRequest;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be LoginPaySuccessActivity; any other host throws
        // ClassCastException here.
        activity = (LoginPaySuccessActivity) getActivity();
        // onCreateView reads payMoney from this bundle without a null check, so the fragment must
        // be created with arguments set.
        arguments = getArguments();
        // One request object per fragment, reused for every bind tap.
        bindRequest = new SdkBindRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paysdk_login_paysuccess_layout, null);
        interceptViewClickListener(view);

        successText = view.findViewById(R.id.sdk_login_tv_pay_success);
        tipText = view.findViewById(R.id.sdk_login_tv_pay_success_tip);
        bindButton = view.findViewById(R.id.paysdk_login_bind);
        unbindButton = view.findViewById(R.id.paysdk_login_unbind);


        // Bundle.getLong yields 0 when payMoney is absent, so a missing amount is shown as
        // whatever fenToYuan returns for "0" rather than failing.
        String money = StringUtil.fenToYuan(arguments.getLong("payMoney") + "");
        // Only the amount sits inside the font tag, so Html.fromHtml colors the number and leaves
        // the surrounding text plain.
        successText.setText(Html.fromHtml("成功支付<font color=\"#ff5a00\">" + money + "</font>元"));
        // The account comes from the static SDKUtils.loginAccount, so the tip shows whichever
        // account the last successful login stored.
        tipText.setText(ResUtil.getString(R.string.paysdk_login_pay_succss, EpaInputRuleUtil.getFormatLogonId(SDKUtils.loginAccount)));

        bindButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        setHeadTitle("支付成功");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paysdk_login_bind) {
            // The progress view is shown before the asynchronous request starts; on network errors
            // the helper's error listener dismisses it.
            ProgressView.getInstance().showProgressView(getActivity(), ResUtil.getString(R.string.paysdk_loading));
            bindRequest.bindEppUser(bindCallback);
        } else if (id == R.id.paysdk_login_unbind) {
            // Declining the bind reports the same SUCCESS result as binding does.
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }

    /**
     * 绑定回调
     */
    SdkBindRequest.BindCallback bindCallback = new SdkBindRequest.BindCallback() {
        @Override
        public void onBindSuccess() {
            // The toast is shown before exit; both callback methods finish through exitSDK.
            ToastUtil.showMessage(R.string.paysdk_login_bind_success_text);
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }

        @Override
        public void onBindError(String errorMsg) {
            // A null or empty message skips the toast, but the SDK still exits with SUCCESS.
            if (!TextUtils.isEmpty(errorMsg)) {
                ToastUtil.showMessage(errorMsg);
            }
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    };
}
