/*
 * Custom title bar with a left icon, a centred title and a right text view, each shown or hidden
 * through setTitle. Clicks on the two side views reach one registered listener as 0 for left and 1
 * for right, and are ignored while no listener is set. setTitleBarClickStatus turns clickability
 * of both side views on or off together.
 */
package com.mivaro.mobile.transfersdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.FunctionUtil;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

public class SheetTransferTitleBar extends RelativeLayout implements
        OnClickListener {

    private LayoutInflater inflater;

    private View contentView;

    private TextView titleView;

    private ImageView leftIcon;

    private TextView rightView;

    /**
     * Null until setTitleBarInterface is called; onClick checks for null before each call.
     */
    private OnTitleBarClickListener listener;

    public SheetTransferTitleBar(final Context context) {
        super(context);
        initView(context);
    }

    public SheetTransferTitleBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.sheet_transfer_title, null);
        // Inflated without a parent and added at a fixed 50dp height, so the layout root's own
        // height is not used.
        addView(contentView, LayoutParams.MATCH_PARENT,
                FunctionUtil.dip2px(context, 50.0f));

        leftIcon = contentView
                .findViewById(R.id.sheet_transfer_title_iv);
        titleView = contentView
                .findViewById(R.id.sheet_transfer_title_tv);
        rightView = contentView
                .findViewById(R.id.sheet_transfer_title_right);
        // Both side views report to this class, and onClick forwards them by view id.
        leftIcon.setOnClickListener(this);
        rightView.setOnClickListener(this);

    }

    /**
     * backgroundIv equal to 1001 hides the left icon, and rightText equal to 1 hides the right
     * view. Both use INVISIBLE, so the title keeps its position.
     */
    public final void setTitle(final int title, final int backgroundIv, final int rightText) {

        // title, backgroundIv and rightText are resource ids. The sentinel checks come before any
        // resource lookup, so 1001 and 1 are never loaded as resources.
        titleView.setText(title);
        if (backgroundIv == 1001) {
            leftIcon.setVisibility(View.INVISIBLE);
        } else {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(backgroundIv);
        }

        if (rightText == 1) {
            rightView.setVisibility(View.INVISIBLE);
        } else {
            rightView.setVisibility(View.VISIBLE);
            rightView.setText(rightText);
        }
    }

    /**
     * Clearing the text first leaves only the background drawable showing. The view is made
     * visible even if setTitle had hidden it.
     */
    public final void setRightBackground(final int background) {

        rightView.setText("");
        rightView.setBackgroundResource(background);
        rightView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(final View v) {
        // 0: 左侧按钮, 1: 右侧按钮
        int id = v.getId();
        if (id == R.id.sheet_transfer_title_iv) {
            if (null != listener)
                listener.onTitleBarClick(0);
        } else if (id == R.id.sheet_transfer_title_right) {
            if (null != listener)
                listener.onTitleBarClick(1);
        }

    }

    /**
     * A non-clickable view does not fire its click listener from touches, so turning this off
     * silences both callbacks.
     */
    public void setTitleBarClickStatus(final boolean status) {
        if (status) {
            leftIcon.setClickable(true);
            rightView.setClickable(true);
        } else {
            leftIcon.setClickable(false);
            rightView.setClickable(false);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setTitleBarInterface(final OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    public interface OnTitleBarClickListener {
        void onTitleBarClick(int clickType);
    }

}
