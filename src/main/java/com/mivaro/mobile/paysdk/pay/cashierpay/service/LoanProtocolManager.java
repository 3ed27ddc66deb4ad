/*
 * Requests a loan protocol with request code 1035 and opens it in WapViewActivity. A "0000"
 * response code opens the returned URL with the "protolTag" extra set to true. Any other code
 * shows the server's message, and a null response shows a generic server-error toast. A progress
 * dialog is shown before the request and is dismissed in the callback.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.LoanProtocol;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkProtocolQueNetHelper;
import com.mivaro.mobile.paysdk.pay.common.utils.ActivityUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

public class LoanProtocolManager {
    /**
     * Created on the first getInstance call and then held in this static field.
     */
    private static LoanProtocolManager instance;

    public static LoanProtocolManager getInstance(){
        if (instance == null){
            instance = new LoanProtocolManager();
        }
        return instance;
    }

    /**
     * The bundle is sent unchanged as the request parameters.
     */
    public void getLoanProtocol(final Activity activity, Bundle bundle) {
        ProgressView.getInstance().showDilaogProgressView(activity,null);
        SdkProtocolQueNetHelper<LoanProtocol> netHelper = new SdkProtocolQueNetHelper<>();
        netHelper.sendNetRequest(
                bundle,
                1035,
                new UpdateCallback<CashierResponse>() {
                    @Override
                    public void onUpdate(CashierResponse response) {
                        // If the activity is null or already destroyed, the callback does nothing.
                        if(activity!=null&&!ActivityUtil.isActivityDestory(activity)){
                            ProgressView.getInstance().dismissProgress();
                            if ((response == null)) {
                                ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                            } else {
                                // Cast before the code check, but the value is only read on the
                                // "0000" path.
                                LoanProtocol LoanProtocol = (LoanProtocol) response.getAttachment();
                                if ("0000".equals(response.getResponseCode())) {
                                    Intent intent = new Intent(activity, WapViewActivity.class);
                                    intent.putExtra("url", LoanProtocol.getUrl());
                                    intent.putExtra("protolTag", true);
                                    activity.startActivity(intent);
                                } else {
                                    ToastUtil.showMessage(response.getResponseMsg());
                                }
                            }
                        }
                    }
                },
                LoanProtocol.class);
    }
}
