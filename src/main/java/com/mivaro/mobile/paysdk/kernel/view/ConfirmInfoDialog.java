/*
 * Shows a single-button confirmation dialog whose texts and button action come from static fields,
 * so callers set them before calling showDialog. onCreateView reads those fields when the view is
 * built. One static instance is created lazily and reused for every show, and any fragment already
 * under the "confirm_dialog" tag is removed first. The dialog cannot be cancelled: the button
 * either runs the caller's listener or calls reset, which dismisses the dialog and clears all the
 * static texts and the listener.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;

/**
 * 公共Dialog
 *
 */
public class ConfirmInfoDialog extends DialogFragment {
    /**
     * Shared by every showDialog call; reset dismisses it but keeps the reference, so the next
     * show reuses the same object.
     */
    private static ConfirmInfoDialog instance;
    /**
     * When null, the confirm button falls back to calling reset.
     */
    private static OnClickListener clickListener;
    public static String title;
    /**
     * Public static, so whatever it holds when the view is created is shown; reset clears it to
     * null.
     */
    public static String content;
    public static String confirmText;


    /**
     * 设置dialog内容、按钮文字，并清空标题
     *
     * @param confirmText 按钮文字
     * @param content     内容
     */
    public static void setDialogTexts(String confirmText, String content) {
        // Clears the title, so a title must be assigned after this call to be shown.
        title = null;
        ConfirmInfoDialog.confirmText = confirmText;
        ConfirmInfoDialog.content = content;
    }

    /**
     * 设置确认点击事件
     *
     * @param clickListener 确认按钮点击事件
     */
    public static void setConfirmListener(OnClickListener clickListener) {
        ConfirmInfoDialog.clickListener = clickListener;
    }

    /**
     * 关闭
     */
    public static void reset() {
        if (instance != null) {
            // dismissAllowingStateLoss avoids the exception that a dismiss after state saving
            // would raise.
            instance.dismissAllowingStateLoss();
        }
        // The texts and listener are cleared so the next dialog does not show stale values.
        title = null;
        content = null;
        confirmText = null;
        clickListener = null;
    }

    public static ConfirmInfoDialog showDialog(FragmentManager fragmentManager) {
        //先执行挂起的事务，再移除已存在的同名dialog

        ConfirmInfoDialog dialog = (ConfirmInfoDialog) fragmentManager.findFragmentByTag("confirm_dialog");

        // An IllegalStateException while flushing or removing the old dialog is ignored, and the
        // dialog is still shown unless the shared instance is still added.
        try {
            fragmentManager.executePendingTransactions();
            FragmentTransaction ft = null;
            if (dialog != null) {
                ft = fragmentManager.beginTransaction();
            }
            if (ft != null) {
                // The old dialog is removed with commitAllowingStateLoss, so this also runs after
                // the activity's state has been saved.
                ft.remove(dialog).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            // If flushing or removing fails while the shared instance is still showing, that
            // instance is returned instead of being added a second time.
            if (instance != null && instance.isAdded()) {
                return instance;
            }
        }
        if (instance == null) {
            instance = new ConfirmInfoDialog();

            // Style is set only when the instance is created, which is before its first show.
            instance.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk_dialog);
        }
        // Back key and outside touches do not close the dialog; only the confirm button's handler
        // can.
        instance.setCancelable(false);
        instance.show(fragmentManager, "confirm_dialog");
        return instance;
    }

    @Override
    public void show(FragmentManager fm, String tag) {
        // Replaces DialogFragment.show with a commit that allows state loss, so showing after
        // onSaveInstanceState does not throw.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_kernel_dialog_confirm, container, false);

        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        TextView dialogContent = (TextView) view.findViewById(R.id.dialog_content);
        Button dialogConfirm = (Button) view.findViewById(R.id.dialog_confirm);

        if (title != null) {
            dialogTitle.setText(title);
        } else {
            // INVISIBLE hides the title but keeps its space in the layout.
            dialogTitle.setVisibility(View.INVISIBLE);
        }
        // A null content or button text leaves whatever the layout defines.
        if (content != null) {
            dialogContent.setText(content);
        }
        if (confirmText != null) {
            dialogConfirm.setText(confirmText);
        }
        if (clickListener != null) {
            // A caller's listener replaces the default reset, so the dialog stays open unless that
            // listener closes it.
            dialogConfirm.setOnClickListener(clickListener);
        } else {
            dialogConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reset();
                }
            });
        }


        return view;
    }

}
