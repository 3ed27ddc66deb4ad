package com.mivaro.mobile.ucwv.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mivaro.mobile.ucwv.R;

/**
 * The bottom sheet that asks where a picture comes from: the camera, the album, or cancel. Each
 * button goes to the listener that the caller gives.
 */
public class SelectPictureDialog extends Dialog {

    private final View.OnClickListener listener;

    public SelectPictureDialog(Activity activity, View.OnClickListener listener) {
        super(activity, R.style.dialog_float_up);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_picture);
        findViewById(R.id.btn_picture_selectfrom_camera).setOnClickListener(listener);
        findViewById(R.id.btn_picture_selectfrom_storage).setOnClickListener(listener);
        findViewById(R.id.btn_picture_cancel).setOnClickListener(listener);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }
}
