/*
 * Title bar of the cashier with a left icon, a centered title and a right text button. The
 * constructors inflate the layout at full width and a fixed 50dp height and wire both buttons to
 * this class's onClick. onClick reports 0 for the left icon and 1 for the right button to the
 * registered listener. setTitleBarContent fills all three parts at once, and
 * setTitleBarClickStatus turns both buttons' clickability on or off together.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;

/**
 * 收银台titlebar布局
 *
 */
public class SheetTransferTitleBar extends RelativeLayout implements View.OnClickListener {
    
    private LayoutInflater inflater;
    private View rootView;
    private TextView titleText;
    private ImageView leftIcon;
    private TextView rightText;
    
    private OnTitleBarClickListener listener;
    
    /**
     * titlebar
     * @param context 上下文
     */
    public SheetTransferTitleBar(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * titlebar
     * @param context 上下文
     * @param attrs 默认可忽略
     */
    public SheetTransferTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * 加载布局
     * @param context 上下文
     */
    private void initView(Context context) {
        // Layout is inflated without a parent, so addView supplies the size; the height is 50dp
        // converted to pixels.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.sheet_recharge_title, null);
        this.addView(rootView, LayoutParams.MATCH_PARENT,
                ResourceUtil.dpToPx(context, 50.0F));
        
        
        leftIcon = rootView.findViewById(R.id.sheet_transfer_title_iv);
        titleText = rootView.findViewById(R.id.sheet_transfer_title_tv);
        rightText = rootView.findViewById(R.id.sheet_transfer_title_right);
        // Both children report to this view, which tells them apart by id in onClick.
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
    }
    
    /**
     * 设置title内容
     * @param title title文字资源
     * @param left 左图标资源，传1001时隐藏
     * @param right 右按钮文字资源，传1时隐藏
     */
    public final void setTitleBarContent(int title, int left, int right) {
        // title, left and right are resource ids, except for the two reserved values that hide a
        // part.
        titleText.setText(title);
        
        if (left == 1001) {
            // INVISIBLE keeps the icon's layout space, so the title does not shift when it is
            // hidden.
            leftIcon.setVisibility(View.INVISIBLE);
        } else {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(left);
        }
        
        if (right == 1) {
            // Also INVISIBLE, so the layout stays the same whether or not the right button shows.
            rightText.setVisibility(View.INVISIBLE);
        } else {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(right);
        }
    }
    
    /**
     * 设置右侧按钮显示
     * @param resId 显示着图片
     */
    public final void setRightBackground(int resId) {
        // Clears the text first so only the background resource shows, and forces the button
        // visible even if setTitleBarContent hid it.
        rightText.setText("");
        rightText.setBackgroundResource(resId);
        rightText.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onClick(View v) {
        // Maps the clicked view's id to 0 for the left icon or 1 for the right button; any other
        // id is ignored. With no listener set, clicks are dropped.
        int i = v.getId();
        if (i == R.id.sheet_transfer_title_iv) {

            if (listener != null) {
                listener.onTitleBarClick(0);
            }

        } else if (i == R.id.sheet_transfer_title_right) {

            if (listener != null) {
                listener.onTitleBarClick(1);
            }

        }
    }
    
    /**
     * 设置按钮可点击
     * @param isClickable true/false
     */
    public void setTitleBarClickStatus(boolean isClickable) {
        // Both buttons always change together; one alone cannot be disabled through this method.
        if (isClickable) {
            leftIcon.setClickable(true);
            rightText.setClickable(true);
        } else {
            leftIcon.setClickable(false);
            rightText.setClickable(false);
        }
    }
    
    /**
     * which is 0 for the left icon and 1 for the right button.
     */
    public interface OnTitleBarClickListener {
        void onTitleBarClick(int which);
    }
    
    public void setTitleBarInterface(OnTitleBarClickListener listener) {
        this.listener = listener;
    }
    
}
