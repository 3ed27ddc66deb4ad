/*
 * Bottom bar of the cashier that switches between a loading indicator and a text label. The
 * constructors inflate a layout and add it at full width and a fixed 52dp height. They then put
 * the bar into its confirm-to-pay state. setSdkLoadingStatus picks one of three states; the
 * progress layout and the text are never both visible after a call with a known state.
 */
package com.mivaro.mobile.rechargepaysdk.pay.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;

/**
 * 收银台底部Loading
 *
 */
public class SheetTransferLoadingLayout extends FrameLayout {
    
    private LayoutInflater inflater;
    private View rootView;
    private TextView progressText;
    private LinearLayout progressLayout;

    /**
     * 构造
     * @param context 上下文
     */
    public SheetTransferLoadingLayout(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * 构造
     * @param context 上下文
     * @param attrs 默认可忽略
     */
    public SheetTransferLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * 初始化布局
     * @param context 上下文
     */
    private void initView(Context context) {
        // Inflated without a parent, so the height must be given explicitly in addView below;
        // ResourceUtil.dpToPx turns the 52dp into pixels for this device.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.sheet_recharge_progress_button, null);
        this.addView(rootView, LayoutParams.MATCH_PARENT,
                ResourceUtil.dpToPx(context, 52.0F));
        
        progressLayout = rootView.findViewById(R.id.sheet_transfer_pb_ll);
        progressText = rootView.findViewById(R.id.sheet_transfer_pb_tv);
        
        //默认显示支付
        setSdkLoadingStatus(2);
    }
    
    /**
     * 设置当前页面状态(正在加载  正在支付)
     * @param status 当前状态
     */
    public void setSdkLoadingStatus(int status) {
        // State 1 shows only the progress layout. 2 and 3 show only the text, with a different
        // string resource each. Any other value changes nothing and leaves the current state on
        // screen.
        switch (status) {
            case 1:
                //正在加载
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                
                break;
                
            case 2:
                //显示确认支付
                progressText.setText(R.string.paysdk_confrim_pay);
                progressLayout.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                
                break;
            case 3:
                progressText.setText(R.string.transfersdk_dense_pay_protol_pay);
                progressLayout.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                break;
                
            default:
                break;
        }
    }
    
}
