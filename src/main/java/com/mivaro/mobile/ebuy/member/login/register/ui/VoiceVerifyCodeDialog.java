/*
 * A full-window dialog with one button that requests a voice verification code. The caller
 * registers an OnVoiceVerifyListener, and tapping the button dismisses the dialog and then
 * notifies that listener.
 */
package com.mivaro.mobile.ebuy.member.login.register.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.member.R;

/**
 * Description : 语音验证码对话框
 */
public final class VoiceVerifyCodeDialog extends Dialog implements View.OnClickListener{
    private TextView textView;
    private Context context;
    private OnVoiceVerifyListener listener;

    /**
     * 触发语音验证码操作接口
     */
    public interface OnVoiceVerifyListener{
        void onVerifyClick();
    }

    public void setOnVoiceVerifyListener(OnVoiceVerifyListener listener){
        this.listener = listener;
    }

    public VoiceVerifyCodeDialog(Context context) {
        // The dialog's look comes from the style passed to the Dialog constructor.
        super(context, R.style.dialog_register_voice_verifycode);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View dv = mInflater.inflate(R.layout.dialog_voice_verifycode, null,false);
        textView = (TextView) dv.findViewById(R.id.btn_register_voice_verifycode);
        textView.setOnClickListener(this);
        setContentView(dv);
        // The window attributes are edited in place to centre the dialog and make it fill the
        // window, and outside touches are set to cancel it.
        if (null != getWindow().getAttributes()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so the listener runs with the dialog already closing;
        // with no listener set, the tap only closes it.
        if (v.getId() == R.id.btn_register_voice_verifycode) {
            dismiss();
            if(listener!=null){
                listener.onVerifyClick();
            }
        }
    }
}
