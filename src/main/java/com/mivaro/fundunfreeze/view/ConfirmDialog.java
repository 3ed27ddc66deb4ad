package com.mivaro.fundunfreeze.view;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * The unfreeze screens' two-button question. One dialog at a time: show(..) replaces the one on
 * screen. The left button runs the listener set beforehand (show(listener) or
 * setOnLeftClickListener); the right one runs its own listener, or just closes.
 */
public class ConfirmDialog {
    private static final String TAG = "fuf_confirm_dialog";
    private static Dialog current;
    private static View.OnClickListener leftListener;
    private static View.OnClickListener rightListener;

    /** Sets the left button's listener for the next show(fm, bundle, cancelable). */
    public static void show(View.OnClickListener onLeftClick) {
        setOnLeftClickListener(onLeftClick);
    }

    public static void setOnLeftClickListener(View.OnClickListener onLeftClick) {
        leftListener = onLeftClick;
    }

    /** data: "content", "leftBtnTxt", "rightBtnTxt". */
    public static void show(FragmentManager fm, Bundle data, boolean cancelable) {
        dismiss();
        current = new Dialog();
        current.setArguments(data);
        current.setCancelable(cancelable);
        current.show(fm, TAG);
    }

    public static void show(String content, String leftBtnTxt, String rightBtnTxt, View.OnClickListener onLeftClick,
                            View.OnClickListener onRightClick, FragmentManager fm, boolean cancelable) {
        Bundle data = new Bundle();
        data.putString("content", content);
        data.putString("leftBtnTxt", leftBtnTxt);
        data.putString("rightBtnTxt", rightBtnTxt);
        leftListener = onLeftClick;
        show(fm, data, cancelable);
        rightListener = onRightClick;
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static void dismiss() {
        dismiss(current);
        current = null;
        rightListener = null;
    }

    /** The dialog on screen. */
    public static class Dialog extends DialogFragment {
        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle data = getArguments();
            final View.OnClickListener left = leftListener;
            final View.OnClickListener right = rightListener;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(data.getString("content"));
            String leftText = data.getString("leftBtnTxt");
            String rightText = data.getString("rightBtnTxt");
            if (leftText != null && leftText.length() > 0) {
                builder.setPositiveButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (left != null) {
                            left.onClick(null);
                        }
                    }
                });
            }
            if (rightText != null && rightText.length() > 0) {
                builder.setNegativeButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (right != null) {
                            right.onClick(null);
                        }
                    }
                });
            }
            return builder.create();
        }
    }
}
