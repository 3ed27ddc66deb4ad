/*
 * Arguments travel in the fragment's Bundle, while button listeners are staged in static fields
 * and moved onto the instance at show, since a Bundle cannot carry them. A static reference to the
 * last shown dialog lets show and dismissDialog close it. onCreateView builds the views from the
 * arguments each time.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.R;

/**
 * The SDK's two-button dialog. Callers fill a Bundle with the static setters, set the button
 * listeners, then show it; only one is shown at a time and dismissDialog closes it. A button
 * without text is hidden; a button without listener just closes the dialog. A dialog given a
 * listener closes when the system brings it back (its caller's listeners are gone then).
 */
public class CustomDialog extends DialogFragment {
    private static final String TAG = "CustomDialog";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_H5 = "h5Content";
    private static final String KEY_IMG = "imgContent";
    private static final String KEY_LEFT = "leftBtnTxt";
    private static final String KEY_RIGHT = "rightBtnTxt";
    /**
     * Stored by show as true when either static listener was set; onCreate reads it to tell
     * whether the dialog relied on listeners that cannot survive recreation.
     */
    private static final String KEY_ACTS = "hasListener";

    /**
     * The dialog added by the latest show, or null after dismissDialog or its own onDestroy.
     */
    private static CustomDialog current;
    /**
     * Staged listeners: set by the static setters, then consumed and reset by the next show, so
     * each pair applies to one dialog only.
     */
    private static View.OnClickListener leftListener;
    private static View.OnClickListener rightListener;

    /**
     * The instance's copies of the staged listeners; they live only in memory, so a recreated
     * dialog has them null.
     */
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;

    public static void setTitle(Bundle bundle, String title) {
        bundle.putString(KEY_TITLE, title);
    }

    public static void setContent(Bundle bundle, CharSequence content) {
        bundle.putCharSequence(KEY_CONTENT, content);
    }

    public static void setContent(Bundle bundle, int resId) {
        // The resource is resolved to a String right away through the application context, so the
        // Bundle holds text, not an id.
        setContent(bundle, PayKernelApplication.getInstance().getString(resId));
    }

    public static void setH5Content(Bundle bundle, String url) {
        bundle.putString(KEY_H5, url);
    }

    public static void setImgContent(Bundle bundle, int resId) {
        bundle.putInt(KEY_IMG, resId);
    }

    public static void setLeftBtnTxt(Bundle bundle, String text) {
        bundle.putString(KEY_LEFT, text);
    }

    public static void setLeftBtnTxt(Bundle bundle, int resId) {
        setLeftBtnTxt(bundle, PayKernelApplication.getInstance().getString(resId));
    }

    public static void setRightBtnTxt(Bundle bundle, String text) {
        bundle.putString(KEY_RIGHT, text);
    }

    public static void setRightBtnTxt(Bundle bundle, int resId) {
        setRightBtnTxt(bundle, PayKernelApplication.getInstance().getString(resId));
    }

    public static void setLeftBtnListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    public static void setRightBtnListener(View.OnClickListener listener) {
        rightListener = listener;
    }

    /**
     * Closes the shown dialog, if any, and shows a new one with the bundle and the listeners set
     * since the last show.
     */
    public static CustomDialog show(FragmentManager manager, Bundle bundle) {
        return show(manager, bundle, new CustomDialog());
    }

    protected static <T extends CustomDialog> T show(FragmentManager manager, Bundle bundle, T dialog) {
        dismissDialog();
        if (bundle != null) {
            // A null bundle skips the flag, and the dialog then has no arguments.
            bundle.putBoolean(KEY_ACTS, leftListener != null || rightListener != null);
        }
        dialog.setArguments(bundle);
        // Private fields cannot be reached through the type variable T, so the dialog is viewed as
        // CustomDialog to set them.
        CustomDialog base = dialog;
        base.mLeftListener = leftListener;
        base.mRightListener = rightListener;
        // Reset so a later show without new listeners does not reuse these ones.
        leftListener = null;
        rightListener = null;
        current = dialog;
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state, where a plain commit would throw.
        manager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        return dialog;
    }

    public static void dismissDialog() {
        if (current != null) {
            current.dismissAllowingStateLoss();
            current = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Cancelable by default; the arguments may switch it off with an isCancelable boolean.
            setCancelable(getArguments().getBoolean("isCancelable", true));
            // A non-null saved state means the system rebuilt the fragment; with the flag set, its
            // listener fields are now null, so it closes instead of showing buttons that would
            // only dismiss.
            if (savedInstanceState != null && getArguments().getBoolean(KEY_ACTS)) {
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.paysdk_dialog_coustom, container, false);
        // Without arguments every lookup below returns null or 0, so all optional parts and both
        // buttons stay hidden.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        showText(title, args.getString(KEY_TITLE));
        TextView content = (TextView) view.findViewById(R.id.dialog_content);
        showText(content, args.getCharSequence(KEY_CONTENT));
        WebView h5 = (WebView) view.findViewById(R.id.sdk2_h5_content_lay);
        if (!TextUtils.isEmpty(args.getString(KEY_H5))) {
            h5.setVisibility(View.VISIBLE);
            h5.loadUrl(args.getString(KEY_H5));
        }
        ImageView img = (ImageView) view.findViewById(R.id.sdk2_img_content);
        // getInt returns 0 for a missing key, so 0 means no image.
        if (args.getInt(KEY_IMG) != 0) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(args.getInt(KEY_IMG));
        }
        bindButton((TextView) view.findViewById(R.id.dd_left), args.getString(KEY_LEFT), mLeftListener);
        bindButton((TextView) view.findViewById(R.id.dd_right), args.getString(KEY_RIGHT), mRightListener);
        return view;
    }

    private static void showText(TextView view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the tracked dialog clears the reference: after show replaces A with B, A's later
        // onDestroy finds current == B and leaves it alone.
        if (current == this) {
            current = null;
        }
    }
}
