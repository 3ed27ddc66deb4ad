/*
 * Shows the payment-channel list inside a pay sheet and acts on the user's choice. onCreate reads
 * the arguments and fills the adapter; this relies on baseSheetActivity, which the base class sets
 * in onAttach before onCreate runs. onCreateView inflates the layout and finds the views, and
 * onActivityCreated then wires the title bar, list and click listener. A tap on a "2007" row opens
 * QPayFirstActivity. A tap on another usable row either starts an installment-detail request
 * through InstallManager or replaces this fragment with NewPayFragment carrying the chosen
 * position. Page statistics are reported in pairs in onResume and onPause.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkChannelCheckedAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.InstallManager;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.qpayfirst.QPayFirstActivity;
import com.mivaro.mobile.paysdk.pay.setting.SdkPaySettingActivity;

import java.util.ArrayList;

/**
 * 支付渠道管理 ebuy标准收银台
 */

public class NewPayChannelFragment extends NewPayBaseFragment {
    /**
     * Public and separate from the base class's private TAG; it is also passed as the page tag to
     * StatisticUtil.onPagePause.
     */
    public static final String TAG = "NewPayChannelFragment";
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;//收银台查询返回信息封装类
    private SheetPayTitleBar channelTitleBar;
    private ListView channelListView;
    private SdkChannelCheckedAdapter adapter;
    /**
     * A position in channelList, also compared against NewStrs.SDKDEFAULTMODULE and 1001; it stays
     * 0 when the argument is missing.
     */
    int checkedModel;//当前选择框的项
    private ArrayList<PayChannelInfoBean> channelList;//渠道列表
    private View rootView;
    /**
     * Passed on unchanged to InstallManager or NewPayFragment.
     */
    private boolean hasVerifyPwd;
    /**
     * Used only as an InstallManager parameter.
     */
    private String mInstallments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prepare();
    }

    private void prepare() {
        // Each key is read only when present, so a missing key keeps the field default (0, null or
        // false).
        if (getArguments() != null) {
            if (getArguments().containsKey("checkedModel")) {
                checkedModel = getArguments().getInt("checkedModel");
            }

            if (getArguments().containsKey("mInstallments")) {
                mInstallments = getArguments().getString("mInstallments");
            }

            if (getArguments().containsKey("cashierBean")) {
                cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierBean");
            }

            if (getArguments().containsKey("hasVerifyPwd")) {
                hasVerifyPwd = getArguments().getBoolean("hasVerifyPwd", false);
            }
        }
        if (cashierPrepaResponseInfoBean != null) {
            // A null bean leaves channelList null, and onItemClick later reads it by position.
            channelList = cashierPrepaResponseInfoBean.getPayModeStamp();
        } else {
            channelList = null;
        }

        // baseSheetActivity is null when the host is not a PayBaseSheetActivity.
        adapter = new SdkChannelCheckedAdapter(baseSheetActivity,
                cashierPrepaResponseInfoBean != null ? cashierPrepaResponseInfoBean.getBindCardDoc() : null);
        adapter.addAll(channelList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sheet_pay_channel, null);
        // The root consumes taps so that they do not reach views under the sheet.
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView() {
        channelTitleBar = getView(rootView, R.id.sheet_pay_channel_titlebar);
        channelListView = getView(rootView, R.id.sheet_pay_channel_listView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so channelTitleBar and channelListView are already found
        // here.
        showChannle();
    }

    private void showChannle() {
        //设置title
        if (NewStrs.SDKDEFAULTMODULE != checkedModel) {
            // A non-default module shows a back icon, and the default module shows a close icon;
            // both use type code 1001.
            channelTitleBar.initTitleBar(R.string.paysdk_pay_select, R.drawable.paysdk2_back, 1001);
        } else {
            channelTitleBar.initTitleBar(R.string.paysdk_pay_select,
                    R.drawable.paysdk2_close, 1001);
        }
        //titlebar监听
        channelTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int type) {
                switch (type) {
                    // Type 0 is the leading title button. Unless checkedModel is 1001, it pops the
                    // back stack when entries exist and exits with ABORT otherwise; 1001 always
                    // exits.
                    case 0:
                        if (1001 != checkedModel) {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                            } else {
                                SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                            }
                        } else {
                            SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        }

                        break;
                    // Type 1 opens payment settings; any other type is ignored.
                    case 1:
                        toPaySetting();
                        break;
                }
            }
        });

        channelListView.setAdapter(adapter);
        LogUtils.i("devlog", "check" + NewStrs.SDKDEFAULTMODULE + "===" + checkedModel);
        // The adapter highlights the row at checkedModel.
        adapter.setCheckedItem(checkedModel);
        channelListView.setOnItemClickListener(onItemClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 如果是qpay channel，直接跳到qpay页面
            if ("2007".equals(channelList.get(position).getPayTypeCode())) {
                Intent it = new Intent(baseSheetActivity, QPayFirstActivity.class);
                it.putExtra("cashierBean", cashierPrepaResponseInfoBean);
                startActivity(it);
            } else if (position < parent.getCount() - 1 && channelList.get(position).isIsUsable()) {// 最后一项及不可用的渠道不响应点击
                // Updated before branching so that InstallManager receives the newly chosen
                // position.
                checkedModel = position;
                PayChannelInfoBean payChannelBean = cashierPrepaResponseInfoBean.getPayModeStamp().get(position);
                // The installment path is taken when the pay type supports installments and the
                // channel allows them, or when quick-pay installment is supported.
                if ((FunctionUtils.isInstallmentPayType(payChannelBean.getPayTypeCode())
                        && payChannelBean.isCanInstallment())
                        || payChannelBean.isSupportQuickPayInstallment()) { //可分期，才做计算
                    // This clears the shared red-dot flag and the dot on the tapped row before the
                    // request.
                    SDKUtils.isShowDot = false;
                    adapter.uploadRedDot(view);
                    // 分期详情请求
                    InstallManager installmentsManager = new InstallManager();
                    installmentsManager.setParam(baseSheetActivity, NewPayChannelFragment.this, cashierPrepaResponseInfoBean,
                            checkedModel, mInstallments, hasVerifyPwd);
                    if ("EPP_CREDITPAYMENT".equals(payChannelBean.getPayTypeCode())) {
                        // The request flag is true only for "EPP_CREDITPAYMENT" and false for
                        // every other installment channel.
                        installmentsManager.sendInstallDetailRequest(true);
                    } else {
                        installmentsManager.sendInstallDetailRequest(false);
                    }
                } else {
                    // This fragment is popped first, then NewPayFragment replaces the content with
                    // the chosen position and the same bean and hasVerifyPwd.
                    getFragmentManager().popBackStack();
                    Bundle bundle = new Bundle();
                    bundle.putInt("checkedModel", position);
                    bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
                    bundle.putBoolean("hasVerifyPwd", hasVerifyPwd);
                    NewPayFragment newPayFragment = new NewPayFragment();
                    newPayFragment.setArguments(bundle);
                    baseSheetActivity.replaceFragment(newPayFragment, NewPayFragment.class.getSimpleName(), false);
                }
            }
        }
    };

    /**
     * description:跳到支付设置页面
     */
    private void toPaySetting() {
        // Settings open as a separate activity, and this fragment stays underneath.
        Intent intent = new Intent(baseSheetActivity, SdkPaySettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Two page names are reported, one against the activity and one against the fragment,
        // matching the two calls in onResume.
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_select), TAG);
        StatisticUtil.onPagePause(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_pay_channel), TAG);//统计代码
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same two page names as in onPause are reported, so each resume/pause pair matches.
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_select));
        StatisticUtil.onPageResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_pay_channel));//统计代码
    }
}
