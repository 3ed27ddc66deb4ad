/*
 * Builds a non-cancelable dialog fragment entirely in code: a title, a content text and a row of
 * up to two equal-width buttons, where a resource id of -1 leaves a text blank or a button out.
 * Every static factory funnels into show, which stores the ids and listeners and then adds the
 * fragment. The views exist only after onCreateDialog runs, so the update methods do nothing
 * before then. A click dismisses the dialog and then calls the listener, read at click time so a
 * later listener swap takes effect.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The fingerprint dialogs: a title, a text and one or two buttons (-1 leaves a part out). While
 * the finger is checked the title and text can change (updateContent, setHintText).
 */
public class FpDialog extends DialogFragment {
    /**
     * -1 means absent: for title and content the TextView is still added but left empty; for a
     * button no Button is created.
     */
    private int titleRes = -1;
    private int contentRes = -1;
    private int leftRes = -1;
    private int rightRes = -1;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    /**
     * Set in onCreateDialog and null until then, which the update methods check before touching
     * them.
     */
    private TextView titleView;
    private TextView contentView;
    private Button rightButton;

    private static FpDialog show(FragmentManager fm, int title, int content, int left, View.OnClickListener onLeft,
                                 int right, View.OnClickListener onRight) {
        FpDialog dialog = new FpDialog();
        dialog.titleRes = title;
        dialog.contentRes = content;
        dialog.leftRes = left;
        dialog.leftListener = onLeft;
        dialog.rightRes = right;
        dialog.rightListener = onRight;
        dialog.setCancelable(false);
        // The dialog appears once the transaction runs, not during this call;
        // commitAllowingStateLoss lets this be called after the activity has saved its state, at
        // the cost of the addition being lost if that state is restored.
        fm.beginTransaction().add(dialog, "FpDialog").commitAllowingStateLoss();
        return dialog;
    }

    public static FpDialog showTwoButtonDialog(FragmentManager fm, int title, int content, int left,
                                               View.OnClickListener onLeft, int right, View.OnClickListener onRight) {
        return show(fm, title, content, left, onLeft, right, onRight);
    }

    /**
     * No title: the title TextView is still created but stays empty.
     */
    public static FpDialog showDualButtonDialog(FragmentManager fm, int content, int left, View.OnClickListener onLeft,
                                                int right, View.OnClickListener onRight) {
        return show(fm, -1, content, left, onLeft, right, onRight);
    }

    /**
     * The single button goes in the right-hand slot, so it uses rightListener and can be
     * re-pointed by the three-argument updateContent.
     */
    public static FpDialog showCancelDialog(FragmentManager fm, int title, int content, int button, View.OnClickListener onClick) {
        return show(fm, title, content, -1, null, button, onClick);
    }

    public static FpDialog showSimpleDialog(FragmentManager fm, int content, int button, View.OnClickListener onClick) {
        return show(fm, -1, content, -1, null, button, onClick);
    }

    public static FpDialog showSimpleDialog(FragmentManager fm, int title, int content, int left, View.OnClickListener onLeft,
                                            int right, View.OnClickListener onRight) {
        return show(fm, title, content, left, onLeft, right, onRight);
    }

    /**
     * Builds the same dialog as the one-button showSimpleDialog: no title, one right-hand button.
     */
    public static FpDialog showInfoDialog(FragmentManager fm, int content, int button, View.OnClickListener onClick) {
        return show(fm, -1, content, -1, null, button, onClick);
    }

    public void setHintText(int resId) {
        if (contentView != null) {
            contentView.setText(resId);
        }
    }

    /**
     * Only titleView is checked; contentView is created in the same onCreateDialog, so both become
     * non-null together.
     */
    public void updateContent(int title, int content) {
        if (titleView != null) {
            titleView.setText(title);
            contentView.setText(content);
        }
    }

    /** New texts, and the button now does onClick. */
    public void updateContent(int title, int content, View.OnClickListener onClick) {
        updateContent(title, content);
        // The listener swap works even before the dialog is built, because the click handler reads
        // rightListener when clicked; the texts change only once the views exist.
        rightListener = onClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not density-scaled units.
        layout.setPadding(40, 40, 40, 24);
        titleView = text(layout, titleRes, 18);
        contentView = text(layout, contentRes, 15);
        LinearLayout buttons = new LinearLayout(getActivity());
        layout.addView(buttons);
        // The left button's reference is not kept; only the right one is stored.
        button(buttons, leftRes, true);
        rightButton = button(buttons, rightRes, false);
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(layout);
        return dialog;
    }

    private TextView text(LinearLayout layout, int resId, int size) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(size);
        view.setPadding(0, 8, 0, 8);
        if (resId != -1) {
            view.setText(resId);
        }
        layout.addView(view);
        return view;
    }

    /**
     * Returns null for -1, so rightButton may be null. left is captured so the click picks which
     * listener field to read at that moment.
     */
    private Button button(LinearLayout row, int resId, final boolean left) {
        if (resId == -1) {
            return null;
        }
        Button button = new Button(getActivity());
        button.setText(resId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View.OnClickListener listener = left ? leftListener : rightListener;
                // Dismisses before calling the listener; a null listener still closes the dialog.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly, so one button fills it and two share it
        // half and half.
        row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
