/*
 * Shows one fingerprint payment prompt at a time as a frameless DialogFragment under a fixed tag.
 * There are two layouts: a fingerprint image with a caption, or text only, each with an optional
 * confirm button. The static show methods remove any dialog already under that tag, keep the
 * confirm and cancel callbacks in static fields and pass the texts to a new instance as arguments;
 * onCreateView reads those arguments to show or hide each view. The static fields are shared by
 * all instances, and onDestroy clears them only for the current instance. dismissDialog closes
 * whichever dialog is current.
 */
package com.mivaro.mobile.paysdk.kernel.fingerprint;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.helper.Logger;
import com.mivaro.mobile.paysdk.kernel.helper.ResourceUtils;

/**
 * Description 交易框. <br>
 */
public final class FingerprintPayDialog extends DialogFragment {
    /**
     * The three view fields are bound in onCreateView and stay null until then.
     */
    private TextView imageText;
    private TextView onlyText;
    private Button confirmButton;

    /**
     * The most recently created dialog; dismissDialog acts on it, and onDestroy compares against
     * it before clearing the shared callbacks.
     */
    private static FingerprintPayDialog instance;
    private static View.OnClickListener confirmListener;
    private static FingerprintPayUtil.CancelCallback cancelListener;

    /**
     * A resource id of zero or less becomes an empty string, which hides that part in
     * onCreateView. For example, btnTextResId 0 gives a dialog with no confirm button, so only
     * Back can close it.
     */
    public static FingerprintPayDialog showWithImage(final FragmentManager manager, final int imageTextResId, final int btnTextResId, final View.OnClickListener confirmListener, final FingerprintPayUtil.CancelCallback cancelListener) {
        String imageText = "";
        if (imageTextResId > 0) {
            imageText = ResourceUtils.getString(imageTextResId);
        }

        // Set after showDialog, whose flush destroys the previous dialog and clears the listeners.
        FingerprintPayDialog dialog = showDialog(manager, imageText, "", true, btnTextResId, confirmListener);
        FingerprintPayDialog.cancelListener = cancelListener;
        return dialog;
    }

    /**
     * Same as showWithImage but without the fingerprint image; the image caption is passed as "",
     * so it stays hidden.
     */
    public static FingerprintPayDialog showTextOnly(final FragmentManager manager, final int onlyTextResId, final int btnTextResId, final View.OnClickListener confirmListener, final FingerprintPayUtil.CancelCallback cancelListener) {
        String onlyText = "";
        if (onlyTextResId > 0) {
            onlyText = ResourceUtils.getString(onlyTextResId);
        }

        // Set after showDialog, whose flush destroys the previous dialog and clears the listeners.
        FingerprintPayDialog dialog = showDialog(manager, "", onlyText, false, btnTextResId, confirmListener);
        FingerprintPayDialog.cancelListener = cancelListener;
        return dialog;
    }

    private static FingerprintPayDialog showDialog(final FragmentManager manager, final String imageTxt, final String onlyText, final boolean hasCenterImg, final int btnTextResId, final View.OnClickListener confirmListener) {
        String btnContent = "";
        if (btnTextResId > 0) {
            btnContent = ResourceUtils.getString(btnTextResId);
        }

        // Looks up the same tag that show uses below, so it finds at most the one dialog shown
        // before.
        FingerprintPayDialog fragment = (FingerprintPayDialog) manager.findFragmentByTag("PaySdkFingerprintPayDialog");

        FragmentTransaction ft = null;
        // Any exception from flushing or removing is only logged, so a new dialog is shown even
        // when removing the old one fails.
        try {
            manager.executePendingTransactions();

            if (fragment != null) {
                ft = manager.beginTransaction();
            }

            if (ft != null) {
                ft.remove(fragment).commitAllowingStateLoss();
            }
        } catch (IllegalStateException ex) {
            Logger.logDebug("Double remove of error dialog fragment: " + fragment);
        } catch (Exception ex) {
            Logger.logDebug(String.valueOf(ex));
        }

        // Static, so this overwrites the callback of any dialog still on screen.
        FingerprintPayDialog.confirmListener = confirmListener;
        instance = new FingerprintPayDialog();
        instance.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.paysdk2_fingerprint_pay_dialog);
        // Cancelable, so Back cancels the dialog and triggers onCancel; outside taps are turned
        // off in onCreateView.
        instance.setCancelable(true);

        Bundle bundle = new Bundle();
        bundle.putString("imgTxt", imageTxt);
        bundle.putString("onlyTxt", onlyText);
        bundle.putBoolean("hasCenterImg", hasCenterImg);
        bundle.putString("btnContent", btnContent);
        // The texts travel as arguments, so an instance the framework re-creates can rebuild its
        // views from them.
        instance.setArguments(bundle);
        instance.show(manager, "PaySdkFingerprintPayDialog");

        return instance;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Called by the framework when the dialog is cancelled. A dismiss() from the confirm
        // button does not call this.
        cancelListener.onCancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog that has been replaced fails the instance == this check, so it cannot wipe the
        // newer dialog's callbacks. A destroy caused by a configuration change also keeps them.
        if (instance == this && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            instance = null;
            confirmListener = null;
            cancelListener = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The dialog exists from here on (not yet in showDialog). An outside tap must not cancel
        // the payment; Back still may.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        final View rootView = inflater.inflate(R.layout.paysdk2_dialog_fingerprint_pay, container, false);
        imageText = (TextView) rootView.findViewById(R.id.fp_dialog_img_with_txt);
        onlyText = (TextView) rootView.findViewById(R.id.fp_dialog_only_txt);
        View centerImage = rootView.findViewById(R.id.fp_dialog_fp_img);
        LinearLayout dialogLayout = (LinearLayout) rootView.findViewById(R.id.fp_dialog_layout);
        // Clickable with a logging listener, so taps on the dialog body are consumed there.
        dialogLayout.setClickable(true);
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Logger.logDebug("PaySdkFingerprintPayDialog", "layout touch");
            }
        });

        confirmButton = (Button) rootView.findViewById(R.id.fp_dialog_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();

                // Reads the static field at click time, so the callback is the one set by the
                // latest show call.
                if (null != confirmListener) {
                    confirmListener.onClick(v);
                }
            }
        });

        Bundle bundle = getArguments();
        if (null != bundle) {
            String imgTxt = bundle.getString("imgTxt", "");
            // Each view is hidden first and shown only for non-empty text; showTextOnly passes ""
            // here, so the caption stays gone.
            imageText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(imgTxt)) {
                imageText.setText(imgTxt);
                imageText.setVisibility(View.VISIBLE);
            }

            boolean hasCenterImg = bundle.getBoolean("hasCenterImg", false);
            centerImage.setVisibility(View.GONE);
            if (hasCenterImg) {
                centerImage.setVisibility(View.VISIBLE);
            }

            String onlyText = bundle.getString("onlyTxt", "");
            this.onlyText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(onlyText)) {
                this.onlyText.setText(onlyText);
                this.onlyText.setVisibility(View.VISIBLE);
            }

            String btnContent = bundle.getString("btnContent", "");
            // An empty button text hides the button, which is what a button resource id of zero or
            // less produces.
            if (TextUtils.isEmpty(btnContent)) {
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(btnContent);
                confirmButton.setBackgroundResource(R.drawable.paysdk2_fingerprint_dialog_btn);
            }
        }

        return rootView;
    }

    @Override
    public void show(final FragmentManager manager, final String tag) {
        // Commits with commitAllowingStateLoss, so showing after the host has saved its state does
        // not throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Has no effect before onCreateView has bound the view, or when resId is zero or less.
     */
    public void setImageTextRes(final int resId) {
        if (null != imageText && resId > 0) {
            imageText.setText(resId);
        }
    }

    /**
     * Does nothing when no dialog is current; errors while dismissing are logged and not rethrown.
     */
    public static void dismissDialog() {
        if (instance != null) {
            try {
                instance.dismissAllowingStateLoss();
            } catch (Exception e) {
                Logger.logError("PaySdkFingerprintPayDialog", Log.getStackTraceString(e));
            }
        }
    }
}
