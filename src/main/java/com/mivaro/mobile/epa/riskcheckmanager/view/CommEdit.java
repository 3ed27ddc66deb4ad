/*
 * A composite input field that inflates a layout holding a hint image, a label, an EditText, a
 * clear button and an extra image. It then configures these from CommEdit XML attributes in
 * TypedArray index order. The attributes set visibility, colours, sizes, the input type, a
 * maximum-length filter and, through a NumberKeyListener, which characters may be typed. The
 * amount mode also adds a watcher that keeps at most one decimal point. After all attributes are
 * read, the clear button is bound only if the EditText is still visible, and getters expose the
 * child views.
 */
package com.mivaro.mobile.epa.riskcheckmanager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.helper.EditTextUtils;

/**
 * 公共输入框样式组件
 *
 */
public class CommEdit extends FrameLayout {

    private LinearLayout container;
    private ImageView notiImage;
    EditText editText;
    private ImageView delImage;
    private TextView notiText;
    private ImageView showImage;
    /**
     * These are the character sets the key listener returns for digits types 3, 2, 1 and 4.
     */
    private final String decimalChars = "0123456789.";
    private final String letterDigitChars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";
    private final String digitChars = "0123456789";
    private final String idCardChars = "0123456789xX ";
    /**
     * -1 means no inputType attribute has been applied yet; the key listener then reports
     * TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
     */
    private int inputType = -1;

    /**
     * Neither constructor takes only a Context, so creating the view in code requires passing an
     * AttributeSet argument.
     */
    public CommEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context, attrs);
    }

    public CommEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.rcm_comm_input_edit_layout, this);
        container = (LinearLayout) view.findViewById(R.id.comm_input_edit_layout);
        notiImage = (ImageView) view.findViewById(R.id.comm_noti_img);
        notiText = (TextView) view.findViewById(R.id.comm_noti_input_txt);
        editText = (EditText) view.findViewById(R.id.comm_input_txt);
        delImage = (ImageView) view.findViewById(R.id.comm_del_input_img);
        showImage = (ImageView) view.findViewById(R.id.comm_show_img);
        // Every part except the EditText starts hidden; the attributes below make individual parts
        // visible.
        notiImage.setVisibility(GONE);
        notiText.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        delImage.setVisibility(GONE);
        showImage.setVisibility(GONE);
        // textHintSize rewrites whatever hint is already set, so it works only if hint_txt was
        // handled earlier in this loop. With no hint, getHint() returns null and toString()
        // throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommEdit);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            // The value of del_img_type is ignored; any value applies the same drawable.
            if (attr == R.styleable.CommEdit_del_img_type) {
                delImage.setBackgroundResource(R.drawable.rcm_sdk_logon_del_edit_input);
            } else if (attr == R.styleable.CommEdit_layout_bg) {
                container.setBackgroundDrawable(ta.getDrawable(attr));
            } else if (attr == R.styleable.CommEdit_noti_img) {
                notiImage.setBackgroundDrawable(ta.getDrawable(attr));
                notiImage.setVisibility(VISIBLE);
            } else if (attr == R.styleable.CommEdit_noti_txt) {
                notiText.setText(ta.getString(attr));
                notiText.setVisibility(VISIBLE);
            } else if (attr == R.styleable.CommEdit_noti_txt_size) {
                // The size is read as an integer in sp, with 16 used when the value cannot be
                // read.
                notiText.setTextSize(ta.getInt(attr, 16));
            } else if (attr == R.styleable.CommEdit_noti_txt_color) {
                // Color.parseColor throws IllegalArgumentException for an unrecognised string, so
                // this attribute must hold a colour string such as "#RRGGBB".
                notiText.setTextColor(Color.parseColor(ta.getString(attr)));
            } else if (attr == R.styleable.CommEdit_hint_txt) {
                editText.setHint(ta.getString(attr));
            } else if (attr == R.styleable.CommEdit_sn_textColor) {
                if (ta.hasValue(attr)) {
                    // hasValue is checked first, so the -1 default is never used.
                    editText.setTextColor(ta.getColor(attr, -1));
                }
            } else if (attr == R.styleable.CommEdit_textHintColor) {
                if (ta.hasValue(attr)) {
                    editText.setHintTextColor(ta.getColor(attr, -1));
                }
            } else if (attr == R.styleable.CommEdit_textHintSize) {
                SpannableString ss = new SpannableString(editText.getHint().toString());
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ta.getInt(attr, 16), true);
                ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.setHint(new SpannedString(ss));
            } else if (attr == R.styleable.CommEdit_text_color_type) {
                // Only type 2 changes the colours; 1 or any other value keeps the layout's
                // defaults.
                int type = ta.getInt(attr, 1);
                if (type == 2) {
                    editText.setHintTextColor(getResources().getColor(R.color.rcm_sdk_comm_edit_blue_bg_hint_txt_color));
                    editText.setTextColor(getResources().getColor(R.color.rcm_sdk_comm_edit_blue_bg_txt_color));
                }
            } else if (attr == R.styleable.CommEdit_maxLenth) {
                // Replaces all existing filters, with 32 as the default when the value is not an
                // integer.
                setInputMaxlenth(ta.getInteger(attr, 32));
            } else if (attr == R.styleable.CommEdit_edit_type) {
                // Type 1 keeps the EditText visible and any other value hides it, which also skips
                // binding the clear button at the end.
                int type = ta.getInt(attr, 1);
                if (type == 1) {
                    editText.setVisibility(VISIBLE);
                } else {
                    editText.setVisibility(GONE);
                }
            } else if (attr == R.styleable.CommEdit_inputType) { // inputType设置
                // Values 0 to 4 map to input types. Any other non-negative value leaves the field
                // unchanged but still passes it to setInputType; for example, 7 on the first read
                // passes -1.
                int type = ta.getInt(attr, 0);
                if (type >= 0) {
                    switch (type) {
                        case 0: // normal
                            inputType = InputType.TYPE_CLASS_TEXT;
                            break;
                        case 1: // decimal number
                            inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                            break;
                        case 2: // textPassword
                            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                            break;
                        case 3: // visiblePassword
                            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                            break;
                        case 4: // phone
                            inputType = InputType.TYPE_CLASS_PHONE;
                            break;
                    }

                    editText.setInputType(inputType);
                }

            } else if (attr == R.styleable.CommEdit_digits) { // digits设置
                // 1 allows digits, 2 letters and digits, 3 amounts (the decimal characters plus
                // the dot watcher), and 4 digits, x, X and space. Zero, negative values and values
                // above 4 install nothing.
                final int digitsType = ta.getInt(attr, -1);
                if (digitsType >= 0) {
                    if (digitsType > 0 && digitsType <= 4) {
                        // 金额输入（非number输入类型）
                        if (digitsType == 3) {
                            editText.addTextChangedListener(new TextWatcher() {
                                int cursorPosition = 0;

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    // Empty text needs no correction, so the watcher returns
                                    // early.
                                    String temp = editable.toString();
                                    if (temp.length() == 0) {
                                        return;
                                    }
                                    // A dot right before the cursor is taken as the one just
                                    // typed; otherwise the last dot is the one removed.
                                    cursorPosition = editText.getSelectionEnd();
                                    if (countOccurrences(temp, ".") > 1) {// 不允许出现多个小数点

                                        // For "1.2." with the cursor at 4, the character before
                                        // the cursor is '.', so index 3 is removed, giving "1.2".
                                        // For "1.2.5" with the cursor at 5, the last dot (index 3)
                                        // is removed, giving "1.25". The delete fires this watcher
                                        // again, which then finds one dot and stops.
                                        int dotIndex = cursorPosition > 0 && temp.charAt(cursorPosition - 1) == '.' ? cursorPosition - 1 : temp.lastIndexOf('.');
                                        editable.delete(dotIndex, dotIndex + 1);

                                    }

                                    // temp still holds the text from before any deletion. A lone
                                    // "." becomes "0." with the cursor placed at 2, and the
                                    // re-triggered watcher finds one dot and stops.
                                    if (".".equals(temp)) {
                                        editText.setText("0.");
                                        Selection.setSelection(editText.getText(), 2);
                                    }

                                }

                                /**返回substring 在 str中不重叠的出现次数*/
                                private int countOccurrences(String str, String substring) {
                                    if (str.indexOf(substring) != -1) {
                                        // Each match counts one and recurses on the rest after it,
                                        // so "1.2." gives 1 + count("2.") = 1 + 1 + count("") = 2.
                                        return 1 + countOccurrences(str.substring(str.indexOf(substring) + substring.length()), substring);
                                    }
                                    return 0;
                                }

                            });
                        }

                        // 部分输入限制
                        editText.setKeyListener(new NumberKeyListener() {

                            @Override
                            protected char[] getAcceptedChars() {
                                char[] dss;
                                // The enclosing check limits digitsType to 1–4 before this
                                // listener is installed.
                                switch (digitsType) {
                                    case 1: // digits
                                        dss = digitChars.toCharArray();
                                        break;
                                    case 2: // ascii
                                        dss = letterDigitChars.toCharArray();
                                        break;
                                    case 3: // amount
                                        dss = decimalChars.toCharArray();
                                        break;
                                    case 4: // digits, x, X and space
                                        dss = idCardChars.toCharArray();
                                        break;
                                    default:
                                        dss = letterDigitChars.toCharArray(); // ascii
                                        break;
                                }

                                return dss;
                            }

                            @Override
                            public int getInputType() {
                                // The field is read on every call, so an inputType attribute
                                // handled after digits still takes effect here.
                                return inputType == -1 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : inputType;
                            }
                        });
                    }
                }
            } else if (attr == R.styleable.CommEdit_show_img) {
                showImage.setImageDrawable(ta.getDrawable(attr));
                showImage.setVisibility(VISIBLE);
            } else if (attr == R.styleable.CommEdit_text_Size) {
                editText.setTextSize(ta.getInt(attr, 16));
            }
        }
        // The TypedArray must not be read after it is recycled, which is why recycling happens
        // once, after the loop.
        ta.recycle();
        if (editText.getVisibility() == VISIBLE) {
            EditTextUtils.bindClearButton(editText, delImage);
        }

    }

    /**
     * Any filters set earlier, including other length limits, are dropped and replaced by a
     * max-length filter followed by INPUT_FILTER.
     */
    public void setInputMaxlenth(int maxlenth) {
        InputFilter[] filters = new InputFilter[] { new MaxLengthFilter(maxlenth), INPUT_FILTER };
        editText.setFilters(filters);
    }

    private final InputFilter INPUT_FILTER = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the proposed edit unchanged, so this filter passes every edit
            // through.
            return null;
        }
    };

    final class MaxLengthFilter implements InputFilter {

        private int maxLength;

        public MaxLengthFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced span is removed. With maxLength 11, 10
            // characters present, nothing selected and 3 characters pasted, keep is 1, so only the
            // first pasted character is kept. A keep of 0 or less rejects the edit, and a keep at
            // least as long as the source accepts it unchanged.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                return source.subSequence(start, start + keep);
            }
        }
    }

    public ImageView getEditDelImg() {
        return delImage;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getNotiImg() {
        return notiImage;
    }

    public TextView getmNotiTxt() {
        return this.notiText;
    }

    public ImageView getShowImg() {
        return showImage;
    }

    /**
     * 设置提示文本并显示
     */
    public void setNotiTxt(String txt) {
        // The label is made visible even if the layout attributes left it hidden.
        notiText.setText(txt);
        notiText.setVisibility(VISIBLE);
    }
}
