package com.mivaro.mobile.paysdk.pay.cashierpay;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.net.observer.result.NetResult;
import com.mivaro.mobile.paysdk.kernel.net.observer.ResultObserver;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.pay.R$string;
import com.mivaro.mobile.paysdk.pay.SNPay$SDKResult;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

class ScapSmsFragment$PaymentObserver
        implements ResultObserver<NetResult> {
    final ScapSmsFragment this$0;

    ScapSmsFragment$PaymentObserver(ScapSmsFragment fragment) {
        this$0 = fragment;
    }

    @Override
    public void onUpdate(NetResult result) {
        ProgressView.getInstance().dismissProgress();
        if (ActivityUtil.isFragmentDestory(this.this$0.getActivity(), this.this$0))
            return;
        if (result == null) {
            ToastUtil.showMessage(ResUtil.getString(R$string.paysdk2_server_wrong));
        } else {
            result.getData();
            if ("0000".equals(result.getResponseCode())) {
                SDKUtils.exitSDK(SNPay$SDKResult.SUCCESS);
            } else {
                ConfirmInfoDialog.setConfirmListener(new ConfirmInfoDialog.ConfirmInterface() {
                    public void onConfirm() {
                        SDKUtils.exitSDK(SNPay$SDKResult.FAILURE);
                    }
                });
                ConfirmInfoDialog.setContent(ResUtil.getString(R$string.paysdk_cancel), result.getResponseMessage());
                ConfirmInfoDialog.show(ScapSmsFragment$PaymentObserver.this.this$0.getFragmentManager());
            }
        }
    }
}
