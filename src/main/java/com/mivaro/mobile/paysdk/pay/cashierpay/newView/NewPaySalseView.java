package com.mivaro.mobile.paysdk.pay.cashierpay.newView;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;

/**
 * Discount rows of the cashier's main page, one per kind: 1 coupons, 2 sales, 3 a random
 * discount (its activity name as the value). Amounts are in fen.
 */
public class NewPaySalseView {
    private final LinearLayout container;

    public NewPaySalseView(LinearLayout container) {
        this.container = container;
    }

    /**
     * Clears the rows of an earlier show.
     */
    public void removeExitView() {
        container.removeAllViews();
    }

    public void addChild(int type, String amount, String activityName) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.sheet_main_salse, container, false);
        TextView name = (TextView) view.findViewById(R.id.heet_pay_main_salse_name);
        TextView val = (TextView) view.findViewById(R.id.heet_pay_main_salse_val);
        if (type == 3) {
            name.setText(ResUtil.getString(R.string.sheet_salse_item_name));
            val.setText(activityName);
        } else {
            name.setText(ResUtil.getString(type == 1 ? R.string.sheet_pay_salse_tip : R.string.paysdk2_salse_pomation_str));
            if (!TextUtils.isEmpty(amount)) {
                val.setText(String.format(ResUtil.getString(R.string.sheet_pay_salse_detail_money), StringUtil.fenToYuan(amount)));
            }
        }
        container.addView(view);
    }
}
