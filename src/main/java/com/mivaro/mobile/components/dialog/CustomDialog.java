/*
 * Shows a message dialog with an optional title and up to two buttons. Builder writes the title,
 * message and each button's text, colours, background and listener straight into one CustomDialog,
 * and create applies cancelable. onCreateView then reads those fields into the inflated layout. A
 * button without text is hidden. A visible button runs its listener and then closes the dialog.
 */
package com.mivaro.mobile.components.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * A message dialog with a title and one or two buttons; a button closes the dialog after its listener
 * ran.
 */
public class CustomDialog extends SuningDialogFragment {

    private static final String NAME = "CustomDialog";

    private CharSequence title;
    private CharSequence message;
    private final ButtonSpec left = new ButtonSpec();
    private final ButtonSpec right = new ButtonSpec();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.customdialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_custom, container, false);
        TextView tvTitle = (TextView) root.findViewById(R.id.tv_cdialog_title);
        tvTitle.setText(title);
        // An empty or null title hides the title view instead of leaving a blank line.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) root.findViewById(R.id.tv_cdialog_content)).setText(message);
        bind((Button) root.findViewById(R.id.btn_cdialog_left), left);
        bind((Button) root.findViewById(R.id.btn_cdialog_right), right);
        return root;
    }

    private void bind(Button button, final ButtonSpec spec) {
        // An empty or null text hides the button, so a dialog built with one button shows only
        // that one.
        if (TextUtils.isEmpty(spec.text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(spec.text);
        // The ButtonSpec default of -1, also passed by the short setters, fails these checks, so
        // the layout's own colour and background stay.
        if (spec.colorResId > 0) {
            button.setTextColor(getResources().getColor(spec.colorResId));
        }
        if (spec.bgResId > 0) {
            button.setBackgroundResource(spec.bgResId);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spec.listener != null) {
                    spec.listener.onClick(v);
                }
                // The dialog closes after the listener, even without one. dismissAllowingStateLoss
                // lets this also work after the host saved its state.
                dismissAllowingStateLoss();
            }
        });
    }

    private static final class ButtonSpec {
        CharSequence text;
        /**
         * Resource ids; -1 means keep the layout's look.
         */
        int colorResId = -1;
        int bgResId = -1;
        View.OnClickListener listener;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, so create returns the same dialog each time
         * it is called.
         */
        private final CustomDialog dialog = new CustomDialog();
        /**
         * Held here and applied only in create, so a dialog is cancelable unless
         * setCancelable(false) is called before create.
         */
        private boolean cancelable = true;

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
            return setLeftButton(text, -1, -1, listener);
        }

        public Builder setLeftButton(CharSequence text, int colorResId, int bgResId, View.OnClickListener listener) {
            set(dialog.left, text, colorResId, bgResId, listener);
            return this;
        }

        public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
            return setRightButton(text, -1, -1, listener);
        }

        public Builder setRightButton(CharSequence text, int colorResId, int bgResId, View.OnClickListener listener) {
            set(dialog.right, text, colorResId, bgResId, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        private static void set(ButtonSpec spec, CharSequence text, int colorResId, int bgResId, View.OnClickListener listener) {
            spec.text = text;
            spec.colorResId = colorResId;
            spec.bgResId = bgResId;
            spec.listener = listener;
        }

        public CustomDialog create() {
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
