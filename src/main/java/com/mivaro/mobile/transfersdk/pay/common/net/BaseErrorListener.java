/*
 * Base Volley error callback for SDK requests. Each failure first closes the shared progress
 * dialog. A re-login error is then only logged, and any other error is shown as a toast whose text
 * ErrorMessages picks.
 */
package com.mivaro.mobile.transfersdk.pay.common.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferProgressDialog;

public abstract class BaseErrorListener implements Response.ErrorListener {

    private static final String TAG = BaseErrorListener.class.getSimpleName();

    @Override
    public void onErrorResponse(final VolleyError volleyError) {
        // Dismissed before the type check, so the spinner closes on every kind of error.
        TransferProgressDialog.getInstance().dismiss();
        if (volleyError instanceof NeedLogonError) {
            EpaLog.debugLogWithTag(TAG, "NeedLogonError:" + volleyError.getMessage());
        } else {
            ToastUtil.showMessage(ErrorMessages.getErrorMessage(volleyError));
        }
    }

}
