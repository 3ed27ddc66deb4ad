/*
 * Shows a loading box over part of the current Activity by wrapping an inflated progress layout in
 * a full-size overlay and adding the overlay to a container looked up by id. show() uses the
 * window's base layout and makes the loading modal; showInSheet() uses the sheet layout and lets a
 * tap close it. The one shared instance keeps the views of the last loading shown until dismiss()
 * removes the overlay and clears them. handleBackKey() applies the same modal rule to the Back
 * key.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;

/**
 * 悬浮的Loading Dialog
 *
 */
public final class LoadingDialog2 {
	/**
	 * Lazily created by getInstance() and shared by every caller, so each show overwrites the
	 * references kept from the previous one.
	 */
	private static LoadingDialog2 instance;
	private TextView messageView;//加载的文案

	private View dialogView;//弹框
	private ViewGroup parentView;//是在唐国中间显示，还是sheet弹框中间

    private LinearLayout overlay;
	/**
	 * True after show(), false after showInSheet() or dismiss(); an overlay tap or the Back key
	 * closes the loading only while this is false.
	 */
	boolean modal = false;

	private LoadingDialog2(){
	}

	public static synchronized LoadingDialog2 getInstance() {
		if (instance == null) {
			instance = new LoadingDialog2();
		}
		return instance;
	}

	public final void show(Activity activity, String message) {
		dialogView = activity.getLayoutInflater().inflate(R.layout.recharge_dialog_progress, null);
		messageView = dialogView.findViewById(R.id.progress_txt);
		// If the window has no view with this id, parentView is null and layoutViews() builds the
		// overlay without attaching it, so nothing appears.
		parentView = (ViewGroup) activity.getWindow().findViewById(R.id.layout_base);
		modal = true;
        overlay = new LinearLayout(activity);

		// An empty or null message keeps the text the inflated layout already has.
		if (!TextUtils.isEmpty(message)){
			messageView.setText(message);
		}

		layoutViews();
	}

    public final void showInSheet(Activity activity, String message){
        dialogView = activity.getLayoutInflater().inflate(R.layout.recharge_dialog_progress, null);
        messageView = dialogView.findViewById(R.id.progress_txt);
        parentView = (ViewGroup) activity.getWindow().findViewById(R.id.sheet_layout_base);
        modal = false;
        overlay = new LinearLayout(activity);

        if (!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }

        layoutViews();
    }

	private void layoutViews(){
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlay.setLayoutParams(relativeParams);

        overlay.setBackgroundColor(ResourceUtil.getColor(R.color.paysdk_transparent));

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        linearParams.setMargins(20, 0, 20, 0);
        overlay.addView(dialogView, linearParams);

        if (parentView != null){
            parentView.addView(overlay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Setting a listener makes the overlay clickable, so it takes taps meant for the views
        // under it even when modal.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!modal){
                    dismiss();
                }
            }
        });
	}

	public final void dismiss(){
		// The checks let dismiss() run when nothing is shown, and clearing the fields afterwards
		// makes a second call do nothing.
		if (parentView != null && overlay != null){
				parentView.removeView(overlay);
		}
		modal = false;
		dialogView = null;
		parentView = null;
		overlay = null;
	}

	/**
	 * Returns false for Back when the loading is modal or a non-modal one was just closed; returns
	 * true for any other key and for Back with nothing shown.
	 */
	public final boolean handleBackKey(int keyCode){
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!modal){
				if (parentView != null && dialogView != null && overlay != null){
					dismiss();
				}else{
					result = true;
				}
			}
		} else {
			result = true;
		}

		return result;
	}
}
