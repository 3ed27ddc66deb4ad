/*
 * Shows the quick-pay guide page and routes its actions. It reads the help link, protocol link and
 * password type from the host intent. The open button adds either the simple or the dense fragment
 * over the full-screen container, and the links open web pages. Cancel closes the activity and
 * reports the cancel result. Page resume and pause are reported for statistics.
 */
package com.mivaro.mobile.paysdk.pay.fastpay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.config.SdkEnvironment;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.fastpay.FastPayManager;

/**
 * 开通/支付一键支付——引导.
 */
public class FastPayFragment extends BaseFragment {

    private Button openButton;
    private TextView cancelLabel;
    private TextView helpLabel;

    private TextView protocolLabel;

    String helpUrl;
    String protocolUrl;
    String payType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk_fragment_fastpayguide, null);
        interceptViewClickListener(rootView);

        openButton = (Button) rootView.findViewById(R.id.paysdk_fastpay_btn);
        cancelLabel = (TextView) rootView.findViewById(R.id.paysdk_fastpay_cancel_lab);
        helpLabel = (TextView) rootView.findViewById(R.id.paysdk_fastpay_help_lab);
        protocolLabel = (TextView) rootView.findViewById(R.id.paysdk_fastpay_protocal_lab);

        Activity activity = getActivity();
        // If getActivity returns null, all three values stay null, and the open button then adds
        // no fragment.
        if (activity != null) {
            Intent intent = activity.getIntent();
            helpUrl = intent.getStringExtra("helpUrl");
            protocolUrl = intent.getStringExtra("protocalUrl");
            payType = intent.getStringExtra("pwdType");
        }

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "1" picks the simple fragment and "2" the dense one. An empty or other type
                // adds nothing, but the click is still reported below.
                if(!TextUtils.isEmpty(payType)) {
                    FastPayHandlerFragment fragment = null;
                    if (payType.equals("1")) {
                        fragment = new FastPaySimpleFragment();
                    } else if (payType.equals("2")) {
                        fragment = new FastPayDenseFragment();
                    }
                    if (fragment != null) {
                        FragmentTransaction tran = getFragmentManager().beginTransaction();
                        // The fragment is added rather than replaced, so this guide stays
                        // underneath and popping the entry returns to it.
                        tran.add(R.id.layout_fullscreen_fragment, fragment, null);
                        tran.addToBackStack(null);
                        tran.commitAllowingStateLoss();
                    }
                }
                StatisticsReporter.reportClick("clickno",
                        ResUtil.getString(R.string.paysdk2_statistics_open_fastpay));

            }
        });

        protocolLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil2.openWebPage(getActivity(), protocolUrl);
            }
        });

        helpLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null help link makes the tap do nothing.
                if (helpUrl != null) {
                    ActivityUtil2.openWebPage(getActivity(), helpUrl);
                }
            }
        });
        cancelLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel ends the whole flow: the activity is finished, the quick-pay tip is
                // switched off in the kernel, and FastPayManager is notified with CODE_THREE as
                // the open result.
                getActivity().finish();
                PayKernelApplication.setHideFastPayTip(true);
                FastPayManager.getInstance().notifyOpenResult(SdkEnvironment.AuthResultType.CODE_THREE);
            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause, which reports the same page name together with this class's simple
        // name.
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_fastpay_guide));
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_fastpay_guide), FastPayFragment.class.getSimpleName());
    }
}
