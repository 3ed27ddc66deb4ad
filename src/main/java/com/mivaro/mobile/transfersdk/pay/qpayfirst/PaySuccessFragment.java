/*
 * Shows the quick-pay success screen. It reads the optional "salesDesc" and the "totalFee" from
 * the fragment arguments and intercepts clicks on the root view. The sales line is shown only when
 * that text is non-empty, and the paid amount is rendered inside an HTML sentence.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;

/**
 * 快速支付支付成功页面
 */
public class PaySuccessFragment extends BaseFragment {

    public static final String TAG = PaySuccessFragment.class.getSimpleName();

    private TextView successText;
    private Button nextButton;
    private TextView salesText;
    private Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.transfer_fragment_paysuccess_layout, container, false);
        // 拦截页面点击事件
        interceptClicks(root);
        setTitleText(ResUtil.getString(R.string.paysdk_small_pay_headtitle));
        arguments = getArguments();
        successText = root.findViewById(R.id.tv_pay_success);
        salesText = root.findViewById(R.id.tv_sales);

        // getString returns null for a missing key, and TextUtils.isEmpty treats null like "".
        // Either way the sales line is hidden with GONE, so it takes no layout space.
        String saleDes = arguments.getString("salesDesc");
        if (!TextUtils.isEmpty(saleDes)) {
            salesText.setVisibility(View.VISIBLE);
            salesText.setText(saleDes);
        } else {
            salesText.setVisibility(View.GONE);
        }

        String afterTotalFeeStr = AmountFormatter.fenToYuan(arguments.getString("totalFee"));
        // The formatted amount is wrapped in a font tag, so Html.fromHtml colours only the number
        // #ff5a00 and leaves the surrounding text plain.
        successText.setText(Html.fromHtml("成功支付<font color=\"#ff5a00\">" + afterTotalFeeStr + "</font>元"));

        nextButton = root.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return root;
    }
}
