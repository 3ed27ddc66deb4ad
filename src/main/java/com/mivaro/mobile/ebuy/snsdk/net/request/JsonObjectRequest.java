package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectRequest extends BaseRequest<JSONObject> {

	@Override
	protected final JSONObject parseBody(final String body) throws JSONException {
		return new JSONObject(body);
	}

	/**
	 * 
	 * @param method Http Method
	 * @param url URL
	 * @param body normal GET or POST
	 * @param listener Response.Listener<JSONObject>
	 * @param errorListener Response.ErrorListener
	 */
	public JsonObjectRequest(final int method, final String url, final String body, final Response.Listener<JSONObject> listener, final Response.ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
	}

}
