/*
 * Volley request whose result is the raw response bytes. It still runs the shared login-flag
 * header check but skips charset decoding, parseBody and the parse-time report to the task tag.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.model.VolleyErrorWithHeaders;

import org.json.JSONException;

public final class BytesRequest extends BaseRequest<byte[]> {

	@Deprecated
	@Override
	protected final byte[] parseBody(final String body) throws JSONException {
		return new byte[0];
	}

	/**
	 * 
	 * @param method Http Method
	 * @param url URL
	 * @param body normal GET or POST
	 * @param listener Response.Listener
	 * @param errorListener Response.ErrorListener
	 */
	public BytesRequest(final int method, final String url, final String body, final Response.Listener<byte[]> listener, final Response.ErrorListener errorListener) {
		super(method, url, body, listener, errorListener);
	}

	@Override
	protected final Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		VolleyErrorWithHeaders error = parseErrorResponse(response.headers);
		// A flagged response becomes the error. Otherwise the bytes are delivered unchanged, with
		// cache headers from Volley's parser.
		return error == null ? Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response)) : Response.<byte[]>error(error);
	}

}
