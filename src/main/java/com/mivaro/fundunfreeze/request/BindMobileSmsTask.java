/*
 * Sends a request with service "sendBindMobileSmsCode" for a given sceneId. execute builds a URL
 * whose query holds the service name and the encrypted JSON {"sceneId": ...}. It posts that URL
 * with no body through FundUnfreezeRequest. Server replies go to onResult and Volley errors go to
 * onFailure.
 */
package com.mivaro.fundunfreeze.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.fundunfreeze.net.FundUnfreezeRequest;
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

public class BindMobileSmsTask extends BaseFundRequest {

	/**
	 * May be null; both handlers then do nothing.
	 */
	private BindMobileSmsCallback callback = null;
	private String sceneId ;
	public interface BindMobileSmsCallback {
		 //服务端返回
		 public void onResult(String responseCode, String responseMsg);
		 //网络故障
		 public void onFailure(String message);
	}
	
	
	public BindMobileSmsTask(String sceneId, BindMobileSmsCallback callback) {
		this.sceneId = sceneId;
		this.callback = callback;
	}

	/**
	 * Network and parse failures go to onFailure, which is separate from onResult.
	 */
	private void handleError(com.android.volley.VolleyError error) {
	 	if (callback != null) 
	 	{
	 		String message = VolleyErrorHelper.getMessage(error);
 			callback.onFailure(message);
	 	}
	 }
	 
	private void handleResult(NetworkBean data) {
		 try {
			 // A null bean or result produces no callback.
			 if (data != null && data.result != null)
			 {
				 String mobile = data.result.optString("mobileNo");
				 // Only responseCode and responseMsg reach the callback. optString returns "" for
				 // a missing key, so a reply without them gives onResult("", "").
				 String responseCode = data.result.optString("responseCode");
				 String responseMsg = data.result.optString("responseMsg");
				 if (callback != null) 
				 {
					 callback.onResult(responseCode,responseMsg);
					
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
			apiList.add(new BasicNameValuePair("service", "sendBindMobileSmsCode"));
			
			// If building or encrypting the JSON fails, the exception is only logged and the URL
			// is still built, but without a data parameter.
			try {
				JSONObject obj = new JSONObject();
				obj.put("sceneId", sceneId);
				String jsonParam = obj.toString();
				String encryptedStr = EncryptUtil.encrypt(jsonParam);
				apiList.add(new BasicNameValuePair("data", encryptedStr));
			} catch (Exception e) {
				LogUtils.logException(e);
			}
			
			url = buildUrl(Environment_Config.getInstance().ftisUrl, "safe/safeHandler.do?", apiList);
			
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		// Empty when URL assembly itself threw.
		return url;
	 }
	
	/**
	 * 
	 * 描述：发起请求
	 */
	public void execute() {
		try {
			
			String url = buildUrl();
			// POST with a null body: every parameter travels in the URL built above.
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

			VolleyRequestController.getInstance().addToRequestQueueWithoutCache(
					stringRequest, this);

		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
