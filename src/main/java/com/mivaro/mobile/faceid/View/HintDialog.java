/*
 * Builds a dialog with a message and up to two buttons from a Bundle of texts plus static click
 * listeners. showHintWithTitle stores the listeners and packs the texts; createDialog removes any
 * dialog still under the tag, then adds a new non-cancelable one. onCreateView reads the Bundle,
 * hides an empty title or button, and consumes the static listeners.
 */
package com.mivaro.mobile.faceid.View;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.faceid.R;

/**
 * One dialog at a time. Listeners and the current instance are static, so each showHint
 * replaces the previous dialog's state.
 */
public final class HintDialog extends DialogFragment  {
	private TextView titleView;
	private Button rightButton;
	private Button leftButton;
	/**
	 * Points at the most recently created dialog, so dismissDialog closes only that one.
	 */
	private static HintDialog dialog; 
	private static OnClickListener rightListener;
	private static OnClickListener leftListener;
	
	public static void dismissDialog() {
		if (dialog != null) {
			// Allows state loss, so dismissing after onSaveInstanceState does not throw.
			dialog.dismissAllowingStateLoss();
		}
	}
	
	private static HintDialog createDialog(FragmentManager manager, Bundle bundle) {
		final String TAG = "my_hint_dialog";
        HintDialog settingsDialog = (HintDialog) manager.findFragmentByTag(TAG);
        try { 
	         // Flushes queued transactions before the old dialog is removed; an
	         // IllegalStateException from either step is swallowed and the new dialog is still
	         // created.
	         manager.executePendingTransactions();
	         FragmentTransaction ft = null;
	         if(settingsDialog!=null) {
	        	 ft = manager.beginTransaction();
	         }
	         if (ft!=null) {
	        	 ft.remove(settingsDialog).commitAllowingStateLoss();
			}
	        
        }catch (IllegalStateException e) {
		}
      
        HintDialog dialog = new HintDialog(); 
        dialog.setStyle(STYLE_NO_FRAME, R.style.FaceId_dialog);
        HintDialog.dialog = dialog;
        dialog.setArguments(bundle);
        dialog.show(manager, TAG);
        // setCancelable after show still applies, because show only commits and the dialog itself
        // is created later.
        dialog.setCancelable(false);
        
        return dialog;
    }

	/**
	 * Commits with state loss allowed, so showing after the host saved its state adds the fragment
	 * instead of throwing.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		try {
			FragmentTransaction ft = manager.beginTransaction();
	        ft.add(this, tag);
	        ft.commitAllowingStateLoss();
		}catch (IllegalStateException e) {
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		View v = inflater.inflate(R.layout.face_id_dialog_myhint, container, false);

		// Requires the arguments Bundle that createDialog sets.
		Bundle bundle = getArguments();
		
		String content = bundle.getString("content");
		String leftBtnTxt = bundle.getString("leftBtnTxt");
		String rightBtnTxt = bundle.getString("rightBtnTxt");
		String title = bundle.getString("title");
		
		
		// Empty content keeps whatever text the layout defines.
		if (!TextUtils.isEmpty(content)) {
			((TextView) v.findViewById(R.id.dialog_myhint_content)).setText(content);
		}
		leftButton = (Button) v.findViewById(R.id.dialog_leftbtn);
		rightButton = (Button) v.findViewById(R.id.dialog_rightbtn);
		 titleView = (TextView) v.findViewById(R.id.dialog_myhint_title);
		
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}else {
			titleView.setVisibility(View.GONE);
			
		}
		if (!TextUtils.isEmpty(leftBtnTxt)) {
			leftButton.setText(leftBtnTxt);
			leftButton.setVisibility(View.VISIBLE);
		}else {
			leftButton.setVisibility(View.GONE);
		}
		// With no listener supplied, the button just closes the dialog.
		if (leftListener != null) {
			leftButton.setOnClickListener(leftListener);
		}else {
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HintDialog.this.dismissAllowingStateLoss();
				}
			});
		}
		// Cleared after use so the next dialog does not inherit it; a view rebuilt later for this
		// dialog falls back to plain dismiss.
		leftListener = null;
		
		if (!TextUtils.isEmpty(rightBtnTxt)) {
			rightButton.setText(rightBtnTxt);
			rightButton.setVisibility(View.VISIBLE);
		}else {
			rightButton.setVisibility(View.GONE);
		}
		
		// A lone visible button gets the single-button background; with both hidden, the right one
		// gets it.
		if (leftButton.getVisibility() == View.GONE) {
			rightButton.setBackgroundResource(R.drawable.face_id_dialog_btn);
		}else if (rightButton.getVisibility() == View.GONE) {
			leftButton.setBackgroundResource(R.drawable.face_id_dialog_btn);
		}
		if (rightListener != null) {
			rightButton.setOnClickListener(rightListener);
		}else {
			rightButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HintDialog.this.dismissAllowingStateLoss();
				}
			});
		}
		rightListener = null;
		return v;
    
	}
	
	public static void showHint(String content, String leftButtonTxt, String rightButtonTxt, OnClickListener leftListener, OnClickListener rightListener, FragmentManager fm) {
		showHintWithTitle(content, leftButtonTxt, rightButtonTxt, leftListener, rightListener, fm, null);
	}
	
	/**
	 * Listeners are held statically until the new dialog's onCreateView takes them, so a second
	 * call before that replaces the first call's listeners.
	 */
	public static void showHintWithTitle(String content, String leftButtonTxt, String rightButtonTxt, OnClickListener leftListener, OnClickListener rightListener, FragmentManager fm, String title) {
		Bundle bundle = new Bundle();
		bundle.putString("rightBtnTxt", rightButtonTxt);
		bundle.putString("leftBtnTxt", leftButtonTxt);
		bundle.putString("content", content);
		HintDialog.rightListener = rightListener;
		HintDialog.leftListener = leftListener;
		
		bundle.putString("title", title);
		
		
		createDialog(fm, bundle);
	}
}
