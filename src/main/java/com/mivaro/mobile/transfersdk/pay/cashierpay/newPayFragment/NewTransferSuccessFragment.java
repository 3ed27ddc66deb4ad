/*
 * Plays the payment-success page as a chain of animations and then reports success. The success
 * image scales in. When that ends, the complete image fades in, and when that ends the text fades
 * in; each view is made visible as its fade starts. The end of the text fade dispatches
 * SDKResult.SUCCESS. onCreate must load the animations before onCreateView starts them, and isBusy
 * always returns true.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;

public class NewTransferSuccessFragment extends NewTransferBaseFragment {

    /**
     * The title bar.
     */
    private SheetTransferTitleBar titleBar;

    /**
     * The success image.
     */
    private ImageView successImage;

    /**
     * The complete image.
     */
    ImageView completeImage;

    /**
     * The success text
     */
    TextView successText;

    /**
     * The root view.
     */
    private View rootView;

    /**
     * The scale animation of success image.
     */
    private Animation scaleAnimation;

    /**
     * The alpha animation of complete image.
     */
    Animation imageAnimation;

    /**
     * The alpha animation of success text.
     */
    Animation textAnimation;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scaleAnimation = AnimationUtils.loadAnimation(activity, R.anim.sheet_transfer_sdk_scale);
        // The two alpha animations are loaded separately from the same resource because each needs
        // its own listener. setAnimationListener replaces any earlier listener on an Animation, so
        // a single shared instance could not drive both steps.
        imageAnimation = AnimationUtils.loadAnimation(activity, R.anim.sheet_transfer_sdk_alpha);
        textAnimation = AnimationUtils.loadAnimation(activity, R.anim.sheet_transfer_sdk_alpha);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_transfer_pay_success, null);
        interceptClicks(rootView);

        titleBar = rootView.findViewById(R.id.sheet_success_transfer_title);
        successImage = rootView.findViewById(R.id.sheet_success_transfer_img);
        completeImage = rootView.findViewById(R.id.sheet_success_transfer_comp);
        successText = rootView.findViewById(R.id.sheet_success_transfer_txt);

        titleBar.setTitle(R.string.paysdk2_pay_title_phone, 1001, 1);
        successImage.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The nested listeners fix the order: each step starts only from the previous
                // animation's onAnimationEnd.
                completeImage.startAnimation(imageAnimation);
                imageAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The image becomes visible only when its fade begins, so it appears
                        // together with the fade.
                        completeImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        successText.startAnimation(textAnimation);
                        textAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                successText.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Success is dispatched only after all three animations have
                                // finished, in sequence.
                                PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.SUCCESS);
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

    @Override
    public final boolean isBusy() {
        // Always reports busy, so any check of isBusy treats this page as occupied for its whole
        // life. The password page, by contrast, reports busy only while its idle flag is false.
        return true;
    }
}
