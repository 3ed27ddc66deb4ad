/*
 * A 52dp-high button area that shows either a progress indicator or one of two text labels. It
 * inflates its layout once in the constructor and starts in status 2. Callers then pass 1, 2 or 3
 * to setSdkLoadingStatus, and any other value leaves the current display unchanged.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.transfersdk.pay.R;

public class SheetTransferLoadingLayout extends FrameLayout {

    private LayoutInflater inflater;

    private View contentView;

    private LinearLayout progressLayout;

    private TextView progressText;

    public SheetTransferLoadingLayout(final Context context) {
        super(context);
        initView(context);
    }

    public SheetTransferLoadingLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the layout root's own params are ignored and replaced by
        // those given to addView below.
        contentView = inflater.inflate(
                R.layout.sheet_transfer_progress_button, null);

        // Fixed height: 52dp is converted to pixels at the device density, for example 156px at
        // density 3.0.
        addView(contentView, LayoutParams.MATCH_PARENT,
                FunctionUtil.dip2px(context, 52.0f));

        progressLayout = contentView
                .findViewById(R.id.sheet_transfer_pb_ll);
        progressText = contentView
                .findViewById(R.id.sheet_transfer_pb_tv);

        // Starting in status 2 means the confirm-pay label shows before any caller sets a state.
        setSdkLoadingStatus(2);
    }

    /**
     * 设置网络加载状态
     */
    public void setSdkLoadingStatus(final int status) {

        switch (status) {

            // 加载中
            case 1:

                // Only visibility changes here; the label keeps its previous text, hidden until
                // status 2 or 3 sets new text.
                progressLayout
                        .setVisibility(LinearLayout.VISIBLE);
                progressText
                        .setVisibility(LinearLayout.GONE);
                break;

            // 确认支付
            case 2:
                progressText.setText(R.string.paysdk_confrim_pay);
                progressLayout
                        .setVisibility(LinearLayout.GONE);
                progressText
                        .setVisibility(LinearLayout.VISIBLE);
                break;

            // 协议支付
            case 3:
                progressText.setText(R.string.transfersdk_dense_pay_protol_pay);
                progressLayout
                        .setVisibility(LinearLayout.GONE);
                progressText
                        .setVisibility(LinearLayout.VISIBLE);
                break;
        }

    }

}
