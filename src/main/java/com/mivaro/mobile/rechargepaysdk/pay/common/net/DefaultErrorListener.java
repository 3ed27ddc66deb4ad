/*
 * Base Volley error handler that hides the shared loading dialog and toasts the message
 * NetworkErrorMapper derives from the error; it is abstract, so callers use a subclass of it.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;

public abstract class DefaultErrorListener implements Response.ErrorListener {

    private static final String TAG = DefaultErrorListener.class
            .getSimpleName();

    @Override
    public void onErrorResponse(VolleyError error) {

        // A NeedLogonError is raised by PostRequest after it has already finished the pay flow, so
        // here it is only logged and the dialog and toast are left alone.
        if(error instanceof NeedLogonError) {
            LogHelper.debug(TAG, "NeedLogonError:" + error.getMessage());
        } else {
            LoadingDialog2.getInstance().dismiss();
            
            ToastUtil.showMessage(NetworkErrorMapper.getErrorMessage(error));
        }
    }
}
