/*
 * Handles a tap on a notification posted by JSForWapReceiver by reading the URL from the
 * background extra and opening it.
 */
package com.mivaro.reader.webview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.reader.webview.WebViewActivity;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

/**
 * 点击通知跳转页面
 */
public class NotifiJumpReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("baseApi_notice_jump".equals(intent.getAction())) {
			String targetUrl = intent.getStringExtra("background");
			if (targetUrl == null || "".equals(targetUrl.trim()))
				return;
			// Null, blank and non-http(s) values stop here with nothing opened. URLs containing
			// adTypeCode= go to the page router, and all others go to WebViewActivity.
			if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")) {
				if (targetUrl.contains("adTypeCode=")) {
					PageRouterUtils.homeBtnForward(targetUrl);
				} else {
					Intent webIntent = new Intent(context, WebViewActivity.class);
					// A receiver's context is not an Activity, so startActivity needs a new task.
					webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					webIntent.putExtra("background", targetUrl);
					context.startActivity(webIntent);
				}
			}
		}
	}
}
