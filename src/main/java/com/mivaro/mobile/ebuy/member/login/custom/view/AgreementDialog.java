/*
 * Shows a bottom-anchored dialog that loads the given URL into a WebView through
 * WebviewStatisticsUtils. It closes from its button or from a tap outside. The context and url are
 * kept only so that onCreate can inflate the layout and load the page.
 */
package com.mivaro.mobile.ebuy.member.login.custom.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.snsdk.statistics.WebviewStatisticsUtils;

/**
 * 用户协议浮层
 */
public final class AgreementDialog extends Dialog{

	private Context context;
	private String url;

	public AgreementDialog(Context context,String url) {
		super(context, R.style.dialog_float_up);
		this.context=context;
		this.url=url;

	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with a null parent, so the layout's root params are not applied here;
		// setContentView below attaches the view.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_float_up_webview, null, false);
		WebView wvDialogFloatUp = (WebView) view.findViewById(R.id.wv_dialog_float_up);
		// Removes any JavaScript interface registered under this name from the WebView before the
		// page is loaded.
		wvDialogFloatUp.removeJavascriptInterface("searchBoxJavaBridge_");
		WebviewStatisticsUtils.loadUrl(wvDialogFloatUp, url);
		Button btnClose = (Button) view.findViewById(R.id.btn_dialog_float_up_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isShowing()) {
					dismiss();
				}
			}
		});
		btnClose.setContentDescription(context.getResources().getString(R.string.register_close_user_rule)) ;
		setContentView(view);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// Nine tenths of the screen height, multiplied before dividing so integer division loses
		// little: 1920 px gives 1728 px.
		lp.height =  context.getResources().getDisplayMetrics().heightPixels*9/10;
		setCanceledOnTouchOutside(true);
	}
}
