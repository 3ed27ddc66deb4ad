package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArrayRequest extends BaseRequest<JSONArray> {

	@Override
	protected final JSONArray parseBody(final String body) throws JSONException {
		return new JSONArray(body);
	}

	/**
	 * 
	 * @param method Http Method
	 * @param url URL
	 * @param body normal GET or POST
	 * @param listener Response.Listener<JSONArray>
	 * @param errorListener Response.ErrorListener
	 */
	public JsonArrayRequest(final int method, final String url, final String body, final Response.Listener<JSONArray> listener, final Response.ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
	}

}
