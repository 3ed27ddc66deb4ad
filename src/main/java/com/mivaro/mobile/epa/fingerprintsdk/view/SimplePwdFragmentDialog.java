/*
 * Password-entry dialog made of a title bar, a password field fed by a pop-up safe keyboard, and a
 * loading view. getInstance keeps returning one static fragment until that fragment is destroyed.
 * showDialog stores the three caller listeners, removes any fragment under the tag
 * "FpSimplePwdFragmentDialog" and adds the static instance under that tag. When the view is
 * created, initViews shows the keyboard and wires the listeners. A completed password hides the
 * keyboard, shows the loading view and goes to the password listener. Cancelling, from title-bar
 * item 0 or a back press or outside tap, reaches the cancel listener. The keyboard is hidden on
 * pause, view destruction and dismissal, and shown again on resume.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.KeyboardLog;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.fingerprintsdk.R;

public class SimplePwdFragmentDialog extends DialogFragment {

    /**
     * Created by getInstance and cleared when that fragment is destroyed, so later calls return
     * the same fragment until then.
     */
    private static SimplePwdFragmentDialog instance;
    private SheetPayTitleBar titleBar;
    private SecurityPasswordEditText passwordEdit;
    private SheetPayLoadingView loadingView;
    private SafeKeyboardPopWindow safeKeyboard;
    private EditText securityEdit;
    /**
     * Set by showDialog; any of the three may be null, and each use checks for null first.
     */
    private CancelListener cancelListener;
    private PasswordCompleteListener passwordListener;
    private CloseListener closeListener;


    /**
     * Style and cancelability are applied only when the instance is created: no title, with the
     * fullscreen dialog style resource.
     */
    public static SimplePwdFragmentDialog getInstance() {
        if (instance == null) {
            instance = new SimplePwdFragmentDialog();
            instance.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fp_dialog_fullscreen);
            instance.setCancelable(true);
        }
        return instance;
    }

    /**
     * The tag lookup runs before queued transactions are flushed. An IllegalStateException from
     * the flush or the removal is only logged, so showDialog still goes on to add the fragment.
     */
    private static void removeExistingDialog(FragmentManager fragmentManager) {
        final SimplePwdFragmentDialog existing = (SimplePwdFragmentDialog) fragmentManager
                .findFragmentByTag("FpSimplePwdFragmentDialog");
        try {
            fragmentManager.executePendingTransactions();
            FragmentTransaction transaction = null;
            if (null != existing) {
                transaction = fragmentManager.beginTransaction();
            }
            if (null != transaction) {
                // commitAllowingStateLoss lets the removal run even after the activity has saved
                // its state.
                transaction.remove(existing).commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            KeyboardLog.warn("Double remove of error dialog fragment: " + existing);
        }
    }

    /**
     * Runs on the freshly inflated view. The safe keyboard is bound to the inner security edit,
     * and its delete key removes the last character through passwordEdit. The keyboard is shown at
     * once, before the listeners are bound.
     */
    private void initViews(View view) {
        titleBar = (SheetPayTitleBar) view.findViewById(R.id.fp_sdk_simple_titlebar);
        titleBar.setTitle(R.string.fp_simple_pwd_input_title);
        passwordEdit = (SecurityPasswordEditText) view.findViewById(R.id.fp_sdk_simple_edit);
        loadingView = (SheetPayLoadingView) view.findViewById(R.id.fp_sdk_simple_loading);
        loadingView.setVisibility(View.GONE);
        securityEdit = passwordEdit.getSecurityEdit();
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), securityEdit, 3);
        safeKeyboard.setDeleteListener(new NewSafeKeyboard.DeleteListener() {
            @Override
            public void OnDeleteClicked() {
                passwordEdit.deleteLastChar();
            }
        });
        safeKeyboard.show();
        bindListeners();
    }

    private void bindListeners() {
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarListener() {
            @Override
            public void onTitleBarClick(int clickId) {
                // Id 0 notifies the cancel listener and dismisses the dialog. Id 1 only hides the
                // keyboard and notifies the close listener, so the dialog stays up. Any other id
                // is ignored.
                switch (clickId) {
                    case 0:
                        if (null != cancelListener) {
                            cancelListener.onCancelled();
                        }
                        dismissDialog();
                        break;
                    case 1:
                        hideKeyboard();
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        passwordEdit.setSecurityEditCompleListener(new SecurityPasswordEditText.SecurityEditCompleListener() {
            @Override
            public void onComplete(String password) {
                try {
                    // A Handler created here binds to the current thread's Looper, so the loading
                    // state is applied after this callback returns. If the thread has no Looper,
                    // the constructor throws; the exception is logged and the password listener is
                    // still called.
                    new ShowLoadingHandler().sendEmptyMessage(1);
                } catch (Exception e) {
                    KeyboardLog.logThrowable(e);
                }
                if (null != passwordListener) {
                    passwordListener.onPasswordComplete(password);
                }
            }
        });
    }


    /**
     * The listeners are stored before the fragment is added, so they are in place when initViews
     * binds the title bar and field.
     */
    public void showDialog(FragmentManager fragmentManager,
                           CancelListener cancelListener, PasswordCompleteListener passwordListener, CloseListener closeListener) {
        this.cancelListener = cancelListener;
        this.passwordListener = passwordListener;
        this.closeListener = closeListener;
        removeExistingDialog(fragmentManager);
        if (instance != null) {
            instance.setCancelable(true);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Adds the static instance, not necessarily this object, through a transaction that
        // tolerates state loss.
        transaction.add(this.instance, "FpSimplePwdFragmentDialog");
        transaction.commitAllowingStateLoss();
    }


    /**
     * The keyboard is a separate pop-up, so it is hidden explicitly. Only the password listener is
     * dropped; the cancel and close listeners stay set.
     */
    public void dismissDialog() {
        hideKeyboard();
        try {
            dismissAllowingStateLoss();
        } catch (Exception ex) {
            KeyboardLog.errorTagged("FpSimplePwdFragmentDialog", Log.getStackTraceString(ex));
        }
        if (passwordListener != null) {
            passwordListener = null;
        }
    }

    public void clearPassword() {
        if (passwordEdit != null) {
            passwordEdit.clearText();
        }
    }

    public void hideKeyboard() {
        if (safeKeyboard != null)
            safeKeyboard.dismiss();
    }

    /**
     * Brings the dialog back to its entry state after loading: the loading view is hidden, the
     * keyboard is shown again and the typed characters are cleared.
     */
    public void resetInput() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (safeKeyboard != null) {
            safeKeyboard.show();
        }
        clearPassword();

    }


    /**
     * Fires on a back press or an outside tap. Dismissal through dismissDialog does not come here,
     * so the title-bar cancel notifies the listener itself.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancelled();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog exists from here on (not yet in getInstance), so an outside tap cancels it
        // whatever the device's default.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        View view = inflater.inflate(R.layout.fp_sdk_fragment_simple_password, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses titleBar from initViews, so it depends on onCreateView having run; title-bar clicks
        // are enabled again on every resume.
        titleBar.setTitleBarClickStatus(true);
        // The keyboard pop-up is shown again only while the activity is alive and the keyboard
        // exists.
        if (getActivity() != null && !getActivity().isFinishing() && safeKeyboard != null) {
            safeKeyboard.show();
        }
    }


    /**
     * Message code 1 hides the keyboard and makes the loading view visible; any other code is
     * ignored. As an inner class it acts on the enclosing dialog's views.
     */
    public class ShowLoadingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideKeyboard();
                    loadingView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public interface PasswordCompleteListener {
        void onPasswordComplete(String result);
    }

    public interface CancelListener {
        void onCancelled();
    }

    public interface CloseListener {
        void onClose();
    }
}
