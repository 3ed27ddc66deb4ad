/*
 * Shows the pay channels from the cashier bean as a selectable list and routes the user's choice
 * onward. The arguments carry the bean and a checkedModel; when checkedModel is 1001 the title
 * shows a close icon, no row is preselected and the title action always aborts, otherwise that
 * index is preselected, a back icon is shown and the title action pops the back stack when it can.
 * Tapping a usable row with pay type code "2007" opens QPayFirstActivity, while any other usable
 * row replaces this screen with a NewTransferPayFragment for that index. Rows that are not usable
 * ignore taps.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.transfersdk.pay.SNTransferPay;
import com.mivaro.mobile.transfersdk.pay.cashierpay.adapter.SdkChannelCheckedAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.util.PayResultDispatcher;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.view.SheetTransferTitleBar;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.QPayFirstActivity;

import java.util.ArrayList;

public class NewTransferChannelFragment extends NewTransferBaseFragment {
    private View rootView;
    private ListView listView;
    private CashierResponseInfoBean cashierBean;
    private SheetTransferTitleBar titleBar;
    private SdkChannelCheckedAdapter adapter;
    int checkedModel;
    private ArrayList<PayChannelInfoBean> channelList;
    private boolean keyboardShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with a Bundle holding
        // the "checkedModel", "cashierBean" and "isKeyboardShow" keys.
        checkedModel = getArguments().getInt("checkedModel");
        cashierBean = getArguments().getParcelable("cashierBean");
        keyboardShown = getArguments().getBoolean("isKeyboardShow");

        // The adapter shows this same list, so click positions index straight into it.
        channelList = cashierBean.getPayModeStamp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are not applied;
        // the sheet container sizes it instead.
        rootView = inflater.inflate(R.layout.sheet_transfer_channel, null);
        interceptClicks(rootView);
        titleBar = rootView.findViewById(R.id.sheet_channel_transfer_title);
        listView = rootView.findViewById(R.id.sheet_channel_transfer_listView);

        // The icon only differs; the title text and the third argument stay the same in both
        // branches.
        if (1001 != checkedModel) {
            titleBar.setTitle(R.string.paysdk_channel_top_tip, R.drawable.paysdk2_back, 1);
        } else {
            titleBar.setTitle(R.string.paysdk_channel_top_tip, R.drawable.paysdk2_close, 1);
        }

        adapter = new SdkChannelCheckedAdapter(activity);
        adapter.addItems(channelList);
        listView.setAdapter(adapter);
        if (1001 != checkedModel) {
            // Here checkedModel is a row index, so the current channel appears ticked when the
            // list opens.
            adapter.setSelectedPosition(checkedModel);
        }
        titleBar.setTitleBarInterface(new SheetTransferTitleBar.OnTitleBarClickListener() {
            @Override
            public void onTitleBarClick(int type) {
                if (1001 != checkedModel) {
                    // With an earlier screen on the back stack the user returns to it; with an
                    // empty stack there is nothing to return to, so the whole payment is aborted.
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
                    }
                } else {
                    PayResultDispatcher.dispatchResult(SNTransferPay.SDKResult.ABORT);
                }
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        return rootView;
    }

    @Override
    public final boolean isBusy() {
        return false;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Unusable channels are listed but tapping them does nothing.
            if (channelList.get(position).isIsUsable()) {//可用
                // This code opens a separate activity and passes the cashier bean along as an
                // extra; this fragment stays in place underneath.
                if ("2007".equals(channelList.get(position).getPayTypeCode())) {
                    Intent intent = new Intent(getActivity(), QPayFirstActivity.class);
                    intent.putExtra("cashierBean", cashierBean);
                    startActivity(intent);
                } else {
                    // Pops the current back-stack entry and then swaps in the pay fragment with
                    // the tapped position as its checkedModel, for example tapping the third row
                    // passes 2, which NewTransferPayFragment receives as its index.
                    getFragmentManager().popBackStack();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("cashierBean", cashierBean);
                    bundle.putInt("checkedModel", position);
                    NewTransferPayFragment payFragment = new NewTransferPayFragment();
                    payFragment.setArguments(bundle);
                    activity.replaceFragment(payFragment, NewTransferPayFragment.class.getSimpleName());
                }
            }
        }
    };

    @Override
    public void onResume() {
        // The statistics page start is reported before the framework resume, under the pay-select
        // page name.
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_select));
        super.onResume();
    }

    @Override
    public void onPause() {
        // Closes the statistics page opened in onResume, using the same page name plus this class
        // name.
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_select), "NewTransferChannelFragment");
        super.onPause();
    }
}
