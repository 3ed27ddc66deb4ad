/*
 * Shows the recharge success screen as a chain of three view animations. The transfer image scales
 * first, then the completion icon fades in, then the success text fades in. When the last fade
 * ends, the payment flow is finished with a success result. onCreate loads the animations and
 * onCreateView starts them, so onCreate must run first. Each stage's end listener starts the next
 * stage.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;

/**
 * 充值收银台-充值成功
 */

public class RechargeSuccessFragment extends RechargeBaseFragment {

    private View rootView;
    private SheetTransferTitleBar titleBar;
    private ImageView transferImage;
    ImageView completeImage;
    TextView successText;
    /**
     * Scale animation for the transfer image; it starts the chain, and its end triggers the
     * completion icon's fade.
     */
    private Animation scaleAnimation;
    Animation successTextAnimation;
    Animation completeImageAnimation;

    public RechargeSuccessFragment() {
    }

    /**
     * Loads all three animations here, before any view exists, so onCreateView can start them
     * straight away. The two fades load the same resource but as separate instances, so each keeps
     * its own listener and timing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //缩放控件
        scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.sheet_recharge_sdk_scale);
        //展示完成标志图标
        completeImageAnimation = AnimationUtils.loadAnimation(activity, R.anim.sheet_recharge_sdk_alpha);
        //展示成功文字图标
        successTextAnimation = AnimationUtils.loadAnimation(activity, R.anim.sheet_recharge_sdk_alpha);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root layout parameters are ignored; the
        // fragment container sizes the view instead.
        rootView = inflater.inflate(R.layout.sheet_recharge_pay_success, null);
        interceptClick(rootView);
        titleBar = rootView.findViewById(R.id.sheet_success_transfer_title);
        transferImage = rootView.findViewById(R.id.sheet_success_transfer_img);
        completeImage = rootView.findViewById(R.id.sheet_success_transfer_comp);
        successText = rootView.findViewById(R.id.sheet_success_transfer_txt);

        titleBar.setTitleBarContent(R.string.paysdk2_pay_title_phone, 1001, 1);
        //缩放控件启动
        transferImage.startAnimation(scaleAnimation);

        // The listener is attached just after startAnimation in the same call. The animation only
        // begins on a later frame, so its start and end callbacks still reach the listener.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                //展示完成标志图标
                completeImage.startAnimation(completeImageAnimation);
                completeImageAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The icon is made visible only when its fade begins, so it appears
                        // through the fade rather than before it.
                        completeImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        //展示成功文字图标
                        successText.startAnimation(successTextAnimation);
                        successTextAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                successText.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Reached only after all three animations have ended, so the
                                // success result is reported once the whole sequence has played.
                                PayNavigator.finishPay(SNRechargePay.SDKResult.SUCCESS);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Always returns true, and is final so subclasses cannot change it.
     */
    @Override
    public final boolean handlesBackPress() {
        return true;
    }
}
