/*
 * Shows a centred dialog with a phone number and two buttons. The left button only dismisses the
 * dialog. The right button starts a call intent for the number if it is not blank, then dismisses.
 * All views are inflated and wired in onCreate, so the number given to the constructor stays fixed
 * for the life of the dialog.
 */
package com.mivaro.mobile.ucwv.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.R;

/** 
* @Description: 拨打电话对话框
*/

public class DialNumberDialog extends Dialog {


	private Context mContext;
	private String mTelNo;

	public DialNumberDialog(Context context, String telno) {
		super(context, R.style.dialog_float_up);
		mContext = context;
		mTelNo = telno;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated without a parent, so the layout root's own layout parameters are not applied;
		// the window attributes set below control the size.
		View content = inflater.inflate(R.layout.dialog_dial_number, null, false);
		content.findViewById(R.id.tv_cdialog_title).setVisibility(View.GONE);
		((TextView) content.findViewById(R.id.tv_cdialog_content)).setText(mTelNo);
		content.findViewById(R.id.btn_cdialog_left).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				DialNumberDialog.this.dismiss();
			}
			
		});
		content.findViewById(R.id.btn_cdialog_right).setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {

                // A null or whitespace-only number, such as "  ", trims to length 0, so no call is
                // started, but the dialog still closes.
                if (mTelNo != null && mTelNo.trim().length() != 0) {
                    try {
                        Uri uri = Uri.parse("tel:" + mTelNo);
                        Intent call = new Intent(Intent.ACTION_CALL, uri);
                        mContext.startActivity(call);
                    } catch (Exception e) {
                        SuningLog.e(this, e);
                    }
                }
                DialNumberDialog.this.dismiss();
            }
        });

		setContentView(content);
		// These attributes are changed after setContentView: the window is centred and wraps its
		// content in height.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.gravity = Gravity.CENTER;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		setCanceledOnTouchOutside(true);
	}


	
}
