/*
 * Binds payment channel beans to rows of a single-choice list. Each row shows the channel or card
 * name, a balance in braces, a limit or reason line, an optional highlight link and a check mark
 * on the selected row. getView reuses rows through a ViewHolder stored as the view tag, so each
 * call sets every view's text and visibility again; otherwise a recycled row would keep what its
 * previous item set. setSelectedPosition stores the chosen row and asks the list to rebind. The
 * format strings are read once in the constructor.
 */
package com.mivaro.mobile.transfersdk.pay.cashierpay.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.util.AmountFormatter;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.ArrayList;

public class SdkChannelCheckedAdapter extends SdkAdapter<PayChannelInfoBean> {

    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row shows the check mark until setSelectedPosition is called.
     */
    private int selectedPosition;
    private Context context;
    private String formatBrace;
    /**
     * limitEpp and limitStamp each take two arguments (single limit, then day or month quota);
     * formatBrace takes one, the balance in yuan.
     */
    private String limitEpp;
    private String limitStamp;

    public SdkChannelCheckedAdapter(Context context) {
        // Created empty here so addItems and getCount work straight after construction.
        this.items = new ArrayList();
        formatBrace = ResUtil.getString(R.string.paysdk2_str_format_brace);
        limitEpp = ResUtil.getString(R.string.paysdk2_str_limit_epp);
        limitStamp = ResUtil.getString(R.string.paysdk2_str_limit_stamp);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String limit;
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.transfer_channel_checked_msg_item, null);
            holder = new ViewHolder();
            holder.typeText = convertView.findViewById(R.id.sdk2_channel_msg_checked_type2);
            holder.balanceText = convertView.findViewById(R.id.sdk2_channel_msg_checked_balance2);
            holder.bottomBalanceText = convertView.findViewById(R.id.sdk2_channel_msg__bottom_checked_balance2);
            holder.icon = convertView.findViewById(R.id.sdk2_channel_msg_checked_icon2);

            holder.bankLayout = convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_);
            holder.bankNameText = convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_name);
            holder.bankTailText = convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_tail);
            holder.firstIcon = convertView.findViewById(R.id.sdk2_channel_msg_checked_first);
            holder.highlightText = convertView.findViewById(R.id.sdk2_channel_msg_bottom_checked_balance3);
            // The holder rides on the view, so a recycled convertView skips the findViewById calls
            // in the else branch.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Single limit converted from fen to yuan; if the formatted text is exactly "0", the limit
        // line is hidden below.
        limit = AmountFormatter.fenToYuanForChannel(getItem(position).getSingleLimit());
        // The highlight link appears only for EPP_BALANCE rows with non-empty tips. Its click
        // opens WapViewActivity with shiftUrl and the shift flag. A fresh listener is set on each
        // bind.
        if (!TextUtils.isEmpty(getItem(position).getHighlightTips()) && "EPP_BALANCE".equals(getItem(position).getPayTypeCode())) {
            holder.highlightText.setVisibility(View.VISIBLE);
            holder.highlightText.setText(getItem(position).getHighlightTips());
            holder.highlightText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WapViewActivity.class);
                    intent.putExtra("url", UrlConfig.getInstance().shiftUrl);
                    intent.putExtra("shift", true);
                    context.startActivity(intent);
                }

            });
        } else {
            holder.highlightText.setVisibility(View.GONE);
        }
        // An unusable row with tips shows those tips instead of the limits; an unusable row
        // without tips falls through to the limit text.
        if (!getItem(position).isIsUsable() && !TextUtils.isEmpty(getItem(position).getTips())) {
            holder.bottomBalanceText.setVisibility(View.VISIBLE);
            holder.bottomBalanceText.setText(getItem(position).getTips());
        } else {
            if (!"0".equals(limit)) {
                holder.bottomBalanceText.setVisibility(View.VISIBLE);
                String name;
                // Card rows (with a qpayStamp) pair the single limit with dayLimit through
                // limitStamp; other rows pair it with monthSumLimit through limitEpp.
                if (getItem(position).getQpayStamp() != null) {
                    name = getItem(position).getQpayStamp().getBankName();
                    String quota = AmountFormatter.fenToYuanForChannel(getItem(position).getDayLimit());
                    holder.bottomBalanceText.setText(String.format(limitStamp, limit, quota));
                } else {
                    name = getItem(position).getName();
                    String quota = AmountFormatter.fenToYuanForChannel(getItem(position).getMonthSumLimit());
                    holder.bottomBalanceText.setText(String.format(limitEpp, limit, quota));
                }
            } else {
                holder.bottomBalanceText.setVisibility(View.GONE);
            }
        }
        // The title is the card's bank name when a qpayStamp exists, otherwise the channel name.
        String text = "";
        if (getItem(position).getQpayStamp() != null) {
            text = getItem(position).getQpayStamp().getBankName();
        } else {
            text = getItem(position).getName();
        }
        holder.typeText.setText(text);
        // Non-selected rows clear the drawable so a recycled row never keeps a stale check mark.
        if (selectedPosition == position) {// 单选按钮
            holder.icon.setImageResource(R.drawable.paysdk2_sel_icon);
        } else {
            holder.icon.setImageDrawable(null);
        }


        // Unusable rows get hint-coloured text and the row view is made not clickable; usable rows
        // use black for names and the dark hint colour for tail and balance.
        if (!getItem(position).isIsUsable()) {
            int textcolor_hint = context.getResources().getColor(R.color.transfer_textColor_hint);

            holder.bankNameText.setTextColor(textcolor_hint);
            holder.bankTailText.setTextColor(textcolor_hint);
            holder.typeText.setTextColor(textcolor_hint);
            convertView.setClickable(false);
            holder.balanceText.setTextColor(ResUtil.getColor(R.color.transfer_textColor_hint));
        } else {
            int textcolor_primary = context.getResources().getColor(R.color.paysdk_colorBlack);
            holder.bankNameText.setTextColor(textcolor_primary);

            int textcolor_darkHint = context.getResources().getColor(R.color.transfer_textColor_darkHint);
            holder.bankTailText.setTextColor(textcolor_darkHint);
            holder.typeText.setTextColor(textcolor_primary);
            holder.balanceText.setTextColor(ResUtil.getColor(R.color.transfer_textColor_darkHint));
        }

        // Card rows show the bank layout and hide the balance here, but the balance step at the
        // end may show it again.
        if (getItem(position).getQpayStamp() != null) {
            holder.typeText.setText(getItem(position).getQpayStamp().getBankName());
            setViewVisible(true, holder.bankLayout);
            setViewVisible(false, holder.balanceText);

            String format = context.getResources().getString(R.string.transfer_paysdk2_str_format_tail);
            holder.bankNameText.setText(getItem(position).getQpayStamp().getTypecn());
            String tail = getItem(position).getQpayStamp().getEndNum();
            // Keeps only the text after the last '*', so "6222****1234" becomes "1234"; with no
            // '*', lastIndexOf gives -1 and the whole string is kept. The end number must be
            // non-null for card rows.
            tail = tail.substring(tail.lastIndexOf("*") + 1);
            holder.bankTailText.setText(String.format(format, tail));
        } else {
            setViewVisible(false, holder.bankLayout);
            setViewVisible(true, holder.balanceText);
        }
        // firstIcon is hidden by default. Only pay type "2007" shows it, which also hides the
        // balance and removes the check mark even on the selected row.
        setViewVisible(false, holder.firstIcon);

        if ("2007".equals(getItem(position).getPayTypeCode())) {
            setViewVisible(false, holder.balanceText);
            setViewVisible(true, holder.firstIcon);
            holder.icon.setImageDrawable(null);
        }
        // This runs last and sets balanceText visibility from the balance alone, after the earlier
        // steps for card and "2007" rows. A formatting exception is logged and the balance is
        // hidden.
        try {
            String balance = getItem(position).getBalance();
            boolean isShow = !TextUtils.isEmpty(balance);
            // The literal text "null" in any case, such as "NULL", counts as no balance.
            if (balance != null && balance.toLowerCase().equals("null")) {
                isShow = false;
            }
            if (isShow) {
                holder.balanceText.setVisibility(View.VISIBLE);
                // The balance is converted from fen to yuan and wrapped through formatBrace.
                holder.balanceText.setText(String.format(formatBrace, AmountFormatter.fenToYuan(getItem(position).getBalance())));
            } else {
                holder.balanceText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.balanceText.setVisibility(View.GONE);
            EpaLog.errorLog(e.getMessage());
        }
        return convertView;
    }

    /**
     * Caches one row's child views so rebinding does not search the layout again.
     */
    final class ViewHolder {
        TextView typeText;
        TextView balanceText;
        TextView bottomBalanceText;
        ImageView icon;

        LinearLayout bankLayout;
        TextView bankNameText;
        TextView bankTailText;
        ImageView firstIcon;
        TextView highlightText;


    }

    /**
     * notifyDataSetChanged makes every visible row rebind, which clears the old check mark and
     * draws the new one.
     */
    public final void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no space in the row.
     */
    private static void setViewVisible(boolean visibility, View view) {
        if (visibility) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
