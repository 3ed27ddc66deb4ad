/*
 * Wraps the card payment endpoints: card check, SMS sending, sign-and-pay, quick-pay SMS sending
 * and validation, and contract cancellation. Most public methods read Bundle values through
 * getBundleStringOrDefault with "" as the default and serialize them to JSON. Every method
 * AES-encrypts its request into one "data" form field and posts it to sdkServiceUrl plus an
 * endpoint path, tagged with this instance. Each call has its own success listener, which converts
 * the response JSON into a model or map, stores it as the response data and hands the bean to the
 * matching callback. A callback left null means the result is dropped. signPay,
 * validateQuickPaySms and sendQuickPaySms send failures through buildErrorListener; the other
 * calls use the inherited error handling.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.bankcard;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.AesCipher;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.PostRequest;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.DefaultErrorListener;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NeedLogonError;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.NetworkErrorMapper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.JsonUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.config.UrlConfig;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CashierSendSms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CardPayService extends DefaultErrorListener {

	private static final String TAG = CardPayService.class.getSimpleName();

	/**
	 * One callback per endpoint; the success listeners read these fields when a response arrives,
	 * not when the request is sent.
	 */
	private UpdateCallback<CashierBean> cardCheckCallback;
	private UpdateCallback<CashierBean> smsCallback;
	private UpdateCallback<CashierBean> signPayCallback;
	private UpdateCallback<CashierBean> quickSmsCallback;
	private UpdateCallback<CashierBean> validateCallback;

	public final void setCardCheckCallback(UpdateCallback<CashierBean> cardCheckCallback) {
		this.cardCheckCallback = cardCheckCallback;
	}

	public final void setSmsCallback(UpdateCallback<CashierBean> smsCallback) {
		this.smsCallback = smsCallback;
	}

	public final void setSignPayCallback(UpdateCallback<CashierBean> signPayCallback) {
		this.signPayCallback = signPayCallback;
	}

	public final void setQuickSmsCallback(UpdateCallback<CashierBean> quickSmsCallback) {
		this.quickSmsCallback = quickSmsCallback;
	}

	public final void setValidateCallback(UpdateCallback<CashierBean> validateCallback) {
		this.validateCallback = validateCallback;
	}

	private Response.Listener<CashierBean> cardCheckListener = new Response.Listener<CashierBean>() {
		@Override
		public final void onResponse(CashierBean resultData) {
			if (cardCheckCallback != null) {
				// The whole response JSON is re-parsed into CardBinCheck and attached to the same
				// bean, so the callback gets both the raw bean and the typed model.
				CardBinCheck cardBinCheck = JSON.parseObject(resultData.getJsonObject().toString(), CardBinCheck.class);
				resultData.setResponseData(cardBinCheck);
				cardCheckCallback.onUpdate(resultData);
			}
		}
	};

	// cardCheck 验卡
	public final void checkCard(Bundle parameter) {
		// JSON
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("payOrderId", StringUtil2.getBundleStringOrDefault(parameter, "payOrderId", ""));
		params.put("cardNo", StringUtil2.getBundleStringOrDefault(parameter, "cardNo", ""));
		params.put("orderType", StringUtil2.getBundleStringOrDefault(parameter, "orderType", ""));
		String requestString = JSON.toJSONString(params);
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("data", AesCipher.encrypt(requestString));
		// URL
		String url = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("recharge/cardCheck.do").toString();
		PostRequest request = new PostRequest(url, urlParams, cardCheckListener, this);
		// Errors for this call go to the inherited DefaultErrorListener, so cardCheckCallback is
		// not told about failures.
		RequestManager.getInstance().addRequestWithTag(request, this);
	}

	private Response.Listener<CashierBean> smsListener = new Response.Listener<CashierBean>() {
		@Override
		public final void onResponse(CashierBean resultData) {
			if (smsCallback != null) {
				CashierSendSms sms = JSON.parseObject(resultData.getJsonObject().toString(), CashierSendSms.class);
				resultData.setResponseData(sms);
				smsCallback.onUpdate(resultData);
			}
		}
	};

	// sendSms 发送短信
	public final void sendSms(Bundle parameter) {
		// JSON
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("smsType", StringUtil2.getBundleStringOrDefault(parameter, "smsType", ""));
		params.put("payOrderId", StringUtil2.getBundleStringOrDefault(parameter, "payOrderId", ""));
		params.put("orderType", StringUtil2.getBundleStringOrDefault(parameter, "orderType", ""));
		// 支付方式可能多个pay
		ArrayList<Parcelable> pays = parameter.getParcelableArrayList("payMode");
		params.put("payMode", pays);
		// Card details are nested under "bankCardInfo" rather than placed at the top level of the
		// request.
		Map<String, Object> bankCardInfo = new HashMap<String, Object>();
		bankCardInfo.put("bankName", StringUtil2.getBundleStringOrDefault(parameter, "bankName", ""));
		bankCardInfo.put("certNo", StringUtil2.getBundleStringOrDefault(parameter, "certNo", ""));
		bankCardInfo.put("cardType", StringUtil2.getBundleStringOrDefault(parameter, "cardType", ""));
		bankCardInfo.put("cvv", StringUtil2.getBundleStringOrDefault(parameter, "cvv", ""));
		bankCardInfo.put("expYear", StringUtil2.getBundleStringOrDefault(parameter, "expYear", ""));
		bankCardInfo.put("expMonth", StringUtil2.getBundleStringOrDefault(parameter, "expMonth", ""));
		bankCardInfo.put("mobileNo", StringUtil2.getBundleStringOrDefault(parameter, "mobileNo", ""));
        bankCardInfo.put("cardHolderName", StringUtil2.getBundleStringOrDefault(parameter, "cardHolderName", ""));
		bankCardInfo.put("cardNo", StringUtil2.getBundleStringOrDefault(parameter, "cardNo", ""));
		params.put("bankCardInfo", bankCardInfo);
		String requestString = JSON.toJSONString(params);
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("data", AesCipher.encrypt(requestString));
		// URL
		String url = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("recharge/sendSms.do").toString();
		PostRequest request = new PostRequest(url, urlParams, smsListener, this);
		RequestManager.getInstance().addRequestWithTag(request, this);
	}

	private Response.Listener<CashierBean> signPayListener = new Response.Listener<CashierBean>() {
		@Override
		public final void onResponse(CashierBean resultData) {
			if (signPayCallback != null) {

				// 取出返回的payOrderId和completeUserInfoSwitch
				JSONObject jsonObj = resultData.getJsonObject();
				Map<String, String> map = new HashMap<String, String>();
				if (jsonObj.has("payOrderId")) {
					map.put("payOrderId", JsonUtil.getStringOrEmpty(jsonObj, "payOrderId"));
				}
				if (jsonObj.has("completeUserInfoSwitch")) {
					map.put("completeUserInfoSwitch", JsonUtil.getStringOrEmpty(jsonObj, "completeUserInfoSwitch"));
				}
				resultData.setResponseData(map);
				signPayCallback.onUpdate(resultData);
			}
		}
	};

	// signPay
	public final void signPay(Bundle parameter) {
		// JSON
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("payOrderId", StringUtil2.getBundleStringOrDefault(parameter, "payOrderId", ""));
		// merchantOrderIds is read directly as a string array, with no default when the key is
		// missing.
		params.put("merchantOrderIds", parameter.getStringArray("merchantOrderIds"));
		params.put("orderType", StringUtil2.getBundleStringOrDefault(parameter, "orderType", ""));
		// 支付方式可能多个，所以是list
		ArrayList<Parcelable> pays = parameter.getParcelableArrayList("payMode");
		params.put("payMode", pays);
		// SMS verification fields are grouped under "smsInfo", including the session id and serial
		// number from the earlier SMS step.
		Map<String, Object> smsInfo = new HashMap<String, Object>();
		smsInfo.put("smsType", StringUtil2.getBundleStringOrDefault(parameter, "smsType", ""));
		smsInfo.put("smsCode", StringUtil2.getBundleStringOrDefault(parameter, "smsCode", ""));
		smsInfo.put("smsSessionId", StringUtil2.getBundleStringOrDefault(parameter, "smsSessionId", ""));
		smsInfo.put("paySerialNum", StringUtil2.getBundleStringOrDefault(parameter, "paySerialNum", ""));
		params.put("smsInfo", smsInfo);
		String requestString = JSON.toJSONString(params);
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("data", AesCipher.encrypt(requestString));
		// URL
		String url = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("recharge/signPay.do").toString();
		// The error listener captures signPayCallback's value at the time of this call. Setting a
		// new callback afterwards changes success delivery but not error delivery for requests
		// already sent.
		PostRequest request = new PostRequest(url, urlParams, signPayListener, buildErrorListener(signPayCallback));
		RequestManager.getInstance().addRequestWithTag(request, this);
	}

	private Response.Listener<CashierBean> validateListener = new Response.Listener<CashierBean>() {
		@Override
		public final void onResponse(CashierBean resultData) {
			if (validateCallback != null) {
				// Passes the bean through with no parsing, so the caller reads the response JSON
				// itself.
				validateCallback.onUpdate(resultData);
			}
		}
	};

	/**
	 * 校验快捷支付短信接口
	 */
	public final void validateQuickPaySms(Bundle parameter) {
		// Builds the JSON by hand with JsonUtil.objectToJsonField, so the three fields are always
		// written in this order. The values come from parameter.getString directly, without a ""
		// default.
		StringBuilder manualJsonBuilder = new StringBuilder();
		manualJsonBuilder.append("{").append(JsonUtil.objectToJsonField(parameter.getString("quickAuthId"), "quickAuthId")).append(",");
		manualJsonBuilder.append(JsonUtil.objectToJsonField(parameter.getString("phoneCode"), "phoneCode")).append(",");
		manualJsonBuilder.append(JsonUtil.objectToJsonField(parameter.getString("smsSessionId"), "smsSessionId")).append("}");

		String requestString = manualJsonBuilder.toString();

		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("data", AesCipher.encrypt(requestString));
		// URL
		StringBuffer urlBuilder = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl);
		urlBuilder.append("validateSms/validateQuickPaySms.do?");
		// Entity
		PostRequest req = new PostRequest(urlBuilder.toString(), urlParams, validateListener, buildErrorListener(validateCallback));
		RequestManager.getInstance().addRequestWithTag(req, this);
	}

	private Response.Listener<CashierBean> quickSmsListener = new Response.Listener<CashierBean>() {
		@Override
		public final void onResponse(CashierBean resultData) {
			if (quickSmsCallback != null) {
				// Parsed into the same CashierSendSms model as sendSms, so both SMS flows return
				// the same shape to their callbacks.
				CashierSendSms sms = JSON.parseObject(resultData.getJsonObject().toString(), CashierSendSms.class);
				resultData.setResponseData(sms);
				quickSmsCallback.onUpdate(resultData);
			}
		}
	};

	/**
	 * 发送快捷支付短信接口
	 */
	public final void sendQuickPaySms(Bundle parameter) {

		// JSON
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("payOrderId", StringUtil2.getBundleStringOrDefault(parameter, "payOrderId", ""));
		params.put("smsType", StringUtil2.getBundleStringOrDefault(parameter, "smsType", ""));
		params.put("orderType", StringUtil2.getBundleStringOrDefault(parameter, "orderType", ""));
		// 支付方式可能多个pay
		ArrayList<Parcelable> pays = parameter.getParcelableArrayList("payMode");
		params.put("payMode", pays);
		Map<String, Object> bankCardInfo = new HashMap<String, Object>();
		bankCardInfo.put("bankName", StringUtil2.getBundleStringOrDefault(parameter, "bankName", ""));
		bankCardInfo.put("certNo", StringUtil2.getBundleStringOrDefault(parameter, "certNo", ""));
		bankCardInfo.put("cardType", StringUtil2.getBundleStringOrDefault(parameter, "cardType", ""));
		bankCardInfo.put("cvv", StringUtil2.getBundleStringOrDefault(parameter, "cvv", ""));
		bankCardInfo.put("expYear", StringUtil2.getBundleStringOrDefault(parameter, "expYear", ""));
		bankCardInfo.put("expMonth", StringUtil2.getBundleStringOrDefault(parameter, "expMonth", ""));
		bankCardInfo.put("mobileNo", StringUtil2.getBundleStringOrDefault(parameter, "mobileNo", ""));
	    bankCardInfo.put("cardHolderName", StringUtil2.getBundleStringOrDefault(parameter, "cardHolderName", ""));
		bankCardInfo.put("cardNo", StringUtil2.getBundleStringOrDefault(parameter, "cardNo", ""));
		params.put("bankCardInfo", bankCardInfo);
		String requestString = JSON.toJSONString(params);

		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("data", AesCipher.encrypt(requestString));
		// URL
		StringBuffer urlBuilder = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl);
		urlBuilder.append("recharge/sendQuickPaySms.do?");
		// Entity
		PostRequest req = new PostRequest(urlBuilder.toString(), urlParams, quickSmsListener, buildErrorListener(quickSmsCallback));
		RequestManager.getInstance().addRequestWithTag(req, this);
	}

	/**
	 * The cancellation result is ignored: there is no callback, and a successful response does
	 * nothing.
	 */
	private Response.Listener<CashierBean> cancelListener = new Response.Listener<CashierBean>() {
		@Override
		public final void onResponse(CashierBean resultData) {
		}
	};

	/**
	 * 注销契约信息
	 */
	public final void cancelContract(String merchantOrderId) {
		// JSON
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("payOrderId", merchantOrderId);
		String requestString = JSON.toJSONString(params);
		LogHelper.debug(requestString);
		// Parameters go as a NameValuePair list here, which selects a different PostRequest
		// constructor from the Map form used by the other calls.
		List<NameValuePair> urlParams = new ArrayList<NameValuePair>();
		String data = AesCipher.encrypt(requestString);
		urlParams.add(new BasicNameValuePair("data", data));
		// URL
		String url = new StringBuffer(UrlConfig.getInstance().sdkServiceUrl).append("user/cancelContract.do").toString();
		// This call uses the NameValuePair list form of PostRequest, and its errors go to the
		// inherited listener.
		PostRequest request = new PostRequest(url, urlParams, cancelListener, this);
		RequestManager.getInstance().addRequestWithTag(request, this);

	}

	/**
	 * Builds an error listener that first dismisses the shared LoadingDialog2. For any error other
	 * than NeedLogonError, it shows a toast with the mapped message and then gives the callback a
	 * new CashierBean carrying only the error, so the caller can tell it apart from a success. A
	 * NeedLogonError is only logged and never reaches the callback.
	 */
	private Response.ErrorListener buildErrorListener(final UpdateCallback<CashierBean> callback) {
		return new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError error) {
				LogHelper.debug("mErrorListener");
				LoadingDialog2.getInstance().dismiss();
				if (error instanceof NeedLogonError) {
					LogHelper.debug(TAG, "NeedLogonError:" + error.getMessage());
				} else {
					ToastUtil.showMessage(NetworkErrorMapper.getErrorMessage(error));
				}
				if (null != callback && !(error instanceof NeedLogonError)) {
					CashierBean bean = new CashierBean();
					bean.setError(error);
					callback.onUpdate(bean);
				}
			}
		};
	}
}
