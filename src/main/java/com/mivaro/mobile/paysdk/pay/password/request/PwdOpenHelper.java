/*
 * Wraps the network requests of password setup with loading and result UI. Each public method
 * shows the shared ProgressView and starts a request. Its callback dismisses the spinner, then
 * acts only if ActivityUtil.isFragmentDestory says the fragment is still alive: it shows a toast
 * or dialog, or leaves the SDK through SDKUtils.exitSDK. registerSimplePwd and openJotPay each
 * create a PwdRequestTask, store it in pwdRequest and set its callback before sending.
 * requestLotteryInfo uses FastPayRequest and may open the lottery page through goLottery.
 */
package com.mivaro.mobile.paysdk.pay.password.request;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.TrustLoginManager;
import com.mivaro.mobile.paysdk.kernel.config.TrustLoginType;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.password.request.PwdRequestCallback;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.PaySdkLotteryInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPaySuccessFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.fastpay.request.FastPayRequest;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayLotteryActivity;

/**
 * Function: 密码设置功能请求帮助类
 */
public final class PwdOpenHelper {

    /**
     * Only registerSimplePwd sets this; its success dialog is shown on this fragment's
     * FragmentManager.
     */
    private Fragment fragment;
    /**
     * Each registerSimplePwd or openJotPay call replaces this, so the latest task stays referenced
     * while its request is in flight.
     */
    public PwdRequestTask pwdRequest;

    /**
     * 注册（设置）简易密码
     */
    public final void registerSimplePwd(Bundle bundle, final Fragment fragment) {
        ProgressView.getInstance().showProgressView(fragment.getActivity(),
                ResUtil.getString(R.string.paysdk_loading));
        this.fragment = fragment;
        pwdRequest = new PwdRequestTask();
        // The callback must be assigned before registerSimplePwd below sends the request, because
        // the task's listeners call it.
        pwdRequest.callback = new PwdRequestCallback() {
            @Override
            public final void onSuccess() {
                ProgressView.getInstance().dismissProgress();
                // The UI is skipped when the fragment or its activity is gone, but the spinner has
                // already been dismissed either way.
                if (!ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    Bundle bundle = new Bundle();
                    CustomDialog.setLeftBtnTxt(bundle, ResUtil.getString(R.string.paysdk_confrim));
                    StringBuilder sb = new StringBuilder();
                    // Builds HTML with the open title, two line breaks, and then the tip inside a
                    // font colour tag; Html.fromHtml renders it.
                    sb.append(ResUtil.getString(R.string.paysdk_mobile_pwd_open_title))
                            .append("<br><br><font color=\"#bbbbbb\">")
                            .append(ResUtil.getString(R.string.paysdk_mobile_pwd_open_tip)).append("</font>");
                    CustomDialog.setContent(bundle, Html.fromHtml(sb.toString()));
                    CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            CustomDialog.dismissDialog();
                            // The dialog is made non-cancelable below, so this confirm button is
                            // how the user leaves it. It ends the SDK with the SUCCESS result.
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        }
                    });
                    CustomDialog.show(PwdOpenHelper.this.fragment.getFragmentManager(), bundle).setCancelable(false);
                }
            }

            @Override
            public final void onFailure(String msg) {
                ProgressView.getInstance().dismissProgress();
                if (!ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    ToastUtil.showMessage(msg);
                    // A fragment from the new pay flow gets NewPaySuccessFragment added to its
                    // activity, which is cast to PayBaseSheetActivity. Any other fragment ends the
                    // SDK with the SUCCESS result.
                    if (fragment instanceof NewPayBaseFragment) {
                        ((PayBaseSheetActivity) fragment.getActivity()).addFragment(new NewPaySuccessFragment(), NewPaySuccessFragment.class.getSimpleName(), true);
                    } else {
                        SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                    }
                }
            }
        };
        pwdRequest.registerSimplePwd(bundle);
    }

    /**
     * 开启jotPay设置
     */
    public final void openJotPay(final Fragment fragment) {
        // Sends openJotPay set to "1". Success toasts and ends the SDK; failure only toasts and
        // leaves the user on the current screen.
        ProgressView.getInstance().showProgressView(fragment.getActivity(),
                ResUtil.getString(R.string.paysdk_loading));
        pwdRequest = new PwdRequestTask();
        pwdRequest.callback = new PwdRequestCallback() {
            @Override
            public final void onSuccess() {
                ProgressView.getInstance().dismissProgress();
                if (!ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    ToastUtil.showMessage("开启成功");
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            }

            @Override
            public final void onFailure(String msg) {
                ProgressView.getInstance().dismissProgress();
                if (!ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    ToastUtil.showMessage(msg);
                }
            }
        };
        // The bundle is built here and not taken from the caller, so only this single flag is
        // sent.
        Bundle bundle = new Bundle();
        bundle.putString("openJotPay", "1");
        pwdRequest.openJotPay(bundle);
    }

    /**
     * 请求抽奖信息
     */
    public final void requestLotteryInfo(final Fragment fragment) {
        // Requests lottery info for SNPay's current pay order. The spinner is dismissed on every
        // response, before the liveness check.
        ProgressView.getInstance().showProgressView(fragment.getActivity(),
                ResUtil.getString(R.string.paysdk_loading));
        FastPayRequest pwdRequest = new FastPayRequest();
        Bundle bundle = new Bundle();
        bundle.putString("payOrderId", SNPay.getInstance().getPayOrderId());
        // The response attachment is read as PaySdkLotteryInfo, the class passed as the last
        // argument.
        pwdRequest.sendNetRequest(bundle, 1036, new UpdateCallback() {
            @Override
            public final void onUpdate(Object obj) {
                CashierResponse response = (CashierResponse) obj;
                ProgressView.getInstance().dismissProgress();
                if (!ActivityUtil.isFragmentDestory(fragment.getActivity(), fragment)) {
                    response.getVolleyError();
                    final PaySdkLotteryInfo info = (PaySdkLotteryInfo) response.getAttachment();
                    // On success, a toast shows first. TextUtils.isEmpty treats a null or empty
                    // link alike and ends the SDK; otherwise the lottery page opens and the SDK is
                    // not exited here.
                    if ("0000".equals(response.getResponseCode())) {
                        ToastUtil.showMessage("开通成功");
                        if (TextUtils.isEmpty(info.getLotteryLink())) {
                            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                        } else {
                            goLottery(fragment.getActivity(), info.getLotteryLink());
                        }
                    } else {
                        // Any other code shows the server message in a non-cancelable dialog, and
                        // its confirm button ends the SDK with SUCCESS.
                        Bundle bundle = new Bundle();
                        CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
                        CustomDialog.setContent(bundle, response.getResponseMsg());
                        CustomDialog.setLeftBtnListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                CustomDialog.dismissDialog();
                                SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                            }
                        });
                        CustomDialog.show(fragment.getFragmentManager(), bundle).setCancelable(false);
                    }
                }
            }
        }, PaySdkLotteryInfo.class);
    }

    /**
     * When SNPay reports isEpa, this opens FastPayLotteryActivity directly with the link as the
     * url extra. Otherwise it first runs a trust login and opens the same page in its callback,
     * whatever result or errorMsg that callback reports.
     */
    private void goLottery(final Activity activity, final String url) {
        if (SNPay.getInstance().isEpa()) {
            Intent intent = new Intent(activity, FastPayLotteryActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else {
            TrustLoginManager.getInstance().startTrustLogin(activity, TrustLoginType.LOGIN, new TrustLoginManager.TrustLoginCallback() {
                @Override
                public final void onTrustLoginCallBack(int result, String errorMsg) {
                    Intent intent = new Intent(activity, FastPayLotteryActivity.class);
                    intent.putExtra("url", url);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
