/*
 * Lists the discounts that apply to the checked pay channel, one row per coupon, sales activity or
 * random-discount activity. prepare runs in onCreate: it reads the cashier bean and channel
 * position from the arguments and picks which Promotion to display. onCreateView then inflates the
 * layout, and showSalse fills a LinearLayout by adding one inflated row per entry through
 * addChild. The page only reads the bean and changes no payment data; the title bar's id 0 pops it
 * off the back stack.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.ArrayList;

public class NewPaySalseFragment extends NewPayBaseFragment {
    private SheetPayTitleBar salseTitleBar;
    private LinearLayout salseContainer;
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    private int checkedModel;
    private String orderMoneyFormat;
    private String salseMoneyFormat;
    private LayoutInflater inflater;
    /**
     * Null when the channel has no promotion; for installment pay types a non-null installment
     * promotion replaces the ordinary one.
     */
    private Promotion currentPromotion;
    private PayChannelInfoBean mCurrentPayChannel;
    private View rootView;
    /**
     * Installment count string given to FunctionUtils.getAllSalesBean to pick sales entries; null
     * when the argument is absent.
     */
    private String mInstallments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepare();
    }

    private void prepare(){
        // Taken from the host activity because onCreate runs before onCreateView supplies its own
        // inflater, and addChild needs one.
        inflater = baseSheetActivity.getLayoutInflater();
        cashierPrepaResponseInfoBean = getArguments().getParcelable("cashierPrepaResponseInfoBean");
        checkedModel = getArguments().getInt("checkedModel");
        mInstallments = getArguments().getString("mInstallments");
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(checkedModel);
        if (mCurrentPayChannel.getPromotion() != null) {
            currentPromotion = mCurrentPayChannel.getPromotion();
        }

        // For installment pay types a non-null installment promotion overrides the ordinary one; a
        // null one leaves the ordinary promotion in place.
        if (FunctionUtils.isInstallmentPayType(mCurrentPayChannel.getPayTypeCode())) {
            if (mCurrentPayChannel.getRxfPromotion() != null) {
                currentPromotion = mCurrentPayChannel.getRxfPromotion();
            }
        }
        orderMoneyFormat = ResUtil.getString(R.string.paysdk_money_rmb);
        // Format for each row's amount, filled with the string StringUtil.fenToYuan returns for
        // the raw amount.
        salseMoneyFormat = ResUtil.getString(R.string.sheet_pay_salse_detail_money);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.sheet_pay_salse_fragment, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }
    private void initView(){
        salseTitleBar = (SheetPayTitleBar) getView(rootView,R.id.sheet_pay_salse_titlebar);
        salseContainer = (LinearLayout) getView(rootView,R.id.sheet_pay_salse_container);
        salseTitleBar.initTitleBar(R.string.sheet_pay_salse_tip2, R.drawable.paysdk2_back, 1001);
        salseTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int whichID) {
                switch (whichID) {
                    case 0:
                        getFragmentManager().popBackStack();
                        break;
                    default:
                        break;
                }
            }
        });
        showSalse();
    }
    private void showSalse() {
        if (currentPromotion!=null) {
            // Coupons and sales rows are built only if at least one of the two blocks exists;
            // coupons come first, then sales rows in the order getAllSalesBean returns them.
            if (currentPromotion.getEppSalesInfoV2() != null || currentPromotion.getEppCouponsInfo() != null) {

                if (currentPromotion.getEppCouponsInfo() != null) {
                    for (VirtualTicketBean bean : currentPromotion.getEppCouponsInfo().getCouponsInfo()) {
                        addChild(bean.getCouponName(), bean.getShowAmount());
                    }
                }

                // Reached even when getEppSalesInfoV2() is null and only coupons exist, so
                // getAllSalesBean must accept a null sales block and return a list, because size()
                // is called on the result.
                ArrayList<SalesModeBean> salesModeBeen = FunctionUtils.getAllSalesBean(currentPromotion.getEppSalesInfoV2(), mInstallments);
                int size = salesModeBeen.size();
                for (int i = 0; i < size; i++) {
                    SalesModeBean bean = salesModeBeen.get(i);
                    addChild(bean.getActivityName(), bean.getOrderSaleAmount());
                }
            }
            // A channel random discount is added with an empty amount, which addChild turns into
            // fixed placeholder text instead of a number.
            if (currentPromotion.getChannelRandomSales() != null &&  currentPromotion.getChannelRandomSales().isIsChannelRandomSales()) {
                addChild(currentPromotion.getChannelRandomSales().getActivityName(), "");
            }
        }

        // The order-level random discount needs all four checks: the bean has one, it is flagged
        // active, a current promotion exists, and that promotion reports having it.
        if (cashierPrepaResponseInfoBean.getOrderRandomSales() != null &&  cashierPrepaResponseInfoBean.getOrderRandomSales().isIsOrderRandomSales() &&  currentPromotion != null &&  currentPromotion.isHasOrderRandomSales() ) {
            addChild(cashierPrepaResponseInfoBean.getOrderRandomSales().getActivityName(), "");
        }
    }

    private void addChild(String title, String val) {
        // Rows are appended to the container in call order, one new inflated view per call.
        View view = inflater.inflate(R.layout.sheet_salse_item, null);
        TextView saleTitle = (TextView) getView(view,R.id.sheet_pay_salse_item_title);
        TextView saleVal = (TextView) getView(view,R.id.sheet_pay_salse_item_val);
        saleTitle.setText(title);
        // A null or empty amount shows fixed placeholder text; for example, a value of "500" is
        // shown as salseMoneyFormat filled with fenToYuan("500").
        if (TextUtils.isEmpty(val)) {
            saleVal.setText("金额随机");
        } else {
            saleVal.setText(String.format(salseMoneyFormat, StringUtil.fenToYuan(val)));
        }
        salseContainer.addView(view);
    }

    /**
     * Builds a row whose title is a fixed string resource and whose value is the given text, the
     * reverse of how addChild uses its arguments.
     */
    private void addOrder(String title) {
        View view = inflater.inflate(R.layout.sheet_salse_item, null);
        TextView saleTitle = (TextView) getView(view,R.id.sheet_pay_salse_item_title);
        TextView saleVal = (TextView) getView(view,R.id.sheet_pay_salse_item_val);
        saleTitle.setText(ResUtil.getString(R.string.sheet_salse_item_name));
        saleVal.setText(title);
        salseContainer.addView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_salse));
    }

    @Override
    public void onPause() {
        // Statistics are reported before super.onPause here, the opposite order to onResume.
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_salse), NewPaySalseFragment.class.getSimpleName());
        super.onPause();
    }
}
