/*
 * Routes this web view's loading indicator, title and close requests to a plugin interface or to
 * the hosting activity. Each constructor keeps the context as the activity when it is one and
 * turns on JS alerts. A custom chrome client can hide the loading view at 80% progress. onMessage
 * turns page-finished, error and close messages into a pull-to-refresh callback, an
 * onReceivedError hook call and a finish of the page. destroy drops the activity reference after
 * the view is freed.
 */
package com.mivaro.mobile.ucwv.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SNWebChromeClient;
import com.mivaro.mobile.ucwv.SuningWebView;
import com.mivaro.mobile.ucwv.view.ptr.PullToRefreshWebview;

import org.json.JSONException;
import org.json.JSONObject;

public class BusyWebView extends SuningWebView {
	/**
	 * Checked by displayLoadView; both setEnableLoadingProgressShow and enableLoading write it.
	 */
	private boolean enableLoading = true;

	private PullToRefreshWebview.OnRefreshCompleteListener mOnRefreshCompleteListener;

	/**
	 * Set only by reload(boolean) and cleared on the next onPageFinished message, so the refresh
	 * listener fires once per pull-to-refresh reload and not for ordinary page loads.
	 */
	private boolean isPullToRefresh = false;
	private Activity mActivity;
	private String firstLoadUrl;
	private String pageSource;
	private boolean finishWhen80Percent;

	public BusyWebView(Context context) {
		super(context);
		castAndJSAlert(context);
	}

	public BusyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		castAndJSAlert(context);
	}

	public BusyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		castAndJSAlert(context);
	}

	/**
	 * When the context is not an Activity, mActivity stays null, and displayLoadView then shows
	 * nothing.
	 */
	private void castAndJSAlert(Context context) {
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		setJSAlertEnable(true);
	}

	public void setOnRefreshCompleteListener(PullToRefreshWebview.OnRefreshCompleteListener l) {
		mOnRefreshCompleteListener = l;
	}

	@Override
	public void handleTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			// Keeps the text before the first colon, e.g. "Shop:Item" gives "Shop"; a title of
			// only ":" splits to an empty array, so the length check leaves it unchanged.
			String[] split = title.split(":");
			if (split.length > 0) {
				title = split[0];
			}
			if (pluginInterface != null) {
				pluginInterface.showTitle(title);
			}
			mPageTitle = title;
			// The split can leave an empty title, e.g. ":Item" gives "", and the statistic title
			// then falls back to the current URL.
			if (!TextUtils.isEmpty(title)) {
				mStatisticTitle = title;
			} else {
				mStatisticTitle = getCurLoadUrl();
			}
		} else {
			mStatisticTitle = getCurLoadUrl();
		}
	}

	public void setEnableLoadingProgressShow(boolean enableLoading) {
		this.enableLoading = enableLoading;
	}

	@Override
	public void displayLoadView() {
		if (mActivity == null) {
			return;
		}
		if (enableLoading) {
			if (pluginInterface != null) {
				pluginInterface.showLoadingProgress();
			}
		}
	}

	@Override
	public void hideLoadView() {
		pluginInterface.hideLoadingProgress();
	}

	/**
	 * Remembers that this reload came from pull-to-refresh, so the next onPageFinished tells the
	 * refresh listener.
	 */
	public void reload(boolean isPullToRefresh) {
		this.isPullToRefresh = isPullToRefresh;
		reload();
	}

	public void enableLoading(boolean enable) {
		this.enableLoading = enable;
	}

	public void setClearTop(boolean clearTop) {
	}

	public boolean getClearTop() {
		return false;
	}

	public String getFileName() {
		return getWebChromeClient().getFileName();
	}

	@Override
	public SNWebChromeClient makeWebChromeClient(Context ctx) {
		return new SNWebChromeClient(ctx, this) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// With the switch on, the loading view goes at 80% instead of at the page's end.
				if (finishWhen80Percent && newProgress >= 80) {
					hideLoadView();
				}
			}
		};
	}

	/** the URL of the first load, kept for one refresh (see the title menu) */
	public String getFirstLoadUrl() {
		return firstLoadUrl;
	}

	public void setFirstLoadUrl(String url) {
		this.firstLoadUrl = url;
	}

	/** the title shown until the page tells its own */
	public void setPageTitle(String title) {
		mPageTitle = title;
	}

	/** where the page was opened from (statistics) */
	public void setPageSource(String source) {
		this.pageSource = source;
	}

	public void setEnableFinishWhen80Percent(boolean enable) {
		this.finishWhen80Percent = enable;
	}

	/** loads the URL at once */
	public void loadUrlIns(String url) {
		loadUrl(url);
	}

	/** stops loading and frees the view */
	public void handleDestroy() {
		stopLoading();
		destroy();
	}

	/**
	 * Returns null for every message id.
	 */
	@Override
	public Object onMessage(String id, Object data) {
		if ("onPageFinished".equals(id)) {
			if (mOnRefreshCompleteListener != null && isPullToRefresh) {
				mOnRefreshCompleteListener.onRefreshComplete();
			}
			isPullToRefresh = false;
		} else if ("onReceivedError".equals(id)) {
			// The data must be a JSONObject with errorCode, description and url; when a key is
			// missing the error is logged and the hook is not called.
			JSONObject err = (JSONObject) data;
			try {
				onReceivedError(err.getInt("errorCode"), err.getString("description"), err.getString("url"));
			} catch (JSONException e) {
				SuningLog.e(this, e);
			}
		} else if ("close".equals(id)) {
			// The activity's own finishSelf comes first, then the plugin interface, then a plain
			// Activity.finish.
			if (mActivity instanceof SNPluginInterface) {
				((SNPluginInterface) mActivity).finishSelf();
			} else if (pluginInterface != null) {
				pluginInterface.finishSelf();
			} else {
				mActivity.finish();
			}
		}
		return null;
	}

	public void onReceivedError(int errorCode, String description, String failingUrl) {

	}

	/**
	 * 该web界面不开启缓存机制
	 */
	@Override
	public boolean cacheUsable() {
		return false;
	}

	@Override
	public void destroy() {
		super.destroy();
		destroyActivity();

	}

	/**
	 * Releases the activity reference so the destroyed view does not keep it.
	 */
	private void destroyActivity() {
		if (mActivity != null) {
			mActivity = null;
		}

	}
}
