/*
 * Stacks an invisible numeric EditText, capped at six characters, under a row of six boxes; a text
 * watcher redraws the boxes after every change, one dot per typed digit, and calls the listener
 * once the length reaches six. The edit text is exposed so a keyboard can type into it, and
 * clearText empties it, which clears the boxes through the same watcher.
 */
package com.mivaro.mobile.epa.fingerprintsdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The six-digit pay password: an edit text that the secure keyboard types into, shown as six
 * boxes with a dot for each digit (the digits themselves are never shown). The sixth digit hands
 * the password on.
 */
public class SecurityPasswordEditText extends FrameLayout {
    /**
     * Both the input filter and the box count come from this value, so they always agree.
     */
    private static final int LENGTH = 6;
    private final EditText securityEdit;
    private final TextView[] boxes = new TextView[LENGTH];
    private SecurityEditCompleListener listener;

    public interface SecurityEditCompleListener {
        void onComplete(String password);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        securityEdit = new EditText(context);
        securityEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        securityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // Alpha 0 keeps the field in the layout and able to take input while only the boxes are
        // seen; it is added first, so the box row is drawn over it.
        securityEdit.setAlpha(0f);
        addView(securityEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(22);
            boxes[i].setBackgroundColor(0xFFF3F4F6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(4, 0, 4, 0);
            row.addView(boxes[i], lp);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        securityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws every box from the current length: after "123", boxes 0 to 2 show a dot
                // and 3 to 5 are blank.
                for (int i = 0; i < LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                // Fires on each change that leaves six digits, so setting a full six-digit text
                // again reports it again; the filter keeps the length from passing six.
                if (s.length() == LENGTH && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
    }

    public EditText getSecurityEdit() {
        return securityEdit;
    }

    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        this.listener = listener;
    }

    /** Clears the last dot; the keyboard's delete key takes the digit out of the edit text. */
    public void deleteLastChar() {
        // Only the box is cleared here; the watcher redraws all boxes from the edit text's length
        // on its next change anyway.
        int length = securityEdit.getText().length();
        if (length > 0) {
            boxes[length - 1].setText("");
        }
    }

    public void clearText() {
        securityEdit.setText("");
    }
}
