/*
 * Success screen that plays a three-step animation chain and then leaves the SDK. onCreateView
 * starts the scale animation on the pay image. ScaleAnimationListener then fades in compImage,
 * ImageAlphaListener fades in payText, and TextAlphaListener exits with a success result. The
 * package-private image, text and animation fields exist so those listeners can reach them. Back
 * presses are always consumed.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

public class FastPaySuccessFragment extends FastPayHandlerFragment {

	private View rootView;
	private SheetPayTitleBar titleBar;
	private Animation scaleAnimation;
    private ImageView payImage;
	ImageView compImage;
	Animation imageAlphaAnimation;
	TextView payText;
	Animation textAlphaAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scaleAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.sheet_pay_sdk_scale);
		// Two separate alpha animations are loaded from the same resource, so the image and the
		// text each run their own instance.
		imageAlphaAnimation = AnimationUtils.loadAnimation(this.mActivity, R.anim.sheet_pay_sdk_alpha);
		textAlphaAnimation = AnimationUtils.loadAnimation(this.mActivity, R.anim.sheet_pay_sdk_alpha);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    rootView = inflater.inflate(R.layout.paysdk2_fastpay_success_fragment, null);
	    // 拦截rootView的点击事件
	    interceptViewClickListener(rootView);
	    titleBar = (SheetPayTitleBar) rootView.findViewById(R.id.sheet_pay_success_titlebar);
	    payImage = (ImageView) rootView.findViewById(R.id.sheet_success_pay_img);
        compImage = (ImageView) rootView.findViewById(R.id.sheet_success_pay_comp);
        payText = (TextView) rootView.findViewById(R.id.sheet_success_pay_txt);
        titleBar.initTitleBar(R.string.paysdk_fastpay_open_title_text, 1, 1001);
        payImage.startAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new ScaleAnimationListener(this));
	    return rootView;
	}

	@Override
	public final boolean handleBackPress() {
        return true;
	}
}
