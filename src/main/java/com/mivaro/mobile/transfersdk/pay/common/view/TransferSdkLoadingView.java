/*
 * LinearLayout that inflates a fixed progress layout once in its constructor and adds it as a
 * child. It has no state or methods of its own.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.transfersdk.pay.R;

public class TransferSdkLoadingView extends LinearLayout {

    private LayoutInflater inflater;

    private View contentView;


    public TransferSdkLoadingView(final Context context) {
        super(context);
        initView(context);
    }

    public TransferSdkLoadingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so addView gives the child this LinearLayout's default
        // layout params rather than the layout root's own.
        contentView = inflater.inflate(R.layout.sheet_transfer_progress_view, null);
        addView(contentView);
    }

}
