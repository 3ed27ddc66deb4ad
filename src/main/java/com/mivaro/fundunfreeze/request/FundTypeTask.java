/*
 * Fetches the unfreeze type through service "unfreeFundType" and stores it in shared static state.
 * handleResult writes responseCode and unfreezeType into UnfreezeCommon.userStatus and copies
 * unfreezeType into UnfreezeCommon.UnfreezeState.verifyType. It does this before calling the
 * callback, so code that reads that state inside the callback sees the new values. Volley errors
 * go to getFundUnfreezeUserStatusFailCB instead.
 */
package com.mivaro.fundunfreeze.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.fundunfreeze.net.FundUnfreezeRequest;
import com.mivaro.fundunfreeze.common.UnfreezeCommon;
import com.mivaro.fundunfreeze.util.BaseFundRequest;
import com.mivaro.fundunfreeze.util.EncryptUtil;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyErrorHelper;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.NetworkKits.net.basic.NetworkBean;
import com.mivaro.mobile.epa.kits.common.Environment_Config;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
*动账类型
*/

public class FundTypeTask extends BaseFundRequest {
	
	private FundTypeCallback callback = null; 
	
	public FundTypeTask(FundTypeCallback callback) {
		this.callback = callback;
	}
	
	private void handleError(com.android.volley.VolleyError error) {
		if (callback != null) {
			String message = VolleyErrorHelper.getMessage(error);
			callback.getFundUnfreezeUserStatusFailCB(message);
		}
	}

	private void handleResult(NetworkBean data) {
		try {
			// With a null bean or result, the shared state keeps its old values and no callback
			// runs.
			if (data != null && data.result != null) {
			
				// These fields are overwritten whatever the responseCode is. A reply without
				// unfreezeType sets them to "", because that is what optString returns for a
				// missing key.
				UnfreezeCommon.userStatus.responseCode = data.result.optString("responseCode");
				UnfreezeCommon.userStatus.unfreezeType = data.result.optString("unfreezeType");
				UnfreezeCommon.UnfreezeState.verifyType = UnfreezeCommon.userStatus.unfreezeType;

				String responseMsg = data.result.optString("responseMsg");
				if (callback != null) {
					// This callback fires for any server reply, not only for a success code, so
					// the receiver must check the code it is given.
					callback.getFundUnfreezeUserStatusSuccessCB(
							UnfreezeCommon.userStatus.responseCode, responseMsg);
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	private String buildUrl() {
		String url = "";
		try {
			List<NameValuePair> apiList = new ArrayList<NameValuePair>();
			apiList.add(new BasicNameValuePair("service", "unfreeFundType"));

			try {
				JSONObject obj = new JSONObject();
				// The payload carries only this fixed flag; the task takes no parameters from its
				// caller.
				obj.put("flag", "random");

				String jsonParam = obj.toString();
				String encryptedStr = EncryptUtil.encrypt(jsonParam);
				apiList.add(new BasicNameValuePair("data", encryptedStr));
			} catch (Exception e) {
				// An encryption failure is only logged, and the URL is then built without a data
				// parameter.
				LogUtils.logException(e);
			}

			url = buildUrl(Environment_Config.getInstance().ftisUrl,
					"safe/safeHandler.do?", apiList);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return url;
	}
	
	/**
	 * 描述：发起请求
	 */
	public void execute() {
		try {

			String url = buildUrl();
			// Sent as POST with no body; the query string holds the service and data pairs.
			FundUnfreezeRequest stringRequest = new FundUnfreezeRequest(
					Request.Method.POST, url, null,
					new Response.Listener<NetworkBean>() {
						@Override
						public void onResponse(NetworkBean response) {
							handleResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							handleError(error);
						}
					});

			VolleyRequestController.getInstance()
					.addToRequestQueueWithoutCache(stringRequest, this);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	public interface FundTypeCallback {
		/**
		 * 返回服务端的响应码和响应信息
		 */
		void getFundUnfreezeUserStatusSuccessCB(String UnfreezeResponseCode,
				String UnfreezeResponseMsg);

		/**
		 * 网络故障
		 */
		void getFundUnfreezeUserStatusFailCB(String message);

	}
}
