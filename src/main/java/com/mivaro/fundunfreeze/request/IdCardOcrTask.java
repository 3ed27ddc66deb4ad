/*
 * Sends the front and back ID-card images for OCR under service "ocrIdCardInfo" with businessType
 * "unFreeBalance", then turns the reply into one of five callbacks. handleResult reads the
 * recognized name, number and validity period. getDateStart and getDateEnd split the period at its
 * first hyphen, and the isoneself field chooses between onSelfVerified and onOtherVerified. Volley
 * errors go to onNetworkError instead. The images go into the encrypted JSON as given, so their
 * encoding is up to the caller.
 */
package com.mivaro.fundunfreeze.request;

import android.content.Context;
import android.text.TextUtils;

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

public class IdCardOcrTask extends BaseFundRequest{
	private IdCardOcrCallback callback = null;
	private Context context;
	private String idBack;
	private String idFront;
	
	public interface IdCardOcrCallback {
		 
		 //验证成功且isoneself为"1"
		 public void onSelfVerified(String name,String idnumber,String idDateStart,String idDateEnd,String ocrIdInfoValidateId);
		 
		 //验证成功且isoneself不为"1"
		 public void onOtherVerified(String responseMsg,String name,String idnumber,String idDateStart,String idDateEnd);
		//网络故障
		 public void onNetworkError(String message);
		 //服务端返回失败
		 public void onFailed(String errorCode);
		 //session过期
		 public void onNeedLogin();
	}
	
	public IdCardOcrTask(Context context, String idfront,
			String idback, IdCardOcrCallback callback) 
	{
		this.context = context;
		this.idBack = idback;
		this.idFront = idfront;
		this.callback = callback;
		
	}

	private void handleError(com.android.volley.VolleyError error) {
	 	if (callback != null) 
	 	{
	 		String message = VolleyErrorHelper.getMessage(error);
 			callback.onNetworkError(message);
	 	}
	 }
	
	/**
	 * Returns the part before the first hyphen, so "aa-bb" gives "aa". An empty, null or
	 * hyphen-free value gives "".
	 */
	private String getDateStart(String idDate)
	{
		if(!TextUtils.isEmpty(idDate))
		{
			int position = idDate.indexOf("-");
			if(position == -1)
			{
				return "";
			}else
			{
				return idDate.substring(0, position);
			}
		}else
		{
			return "";
		}
	}
	
	/**
	 * Returns everything after the first hyphen, so "aa-bb-cc" gives "bb-cc" and "aa-" gives "".
	 * Empty, null or hyphen-free input also gives "".
	 */
	private String getDateEnd(String idDate)
	{
		
		if(!TextUtils.isEmpty(idDate))
		{
			int position = idDate.indexOf("-");
			if(position == -1)
			{
				return "";
			}else
			{
				return idDate.substring(position+1);
			}
		}else
		{
			return "";
		}
	}
	
	/**
	 * "0000" leads to onSelfVerified or onOtherVerified, "5015" to onNeedLogin, and any other
	 * code, including an empty one, to onFailed. A null bean or result gives no callback.
	 */
	private void handleResult(NetworkBean data) 
	{
		try {
			 if (data != null && data.result != null)
			 {
				 String responseCode = data.result.optString("responseCode");
				 String responseMsg = data.result.optString("responseMsg");
				 if(callback != null)
				 {
					 if("0000".equals(responseCode))//是否自主置业验证成功
					 {
						 // optString returns "" for a missing isoneself, so the equals call below
						 // never sees null, and such a reply goes to onOtherVerified.
						 String isoneself = data.result.optString("isoneself");
						 String name = data.result.optString("name");
						 String idnumber = data.result.optString("idnumber");
						 String idDate = data.result.optString("idDate");
						 // Both halves come from the same idDate, so a value without a hyphen
						 // yields two empty strings rather than an error.
						 String idDateStart = getDateStart(idDate);
						 String idDateEnd = getDateEnd(idDate);
						 // Only the self-verified path passes this id on.
						 String ocrIdInfoValidateId = data.result.optString("ocrIdInfoValidateId");
						 if(isoneself.equals("1"))//自主置业
						 {
							 if(callback != null)
							 {
								 callback.onSelfVerified(name,idnumber,idDateStart, idDateEnd, ocrIdInfoValidateId);
								 
							 }
						 }else//非自主置业
						 {
							 if(callback != null)
							 {
								 responseMsg = data.result.optString("responseMsg");
								 // onOtherVerified takes the server message first and then the
								 // recognized fields, unlike onSelfVerified.
								 callback.onOtherVerified(responseMsg,name,idnumber, idDateStart, idDateEnd);
							 }
						 }
					 }else if("5015".equals(responseCode))//session过期
					 {
						 if(callback != null)
						 {
							 callback.onNeedLogin();
						 }
					 } else //服务端返回失败
					 {
						 if(callback != null)
						 {
							 callback.onFailed(responseCode);
						 }
					 }
				 }
				
			 }
		 } catch (Exception e) {
			 // Exceptions thrown inside a callback are also caught here and only logged.
			 LogUtils.logException(e);
		 }
	}
	
	private String buildUrl() {
		String url = "";
		try {
			List<NameValuePair> apiList = new ArrayList<NameValuePair>();
			apiList.add(new BasicNameValuePair("service", "ocrIdCardInfo"));
			
			// A single try covers the JSON, the encryption and the URL assembly, so a failure at
			// any step leaves url empty.
			JSONObject obj = new JSONObject();
			obj.put("businessType", "unFreeBalance");
			obj.put("idBack", idBack);
			obj.put("idFront", idFront);
			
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
			// POST with a null body; the encrypted image data travels in the URL query.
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
