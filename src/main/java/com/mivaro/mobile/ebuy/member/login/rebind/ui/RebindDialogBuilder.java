/*
 * Builds a two-button dialog in three steps: ButtonBuilder collects the title, cancel behaviour
 * and each slot's text, colour, background and listener; finishButtons wraps it; build hands that
 * same ButtonBuilder object to a new RebindDialog. The dialog reads the builder only when its view
 * is created, so builder changes made after build but before showing still appear. Slot 0 is the
 * left button and slot 1 the right one throughout.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.member.R;

/**
 * The dialog that offers a phone held by an old account: a title and two styled buttons, each of
 * which closes the dialog and then runs its listener.
 */
public final class RebindDialogBuilder {

    private final ButtonBuilder buttons;

    private RebindDialogBuilder(ButtonBuilder buttons) {
        this.buttons = buttons;
    }

    public SuningDialogFragment build() {
        RebindDialog dialog = new RebindDialog();
        dialog.buttons = buttons;
        // Cancelable stays false unless applyDefaultStyle was called, so by default only a button
        // closes the dialog.
        dialog.setCancelable(buttons.cancelable);
        return dialog;
    }

    public static final class ButtonBuilder {
        private CharSequence title;
        private boolean cancelable;
        /**
         * Parallel arrays indexed by slot; each setButton call overwrites all four entries for its
         * slot.
         */
        private final CharSequence[] texts = new CharSequence[2];
        private final int[] textColors = new int[2];
        private final int[] backgrounds = new int[2];
        private final View.OnClickListener[] listeners = new View.OnClickListener[2];

        /** The dialog closes on back or a touch outside. */
        public ButtonBuilder applyDefaultStyle() {
            cancelable = true;
            return this;
        }

        public ButtonBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ButtonBuilder setLeftButton(CharSequence text, int textColorRes, int backgroundRes, View.OnClickListener listener) {
            return setButton(0, text, textColorRes, backgroundRes, listener);
        }

        public ButtonBuilder setRightButton(CharSequence text, int textColorRes, int backgroundRes, View.OnClickListener listener) {
            return setButton(1, text, textColorRes, backgroundRes, listener);
        }

        private ButtonBuilder setButton(int index, CharSequence text, int textColorRes, int backgroundRes, View.OnClickListener listener) {
            texts[index] = text;
            textColors[index] = textColorRes;
            backgrounds[index] = backgroundRes;
            listeners[index] = listener;
            return this;
        }

        public RebindDialogBuilder finishButtons() {
            return new RebindDialogBuilder(this);
        }
    }

    public static final class RebindDialog extends SuningDialogFragment {
        private ButtonBuilder buttons;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The builder lives only in a field, not in the arguments bundle, so a dialog the
            // framework recreates from saved state has none; it closes itself and shows no view.
            if (buttons == null) {
                dismissAllowingStateLoss();
                return null;
            }
            View view = inflater.inflate(R.layout.dialog_rebind, container, false);
            ((TextView) view.findViewById(R.id.tv_rebind_dialog_title)).setText(buttons.title);
            bind((TextView) view.findViewById(R.id.btn_rebind_left), 0);
            bind((TextView) view.findViewById(R.id.btn_rebind_right), 1);
            return view;
        }

        private void bind(TextView button, final int index) {
            button.setText(buttons.texts[index]);
            // Colour and background are stored as resource ids, so both slots must be set before
            // the dialog shows; the colour id is resolved here against the current resources.
            button.setTextColor(getResources().getColor(buttons.textColors[index]));
            button.setBackgroundResource(buttons.backgrounds[index]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes first and uses the state-loss variant, so a tap after the
                    // host has saved its state does not throw; the listener is optional and runs
                    // afterwards.
                    dismissAllowingStateLoss();
                    if (buttons.listeners[index] != null) {
                        buttons.listeners[index].onClick(v);
                    }
                }
            });
        }

        @Override
        public String getName() {
            return "RebindDialog";
        }
    }
}
