/*
 * Turns a Volley error into the localized message shown to the user, choosing a string resource by
 * the error's type and, for server or auth failures, inserting the HTTP status code. Anything
 * unmatched, null included, gets the slow-network message.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;

public class NetworkErrorMapper {

	private static final String TAG = NetworkErrorMapper.class.getSimpleName();

	public static String getErrorMessage(Object err) {
		String message;
		if (err instanceof TimeoutError) {
			message = ResourceUtil.getString(R.string.paysdk_netWorkTimeOut);
		} else if (err instanceof NoConnectionError) {
			message = ResourceUtil.getString(R.string.paysdk_no_internet);
		} else if (err instanceof NetworkError) {
			message = ResourceUtil.getString(R.string.paysdk_networkerror);
		} else if (err instanceof ParseError) {
			message = ResourceUtil.getString(R.string.paysdk_network_response_parse_error);
			
		} else if (err instanceof ServerError || err instanceof AuthFailureError) {
			CashierApplication.getInstance();
			int errorCode = -1;
			// With a response, a 500 status gives the generic server-error text formatted with
			// 500; without one, the generic network message is used.
			if (null != ((VolleyError) err).networkResponse) {
				errorCode = ((VolleyError) err).networkResponse.statusCode;
				message = String.format(ResourceUtil.getString(R.string.paysdk_generic_server_error), errorCode);
			} else {
				message = ResourceUtil.getString(R.string.paysdk_networkerror);
			}
		} else if (err instanceof NeedLogonError) {
			LogHelper.debug(TAG, "sdk cookie or session lose");
			message = "";
		} else {
			message = ResourceUtil.getString(R.string.paysdk_slow_network_speed);
		}
		
		return message;
	}
}
