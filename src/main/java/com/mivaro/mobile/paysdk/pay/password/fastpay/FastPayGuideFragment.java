/*
 * Builds the one-click-pay guide UI from the SingleClickPayLeadInfo parcelable in the host
 * activity's intent extra "singleClickPayLeadInfo". Two clickable spans open the agreement link
 * and the detail link from that info. A campaign image is fetched from the coupon link when one is
 * present. The cancel and no-ask labels both exit the SDK with SUCCESS, and no-ask also stores a
 * preference first. The pay button instead hands this fragment to
 * PwdOpenHelper.requestLotteryInfo.
 */
package com.mivaro.mobile.paysdk.pay.password.fastpay;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayLeadInfo;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageNetListener;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.SdkPreferenceUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.password.request.PwdOpenHelper;

/**
 * 一键支付引导页
 */
public class FastPayGuideFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Created in onCreate, which runs before onCreateView reads it; set to null again in
     * onDestroy.
     */
    ImageLoader imageLoader;
    private ImageView campImage;
    private TextView guideLabel;
    private TextView protocolLabel;
    private TextView cancelLabel;
    private Button payButton;
    private TextView noAskLabel;
    /**
     * Filled in onCreateView after the spans are built; the span click handlers read it only at
     * tap time, so they see the loaded value.
     */
    SingleClickPayLeadInfo fastPayLeadInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageWorker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.paysdk2_fragment_fastpay_guide, null);
        interceptViewClickListener(view);
        campImage = (ImageView) view.findViewById(R.id.paysdk_fastpay_camp_img);
        guideLabel = (TextView) view.findViewById(R.id.paysdk_fastpay_lab);
        protocolLabel = (TextView) view.findViewById(R.id.paysdk_fastpay_protocal_lab);
        // The span runs from index 2 to the end, so "同意" (indices 0–1) stays plain and the link
        // covers the space plus the bracketed agreement title.
        SpannableString spannableStr = new SpannableString("同意 《示例支付一键付授权协议》");
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (fastPayLeadInfo != null && !TextUtils.isEmpty(fastPayLeadInfo.getSingleClickPayUserAgreement())) {
                    // Opens only when a non-empty agreement link was supplied; otherwise the tap
                    // does nothing.
                    ActivityUtil2.openUrl(getActivity(), fastPayLeadInfo.getSingleClickPayUserAgreement());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Opaque blue text without underline marks the link; the highlight colour set
                // below is transparent, so a tap leaves no coloured block.
                ds.setColor(0xff3399ff);
                ds.setUnderlineText(false);
            }
        }, 2, "同意 《示例支付一键付授权协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolLabel.setText(spannableStr);
        // LinkMovementMethod is what routes taps on a ClickableSpan to its onClick; without it the
        // span is only coloured text.
        protocolLabel.setMovementMethod(LinkMovementMethod.getInstance());
        protocolLabel.setHighlightColor(Color.TRANSPARENT);

        cancelLabel = (TextView) view.findViewById(R.id.paysdk_cancle_lab);
        noAskLabel = (TextView) view.findViewById(R.id.paysdk_noask_lab);

        payButton = (Button) view.findViewById(R.id.paysdk_fastpay_btn);
        cancelLabel.setOnClickListener(this);
        payButton.setOnClickListener(this);
        noAskLabel.setOnClickListener(this);

        fastPayLeadInfo = getActivity().getIntent().getParcelableExtra("singleClickPayLeadInfo");
        // With no lead info the string stays empty, and the label shows nothing.
        String str = "";
        if (fastPayLeadInfo != null) {
            if (TextUtils.isEmpty(fastPayLeadInfo.getSingleClickGuideMsg())) {
                // An empty guide message still produces the " 了解更多" suffix, so the detail link is
                // always offered when info exists.
                str = " 了解更多";
            } else {
                str = fastPayLeadInfo.getSingleClickGuideMsg() + " 了解更多";
            }
        }

        SpannableString guideSpannable = new SpannableString(str);
        // The span covers the last 4 characters, which are "了解更多" (the leading space is left out).
        // Example: message "开通立减" gives "开通立减 了解更多", length 9, so the span covers indices 5 to 9.
        // The length check skips the span for the empty string.
        if (str.length() >= 4) guideSpannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 打开H5链接详情页面
                if (fastPayLeadInfo != null && !TextUtils.isEmpty(fastPayLeadInfo.getSingleClickPayDetailLink())) {
                    ActivityUtil2.openUrl(getActivity(), fastPayLeadInfo.getSingleClickPayDetailLink());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff3399ff);
                ds.setUnderlineText(false);
            }
        }, str.length() - 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        guideLabel.setText(guideSpannable);
        guideLabel.setMovementMethod(LinkMovementMethod.getInstance());
        guideLabel.setHighlightColor(Color.TRANSPARENT);

        // The image request is made only when a non-empty coupon link is present. The listener is
        // built for campImage with paysdk_fastpay_guide_bg.
        if (fastPayLeadInfo != null && !TextUtils.isEmpty(fastPayLeadInfo.getOpenSingleClickRtnCouponLink())) {
            ImageLoader.ImageListener listener = ImageNetListener.getImageListener(campImage, R.drawable.paysdk_fastpay_guide_bg);
            try {
                imageLoader.get(fastPayLeadInfo.getOpenSingleClickRtnCouponLink(), listener);
            } catch (Exception e) {
                LogUtils.e("campImg is illegal " + e.getMessage());
            }
        }

        // The image view is made visible whether or not a link was loaded.
        campImage.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.paysdk_fastpay_protocal_lab) {   //同意签署协议跳转H5
            if (fastPayLeadInfo != null && !TextUtils.isEmpty(fastPayLeadInfo.getSingleClickPayUserAgreement())) {
                ActivityUtil2.openUrl(getActivity(), fastPayLeadInfo.getSingleClickPayUserAgreement());
            }

        } else if (id == R.id.paysdk_cancle_lab) {  //取消
            // Cancelling still reports SUCCESS to the SDK caller.
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);

        } else if (id == R.id.paysdk_fastpay_btn) {
            PwdOpenHelper pwdOpenHelper = new PwdOpenHelper();
            // The pay button does not leave the screen here; the next step is decided by the
            // request that PwdOpenHelper makes with this fragment.
            pwdOpenHelper.requestLotteryInfo(this);

        } else if (id == R.id.paysdk_noask_lab) {   //不再询问
            // The boolean is written before exitSDK, so the choice is stored even though the
            // screen closes immediately.
            SdkPreferenceUtil.putBoolean(CashierApplication.getInstance(), "fastPaySwitch", true);
            SDKUtils.exitSDK(SNPay.SDKResult.SUCCESS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader = null;
        }
    }
}
