/*
 * A LinearLayout that shows a Weex page. Each constructor creates a WXSDKInstance and registers
 * this view as its render listener. setRenderUrl swaps in a fresh instance and starts an
 * asynchronous render of the given bundle URL. When the SDK reports the page's root view in
 * onViewCreated, that view replaces this layout's children. destory releases the instance, and
 * render success or failure is only logged.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class WXSegmentView extends LinearLayout implements
		IWXRenderListener {
	private Context mContext;
	private static final String TAG = "WXSegmentView";
	/**
	 * The current Weex instance. It is replaced on every URL render and is null after destory
	 * until the next render creates one.
	 */
	protected WXSDKInstance mInstance;

	public WXSegmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		createWeexInstance();
	}

	public WXSegmentView(Context context) {
		super(context);
		mContext = context;
		createWeexInstance();
	}

	/**
	 * A null or empty URL is ignored, so the page already shown stays in place.
	 */
	public void setRenderUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			renderPageByURL(url);
		}
	}

	/**
	 * After this call mInstance is null. A later setRenderUrl still works, because renderPageByURL
	 * creates a new instance first.
	 */
	public void destory() {
		destroyWeexInstance();
	}

	/**
	 * Any previous instance is torn down first, so at most one instance at a time holds this view
	 * as its listener.
	 */
	private void createWeexInstance() {
		destroyWeexInstance();
		mInstance = new WXSDKInstance(mContext);
		mInstance.registerRenderListener(this);
	}

	private void destroyWeexInstance() {
		if (mInstance != null) {
			// The listener is detached before destroy so the old instance's callbacks no longer
			// reach this view.
			mInstance.registerRenderListener(null);
			mInstance.destroy();
			mInstance = null;
		}
	}

	/**
	 * Renders template text on the existing instance without recreating it, so it needs mInstance
	 * to be non-null (it is null after destory).
	 */
	private void renderPage(String template, String weexUrl) {
		renderPage(template, weexUrl, null);
	}

	private void renderPage(String template, String weexUrl, String optionsStr) {
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("bundleUrl", weexUrl);

		mInstance.setTrackComponent(true);
		mInstance.render(TAG, template, options, optionsStr,
				WXRenderStrategy.APPEND_ASYNC);
	}

	private void renderPageByURL(String url) {
		renderPageByURL(url, null);
	}

	/**
	 * Unlike the template path, this path first creates a new instance, so each URL render
	 * discards the previously loaded page.
	 */
	private void renderPageByURL(String url, String optionsStr) {
		createWeexInstance();
		Map<String, Object> options = new HashMap<String, Object>();
		options.put("bundleUrl", url);

		mInstance.setTrackComponent(true);
		// APPEND_ASYNC means the content view arrives later through onViewCreated, not as a result
		// of this call.
		mInstance.renderByUrl(TAG, url, options, optionsStr,
				WXRenderStrategy.APPEND_ASYNC);

	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		// The old children are cleared first so a re-rendered page does not sit beside the
		// previous page's view.
		removeAllViews();
		addView(view);
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		SuningLog.i(TAG, "render onRenderSuccess width " + width + " height " + height);
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String msg) {
		SuningLog.e(TAG, "render onException errcode " + errCode + " msg " + msg);
	}

}
