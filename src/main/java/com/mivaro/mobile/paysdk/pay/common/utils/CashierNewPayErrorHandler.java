/*
 * Turns the error code from a cashier payment attempt into a dialog or toast. The button the user
 * taps then decides what follows: the SDK exits with a given SNPay.SDKResult, a retry callback
 * runs, the user is sent to another payment channel, or password recovery starts. A handler is
 * built from a fragment, its sheet activity and one of two prepay response beans. handlePayError
 * drives the NewPayFragment and NewPayEnteryActivity flow, and handleWillPayError drives the
 * LoanFingerFragment and LoanPayEnterActivity flow. Each dialog gets its texts through a Bundle
 * and its click listeners through static CustomDialog setters, and is then shown on the fragment's
 * FragmentManager.
 */
package com.mivaro.mobile.paysdk.pay.common.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.epa.paypwdmanager.PayPwdManager;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.helper.PayPasswordSetter;
import com.mivaro.mobile.paysdk.kernel.password.request.PayPwdRetriever;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay.CashierLoanResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.LoanPayEnterActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newActivity.NewPayEnteryActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.loanPay.LoanFingerFragment;
import com.mivaro.mobile.paysdk.pay.common.CustomDialog;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.lang.ref.SoftReference;

/**
 * One instance serves one payment screen; call setHandlerInterface and setCheckedModel before the
 * user can tap a dialog button, since the listeners read those fields only at click time.
 */
public class CashierNewPayErrorHandler {

    /**
     * Set only by the first constructor and null otherwise; forgetPwd reads order ids from it, so
     * a handler built with the loan bean starts no retrieval in the unbind-account branch.
     */
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    /**
     * Set only by the loan constructor; handleWillPayError's 1630 and 1629 paths call
     * getSimplePass on it, so they rely on that constructor having been used.
     */
    private CashierLoanResponseInfoBean cashierLoanPrepaResponseInfoBean;
    /**
     * Soft references let the fragment and activity be reclaimed while a dialog is pending; every
     * entry point and listener re-reads them through get().
     */
    private SoftReference<NewPayBaseFragment> fragment;
    private SoftReference<PayBaseSheetActivity> activity;
    /**
     * Used only by the left (retry) button for codes 0214 and 0216; when null, that button just
     * dismisses the dialog.
     */
    private PayErrorHandlerInterface handlerInterface;
    /**
     * Passed unchanged to SDKUtils.toPayNewChannel by the fallback dialog in handlePayError; stays
     * 0 if the setter is never called.
     */
    private int checkedModel;

    public void setCheckedModel(int checkedModel) {
        this.checkedModel = checkedModel;
    }

    public void setHandlerInterface(PayErrorHandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    /**
     * Builds a handler for the regular cashier flow; the loan bean field stays null.
     */
    public CashierNewPayErrorHandler(NewPayBaseFragment fragment, PayBaseSheetActivity activity,
                                     CashierResponseInfoBean cashierPrepaResponseInfoBean) {
        this.activity = new SoftReference<>(activity);
        this.fragment = new SoftReference<>(fragment);
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;
    }

    /**
     * Builds a handler for the loan flow; the regular bean field stays null.
     */
    public CashierNewPayErrorHandler(NewPayBaseFragment fragment, PayBaseSheetActivity activity,
                                     CashierLoanResponseInfoBean cashierLoanPrepaResponseInfoBean) {
        this.activity = new SoftReference<>(activity);
        this.fragment = new SoftReference<>(fragment);
        this.cashierLoanPrepaResponseInfoBean = cashierLoanPrepaResponseInfoBean;
    }

    /**
     * Lets the owning screen react to the retry button, for example by clearing and reopening
     * password input.
     */
    public interface PayErrorHandlerInterface {
        void onLeftListener();
    }


    /**
     * Picks one branch per error code; codes not matched below fall to the generic dialog at the
     * end. cacheMsg is used only for code 1630.
     */
    public void handlePayError(final String errorCode, String message, final String cacheMsg) {
        // If either referent has been cleared, the error is dropped silently and nothing is shown.
        if (activity.get() == null|| fragment.get() == null) {
            return;
        }

        // Left button (paysdk_retry) hands control back through handlerInterface, and right button
        // (paysdk_forget_pwd) starts recovery with the same code. This dialog stays cancelable.
        if ("0214".equals(errorCode) || "0216".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (handlerInterface != null) {
                        handlerInterface.onLeftListener();
                    }
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    // errorCode is final so the listener can pass it on; forgetPwd chooses its
                    // retrieval route from it.
                    forgetPwd(errorCode);
                }
            });
            CustomDialog.show(fragment.get().getFragmentManager(), bundle);
        } else if ("0215".equals(errorCode) || "0217".equals(errorCode)) {
            // Same forget-password button as above, but the left button aborts the SDK.
            // setCancelable(false) below means the user cannot back out without choosing one of
            // the two.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    forgetPwd(errorCode);

                }
            });
            CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);
        } else if ("0206".equals(errorCode)) {
            // Single confirm button that exits with ABORT; made non-cancelable so the exit always
            // happens.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);

                }
            });

            CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

        } else if ("0220".equals(errorCode)) {
            // Confirm only dismisses; the SDK keeps running and no result is reported.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                }
            });

            CustomDialog.show(fragment.get().getFragmentManager(), bundle);
        } else if ("A9001".equals(errorCode) || "A9002".equals(errorCode) || "A9009".equals(errorCode)) {
            // Exits with FAILURE before dismissing, so exitSDK runs while the dialog is still
            // attached. This dialog stays cancelable, and dismissing it another way reports
            // nothing.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });

            CustomDialog.show(fragment.get().getFragmentManager(), bundle);
        } else if ("0218".equals(errorCode)) {

            // Code 0218 shows a toast only, with no dialog and no change to the flow.
            ToastUtil.showMessage(message);
        } else if ("0234".equals(errorCode)) {
            // Unlike the other error dialogs, confirming here exits with SUCCESS.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });

            CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

        } else if ("0235".equals(errorCode) || "0236".equals(errorCode)) {
            // Exits with ERROR, a result used by no other branch in this method.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ERROR);
                }
            });

            CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

        } else if ("1629".equals(errorCode) || "1630".equals(errorCode)) {
            // For 1630, cacheMsg is stored through PayKernelApplication and the next fragment is
            // shown directly with no dialog. If the fragment is not a NewPayFragment, nothing
            // visible happens.
            if ("1630".equals(errorCode)) {
                PayKernelApplication.setIffaPayCacheMsg(cacheMsg);
                if (fragment.get() instanceof NewPayFragment){
                    ((NewPayFragment)fragment.get()).showNextFragment(false);
                }
            } else {
                // Code 1629 asks first. Cancel aborts the SDK, and the right button
                // (paysdk_fingerprint_topwd_text) moves on the same way 1630 does, without storing
                // cacheMsg.
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_fingerprint_topwd_text);
                CustomDialog.setContent(bundle, message);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });

                CustomDialog.setRightBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismissal happens inside the type check, so with any other fragment type
                        // the click leaves the dialog open.
                        if (fragment.get() instanceof NewPayFragment) {
                            CustomDialog.dismissDialog();
                            ((NewPayFragment)fragment.get()).showNextFragment(false);
                        }
                    }
                });

                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

            }
        } else {
            // Builds the message for unmatched codes. A non-empty message wins; otherwise the
            // paysdk2_pay_failed_tip text is used, with the code appended in parentheses when
            // present. For example, an empty message with code "9999" gives the tip followed by
            // "(9999)".
            String dialogMsg = "";

            if (TextUtils.isEmpty(message)) {
                if (!TextUtils.isEmpty(errorCode)) {
                    dialogMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip) + "(" + errorCode + ")";
                } else {
                    dialogMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
                }
            } else {
                dialogMsg = message;
            }

            // When both code and message are empty, the result is the plain tip, the same as the
            // else path above.
            if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(message)) {
                dialogMsg = ResUtil.getString(R.string.paysdk2_pay_failed_tip);
            }

            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);

            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });
            CustomDialog.setContent(bundle, dialogMsg);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
            // The right button sends the user to choose another channel, using the activity and
            // the checkedModel set earlier.
            CustomDialog.setRightBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.toPayNewChannel(activity.get(), checkedModel);
                }
            });
            CustomDialog.show(fragment.get().getFragmentManager(), bundle);

        }
    }

    /**
     * Loan-flow counterpart of handlePayError. It handles fewer codes, so 0206, 0220, 0218, 0235,
     * 0236 and the A900x codes land in the generic confirm dialog at the end.
     */
    public void handleWillPayError(final String errorCode, String message, final String cacheMsg) {
        if (activity.get() == null|| fragment.get() == null) {
            return;
        }
        // Same retry and forget-password dialog as in handlePayError, including the
        // handlerInterface callback.
        if ("0214".equals(errorCode) || "0216".equals(errorCode)) {
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_retry);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_forget_pwd);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    if (handlerInterface != null) {
                        handlerInterface.onLeftListener();
                    }

                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    forgetPwd(errorCode);
                }
            });
            CustomDialog.show(fragment.get().getFragmentManager(), bundle);
        } else if ("0215".equals(errorCode) || "0217".equals(errorCode)) {
            // Cancel aborts the SDK and the right button starts recovery; the dialog is
            // non-cancelable.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
            CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_locked_pwd);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                }
            });

            CustomDialog.setRightBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    forgetPwd(errorCode);

                }
            });
            CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

        } else if ("0234".equals(errorCode)) {
            // As in handlePayError, confirming exits with SUCCESS.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.dismissDialog();
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            });

            CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

        } else if ("1629".equals(errorCode) || "1630".equals(errorCode)) {
            // For 1630, cacheMsg is stored and the password fragment opens at once. The cast
            // assumes a LoanFingerFragment is always hosted by a LoanPayEnterActivity.
            if ("1630".equals(errorCode)) {
                PayKernelApplication.setIffaPayCacheMsg(cacheMsg);
                if (fragment.get() instanceof LoanFingerFragment) {
                    ((LoanPayEnterActivity)fragment.get().getActivity()).showPwdFragment(cashierLoanPrepaResponseInfoBean.getSimplePass());
                }
            } else {
                // Code 1629 asks first; the right button opens the same password fragment as 1630
                // after dismissing.
                Bundle bundle = new Bundle();
                CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
                CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_fingerprint_topwd_text);
                CustomDialog.setContent(bundle, message);
                CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CustomDialog.dismissDialog();
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                    }
                });

                CustomDialog.setRightBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Here the dialog is dismissed before the type check, so it always closes,
                        // even when the fragment is not a LoanFingerFragment.
                        CustomDialog.dismissDialog();
                        if (fragment.get() instanceof LoanFingerFragment) {
                            ((LoanPayEnterActivity)fragment.get().getActivity()).showPwdFragment(cashierLoanPrepaResponseInfoBean.getSimplePass());
                        }
                    }
                });

                CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);

            }
        } else {
            // Generic loan-flow dialog. It shows the message as is, with no default text and no
            // way to switch channel, and confirming exits with FAILURE.
            Bundle bundle = new Bundle();
            CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
            CustomDialog.setContent(bundle, message);
            CustomDialog.setLeftBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SDKUtils.exitSDK(SNPay.SDKResult.FAILURE);
                    CustomDialog.dismissDialog();
                }
            });

            CustomDialog.show(fragment.get().getFragmentManager(), bundle).setCancelable(false);
        }
    }

    /**
     * 忘记密码的一些逻辑处理
     */
    private void forgetPwd(String errocode) {
        // Chooses between in-flow retrieval and setting a password through login, based on SNPay's
        // isUnbindAccount flag.
        if (SNPay.getInstance().isUnbindAccount) {
            if (cashierPrepaResponseInfoBean != null) {
                // The progress view is shown only when a regular bean exists, which is also the
                // only case in which a retrieval call below starts.
                ProgressView.getInstance().showDilaogProgressView(activity.get(), null);
            }
            PayPwdRetriever retriever = new PayPwdRetriever();
            // Codes 0214 and 0215 go through startPayPwdRetrieve, and every other code (here 0216
            // or 0217) goes through startMobilePayPwdRetrieve. Both take the pay order id and
            // merchant order ids from the bean.
            if ("0214".equals(errocode) || "0215".equals(errocode)) {
                if (cashierPrepaResponseInfoBean != null) {
                    retriever.startPayPwdRetrieve(activity.get(),
                            cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(),
                            cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
                }
            } else {
                if (cashierPrepaResponseInfoBean != null) {
                    retriever.startMobilePayPwdRetrieve(activity.get(),
                            cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId(),
                            cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds());
                }
            }
        } else {
            PayPwdRetriever retriever = new PayPwdRetriever();
            // Casts to Activity and passes the isEpa flag; the result arrives asynchronously in
            // the callback below.
            retriever.setPayPasswordByLogin((Activity) activity.get(), SNPay.getInstance().isEpa(), new PayPasswordSetter.PayPwdCallback() {
                @Override
                public void callBack(PayPwdManager.SetPayPwdResult result, String message) {
                    // Only SUCCESS is acted on. The activity is read again at callback time, so if
                    // it has been reclaimed or is of another type, no findPwdSuccess call is made.
                    switch (result) {
                        case SUCCESS:
                            if (activity.get() instanceof NewPayEnteryActivity) {
                                ((NewPayEnteryActivity) activity.get()).findPwdSuccess();
                            } else if (activity.get() instanceof LoanPayEnterActivity) {
                                ((LoanPayEnterActivity) activity.get()).findPwdSuccess();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

}
