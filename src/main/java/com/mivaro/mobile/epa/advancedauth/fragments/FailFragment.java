/*
 * Shows the failed-verification screen. onCreateView records result 2 on the host
 * AdvancedAuthActivity, fills the tip and cause texts, colours the contact text in two spans and
 * attaches a HintListener to it. It also registers a one-shot global layout listener that, after
 * layout, moves causeView's left margin to tipView's left edge. The confirm button closes the
 * activity.
 */
package com.mivaro.mobile.epa.advancedauth.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.advancedauth.R;
import com.mivaro.mobile.epa.advancedauth.ui.AdvancedAuthActivity;

public final class FailFragment
        extends Fragment
        implements View.OnClickListener {

    /**
     * Both are kept as fields because layoutListener reads them after onCreateView has returned.
     */
    private TextView tipView;
    private TextView causeView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View view
                = inflater.inflate(R.layout.advanced_auth_fragment_fail, null);

        ((AdvancedAuthActivity) getActivity())
                .setAuthResult(2);

        tipView = (TextView) view.findViewById(R.id.tip);
        causeView = (TextView) view.findViewById(R.id.cause);

        tipView.setText("");

        causeView.setText("可能的原因：\n1.身份证有效期已过期；\n2.身份证与人脸识别信息不匹配");

        ((ImageView) view.findViewById(R.id.image))
                .setImageResource(R.drawable.advanced_auth_idcard_fail);


        TextView textView = (TextView) view.findViewById(R.id.frame);
        // 咨询客服点击事件
        textView.setOnClickListener(new HintListener(this));
        // The first span covers every character except the last five, and the second span covers
        // those five. For a 12-character text the spans are 0–7 and 7–12. The text must be at
        // least five characters long, or the start index goes negative.
        textView.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, textView.length() - 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.getEditableText().setSpan(new ForegroundColorSpan(Color.parseColor("")), textView.length() - 5, textView.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Registered on tipView so the alignment runs only once tipView has been laid out and
        // getLeft() gives its real position.
        tipView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        view.findViewById(R.id.confirm).setOnClickListener(this);
        ((AdvancedAuthActivity) getActivity())
                .setAuthResult(2);
        return view;
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // When the activity is gone or finishing, nothing runs and the listener stays
                    // registered, so it is tried again on the next layout pass.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // 让原因文本与提示文本左对齐
                        RelativeLayout.LayoutParams layoutParams
                                = (RelativeLayout.LayoutParams) causeView.getLayoutParams();
                        layoutParams.setMargins(tipView.getLeft(), layoutParams.topMargin,
                                layoutParams.rightMargin, layoutParams.bottomMargin);
                        causeView.setLayoutParams(layoutParams);
                        causeView.invalidate();

                        // The listener removes itself after one successful alignment, so later
                        // layout passes do not reset the margin.
                        tipView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            };

    @Override
    public final void onClick(View v) {
        getActivity().finish();
    }
}
