/*
 * Full-screen password sheet with a title bar, a masked text field and a confirm button; the
 * secure keyboard pop-up types into the field, shown on resume and hidden on pause. One static
 * instance is reused until it is destroyed, and showDialog sets the listeners and adds the
 * fragment. The title bar's click id 0 cancels and dismisses; any other id hides the keyboard and
 * calls the close listener while leaving the sheet open. Confirm hands a non-empty password to the
 * complete listener.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.fingerprintsdk.R;

/**
 * The full pay password (letters, digits, signs) typed on the secure keyboard, hidden as it is
 * typed; "确定" hands it on. Like SimplePwdFragmentDialog, one instance.
 */
public class NormalPwdFragmentDialog extends DialogFragment {
    /**
     * Shared through getInstance; onDestroy clears it only while it still points at the dying
     * fragment, so a newer instance is not wiped by an older one's teardown.
     */
    private static NormalPwdFragmentDialog instance;
    private EditText passwordEdit;
    private SafeKeyboardPopWindow safeKeyboard;
    private CancelListener cancelListener;
    private PasswordCompleteListener passwordListener;
    private CloseListener closeListener;

    public interface PasswordCompleteListener {
        void onPasswordComplete(String result);
    }

    public interface CancelListener {
        void onCancelled();
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Creates the instance lazily and applies the full-screen no-title style once, before any view
     * exists.
     */
    public static NormalPwdFragmentDialog getInstance() {
        if (instance == null) {
            instance = new NormalPwdFragmentDialog();
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fp_dialog_fullscreen);
        }
        return instance;
    }

    /**
     * Each call replaces all three listeners; any of them may be null, which the click handlers
     * allow for.
     */
    public void showDialog(FragmentManager fragmentManager, CancelListener cancelListener,
                           PasswordCompleteListener passwordListener, CloseListener closeListener) {
        this.cancelListener = cancelListener;
        this.passwordListener = passwordListener;
        this.closeListener = closeListener;
        fragmentManager.beginTransaction().add(this, "FpNormalPwdFragmentDialog").commitAllowingStateLoss();
    }

    /**
     * Hides the keyboard first so its pop-up does not outlive the sheet, then drops
     * passwordListener so a confirm tap arriving after dismissal reports nothing.
     */
    public void dismissDialog() {
        if (safeKeyboard != null) {
            safeKeyboard.dismiss();
        }
        dismissAllowingStateLoss();
        passwordListener = null;
    }

    /**
     * Acts only once the views exist: clears the field and reopens the keyboard for another entry.
     */
    public void resetInput() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
            safeKeyboard.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        SheetPayTitleBar titleBar = new SheetPayTitleBar(getActivity(), null);
        titleBar.setTitle(R.string.fp_normal_pwd_input_title);
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarListener() {
            @Override
            public void onTitleBarClick(int clickId) {
                // Id 0 calls the cancel listener first and then dismisses; other ids with no close
                // listener do nothing.
                if (clickId == 0) {
                    if (cancelListener != null) {
                        cancelListener.onCancelled();
                    }
                    dismissDialog();
                } else if (closeListener != null) {
                    safeKeyboard.dismiss();
                    closeListener.onClose();
                }
            }
        });
        layout.addView(titleBar);
        passwordEdit = new EditText(getActivity());
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordEdit);
        Button confirm = new Button(getActivity());
        confirm.setText(R.string.fp_dialog_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field, or a sheet whose listener was cleared by dismissDialog, ignores
                // the tap; the keyboard is hidden before the listener runs.
                if (passwordEdit.length() > 0 && passwordListener != null) {
                    safeKeyboard.dismiss();
                    passwordListener.onPasswordComplete(passwordEdit.getText().toString());
                }
            }
        });
        layout.addView(confirm);
        // The keyboard is created with the view, so onResume and onPause rely on onCreateView
        // having run first.
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), passwordEdit);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        safeKeyboard.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        safeKeyboard.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
