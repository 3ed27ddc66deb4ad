/*
 * Attaches listeners to EditText fields: a clear button whose visibility follows the text, and
 * three formatters that insert spaces as the user types. Mobile numbers get 3-4-4 groups, card
 * numbers groups of four, and ID numbers 6-8-4 groups. Each formatter rewrites the field with
 * setText from inside afterTextChanged, which runs the same watcher again. Per-watcher lengths and
 * flags stop that second pass from reformatting. Every call adds a new watcher, so calling a
 * formatter twice on one field stacks two of them.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Description: EditText相关工具类
 */
public final class EditTextUtils {


    /**
     * 加载清除文本框内容
     *
     * @param editText    editText
     * @param clearButton clearButton
     */
    public static void bindClearButton(final EditText editText, View clearButton) {
        // With a null clearButton nothing is attached, not even the focus listener.
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Emptying the text fires the watcher below, which hides the button.
                    editText.setText("");
                }
            });
            // 清除图标controler
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Shown only while focused and non-empty; the text watcher below shows it for
                    // any non-empty text, whether the field has focus or not.
                    if (hasFocus && !TextUtils.isEmpty(editText.getText().toString())) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (editText.getText().toString().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 给mobile相关输入框加载分割格式
     *
     * @param myEditText editText
     */
    public static void addMobileFormatter(final EditText myEditText) {
        myEditText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Length before the edit; afterTextChanged compares against it to tell typing from
                // deleting.
                beforeTextLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = myEditText.getText().toString();
                onTextLength = str.length();
                if (onTextLength > beforeTextLength) {//如果是增加字符改动
                    // Typing a fourth character after "138" gives "1381", length 4, so a space
                    // goes in at index 3 to give "138 1"; at length 9, "138 12345" becomes "138
                    // 1234 5". The setText re-enters the watcher with lengths 4 to 5 or 9 to 10,
                    // which match neither case, so it stops there.
                    if (onTextLength == 4 || onTextLength == 9) {//当要输入第3 或 7位（从零数起）时，自动加入个空格
                        str = new StringBuffer(str).insert(onTextLength - 1, " ").toString();
                        myEditText.setText(str);
                        myEditText.setSelection(myEditText.getText().length());//将光标移自末尾
                    }
                } else {//删除字符时改动
                    // Deleting the digit after a space leaves a trailing space, which is removed
                    // too: "138 1" minus its last "1" becomes "138".
                    if (str.endsWith(" ")) {//当字符串中含有空格时即去除
                        str = new StringBuffer(str).delete(onTextLength - 1, onTextLength).toString();
                        myEditText.setText(str);
                        myEditText.setSelection(myEditText.getText().length());//将光标移自末尾
                    }
                }
            }
        });
    }

    /**
     * Description: 增加银行卡输入框监听处理， 卡号四位一隔
     *
     * @param editText editText
     */
    public static void addCardNumberFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // Per-watcher state shared by the three callbacks of one edit; beforeTextChanged
            // empties the buffer and onTextChanged refills it with the whole new text.
            private char[] cardNumberChars;
            int beforeTextLength = 0;// 改变之前的长度
            int onTextLength = 0;// 改变后的长度
            boolean isChanged = false;// 是否改变了
            boolean isDelSet = false;// 是否删除操作
            // 改变前光标的位置
            int beforeLocation = 0;
            // 记录光标的位置
            int location = 0;
            private StringBuffer cardNumberBuffer = new StringBuffer();// 存放银行卡字符串

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count > 0 表示有原有字符被替换或删除
                if(count > 0){
                    isDelSet = true;
                    beforeLocation = start;
                }
                else{
                    isDelSet = false;
                    // 获取光标开始的位置
                    beforeLocation = editText.getSelectionEnd();
                }
                // 获取改变前的长度
                beforeTextLength = s.length();
                // 如果存放卡号的StringBuffer中有内容则清空
                if (cardNumberBuffer.length() > 0) {
                    cardNumberBuffer.delete(0, cardNumberBuffer.length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 获取改变后的长度
                onTextLength = s.length();
                // 存放卡号
                cardNumberBuffer.append(s.toString());
                // Skips edits that keep the length, texts of three characters or fewer, and the
                // pass re-entered by the setText in afterTextChanged, where isChanged is still
                // true; that pass clears the flag, so its own afterTextChanged does nothing.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                // 删除的是空格时，一并删除其前一位字符
                if (onTextLength < beforeTextLength && !isDelSet) {
                    int selectionEnd = editText.getSelectionEnd();
                    if ((selectionEnd + 1) % 5 == 0) {
                        cardNumberBuffer.deleteCharAt(selectionEnd - 1);
                    }
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 如果改变了，就清空里面的内容，这样做的目的是避免做成死循环
                if (isChanged) {
                    //用于处理长度变化时，各种位置的情况
                    location = editText.getSelectionEnd();
                    int index = 0;
                    // Removes every space before regrouping; the index advances only past
                    // non-space characters, so adjacent spaces are all caught.
                    while (index < cardNumberBuffer.length()) {
                        if (cardNumberBuffer.charAt(index) == ' ') {
                            cardNumberBuffer.deleteCharAt(index);
                        }
                        else {
                            index++;
                        }
                    }

                    index = 0;
                    // Each insertion shifts the rest, so spaces land at indices 4, 9 and 14:
                    // "6222020212345678" becomes "6222 0202 1234 5678". A space is never added at
                    // the very end, so "1234" stays without one.
                    while (index < cardNumberBuffer.length()) {
                        if ((index + 1) % 5 == 0) {
                            cardNumberBuffer.insert(index, ' ');
                        }
                        index++;
                    }

                    // 如果不是按了删除键,从中间有添加的情况
                    if (onTextLength > beforeTextLength || isDelSet) {
                        // 如果光标位置不小于0，并且大过改变前光标的位置
                        if (beforeLocation >= 0 && location >= 0 && location > beforeLocation) {
                            // 按空格数修正光标位置
                            location = ((location - beforeLocation / 5) / 4 - beforeLocation / 5) + location;
                        }
                    }

                    // 将内容放到存储卡号的数组中
                    cardNumberChars = new char[cardNumberBuffer.length()];
                    cardNumberBuffer.getChars(0, cardNumberBuffer.length(), cardNumberChars, 0);
                    String str = cardNumberBuffer.toString();
                    // Keeps the caret within 0 and the length of the formatted text.
                    if (location > str.length()) {
                        location = str.length();
                    }
                    else if (location < 0) {
                        location = 0;
                    }

                    editText.setText(str);
                    Editable etable = editText.getText();
                    // Clamped again against the text the field holds after setText, before the
                    // caret is placed.
                    if (location > etable.length()) {
                        location = etable.length();
                    }

                    // 设置光标位置
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }


    /**
     * Follows the same flow as the card formatter, but spaces sit at indices 6 and 15 to give
     * 6-8-4 groups, and the caret needs only a one-step nudge.
     */
    public static void addIdCardFormatter(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            private char[] cardNumberChars;
            int beforeTextLength = 0;// 改变之前的长度
            int onTextLength = 0;// 改变后的长度
            boolean isChanged = false;// 是否改变了
            // 记录光标的位置
            int location = 0;
            private StringBuffer cardNumberBuffer = new StringBuffer();// 存放证件号字符串

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // 获取改变前的长度
                beforeTextLength = s.length();
                // 如果存放证件号的StringBuffer中有内容则清空
                if (cardNumberBuffer.length() > 0) {
                    cardNumberBuffer.delete(0, cardNumberBuffer.length());
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 获取改变后的长度
                onTextLength = s.length();
                // 存放证件号
                cardNumberBuffer.append(s.toString());
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                // 删除时光标位于空格后，一并删除其前一位字符
                if (onTextLength < beforeTextLength) {
                    // A single char removed at 6 or 15 is a space, so the digit before it goes
                    // too.
                    if (before == 1 && count == 0 && (start == 6 || start == 15)) {
                        cardNumberBuffer.deleteCharAt(start - 1);
                    }
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 如果改变了，就清空里面的内容，这样做的目的是避免做成死循环
                if (isChanged) {
                    //用于处理长度变化时，各种位置的情况
                    location = editText.getSelectionEnd();
                    int index = 0;
                    while (index < cardNumberBuffer.length()) {
                        if (cardNumberBuffer.charAt(index) == ' ') {
                            cardNumberBuffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    while (index < cardNumberBuffer.length()) {
                        // "110101199001011234" gets a space at 6, giving "110101 199001011234",
                        // then at 15, giving "110101 19900101 1234".
                        if (index == 6 || index == 15) {
                            cardNumberBuffer.insert(index, ' ');
                        }
                        index++;
                    }

                    // 如果不是按了删除键,从中间有添加的情况
                    if (onTextLength > beforeTextLength) {
                        // 光标位于插入空格处时后移一位
                        if (location == 7 || location == 16) {
                            location++;
                        }
                    }

                    // 将内容放到存储证件号的数组中
                    cardNumberChars = new char[cardNumberBuffer.length()];
                    cardNumberBuffer.getChars(0, cardNumberBuffer.length(), cardNumberChars, 0);
                    String str = cardNumberBuffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    editText.setText(str);
                    Editable etable = editText.getText();

                    // 设置光标位置
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }
            }
        });
    }


}
