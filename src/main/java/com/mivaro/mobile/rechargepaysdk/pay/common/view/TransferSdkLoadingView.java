/*
 * A LinearLayout that inflates the sheet progress layout from either constructor and adds it as
 * its only child.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.rechargepaysdk.pay.R;

/**
 * sdk Loading view
 *
 */
public class TransferSdkLoadingView extends LinearLayout {

	private LayoutInflater inflater;
	private View progressView;

	public TransferSdkLoadingView(Context context) {
		super(context);
		init(context);
	}

	public TransferSdkLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the layout's own root params are dropped, so addView() gives it this
		// LinearLayout's default ones.
		progressView = inflater.inflate(R.layout.sheet_recharge_progress_view,
				null);
		addView(progressView);
	}
	
}
