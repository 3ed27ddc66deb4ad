/*
 * Handles the reply to the validate-rule request of password retrieval. On response code 0000 it
 * opens RetrievePayPwdActivity for a result, passing the order ids, the card list and the
 * retrieval mode. On any other code it only shows the server message as a toast. Nothing happens,
 * not even a toast, once the activity is invalid.
 */
package com.mivaro.mobile.paysdk.kernel.password.request;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd.RetrievePayPwdActivity;

/**
 * 忘记支付密码回调
 *
 */

public final class FindPayPwdListener implements UpdateCallback<FindPayPwdMethodBean> {
    private FragmentActivity activity = null;
    private boolean isMobilePwd = false;
    private String payOrderId;
    private String[] merchantOrderIds;

    public FindPayPwdListener(FragmentActivity activity, boolean isMobilePwd, String payOrderId, String[] merchantOrderIds) {
        this.activity = activity;
        this.isMobilePwd = isMobilePwd;
        this.payOrderId = payOrderId;
        this.merchantOrderIds = merchantOrderIds;
    }

    @Override
    public final void onUpdate(FindPayPwdMethodBean methodBean) {
        // The reply arrives asynchronously, so the activity is checked first and everything is
        // skipped if it is no longer valid.
        if (!ActivityUtil2.isActivityInvalid(activity)) {
            if ("0000".equals(methodBean.getResponseCode())) {
                Intent intent = new Intent(activity, RetrievePayPwdActivity.class);
                if (TextUtils.isEmpty(String.valueOf(methodBean.getIsQuickCard())) || TextUtils.isEmpty(String.valueOf(methodBean.getIsSendSMS()))) {
                    ToastUtil.showMessage("服务器忙，请稍后再试");
                }
                intent.putExtra("payOrderId", payOrderId);
                // The card list goes along only for quick-card users who have a list; otherwise
                // the extra is absent.
                if (methodBean.getIsQuickCard() && methodBean.getCardBinItemList() != null) {
                    intent.putExtra("cardList", methodBean.getCardBinItemList());
                }

                if (merchantOrderIds != null) {
                    intent.putExtra("merchantOrderIds", merchantOrderIds);
                }

                // findType tells the retrieval screen which password is being reset: MobilePayPwd
                // for the small-amount password, PayPwd otherwise.
                if (isMobilePwd) {
                    intent.putExtra("findType", "MobilePayPwd");
                } else {
                    intent.putExtra("findType", "PayPwd");
                }

                intent.putExtra("isQuickCard", methodBean.getIsQuickCard());
                intent.putExtra("isSendSMS", methodBean.getIsSendSMS());
                // Request code 11 is the code the calling activity receives in onActivityResult
                // when this screen returns.
                activity.startActivityForResult(intent, 11);
            } else {
                ToastUtil.showMessage(methodBean.getResponseMsg());
            }
        }
    }
}
