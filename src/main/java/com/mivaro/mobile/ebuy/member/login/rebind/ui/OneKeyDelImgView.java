/*
 * Clears a bound EditText when clicked and shows itself only while that field holds text.
 * bindEditText attaches a text watcher and a click listener to tie the two views together.
 * Visibility changes only on text edits made after binding, so until the first edit the icon keeps
 * whatever visibility the layout gave it.
 */
package com.mivaro.mobile.ebuy.member.login.rebind.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

/**
 * 此类为一键删除输入框图标，与指定输入框绑定，封装该类统计内容
 */
public class OneKeyDelImgView extends ImageView {
    public OneKeyDelImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OneKeyDelImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OneKeyDelImgView(Context context) {
        super(context);
    }

    /**
     * 绑定编辑框
     *
     * @param editText 指定编辑框
     * @param eventId  事件id，不需要埋点可不传
     */
    public final void bindEditText(final EditText editText, final String eventId) {
        // Each call adds one more watcher to the field, while the click listener below replaces
        // any earlier one.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit: typing "a" shows the icon, and deleting back to "" sets
                // it to GONE, which frees its layout space.
                if (TextUtils.isEmpty(s)) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty eventId skips the statistics call, so binding without tracking
                // is allowed.
                if (!TextUtils.isEmpty(eventId)) {
                    StatisticsTools.setClickEvent(eventId);
                }
                // Clearing the field fires afterTextChanged with empty text, which hides this icon
                // as well.
                editText.setText("");
            }
        });
    }

}
