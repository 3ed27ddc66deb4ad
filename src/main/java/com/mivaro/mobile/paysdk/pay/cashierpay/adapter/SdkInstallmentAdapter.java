/*
 * Turns a list of InstallmentItem plans into list rows and keeps one position marked as checked.
 * The constructor fixes the list, the label mode and the first selection. updateSelectedItem
 * changes the selection and asks for a redraw. getView then rebuilds each row's text and check
 * mark from items and selectedItem, so no per-row state lives in the recycled views.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;

import java.util.ArrayList;

/**
 * Installment plans of a channel, one row each: the number of periods (a single period shows
 * the channel's installment name) and the amount per period; the selected row is checked.
 */
public class SdkInstallmentAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Picks which of two per-period string resources formats the fee in getView.
     */
    private final boolean isCreditPay;
    /**
     * Never null after construction, so getCount is 0 when no list was given. A given list is kept
     * by reference, not copied.
     */
    private final ArrayList<InstallmentItem> items;
    private final String installmentsName;
    /**
     * Not range-checked: a position outside the list, such as -1, leaves every row unchecked.
     */
    private int selectedItem;

    public SdkInstallmentAdapter(Context context, boolean isCreditPay, ArrayList<InstallmentItem> items,
                                 int selectedItem, String installmentsName) {
        this.inflater = LayoutInflater.from(context);
        this.isCreditPay = isCreditPay;
        this.items = items != null ? items : new ArrayList<InstallmentItem>();
        this.selectedItem = selectedItem;
        this.installmentsName = installmentsName;
    }

    public void updateSelectedItem(int position) {
        selectedItem = position;
        // Any int is accepted. The redraw makes the list call getView again, so the check mark
        // moves to the new position.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InstallmentItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.paysdk2_list_item_installment, parent, false);
        }
        InstallmentItem item = getItem(position);
        TextView num = (TextView) convertView.findViewById(R.id.sdk2_installment_num);
        ImageView check = (ImageView) convertView.findViewById(R.id.sdk2_installment_check);
        StringBuilder text = new StringBuilder();
        // Matched against the text "1". Such a row shows installmentsName, or the default resource
        // when that is empty, and never a fee.
        if ("1".equals(item.getInstalments())) {
            text.append(TextUtils.isEmpty(installmentsName) ? ResUtil.getString(R.string.paysdk2_1_installment) : installmentsName);
        } else {
            text.append(String.format(ResUtil.getString(R.string.paysdk2_num_installment), item.getInstalments()));
            // The fee part is appended after a space only when the item has one. For example,
            // instalments "6" with fee "1500" gives the period text, a space, then the per-period
            // text filled with fenToYuan("1500").
            if (!TextUtils.isEmpty(item.getFinalEachWareFee())) {
                text.append(' ').append(String.format(ResUtil.getString(isCreditPay
                                ? R.string.paysdk2_installments_each_rxf_new : R.string.paysdk2_installments_each_new),
                        StringUtil.fenToYuan(item.getFinalEachWareFee())));
            }
        }
        num.setText(text.toString());
        // INVISIBLE keeps the icon's space, so checked and unchecked rows line up.
        check.setVisibility(position == selectedItem ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
