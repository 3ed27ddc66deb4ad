/*
 * Shows the installment plans for the checked pay channel and writes the chosen plan back into the
 * cashier response before reopening the main pay page. onCreate reads the arguments bundle
 * (cashier bean, installment list, selected index, channel position) and builds the list adapter
 * before any view exists. onCreateView then inflates the layout, wires the title bar and binds
 * that adapter. Tapping a row clears the whole back stack, changes the PayChannelInfoBean at
 * position checkedModel in place and starts a new NewPayFragment carrying the updated bean. The
 * arguments must hold "cashierBean" and a valid "checkedModel", since prepare dereferences both
 * without checks.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkInstallmentAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.ArrayList;

public class NewPayInstallFragment extends NewPayBaseFragment {
    private SheetPayTitleBar installTitleBar;
    private ListView installListView;
    private ArrayList<String> instalmentPeriods;
    private CashierResponseInfoBean cashierResponseInfoBean;
    /**
     * Passed unchanged from the incoming arguments to the NewPayFragment arguments; stays false
     * when the key is absent.
     */
    private boolean hasVerifyPwd;
    /**
     * Position of the highlighted installment row, taken from the "index" argument (0 when
     * missing) and overwritten on each tap.
     */
    private int index;
    private PayChannelInfoBean mCurrentPayChannel;
    private ArrayList<InstallmentItem> mInstallmentItems;
    private SdkInstallmentAdapter mInstallmentAdapter;
    private View rootView;
    /**
     * Position of the current channel in getPayModeStamp(); both prepare and
     * popInstallMentFragment index that list with it.
     */
    private int checkedModel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepare(getArguments());
    }

    private void prepare(Bundle bundle){

        cashierResponseInfoBean = bundle.getParcelable("cashierBean");
        mInstallmentItems = bundle.getParcelableArrayList("installment");
        index = bundle.getInt("index");
        checkedModel = bundle.getInt("checkedModel");
        // Resolved once here, because initInstallData needs this channel's pay type code and
        // installment name to build the adapter.
        mCurrentPayChannel = cashierResponseInfoBean.getPayModeStamp().get(checkedModel);
        if (bundle.containsKey("hasVerifyPwd")) {
            hasVerifyPwd = getArguments().getBoolean("hasVerifyPwd",false);
        }
        initInstallData();
    }

    private void initInstallData(){
        // Only a channel whose pay type code equals this constant gets the adapter flag true;
        // every other channel gets false, with the same list, index and installment name in both
        // branches.
        if("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode())){
            mInstallmentAdapter = new SdkInstallmentAdapter(baseSheetActivity,true,  mInstallmentItems,index,mCurrentPayChannel.getInstallmentsName());
        }else{
            mInstallmentAdapter = new SdkInstallmentAdapter(baseSheetActivity,false,  mInstallmentItems,index,mCurrentPayChannel.getInstallmentsName());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         rootView = inflater.inflate(R.layout.sheet_pay_install, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    private void initView(){
        installTitleBar = (SheetPayTitleBar) getView(rootView,R.id.sheet_pay_install_titlebar);
        installListView = (ListView) getView(rootView,R.id.sheet_pay_install_listView);
        installListView = (ListView) getView(rootView,R.id.sheet_pay_install_listView);
        installTitleBar.initTitleBar(R.string.paysdk2_installment_title, R.drawable.paysdk2_back, 1001);
        installTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int whichID) {
                // Only id 0 is handled: it pops this page and returns to the one beneath without
                // recording any selection.
                switch (whichID) {
                    case 0:
                        getFragmentManager().popBackStack();
                        break;
                    default:
                        break;
                }
            }
        });
        showInstall();
    }
    private void showInstall(){
        installListView.setAdapter(mInstallmentAdapter);
        installListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter redraws its highlight at the tapped position before the page is
                    // replaced.
                    index = position;
                    mInstallmentAdapter.updateSelectedItem(index);
                // No auth code is available here, so the channel's auth code is always set to an
                // empty string.
                popInstallMentFragment(index, "", mInstallmentItems.get(index).getRate());
            }
        });
    }

    /**
     * 记录选中分期
     * @param position
     * @param odcCode
     * @param rate
     */
    private  void popInstallMentFragment(int position,String odcCode,String rate){
        // With a null name and flag 1 (POP_BACK_STACK_INCLUSIVE) every back-stack entry is popped
        // at once, so this page and everything under it are gone before the new pay page is added.
        if (baseSheetActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            baseSheetActivity.getSupportFragmentManager().popBackStackImmediate(null, 1);
        }
        Bundle bundle = new Bundle();
        int checkedModel = getArguments().getInt("checkedModel");
        // Each setter writes into the same PayChannelInfoBean held by cashierResponseInfoBean, so
        // the next page sees the installment choice through the bean passed in the bundle.
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setAuthCode(odcCode);
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRate(rate);
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRxfTag("1");
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRxfPayMoney(mInstallmentItems.get(position).getFinalPayAmount());
        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setInstallments(mInstallmentItems.get(position).getInstalments());
        // Pay type and risk codes are replaced only when the chosen item has a non-empty value;
        // otherwise the channel keeps its earlier codes.
        if (!TextUtils.isEmpty(mInstallmentItems.get(position).getPayTypeCode())) {
            cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setPayTypeCode(mInstallmentItems.get(position).getPayTypeCode());
        }

        if (!TextUtils.isEmpty(mInstallmentItems.get(position).getRcsCode())) {
            cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRcsCode(mInstallmentItems.get(position).getRcsCode());
        }

        cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setSupportInstallments(true);
        //赋值促销信息
        if (mInstallmentItems.get(position).getPromotion() != null) {
            // Both promotion fields get the item's promotion; when the item has none, the channel
            // keeps whatever promotions it had before.
            cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setRxfPromotion(mInstallmentItems.get(position).getPromotion());
            cashierResponseInfoBean.getPayModeStamp().get(checkedModel).setPromotion(mInstallmentItems.get(position).getPromotion());
        }
        // The next page receives only these three keys; the installment list and selected index
        // are not forwarded.
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierResponseInfoBean);
        bundle.putBoolean("hasVerifyPwd",hasVerifyPwd);
        NewPayFragment newPayFragment = new NewPayFragment();
        newPayFragment.setArguments(bundle);
        baseSheetActivity.replaceFragmentBackAnim(newPayFragment, NewPayFragment.class.getSimpleName(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Statistics use the same string resource in onResume and onPause, and only the pause call
        // also passes a page name.
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_rxf), "NewPayInstallFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_rxf));
    }
}
