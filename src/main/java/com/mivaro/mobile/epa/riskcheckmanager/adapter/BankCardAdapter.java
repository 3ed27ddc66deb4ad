/*
 * Adapter for a bank list that mixes letter headers with bank rows. A row with a non-empty
 * bankCode is a header showing that code; a row with an empty bankCode is a bank showing name,
 * icon and limits. The caller assigns items directly, and getPositionForLetter finds a header so
 * an index bar can jump to it.
 */
package com.mivaro.mobile.epa.riskcheckmanager.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankInfo2;

import java.util.List;

public class BankCardAdapter extends AlphabetIndexAdapter {
    public Activity activity;
    public List<BankInfo2> items;

    public BankCardAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the index of the first header whose code starts with c, or -1 when items is null or
     * no such header exists; bank rows are skipped because their bankCode is empty.
     */
    public final int getPositionForLetter(char c) {
        if (this.items == null) {
            return -1;
        }
        for (int i = 0; i < this.items.size(); i++) {
            BankInfo2 bankInfo = this.items.get(i);
            if (!TextUtils.isEmpty(bankInfo.bankCode)) {
                // With headers A, C and F in that order, 'C' returns the C header's index, while
                // 'B' returns -1 as soon as C is reached.
                if (bankInfo.bankCode.charAt(0) == c) {
                    return i;
                }
                // Categories are sorted, so stop once past the letter
                if (bankInfo.bankCode.charAt(0) > c) {
                    return -1;
                }
            }
        }
        return -1;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * getItem returns the boxed position, not the BankInfo2, and every id is 0, so callers must
     * index items themselves.
     */
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled views carry their ViewHolder as the tag, so findViewById runs only once per
        // inflated view.
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.rcm_sdk_bankcard_list, null);
            holder = new ViewHolder();
            holder.bankIcon = (ImageView) view.findViewById(R.id.bankicon);
            holder.categoryText = (TextView) view.findViewById(R.id.category);
            holder.nameText = (TextView) view.findViewById(R.id.bankname);
            holder.tipText = (TextView) view.findViewById(R.id.banktip);
            holder.divider = (ImageView) view.findViewById(R.id.line);
            holder.layout = (LinearLayout) view.findViewById(R.id.bank_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        BankInfo2 bankInfo2 = this.items.get(position);
        // Because views are reused, each branch sets the visibility of every part it depends on; a
        // header hides the layout, tip and divider.
        if (TextUtils.isEmpty(bankInfo2.bankCode)) {
            holder.categoryText.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bankInfo2.bankNameCn)) {
                holder.nameText.setText(bankInfo2.bankNameCn);
            }
            if (!TextUtils.isEmpty(bankInfo2.iconUrl)) {
                VolleyRequestController.getInstance().getImageLoader().get(bankInfo2.iconUrl, ImageLoader.getImageListener(holder.bankIcon, R.drawable.rcm_sdk_bank_default, R.drawable.rcm_sdk_bank_default));
            }
            // Limit text: a per-transaction limit of 500 alone shows 500元 / 笔, a daily limit of
            // 2000 alone shows 2000元 / 日, and both together show 500元 / 笔, 2000元 / 日.
            if (TextUtils.isEmpty(bankInfo2.transactionLimit) && TextUtils.isEmpty(bankInfo2.dayLimit)) {
                holder.tipText.setVisibility(View.GONE);
            } else {
                holder.tipText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bankInfo2.transactionLimit) && TextUtils.isEmpty(bankInfo2.dayLimit)) {
                    holder.tipText.setText(bankInfo2.transactionLimit + "元 / 笔");
                } else if (TextUtils.isEmpty(bankInfo2.transactionLimit) && !TextUtils.isEmpty(bankInfo2.dayLimit)) {
                    holder.tipText.setText(bankInfo2.dayLimit + "元 / 日");
                } else {
                    holder.tipText.setText(bankInfo2.transactionLimit + "元 / 笔, " + bankInfo2.dayLimit + "元 / 日");
                }
            }
            // A selected bank row hides its divider line.
            if (bankInfo2.selected) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.categoryText.setText(bankInfo2.bankCode);
            holder.categoryText.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
            holder.tipText.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        return view;
    }

    final class ViewHolder {
        ImageView bankIcon;
        TextView categoryText;
        ImageView divider;
        LinearLayout layout;
        TextView nameText;
        TextView tipText;

        ViewHolder() {
        }
    }
}
