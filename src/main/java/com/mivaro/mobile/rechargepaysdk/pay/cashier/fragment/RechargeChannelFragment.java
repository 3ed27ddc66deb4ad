/*
 * Shows the payment channels from the cashier response as a selectable list and routes the user's
 * choice onward. onCreate reads the cashier bean, the current checked position and a keyboard flag
 * from the arguments, and onCreateView builds the adapter from the bean's channel list. Comparing
 * checkedModel with RequestCodes.requestCode decides the title icon, whether a row is preselected
 * and what the title button does. A tap on a usable row either opens QPayFirstActivity or swaps in
 * a RechargePayFragment that carries the chosen position.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.common.RequestCodes;
import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;
import com.mivaro.mobile.rechargepaysdk.pay.cashier.adapter.SdkChannelCheckedAdapter;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;

public class RechargeChannelFragment extends RechargeBaseFragment {

    private View rootView;





    private SheetTransferTitleBar titleBar;



    private ListView listView;









    /**
     * Index of the channel already chosen, or a value equal to RequestCodes.requestCode, which
     * this class treats as having no row to preselect and no page to return to.
     */
    int checkedModel;



    private ArrayList<PayChannelInfoBean> payChannels;





    private SdkChannelCheckedAdapter adapter;









    private CashierResponseInfoBean cashierInfo;




    private boolean keyboardShow = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present and carry "cashierBean"; if the bean is missing, the
        // getPayModeStamp call below throws a NullPointerException.
        Bundle bundle = getArguments();
        this.checkedModel = bundle.getInt("checkedModel");
        this.cashierInfo = bundle.getParcelable("cashierBean");
        this.keyboardShow = bundle.getBoolean("isKeyboardShow");
        // The adapter rows come from this same list, so a click position indexes it directly.
        this.payChannels = this.cashierInfo.getPayModeStamp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.sheet_recharge_channel, null);
        interceptClick(this.rootView);
        this.titleBar = rootView.findViewById(R.id.sheet_channel_transfer_title);
        this.listView = rootView.findViewById(R.id.sheet_channel_transfer_listView);
        // A back icon is shown when a channel was already chosen, and a close icon when
        // checkedModel equals RequestCodes.requestCode.
        if (RequestCodes.requestCode != this.checkedModel) {
            this.titleBar.setTitleBarContent(R.string.paysdk_channel_top_tip, R.drawable.rechargepaysdk2_back, 1);
        } else {
            this.titleBar.setTitleBarContent(R.string.paysdk_channel_top_tip, R.drawable.rechargepaysdk2_close, 1);
        }
        this.adapter = new SdkChannelCheckedAdapter(this.activity);
        this.adapter.addItems(this.payChannels);
        this.listView.setAdapter(this.adapter);

        // Highlights the previously chosen row; for example, checkedModel 1 marks the second row.
        if (RequestCodes.requestCode != this.checkedModel) {
            this.adapter.setCheckedPosition(this.checkedModel);
        }
        this.titleBar.setTitleBarInterface(new SheetTransferTitleBar.OnTitleBarClickListener() {
            @Override
            public final void onTitleBarClick(int type) {
                // With a prior choice, the title button pops back to the previous fragment if the
                // back stack has entries and otherwise aborts the payment; with no prior choice it
                // always aborts.
                if (RequestCodes.requestCode != RechargeChannelFragment.this.checkedModel) {
                    if (RechargeChannelFragment.this.getFragmentManager().getBackStackEntryCount() > 0) {
                        RechargeChannelFragment.this.getFragmentManager().popBackStack();
                    } else {
                        PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                    }
                } else {
                    PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
                }
            }
        });


        this.listView.setOnItemClickListener(this.itemClickListener);
        return this.rootView;
    }

    @Override
    public final boolean handlesBackPress() {
        // Returns false regardless of state.
        return false;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on rows whose isIsUsable is false do nothing.
            if (RechargeChannelFragment.this.payChannels.get(position).isIsUsable()) {
                // Pay type code "2007" leaves this fragment on the stack and opens
                // QPayFirstActivity with the cashier bean instead.
                if ("2007".equals(((PayChannelInfoBean) RechargeChannelFragment.this.payChannels.get(position)).getPayTypeCode())) {
                    Intent intent = new Intent(RechargeChannelFragment.this.getActivity(), QPayFirstActivity.class);
                    intent.putExtra("cashierBean", RechargeChannelFragment.this.cashierInfo);
                    RechargeChannelFragment.this.startActivity(intent);
                    return;
                }
                // This list is popped first, then the content is replaced by a new
                // RechargePayFragment whose checkedModel is the tapped position; tapping the third
                // row passes 2.
                RechargeChannelFragment.this.getFragmentManager().popBackStack();
                Bundle bundle = new Bundle();
                bundle.putParcelable("cashierBean", RechargeChannelFragment.this.cashierInfo);
                bundle.putInt("checkedModel", position);
                RechargePayFragment f = new RechargePayFragment();
                f.setArguments(bundle);
                RechargeChannelFragment.this.activity.replaceFragment(f, RechargePayFragment.class.getSimpleName());
            }
        }
    };

    @Override
    public void onResume() {
        // Resume and pause report under the same label string, so the page-statistics calls pair
        // up.
        StatisticUtil.onPageResume(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_select));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPagePause(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_select), "RechargeChannelFragment");
        super.onPause();
    }
}
