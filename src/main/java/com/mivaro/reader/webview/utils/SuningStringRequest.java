package com.mivaro.reader.webview.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;

import org.json.JSONException;

/**
 * 不需要数据解析的接口请求类
 */
public final class SuningStringRequest extends BaseRequest {

	/**
	 * The raw response text is passed to the listener unparsed. Nothing here throws JSONException.
	 */
	@Override
	protected final Object parseBody(String data) throws JSONException {
		return data;
	}

	/**
	 * 构造函数。
	 * 
	 * @param url 接口地址。
	 * @param params 接口参数
	 * @param listener 请求成功回调函数。
	 * @param errorListener 请求失败回调函数。
	 */
	public SuningStringRequest(String url, String params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Always a GET request. The params string is passed through to BaseRequest unchanged.
		super(Request.Method.GET, url, params, listener, errorListener);
	}
}
