package com.mivaro.fundunfreeze.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * An input box around one EditText (the SMS screen keeps it hidden behind the digit boxes and
 * feeds it from the secure keyboard).
 */
public class CommEdit extends FrameLayout {
    private final EditText editText;

    public CommEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }
}
