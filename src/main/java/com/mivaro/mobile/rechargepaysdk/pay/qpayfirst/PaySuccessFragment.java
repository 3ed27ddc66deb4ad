/*
 * Renders the success message inside the host activity. The title comes from a string resource,
 * and the text puts the amount from the totalFee argument inside an HTML font tag, so
 * Html.fromHtml colours only the amount. The fragment expects arguments that contain totalFee.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;

/**
 * 支付成功<br>
 */
public class PaySuccessFragment extends BaseFragment {
    public static final String TAG = PaySuccessFragment.class.getSimpleName();
    private Button nextButton;
    private TextView resultText;
    private Bundle arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recharge_fragment_paysuccess_layout, container, false);
        interceptClick(root);

        setTitle(ResourceUtil.getString(R.string.paysdk_small_pay_headtitle));

        arguments = getArguments();

        resultText = root.findViewById(R.id.tv_pay_success);
        // The raw totalFee string goes through StringUtil2.fenToYuan, and its result is shown
        // unchanged, so any number formatting comes from that helper.
        String totalFee = StringUtil2.fenToYuan(arguments.getString("totalFee"));

        resultText.setText(Html.fromHtml(
                "成功支付<font color=\"#ff5a00\">" + totalFee + "</font>元"));

        nextButton = root.findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return root;
    }
}
