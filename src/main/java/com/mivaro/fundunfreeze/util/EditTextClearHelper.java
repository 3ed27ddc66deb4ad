/*
 * Ties a clear button to an edit text. Tapping the button empties the field. The button's
 * visibility follows whether the field has text and, on focus changes, whether the field has
 * focus.
 */
package com.mivaro.fundunfreeze.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class EditTextClearHelper {

    public static void bindClearButton(final EditText editText, final View clearButton) {
        // With a null clearButton nothing is bound at all; editText must not be null.
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    editText.setText("");
                }
            });

            // A view keeps only one focus listener, so this replaces any listener already set on
            // editText.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public final void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public final void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public final void afterTextChanged(Editable s) {
                    // A text change shows the button whenever text is present, even without focus.
                    // Clearing through the button ends here, with the button hidden.
                    String str = editText.getText().toString();
                    if (str.length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }

            });
        }
    }

}
