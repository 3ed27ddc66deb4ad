/*
 * Fetches the installment options for the checked pay mode and, on success, opens
 * NewPayInstallFragment with them. setParam must run first, because it stores the activity,
 * fragment, cashier response, pay-mode index, current installment count and password flag that
 * every later step reads. sendInstallDetailRequest shows a progress view, builds the request
 * Bundle through buildInstallmentParam and sends it with an InstallmentListener as callback. That
 * listener dismisses the progress view and then, if the activity and fragment still exist, either
 * refills mInstallmentItems and calls toInstallment or shows a toast saying why installments are
 * unavailable.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.PayBaseSheetActivity;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentDetail;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkNetDataHelperBuilder;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayInstallFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

import java.util.ArrayList;

public class InstallManager {
    private PayBaseSheetActivity activity;
    private NewPayBaseFragment fragment;
    /**
     * Installment count to preselect. setParam overwrites this default and may pass null or empty,
     * which toInstallment treats as "1".
     */
    protected String mInstallments = "1";
    /**
     * Recomputed by every toInstallment call and passed to the fragment as "index".
     */
    protected int mInstallmentIndex = 0;
    /**
     * Kept across requests: it is cleared and refilled rather than replaced.
     */
    protected ArrayList<InstallmentItem> mInstallmentItems;
    /**
     * Index into getPayModeStamp(), used both to build the request and to pick the fallback toast
     * text.
     */
    private int checkedModel;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private boolean hasVerifyPwd;
    /**
     * Stays null until a response carries IDs, and a later setParam without IDs keeps the earlier
     * ones. While null, the key is left out of the request.
     */
    private String[] merchantOrderIds;
    private String payOrderId;
    protected SdkNetDataHelperBuilder<InstallmentDetail> mInstallmentHelper;
    protected UpdateCallback<CashierResponse> mInstallmentListener;
    /**
     * Stored so the listener, which runs later, picks the same toast text as the request code
     * chosen.
     */
    private boolean isRxf;

    /**
     * The cashier bean and its order info must be non-null, since both are dereferenced here
     * without checks.
     */
    public void setParam(PayBaseSheetActivity activity, NewPayBaseFragment fragment, CashierResponseInfoBean cashierPrepaResponseInfoBean,  int checkedModel, String mInstallments, boolean hasVerifyPwd) {
        this.activity = activity;
        this.fragment = fragment;
        this.cashierPrepaResponseInfoBean = cashierPrepaResponseInfoBean;
        this.checkedModel = checkedModel;
        this.mInstallments = mInstallments;
        this.hasVerifyPwd = hasVerifyPwd;
        if (cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds() != null && cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds().length > 0) {
            merchantOrderIds = cashierPrepaResponseInfoBean.getOrderInfo().getMerchantOrderIds();
        }
        if(!FunctionUtils.isEmpty(cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId())){
            payOrderId = cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId();
        }
    }

    /**
     * Keys are added only when they have a value. The channel keys are added only if the checked
     * pay mode supports quick-pay installment, and quickAuthId only if that mode also has a qpay
     * stamp.
     */
    protected Bundle buildInstallmentParam(String[] merchantOrderIds, String payOrderId) {
        Bundle bundle = new Bundle();
        if (merchantOrderIds != null && merchantOrderIds.length > 0) {
            bundle.putStringArray("merchantOrderIds", merchantOrderIds);
        }
        if(!TextUtils.isEmpty(payOrderId)){
            bundle.putString("payOrderId", payOrderId);
        }
        PayChannelInfoBean payChannelInfoBean = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
        if (payChannelInfoBean.isSupportQuickPayInstallment()) {
            bundle.putString("payTypeCode", payChannelInfoBean.getPayTypeCode());
            bundle.putString("payChannelCode", payChannelInfoBean.getPayChannelCode());
            bundle.putString("providerCode", payChannelInfoBean.getProviderCode());
            if(null != payChannelInfoBean.getQpayStamp()){
                bundle.putString("quickAuthId", payChannelInfoBean.getQpayStamp().getQuikAuthId());
            }
        }
        return bundle;
    }

    /**
     * 分期填写界面逻辑处理
     */
    public void sendInstallDetailRequest(boolean isRxf) {
        // Shown before the request and closed at the start of InstallmentListener.onUpdate,
        // whatever the result.
        ProgressView.getInstance().showNewProbressVew(activity, ResUtil.getString(R.string.paysdk_loading), false);
        this.isRxf = isRxf;
        Bundle bundle = buildInstallmentParam(merchantOrderIds, payOrderId);
        // A new helper and listener are created on each call, so each request has its own
        // callback.
        mInstallmentHelper = new SdkChannelNetHelper<>();
        mInstallmentListener = new InstallmentListener();
        // Request code 1004 is sent when isRxf is true, otherwise 1034. Both requests parse the
        // reply as InstallmentDetail.
        if (isRxf) {
            mInstallmentHelper.sendNetRequest(bundle, 1004, mInstallmentListener, InstallmentDetail.class);
        } else {
            mInstallmentHelper.sendNetRequest(bundle, 1034, mInstallmentListener, InstallmentDetail.class);
        }
    }

    /**
     * Inner, not static, so it reads the outer fields at the moment the reply arrives.
     */
    public class InstallmentListener implements UpdateCallback<CashierResponse> {

        @Override
        public void onUpdate(CashierResponse response) {
            ProgressView.getInstance().dismissProgress();
            // The progress view is already dismissed, so a reply after the screen is gone closes
            // the spinner and does nothing else.
            if (!ActivityUtil.isFragmentDestory(activity, fragment)) {
                if (response != null) {
                    // The cast relies on the InstallmentDetail.class passed with the request.
                    InstallmentDetail installmentDetail = (InstallmentDetail) response.getAttachment();
                    // When isAble is false the code goes to the warning branch. When isAble is
                    // true but isCanInstalment is false, it shows the server's response message.
                    if (installmentDetail.isAble()){
                        if (installmentDetail.isCanInstalment()) {
                            if (mInstallmentItems != null) {
                                mInstallmentItems.clear();
                            } else {
                                mInstallmentItems = new ArrayList<>();
                            }
                            mInstallmentItems.addAll(installmentDetail.getInstalmentInfos());
                            toInstallment();
                        } else {
                            ToastUtil.showMessage(response.getResponseMsg());
                        }
                    }else {
                        // With no server warning, the local text is chosen first by isRxf and then
                        // by whether the checked pay mode supports quick-pay installment.
                        if (TextUtils.isEmpty(installmentDetail.getWarning())){
                            if (isRxf){
                                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_change_installment));
                            } else {
                                if (cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel).isSupportQuickPayInstallment()){
                                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_credit_change_installment));
                                } else {
                                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_loan_change_installment));
                                }
                            }
                        }else {
                            ToastUtil.showMessage(installmentDetail.getWarning());
                        }
                    }
                } else {
                    // A null response is only logged, and the user sees no message.
                    LogUtils.d("Installment", "installment detail failure");
                }
            }
        }
    }

    /**
     * Opens NewPayInstallFragment with the fetched items and the index of the item whose count
     * equals mInstallments, with an empty count treated as "1". For example, "3" with counts "1",
     * "3", "6" gives index 1. If nothing matches, mInstallmentIndex is 0.
     */
    protected void toInstallment() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("installment", mInstallmentItems);
        mInstallmentIndex = 0;
        for (int i = 0; i < mInstallmentItems.size(); i++) {
            // The empty check sits inside the loop, so with an empty item list mInstallments stays
            // as it was and the index stays 0.
            if (TextUtils.isEmpty(mInstallments)) {
                mInstallments = "1";
            }
            if (mInstallments.equals(mInstallmentItems.get(i).getInstalments())) {
                mInstallmentIndex = i;
                break;
            }
        }
        // These argument keys, along with "installment", are what NewPayInstallFragment receives.
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putBoolean("hasVerifyPwd", hasVerifyPwd);
        bundle.putInt("index", mInstallmentIndex);
        NewPayInstallFragment payInstallFragment = new NewPayInstallFragment();
        payInstallFragment.setArguments(bundle);
        activity.addFragmentWithAnim(payInstallFragment, NewPayInstallFragment.class.getSimpleName(), true);
    }
}
