/*
 * Submits three images, an image environment value and a delta under service
 * "unfreeBalanceByPhoto", along with the SMS validation id under the key unFreeSmsValidateId. All
 * fields are packed into one JSON object, encrypted and placed in the URL query. The request is
 * posted with no body through FundUnfreezeRequest. Server replies go to onResult with their code
 * and message whatever that code is; Volley errors go to onError.
 */
package com.mivaro.fundunfreeze.request;

import android.content.Context;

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

public class PhotoUnfreezeTask extends BaseFundRequest {

	/**
	 * May be null, in which case results and errors are dropped.
	 */
	private PhotoUnfreezeCallback callback = null;
	private Context context;
	private String image1;
	private String image2;
	private String image3;
	private String imageEnv;
	private String delta;
	private String smsValidateId;
	
	public interface PhotoUnfreezeCallback {
		 //服务端返回
		 public void onResult(String responseCode, String responseMsg);
		 //网络故障
		 public void onError(String message);
	}
	
	 /**
	  * The argument order differs from the field order: callback comes second and smsValidateId
	  * third, ahead of the images.
	  */
	 public PhotoUnfreezeTask(Context context, PhotoUnfreezeCallback callback,
			 String smsValidateId, String image1, String image2, String image3, String imageEnv, String delta) {
		this.callback = callback;
		this.context = context;
		this.smsValidateId = smsValidateId;
		this.image1 = image1;
		this.image2 = image2;
		this.image3 = image3;
		this.imageEnv = imageEnv;
		this.delta = delta;
		
	 }
	 
	 private void handleError(com.android.volley.VolleyError error) {
	 	if (callback != null) 
	 	{
	 		String message = VolleyErrorHelper.getMessage(error);
 			callback.onError(message);
	 	}
	 }
	 
	 private void handleResult(NetworkBean data) {
		 try {
			 // A null bean or result produces no callback.
			 if (data != null && data.result != null)
			 {
				 // optString returns "" for missing keys, so onResult may receive empty strings.
				 String responseCode = data.result.optString("responseCode");
				 String responseMsg = data.result.optString("responseMsg");
				 
				 if (callback != null) 
				 {
					 callback.onResult(responseCode, responseMsg);
					
				 }
			 }
		 } catch (Exception e) {
			 // Also catches exceptions thrown from the callback, which are only logged.
			 LogUtils.logException(e);
		 }
	 }
	 
	 private String buildUrl() {
			String url = "";
			// One try covers JSON building, encryption and URL assembly, so any failure returns an
			// empty url.
			try {
				List<NameValuePair> apiList = new ArrayList<NameValuePair>();
				apiList.add(new BasicNameValuePair("service", "unfreeBalanceByPhoto"));
				
				JSONObject obj = new JSONObject();
				obj.put("delta", delta);
				obj.put("image1", image1);
				obj.put("image2", image2);
				obj.put("image3", image3);
				obj.put("imageEnv", imageEnv);
				// The constructor's smsValidateId is sent under this differently named key.
				obj.put("unFreeSmsValidateId", smsValidateId);
				
				String jsonParam = obj.toString();
				String encryptedStr = EncryptUtil.encrypt(jsonParam);
				apiList.add(new BasicNameValuePair("data", encryptedStr));
				
				url = buildUrl(Environment_Config.getInstance().ftisUrl, "safe/safeHandler.do?", apiList);
				
			} catch (Exception e) {
				LogUtils.logException(e);
			}
			return url;
		 }
	 
	/**
	 * 
	 * 描述：发起请求
	 */
	public void execute() {
		try {
			
			String url = buildUrl();
			// POST with a null body; all data is in the URL query.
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
