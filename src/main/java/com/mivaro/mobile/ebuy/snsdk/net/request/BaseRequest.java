/*
 * Base Volley request for this SDK. A single string body serves as the query string for GET and as
 * the UTF-8 body for POST. Each request gets a User-Agent header, a form content type by default,
 * and a 20-second timeout with no retries. parseNetworkResponse first turns login-flag headers
 * into a VolleyErrorWithHeaders. Otherwise it decodes the body with the header charset and hands
 * it to the subclass's parseBody. In every case it then passes the raw response and the parse time
 * to the request's task tag. The stream type read by OkHttpStack decides which transport sends the
 * request.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.ParsedNetworkResponse;
import com.mivaro.mobile.ebuy.snsdk.net.model.VolleyErrorWithHeaders;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseRequest<T> extends Request<T> {

	/**
	 * Evaluates to "application/x-www-form-urlencoded; charset=utf-8". It is used until
	 * setContentType supplies a non-empty value.
	 */
	private static final String DEFAULT_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
	
	/**
	 * Built once at class load from the OS release, the default locale's language and the device
	 * model. It is public and not final, so a change affects every later request; both getHeaders
	 * and OkHttpStack send it.
	 */
	public static String USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; Android "
        + Build.VERSION.RELEASE + "; " + Locale.getDefault().getLanguage() + "; " + Build.MODEL
        + ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	
	private Response.Listener<T> listener;
    private final String body;
    private final Map<String, String> headers = new HashMap<String, String>();
    private String contentType = DEFAULT_CONTENT_TYPE;
    /**
     * With this default of 17, OkHttpStack sends the request through its superclass unless
     * setStreamType(STREAM_TYPE_OTHER) is called.
     */
    private int streamType = STREAM_TYPE_HTTP_URL_CONNECTION;
    
    public static final int STREAM_TYPE_HTTP_URL_CONNECTION = 17;
    /**
     * Equal to 32. setStreamType maps any value other than 32 to 17, so the field only ever holds
     * one of these two constants.
     */
    public static final int STREAM_TYPE_OTHER = 1 << 5;

    /**
     * 
     * @param method Http Method
     * @param url URL
     * @param body normal GET or POST
     * @param listener Response.Listener
     * @param errorListener Response.ErrorListener
     */
    public BaseRequest(final int method, final String url, final String body, final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;
        // A 20000 ms timeout, 0 retries and a backoff multiplier of 1.0 give one attempt with a
        // 20-second timeout.
        DefaultRetryPolicy drp = new DefaultRetryPolicy(20 * 1000, 0, 1.0f);
        setRetryPolicy(drp);
    }
    
    @Override
    public String getUrl() {
        StringBuffer urlBuffer = new StringBuffer(super.getUrl());
        if (this.getMethod() == Method.GET && !TextUtils.isEmpty(this.body)) {
        	urlBuffer.append("?").append(this.body);
        }
        // 请求URL修改
        SuningCaller.HttpUrlModifier httpUrlModifier = SuningCaller.getInstance().getHttpUrlModifier();
        // The modifier is looked up on every call, so a modifier installed later affects requests
        // that already exist.
        return httpUrlModifier == null ? urlBuffer.toString() : httpUrlModifier.performModify(urlBuffer.toString());
    }

    public final void addHeaders(final Map<String, String> headers) {
        // Later values overwrite earlier ones with the same name. A null or empty map is ignored.
        if (headers != null && !headers.isEmpty()) this.headers.putAll(headers);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // User-Agent is written on every call, so a value added through addHeaders is always
        // replaced. The live internal map is returned, not a copy.
        this.headers.put("User-Agent", USER_AGENT);
        return this.headers;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        // Clearing the listener drops the reference, and any delivery after finish is silently
        // skipped by deliverResponse.
        this.listener = null;
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) listener.onResponse(response);
    }

    @Override
    public String getPostBodyContentType() {
        // The older Volley post-body accessors are routed to the current ones, so both give the
        // same content type and bytes.
        return this.getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return this.getBody();
    }

    /**
     * set content-type
     */
    public final void setContentType(String contentType) {
    	// A null or empty value keeps the current content type.
    	if (!TextUtils.isEmpty(contentType)) this.contentType = contentType;
    }

    @Override
    public String getBodyContentType() {
        return this.contentType;
    }
    
    /**
     * set stream type
     * params : BaseRequest.STREAM_TYPE_HTTP_URL_CONNECTION, or BaseRequest.STREAM_TYPE_OTHER
     */
    public final void setStreamType(final int streamType) {
    	if (streamType == STREAM_TYPE_OTHER) {
    		this.streamType = STREAM_TYPE_OTHER;
    	} else {
    		this.streamType = STREAM_TYPE_HTTP_URL_CONNECTION;
    	}
    }
    
    /**
     * get stream type
     */
    public final int getStreamType() {
    	return this.streamType;
    }

    @Override
    public byte[] getBody() {
        byte[] bytes = null;
        try {
			// A null body gives null bytes; for POST, OkHttpStack replaces that with an empty
			// array. UTF-8 must be supported on every Java platform, so the catch branch is not
			// expected to run.
			if (body != null) bytes = body.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", body, "utf-8");
		}
        return bytes;
    }
    
    protected static final String HEADER_PASSPORT = "passport.login.flag";
    protected static final String HEADER_ERROR = "errorCode";
    protected static final String HEADER_SNAPSHOT = "snapshotId";
    
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
    	// The value stays -1 whenever parseBody does not finish, such as after an error header or
    	// a thrown exception, so the report can tell that no parse happened.
    	long parseTime = -1;
    	try {
    		Map<String, String> mapHeaders = response.headers;
    		// The error check runs before any decoding, so a response flagged by its headers is
    		// never passed to parseBody.
    		VolleyErrorWithHeaders volleyErrorWithHeaders = parseErrorResponse(mapHeaders);
    		if (volleyErrorWithHeaders != null) {
    			return Response.error(volleyErrorWithHeaders);
    		}
            // Volley's parseCharset falls back to ISO-8859-1 when Content-Type names no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(mapHeaders));
            SuningLog.d("SuningRequest", json);
            long startTime = SystemClock.elapsedRealtime();
        	T result = parseBody(json);
        	// Only the subclass parse is timed, not the charset decoding or logging above it.
        	parseTime = SystemClock.elapsedRealtime() - startTime;
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        } finally {
			// Runs on every exit, including the early error return and exceptions thrown by
			// parseBody, so the task always receives the raw response.
			reportNetworkResponse(response, parseTime);
		}
    }
    
    /**
     * report the raw network response together with the parse time
     */
    private void reportNetworkResponse(final NetworkResponse response, final long parseTime) {
    	Object task = this.getTag();
    	// The report only happens when the request's tag is a net task; any other tag, or none, is
    	// ignored.
    	if (task != null && task instanceof SuningNetTask) {
    		((SuningNetTask) task).setNetworkResponse(new ParsedNetworkResponse(response, parseTime));
    	}
    }
    
    /**
     * 解析异常信息回调  登陆标记时header包含passport.login.flag  如出现风险验证则包含snapshotId  errorCode
     */
    protected static VolleyErrorWithHeaders parseErrorResponse(final Map<String, String> mapHeaders) {
    	VolleyErrorWithHeaders volleyErrorWithHeaders = null;
    	if (mapHeaders != null && mapHeaders.containsKey(HEADER_PASSPORT)) {
    		SuningLog.e("SuningRequest", "passport.login.flag : " + mapHeaders.get(HEADER_PASSPORT));
    		// Error type 1 means the login flag alone. Type 2 means errorCode and snapshotId are
    		// both present as well. For example, headers with the flag and only errorCode still
    		// give type 1, and headers without the flag give null.
    		int errorType = 1;
    		if (mapHeaders.containsKey(HEADER_ERROR) && mapHeaders.containsKey(HEADER_SNAPSHOT)) {
    			String errorCode = mapHeaders.get(HEADER_ERROR);
    			String snapshotId = mapHeaders.get(HEADER_SNAPSHOT);
    			SuningLog.e("SuningRequest", "errorCode : " + errorCode);
    			SuningLog.e("SuningRequest", "snapshotId : " + snapshotId);
    			errorType = 2;
    		}
    		volleyErrorWithHeaders = new VolleyErrorWithHeaders(errorType, mapHeaders);
    	}
    	return volleyErrorWithHeaders;
    }

    /**
     * A JSONException thrown here is turned into a ParseError by parseNetworkResponse.
     */
    abstract protected T parseBody(final String body) throws JSONException;

}
