/*
 * Plays the payment-success animation, then either opens one setup guide or ends the SDK with a
 * success result. onCreate loads three animations and keeps the arguments bundle; onCreateView
 * builds the views and starts a chain in which the end of each animation starts the next: the oval
 * scales, the hook fades in, then the text fades in. When the text animation ends, "leadInfo" from
 * the bundle is tested against four guide kinds in a fixed order, and the first match starts its
 * activity. When direct pay is set, there are no arguments or nothing matches, SDKUtils.exitSDK
 * reports SUCCESS.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.PayLeadChecker;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PayLeadInfo;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.password.fastpay.FastPayGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.fingerprint.FingerPrintGuideActivity;
import com.mivaro.mobile.paysdk.pay.password.flashingpay.FlashingPayActivity;
import com.mivaro.mobile.paysdk.pay.password.MobilePayPwdActivity;

public class NewPaySuccessFragment extends NewPayBaseFragment {



    /**
     * 支付成功Fragment
     */
    private SheetPayTitleBar succsssTitleBar;
    private ImageView ovalImageView;
    private ImageView hookImageView;
    private TextView comTextView;
    private View rootView;
    /**
     * The fragment's arguments, or null when none were set; every guide branch checks it before
     * reading "leadInfo".
     */
    private Bundle pwdBundle;
    private Animation ovalAnim;
    private Animation hookAnim;
    private Animation txtAnim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hookAnim and txtAnim load the same alpha resource but as separate Animation objects, so
        // each keeps its own listener.
        ovalAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_pay_sdk_scale);
        hookAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_pay_sdk_alpha);
        txtAnim = AnimationUtils.loadAnimation(baseSheetActivity, R.anim.sheet_pay_sdk_alpha);
        if(getArguments()!=null){
            pwdBundle = getArguments();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.sheet_pay_success_fragment, null);
        interceptViewClickListener(rootView);
        initView();

        return rootView;
    }

    private void initView(){
        succsssTitleBar = (SheetPayTitleBar) getView(rootView,R.id.sheet_pay_success_titlebar);
        ovalImageView = (ImageView) getView(rootView,R.id.sheet_success_pay_img);
        hookImageView = (ImageView) getView(rootView,R.id.sheet_success_pay_comp);
        comTextView = (TextView) getView(rootView,R.id.sheet_success_pay_txt);
        // No TitleBarInterface is set on this page, so title bar taps reach no handler from here.
        succsssTitleBar.initTitleBar(R.string.paysdk_app_title_sdk, 1, 1001);
        showSuccess();

    }

    private void showSuccess(){
        // Attaching the listener after startAnimation still catches the end, because the animation
        // only runs when the view next draws.
        ovalImageView.startAnimation(ovalAnim);
        ovalAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hookAnim();
            }
        });
    }

    private void hookAnim(){
        hookImageView.startAnimation(hookAnim);
        hookAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible only when its fade begins, which is after the oval animation has
                // ended.
                hookImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                txtAnim();
            }
        });
    }

    private void txtAnim(){
        comTextView.startAnimation(txtAnim);
        txtAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Shown only at the start of the last animation in the chain.
                comTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Checks run single-click, fingerprint, simple password, then jot pay; each branch
            // repeats the direct-pay and null-bundle tests, so failing them in every branch falls
            // through to exitSDK.
            @Override
            public void onAnimationEnd(Animation animation) {
                //免密支付设置向导
                if (!SNPay.getInstance().isDirectPay && pwdBundle != null && PayLeadChecker.getInstance().isSingleClickPayLead((PayLeadInfo) pwdBundle.getParcelable("leadInfo"))) {
                    Intent intent = new Intent(getActivity(), FastPayGuideActivity.class);
                    // Only the single-click lead info is forwarded to the guide, not the whole
                    // bundle.
                    intent.putExtra("singleClickPayLeadInfo", (Parcelable) pwdBundle.getParcelable("singleClickPayLeadInfo"));
                    startActivity(intent);
                } else if (!SNPay.getInstance().isDirectPay && pwdBundle != null && PayLeadChecker.getInstance().isFingerPrintLead((PayLeadInfo) pwdBundle.getParcelable("leadInfo"))) {//指纹支付设置向导
                    // The fingerprint guide starts with no extras.
                    Intent intent = new Intent(getActivity(), FingerPrintGuideActivity.class);
                    startActivity(intent);
                } else if (!SNPay.getInstance().isDirectPay && pwdBundle != null && PayLeadChecker.getInstance().isSimplePwdLead((PayLeadInfo) pwdBundle.getParcelable("leadInfo"))) {
                    Intent intent = new Intent(baseSheetActivity, MobilePayPwdActivity.class);
                    // The whole bundle is forwarded, so MobilePayPwdActivity receives every argument
                    // this page got.
                    intent.putExtras(pwdBundle);
                    startActivity(intent);

                } else if (!SNPay.getInstance().isDirectPay && pwdBundle != null && PayLeadChecker.getInstance().isJotPayLead((PayLeadInfo) pwdBundle.getParcelable("leadInfo"))) {//闪付设置向导
                    Intent intent = new Intent(baseSheetActivity, FlashingPayActivity.class);
                    // Missing tip or agreement strings are passed as empty strings.
                    intent.putExtra("tipMsg", pwdBundle.getString("jotPayTip", ""));
                    intent.putExtra("jotPayAgreement", pwdBundle.getString("jotPayAgreement", ""));
                    startActivity(intent);
                } else {
                    // Ends the SDK with SUCCESS when no guide is opened.
                    SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
                }
            }
        });
    }
    /**
     * Returns true on every call, whatever stage the animation chain has reached.
     */
    @Override
    public boolean interceptBackPressed() {
        return true;
    }
}
