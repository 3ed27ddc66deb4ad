/*
 * Builds an input row from an inflated layout that holds a plain EditText, a PaySafeEditText, a
 * notice image and text, a clear button and a show icon. initView starts with only the plain
 * editor visible. It then walks the CommEdit XML attributes to set hint, colors, text size,
 * maximum length, which editor is shown, input type and accepted characters. After all attributes
 * are applied, it binds the clear button to whichever editor is left visible. Callers get the
 * child views through the getters and add their own behavior, for example a click handler on the
 * show icon.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PaySafeEditText;

/**
 * 带提示语的输入框
 */
public class CommEdit extends FrameLayout {
    private LinearLayout editLayout;
    private ImageView notiImg;
    private TextView notiTxt;
    /**
     * The plain editor; the input-type, accepted-character and decimal-watcher attributes act only
     * on this one, not on safeEditText.
     */
    EditText editText;
    private PaySafeEditText safeEditText;
    private ImageView delImg;
    private ImageView showImg;
    /**
     * -1 means no paysdk_inputType value was mapped; the key listener's getInputType then falls
     * back to a visible-password text type.
     */
    int inputType = -1;
    private final String  decimalChars= "0123456789.";
    private final String  letterDigitChars= "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";
    private final String  digitChars= "0123456789";
    private final String  idCardChars= "0123456789xX ";

    public CommEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context,attrs);
    }

    public CommEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    private void initView(final Context context, AttributeSet attrs ) {
        // Inflating with this as root attaches the layout's children directly to this FrameLayout.
        View view = inflate(context, R.layout.pay_kernel_comm_input_edit_layout, this);
        editLayout =(LinearLayout) view.findViewById(R.id.paysdk_comm_input_edit_layout);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommEdit);
        notiImg = (ImageView) view.findViewById(R.id.paysdk_comm_noti_img);
        notiTxt = (TextView) view.findViewById(R.id.paysdk_comm_noti_input_txt);
        editText = (EditText) view.findViewById(R.id.paysdk_comm_input_txt);
        safeEditText = (PaySafeEditText) view.findViewById(R.id.paysdk_comm_safe_input_txt);
        delImg = (ImageView) view.findViewById(R.id.paysdk_comm_del_input_img);
        showImg = (ImageView) view.findViewById(R.id.paysdk_comm_show_img);
        // Defaults: only the plain editor shows, and each adornment appears only when its
        // attribute is present or a setter asks for it.
        notiImg.setVisibility(GONE);
        notiTxt.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        safeEditText.setVisibility(GONE);
        delImg.setVisibility(GONE);
        showImg.setVisibility(GONE);
        //获取自定义属性的个数
        final int attrsCount = ta.getIndexCount();
        for(int i=0;i<attrsCount;i++){
            int attr = ta.getIndex(i);
            if(attr == R.styleable.CommEdit_paysdk_del_img_type){
                // Any value of this attribute installs the same background; the value itself is
                // not read.
                delImg.setBackgroundResource(R.drawable.paysdk_bg_del_edit_input);
            }else if(attr == R.styleable.CommEdit_paysdk_layout_bg){
                editLayout.setBackgroundDrawable(ta.getDrawable(attr));
            } else if(attr == R.styleable.CommEdit_paysdk_noti_img){
                notiImg.setBackgroundDrawable(ta.getDrawable(attr));
                notiImg.setVisibility(VISIBLE);
            }else if(attr == R.styleable.CommEdit_paysdk_noti_txt){
                notiTxt.setText(ta.getString(attr));
                notiTxt.setVisibility(VISIBLE);
            }else if(attr == R.styleable.CommEdit_paysdk_hint_txt){
                editText.setHint(ta.getString(attr));
                // The hint goes to both editors, so it is kept whichever one edit_type shows.
                safeEditText.setHint(ta.getString(attr));
            }else if(attr == R.styleable.CommEdit_paysdk_sn_textColor){
                if(ta.hasValue(attr)){
                    editText.setTextColor(ta.getColor(attr, -1));
                    safeEditText.setTextColor(ta.getColor(attr, -1));
                }
            }else if(attr == R.styleable.CommEdit_paysdk_textHintColor){
                if(ta.hasValue(attr)){
                    editText.setHintTextColor(ta.getColor(attr, -1));
                    safeEditText.setHintTextColor(ta.getColor(attr, -1));
                }
            }else if(attr == R.styleable.CommEdit_paysdk_text_color_type){
                // Only value 2 applies the preset hint and text colors, to both editors; any other
                // value leaves the colors as they are.
                int type = ta.getInt(attr, 1);
                if(type == 2){
                    editText.setHintTextColor(getResources().getColor(R.color.paysdk2_color_edit_hint_text));
                    editText.setTextColor(getResources().getColor(R.color.paysdk2_color_edit_text));
                    safeEditText.setHintTextColor(getResources().getColor(R.color.paysdk2_color_edit_hint_text));
                    safeEditText.setTextColor(getResources().getColor(R.color.paysdk2_color_edit_text));
                }
            }else if(attr == R.styleable.CommEdit_paysdk_maxLenth){
                // Installs fresh length filters on both editors; 32 is used only if the attribute
                // has no integer value.
                setInputMaxlenth(ta.getInteger(attr, 32));
            }else if(attr == R.styleable.CommEdit_paysdk_edit_type){
                // Value 1 shows the plain editor; any other value shows the safe editor. This also
                // decides which editor gets the clear button at the end.
                int type = ta.getInt(attr, 1);
                if(type == 1){
                    editText.setVisibility(VISIBLE);
                    safeEditText.setVisibility(GONE);
                }else{
                    editText.setVisibility(GONE);
                    safeEditText.setVisibility(VISIBLE);
                }
            }else if(attr == R.styleable.CommEdit_paysdk_inputType){
                // Values 0–4 map to text, decimal number, password, visible password and phone;
                // for example, 2 gives TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
                int key = ta.getInt(attr, 0);
                if(key >= 0){
                    if(key == 0){
                        inputType = InputType.TYPE_CLASS_TEXT;
                    }else if(key == 1){
                        inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                    }else if(key == 2){
                        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    }else if(key == 3){
                        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    }else if(key == 4){
                        inputType = InputType.TYPE_CLASS_PHONE;
                    }
                    editText.setInputType(inputType);
                }
            }else if(attr == R.styleable.CommEdit_paysdk_digits){
                // Only values 1–4 install a key listener; -1 (absent) and 0 leave the editor's
                // accepted characters unchanged.
                final int digitsType = ta.getInt(attr, -1);
                if(digitsType >= 0){
                    // The local copy is what the watcher and key listener below capture.
                    final EditText editText = this.editText;
                    if(digitsType > 0 && digitsType <= 4){
                        // Decimal mode also keeps at most one '.' and turns a lone '.' into "0.".
                        if(digitsType == 3){
                            editText.addTextChangedListener(new TextWatcher() {
                                int selectionEnd = 0;

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                @Override
                                public void afterTextChanged(Editable editable) {
                                    String str = editable.toString();
                                    // An empty field, for example after deleting everything, needs
                                    // no correction.
                                    if(str.length()==0){
                                        return;
                                    }
                                    selectionEnd = editText.getSelectionEnd();
                                    if (countOccurrences(str,".")>1) {
                                        // Removes the character just before the cursor when a
                                        // second dot appears. Example: with "1.2" and "." typed at
                                        // the end, the text is "1.2.", selectionEnd is 4, and
                                        // index 3 is deleted, giving back "1.2".
                                        editable.delete(selectionEnd-1, selectionEnd);
                                    }
                                    if(".".equals(str)){
                                        // Turns "." into "0." and puts the cursor after the dot at
                                        // index 2; the re-entrant watcher call then sees "0." and
                                        // changes nothing.
                                        editText.setText("0.");
                                        Selection.setSelection(editText.getText(), 2);
                                    }
                                }
                            });
                        }
                        editText.setKeyListener(new NumberKeyListener() {
                            @Override
                            protected char[] getAcceptedChars() {
                                // 1 accepts digits, 2 digits and ASCII letters, 3 digits and '.',
                                // 4 digits, 'x', 'X' and space.
                                return digitsType ==1
                                        ?"0123456789".toCharArray()
                                    :digitsType == 2
                                        ?letterDigitChars.toCharArray()
                                    :digitsType == 3
                                        ? decimalChars.toCharArray()
                                    :digitsType == 4
                                        ?"0123456789xX ".toCharArray()
                                    :letterDigitChars.toCharArray();
                            }

                            @Override
                            public int getInputType() {
                                // Reads the field when called, so it returns the inputType most
                                // recently set by paysdk_inputType or the visible-password
                                // fallback.
                                return inputType == -1 ?InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD: inputType;
                            }
                        });
                    }
                }
            }else if(attr == R.styleable.CommEdit_paysdk_show_img){
                // The show icon is visible only when this attribute supplies an image.
                showImg.setImageDrawable(ta.getDrawable(attr));
                showImg.setVisibility(VISIBLE);
            }else if(attr == R.styleable.CommEdit_paysdk_text_Size){
                // The integer is passed to setTextSize(float), which treats it as sp; 16 is the
                // default.
                editText.setTextSize(ta.getInt(attr, 16));
                safeEditText.setTextSize(ta.getInt(attr, 16));
            }
        }
        ta.recycle();
        // Done after the loop so the edit_type attribute has already chosen the visible editor.
        if (editText.getVisibility() == VISIBLE){
            TextFieldHelper.bindClearButtonAutoHide(editText, delImg);
        }else{
            TextFieldHelper.bindClearButtonAutoHide(safeEditText, delImg);
        }
    }

    /**
     * Shows the notice text even if the layout gave no noti_txt attribute.
     */
    public void setNotiTxt(String txt){
        notiTxt.setText(txt);
        notiTxt.setVisibility(VISIBLE);
    }

    public EditText getEditText(){
        return editText;
    }

    public PaySafeEditText getSafeEditText(){
        return safeEditText;
    }

    public ImageView getShowImg(){
        return showImg;
    }

    public ImageView getEditDelImg(){
        return delImg;
    }

    public ImageView getNotiImg(){
        return notiImg;
    }

    /**
     * Counts non-overlapping matches by recursing on the remainder after each match. For example,
     * "1.2." with "." counts 1 + 1 + 0 = 2.
     */
    private int countOccurrences(String string,String substring){
        if (string.indexOf(substring)!=-1) {
            return 1+countOccurrences(
                    string.substring(string.indexOf(substring)+substring.length()),
                    substring
            );
        }
        return 0;
    }

    /**
     * setFilters replaces any filters already on the editors, and each editor gets its own array.
     */
    public void setInputMaxlenth(int maxlength){
        editText.setFilters(createLengthFilters(maxlength));
        safeEditText.setFilters(createLengthFilters(maxlength));
    }
    private InputFilter[] createLengthFilters(int max){
        class LengthFilter implements InputFilter{
            public LengthFilter(int max){
                this.max = max;
            }
            private int max;
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // keep is how many new characters fit after the replaced range is removed.
                // Example: max 6, dest "12345", inserting "789" at 5 gives keep = 6 − 5 = 1, so
                // only "7" is kept. keep ≤ 0 rejects the change with "", and enough room returns
                // null, which accepts it unchanged.
                int keep = max-(dest.length()-(dend-dstart));
                if(keep <=0){
                    return "";
                }else if(keep >= end -start){
                    return null;
                }else{
                    return source.subSequence(start, start + keep);
                }
            }
        }
        return new InputFilter[]{ new LengthFilter(max), new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returns null for every change, so this filter keeps whatever the length filter
                // let through.
                return null;
            }
        }
        };
    }

}
