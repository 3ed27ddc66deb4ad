package com.mivaro.mobile.paysdk.pay.cashierpay;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.net.observer.result.NetResult;
import com.mivaro.mobile.paysdk.kernel.net.observer.ResultObserver;
import com.mivaro.mobile.paysdk.pay.R$string;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapActivateResponse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.scap.ScapApplyResponse;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;

class ScapSmsFragment$ScapApplyObserver
        implements ResultObserver<NetResult> {
    final ScapSmsFragment this$0;

    ScapSmsFragment$ScapApplyObserver(ScapSmsFragment fragment) {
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
            ScapApplyResponse response = (ScapApplyResponse) result.getData();
            if ("0000".equals(result.getResponseCode())) {
                ProgressView.getInstance().showProgressView(this.this$0.getActivity(), ResUtil.getString(R$string.paysdk_paying_str));
                this.this$0.sn = response.getSn();
                this.this$0.cerReqId = response.getCerReqId();
                this.this$0.mPrepareNetDataHelperBuilder.sendNetRequest(this.this$0.getActivateParamBundle(response),
                        1013, this.this$0.activateObserver, ScapActivateResponse.class);
            } else {
                ToastUtil.showMessage(result.getResponseMessage());
            }
        }
    }
}
