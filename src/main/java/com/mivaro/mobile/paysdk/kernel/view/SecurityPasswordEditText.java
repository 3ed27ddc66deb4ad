/*
 * The constructor adds the hidden field first and then six equal-width cells, and a TextWatcher on
 * the field redraws every cell after each change, so the dots follow the field's length. Typing
 * and clearNum change the field; deleteNum only blanks a cell.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six-digit password box: six cells show a dot per typed digit; the digits go into a hidden
 * SdkSecurityEditText. When the sixth digit is typed the listener gets the whole number.
 */
public class SecurityPasswordEditText extends LinearLayout {
    private static final int LENGTH = 6;
    private final SdkSecurityEditText securityEdit;
    private final TextView[] cells = new TextView[LENGTH];
    private SecurityEditListener listener;

    public interface SecurityEditListener {
        void onNumCompleted(String securityNum);
    }

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        securityEdit = createSecurityEdit(context);
        // Caps the field at six characters, so the completion check below cannot be passed over.
        securityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // A 1x1 size keeps the field attached yet practically invisible.
        addView(securityEdit, new LayoutParams(1, 1));
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(20);
            cell.setBackgroundColor(0xFFF2F2F2);
            // Width 0 with weight 1 splits the row equally among the six cells.
            LayoutParams params = new LayoutParams(0, 120, 1);
            params.setMargins(4, 0, 4, 0);
            addView(cell, params);
            cells[i] = cell;
        }
        securityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    cells[i].setText(i < s.length() ? "\u25CF" : "");
                }
                // Fires whenever an edit leaves exactly six characters, including a setText of six
                // digits.
                if (s.length() == LENGTH && listener != null) {
                    listener.onNumCompleted(s.toString());
                }
            }
        });
    }

    /** The hidden field that takes the digits. */
    protected SdkSecurityEditText createSecurityEdit(Context context) {
        // Called from the constructor, so an override runs before the subclass's own fields are
        // initialized.
        return new SdkSecurityEditText(context);
    }

    public void setSecurityEditCompleListener(SecurityEditListener listener) {
        this.listener = listener;
    }

    public SdkSecurityEditText getSecurityEdit() {
        return securityEdit;
    }

    public void clearNum() {
        securityEdit.setText("");
    }

    /** Clears the last dot; the keyboard's delete key takes the digit out of the edit text. */
    public void deleteNum() {
        // With three digits typed this blanks cell index 2; the watcher redraws all cells on the
        // next text change.
        int length = securityEdit.getText().length();
        if (length > 0) {
            cells[length - 1].setText("");
        }
    }
}
