package com.mivaro.mobile.paysdk.pay.cashierpay;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.cert.util.CertUtil;
import com.mivaro.mobile.paysdk.kernel.net.observer.result.NetResult;
import com.mivaro.mobile.paysdk.kernel.net.observer.ResultObserver;
import com.mivaro.mobile.paysdk.kernel.view.ConfirmInfoDialog;
import com.mivaro.mobile.paysdk.pay.R$string;
import com.mivaro.mobile.paysdk.pay.SNPay$SDKResult;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PaymentResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

class ScapSmsFragment$ScapActivateObserver
        implements ResultObserver<NetResult> {
    final ScapSmsFragment this$0;

    ScapSmsFragment$ScapActivateObserver(ScapSmsFragment fragment) {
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
            ScapActivateResponse response = (ScapActivateResponse) result.getData();
            if ("0000".equals(result.getResponseCode())) {
                if (CertUtil.importSignCert(this.this$0.getActivity(), response.getSignCertPem())) {
                    ProgressView.getInstance().showProgressView(this.this$0.getActivity(), ResUtil.getString(R$string.paysdk_paying_str));
                    this.this$0.mPrepareNetDataHelperBuilder.sendNetRequest(this.this$0.getPayParamBundle(),
                            1014, this.this$0.mPaymentObserver, PaymentResponse.class);
                } else {
                    ConfirmInfoDialog.setConfirmListener(new ConfirmInfoDialog.ConfirmInterface() {
                        public void onConfirm() {
                            SDKUtils.exitSDK(SNPay$SDKResult.FAILURE);
                        }
                    });
                    ConfirmInfoDialog.setContent(ResUtil.getString(R$string.paysdk_cancel), "数字证书安装失败");
                    ConfirmInfoDialog.show(this.this$0.getFragmentManager());
                }
            } else
                ToastUtil.showMessage(result.getResponseMessage());
        }
    }
}
