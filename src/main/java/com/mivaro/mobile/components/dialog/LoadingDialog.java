package com.mivaro.mobile.components.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.mobile.components.R;

/**
 * The loading dialog that a screen shows while its network task runs. The back key goes to its
 * OnBackPressedListener; a {@link Controller} shows and hides one instance.
 */
public class LoadingDialog extends SuningDialogFragment {

    private static final String NAME = "LoadingDialog";

    private OnBackPressedListener onBackPressedListener;
    /** shown, or its add still pending in the fragment manager */
    private boolean showing;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.loading_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cpt_layout_dialog_loading, container, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && onBackPressedListener != null) {
                    onBackPressedListener.onBackPressed();
                    return !isCancelable();
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /** Shows one loading dialog at a time and hides it again. */
    public static class Controller {

        private LoadingDialog loadingDialog = new LoadingDialog();

        public void setOnBackPressedListener(OnBackPressedListener listener) {
            loadingDialog.onBackPressedListener = listener;
        }

        public LoadingDialog getLoadingDialg() {
            return loadingDialog;
        }

        public void show(FragmentManager fm) {
            // An add that is still pending counts as shown, so tasks that start together add the
            // dialog once.
            if (loadingDialog.showing) {
                return;
            }
            // Dismissed but its removal still pending (or not yet done): a fresh one is added, as the
            // same fragment can't be added again before it is removed.
            if (loadingDialog.getFragmentManager() != null) {
                LoadingDialog fresh = new LoadingDialog();
                fresh.onBackPressedListener = loadingDialog.onBackPressedListener;
                fresh.setCancelable(loadingDialog.isCancelable());
                loadingDialog = fresh;
            }
            loadingDialog.showing = true;
            loadingDialog.showAllowingStateLoss(fm, loadingDialog.getName());
        }

        public void dismiss() {
            if (loadingDialog.isAdded() || loadingDialog.showing) {
                loadingDialog.showing = false;
                loadingDialog.dismissAllowingStateLoss();
            }
        }
    }
}
