package com.mivaro.mobile.ucwv.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides generic methods for an application developer.
 * 
 */
public final class Snapp extends Plugin {
	/** Log tag. */
	final protected static String TAG = "SnappApp";

	private BroadcastReceiver telephonyReceiver;
	/**
	 * set true if the reciver is registed
	 */
	private boolean hasReciverRegisted = false;

	@Override
	public final void pluginInitialize() {
	}

	/**
	 * Executes the request and returns PluginResult.
	 * 
	 * @param action
	 *            The action to execute.
	 * @param args
	 *            JSONArry of arguments for the plugin.
	 * @param callbackContext
	 *            The callback context used when calling back into JavaScript.
	 * @return True if the action was valid, or false if not.
	 * @throws JSONException
	 */
	@Override
	public final boolean execute(final String action, JSONArray args,
			final CallbackContext callbackContext) throws JSONException {

		// Every action, including an unrecognized one, ends as OK with an empty message and
		// returns true. Only a JSON error reports failure.
		boolean ret = true;
		PluginResult.Status status = PluginResult.Status.OK;

		try {

			if (action.equals("clearCache")) {
				this.clearCache();
			} else if (action.equals("clearHistory")) {
				this.clearHistory();
			} else if (action.equals("backHistory")) {
				this.backHistory();
			} else if (action.equals("overrideButton")) {
				// args must hold a string at index 0 and a boolean at index 1. Otherwise a
				// JSONException skips the OK result, sends JSON_EXCEPTION and returns false.
				this.overrideButton(args.getString(0), args.getBoolean(1));
			} else if (action.equals("close")) {
				this.close();
			}
			callbackContext.sendPluginResult(new PluginResult(status, ""));
		} catch (JSONException e) {
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.JSON_EXCEPTION));
			ret = false;
		}
		return ret;

	}

	/**
	 * Clear the resource cache.
	 */
	public final void clearCache() {

		// The work is posted to the UI thread. With no activity the request is dropped, yet
		// execute still reports OK.
		Activity mActivity = mWebviewInterface.getActivity();
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.clearCache(true);
				}
			});
		}
	}

	/**
	 * Load the url into the webview after waiting for period of time.
	 * 
	 * @param url
	 *            The URL to load.
	 * @param props
	 *            Load properties; "wait" is the number of ms to wait before
	 *            loading webview.
	 */
	public final void loadUrl(String url, JSONObject props) throws JSONException {
		SuningLog.d("App", "App.loadUrl(" + url + "," + props + ")");
		// "wait" property
		int wait = 0;
		// "openexternal" property
		boolean openExternal = false;
		// "clearhistory" property
		boolean clearHistory = false;
		// data to send to the url, e.g. <i, foo>
		HashMap<String, Object> dataMap = new HashMap<String, Object>();

		// If there are properties, then set them on the Activity
		if (props != null) {
			JSONArray keys = props.names();
			for (int i = 0; keys != null && i < keys.length(); i++) {
				String key = keys.getString(i);
				// Only "wait" is matched case-sensitively, while "openexternal" and "clearhistory"
				// accept any case. Every other non-null property goes to the page through dataMap.
				if (key.equals("wait")) {
					wait = props.getInt(key);
				} else if (key.equalsIgnoreCase("openexternal")) {
					openExternal = props.getBoolean(key);
				} else if (key.equalsIgnoreCase("clearhistory")) {
					clearHistory = props.getBoolean(key);
				} else {
					Object value = props.get(key);
					if (value != null) {
						dataMap.put(key, value);
					}
				}
			}
		}

		// If wait property, then delay loading
		if (wait > 0) {
			// The wait > 0 guard matters because Object.wait(0) waits until notified, with no
			// timeout. This blocks the calling thread for up to wait ms, so {"wait":500} delays
			// the load by about half a second. An interrupt is logged and the page loads early.
			try {
				synchronized (this) {
					this.wait(wait);
				}
			} catch (InterruptedException e) {
				SuningLog.e(TAG, e);
			}
		}
		webView.showWebPage(url, openExternal, clearHistory, dataMap);
	}

	/**
	 * Clear page history for the app.
	 */
	public final void clearHistory() {
		Activity mActivity = mWebviewInterface.getActivity();
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.clearHistory();
				}
			});
		}
	}

	/**
	 * Go to previous page displayed. This is the same as pressing the backbutton
	 * on Android device.
	 */
	public final void backHistory() {
		Activity mActivity = mWebviewInterface.getActivity();
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.backHistory();
				}
			});
		}
	}

	/**
	 * Override the default behavior of the Android volume buttons. If
	 * overridden, the volume event is sent to JavaScript.
	 * 
	 * @param button
	 *            "volumeup" or "volumedown"
	 * @param override
	 *            T=override, F=cancel override
	 */

	public final void overrideButton(String button, boolean override) {
		SuningLog
				.i("App",
						"WARNING: Volume Button Default Behavior will be overridden.  The volume event will be fired!");
		// Names other than "volumeup" and "volumedown" are ignored, though the warning above is
		// still logged.
		if (button.equals("volumeup")) {
			webView.setButtonPlumbedToJs(KeyEvent.KEYCODE_VOLUME_UP, override);
		} else if (button.equals("volumedown")) {
			webView.setButtonPlumbedToJs(KeyEvent.KEYCODE_VOLUME_DOWN, override);
		}
	}

	/**
	 * Notification that we should exit.
	 */
	public final void close() {
		webView.postMessage("close", null);
	}

	@Override
	public final void onDestroy() {
	}

	/**
	 * Forwards phone state changes to the page as "telephone" messages carrying "ringing",
	 * "offhook" or "idle". Any other state value is ignored.
	 */
	private void initTelephonyReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		telephonyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) {
					return;
				}

				if (intent.getAction().equals(
						TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
					if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
						String s = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
						if (s.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
							SuningLog.i("SnappApp", "Telephone RINGING");
							webView.postMessage("telephone", "ringing");
						} else if (s.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
							SuningLog.i("SnappApp", "Telephone OFFHOOK");
							webView.postMessage("telephone", "offhook");
						} else if (s.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
							SuningLog.i("SnappApp", "Telephone IDLE");
							webView.postMessage("telephone", "idle");
						}
					}
				}
			}
		};

		// The flag becomes true only when there is an activity to register on. Without one the
		// receiver is built but never registered.
		Activity mActivity = mWebviewInterface.getActivity();
		if (mActivity != null) {
			mActivity.registerReceiver(telephonyReceiver, intentFilter);
			hasReciverRegisted = true;
		}
	}
}
