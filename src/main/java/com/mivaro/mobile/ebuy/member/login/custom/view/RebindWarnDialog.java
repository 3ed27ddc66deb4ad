/*
 * Shows a bottom-anchored dialog with a WebView page loaded through WebviewStatisticsUtils and
 * three controls, each of which records a click event before it acts. The tv_rebind_disagree view
 * and the close button call the ConfirmListener, and the close button also dismisses. The
 * tv_rebind_agree view only dismisses. The listener is used without a null check, so it must be
 * non-null.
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
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.R;
import com.mivaro.mobile.ebuy.snsdk.statistics.WebviewStatisticsUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

public final class RebindWarnDialog extends Dialog {
	ConfirmListener listener;
	private Context context;
	private String url;

	public RebindWarnDialog(Context context, String url, ConfirmListener listener) {
		super(context, R.style.dialog_float_up);
		this.context = context;
		this.url = url;
		this.listener = listener;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_rebind_warn_webview, null, false);
		WebView wvRebindWarn = (WebView) view.findViewById(R.id.wv_rebind_warn);
		// Removes any JavaScript interface registered under this name from the WebView before the
		// page is loaded.
		wvRebindWarn.removeJavascriptInterface("searchBoxJavaBridge_");
		WebviewStatisticsUtils.loadUrl(wvRebindWarn, url);
		TextView tvRebindDisagree = (TextView) view.findViewById(R.id.tv_rebind_disagree);
		TextView tvRebindAgree = (TextView) view.findViewById(R.id.tv_rebind_agree);
		tvRebindDisagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsTools.setClickEvent("899003002");
				// Leaves the dialog showing; closing it is left to the listener.
				listener.onConfirm();
			}
		});
		tvRebindAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsTools.setClickEvent("899003001");
				if (isShowing()) {
					dismiss();
				}
			}
		});
		Button btnClose = (Button) view.findViewById(R.id.btn_rebind_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsTools.setClickEvent("899003003");
				// onConfirm runs before dismiss, so the listener still sees the dialog showing.
				listener.onConfirm();
				if (isShowing()) {
					dismiss();
				}
			}
		});
		btnClose.setContentDescription(context.getResources().getString(R.string.register_close_user_rule));
		setContentView(view);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.height = context.getResources().getDisplayMetrics().heightPixels * 9 / 10;
		// Taps outside do not close this dialog, unlike AgreementDialog.
		setCanceledOnTouchOutside(false);
	}

	public interface ConfirmListener {
		void onConfirm();
	}
}
