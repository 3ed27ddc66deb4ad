/*
 * Binds one pay channel per row of the recharge channel picker: limit text, disabled styling, the
 * check mark, bank card name and tail digits, the add-card marker and the balance. getView fills a
 * cached ViewHolder and applies these steps in a fixed order, where later steps override earlier
 * ones, and bindLimitText also sets the row title. The checked row is held in checkedPosition and
 * changes only through setCheckedPosition, which redraws the list.
 */
package com.mivaro.mobile.rechargepaysdk.pay.cashier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.PayChannelInfoBean;

import java.util.ArrayList;

public class SdkChannelCheckedAdapter extends SdkAdapter<PayChannelInfoBean> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first row carries the check mark until setCheckedPosition is called.
     */
    private int checkedPosition;
    private String balanceFormat;
    private String singleLimitFormat;
    private String bothLimitFormat;
    private String firstLimitFormat;
    private String secondLimitFormat;

    public SdkChannelCheckedAdapter(Context context) {
        items = new ArrayList<>();
        // The format strings are read once here rather than on every getView.
        balanceFormat = ResourceUtil.getString(R.string.paysdk2_str_format_brace);
        singleLimitFormat = ResourceUtil.getString(R.string.paysdk2_str_limit_epp);
        bothLimitFormat = ResourceUtil.getString(R.string.paysdk2_str_limit_stamp);
        firstLimitFormat = ResourceUtil.getString(R.string.paysdk2_str_limit_first_stamp);
        secondLimitFormat = ResourceUtil.getString(R.string.paysdk2_str_limit_second_stamp);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so each bind must set every view state it relies on; otherwise a row
        // keeps what its previous item showed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recharge_channel_checked_msg_item, null);
            holder = new ViewHolder();
            holder.typeView = convertView.findViewById(R.id.sdk2_channel_msg_checked_type2);
            holder.balanceView = convertView.findViewById(R.id.sdk2_channel_msg_checked_balance2);
            holder.limitView = convertView.findViewById(R.id.sdk2_channel_msg__bottom_checked_balance2);
            holder.iconView = convertView.findViewById(R.id.sdk2_channel_msg_checked_icon2);

            holder.bankLayout = convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_);
            holder.bankNameView = convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_name);
            holder.bankTailView = convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_tail);

            holder.firstIconView = convertView.findViewById(R.id.sdk2_channel_msg_checked_first);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 单笔限额、单日限额处理
        String singleLimit = StringUtil2.fenToYuanForChannel(getItem(position).getSingleLimit());
        String dayLimit =StringUtil2.fenToYuanForChannel(getItem(position).getDayLimit());
        // 单笔、单日都不为0时显示两个限额；只有一个不为0时显示该限额；都为0时不显示
        if (!("0".equals(singleLimit) || "0".equals(dayLimit))) {  // 单笔单日都显示
            bindLimitText(0, position, holder, singleLimit, dayLimit);
        } else if (!"0".equals(singleLimit)) {
            bindLimitText(1, position, holder, singleLimit, dayLimit);
        } else if (!"0".equals(dayLimit)) {
            bindLimitText(2, position, holder, singleLimit, dayLimit);
        } else {
            bindLimitText(3, position, holder, singleLimit, dayLimit);

        }

        // An unusable channel with tips shows them in limitView, replacing any limit text and
        // making it visible even where mode 3 hid it.
        if (!getItem(position).isIsUsable() && !TextUtils.isEmpty(getItem(position).getTips())) {
            holder.limitView.setVisibility(View.VISIBLE);
            holder.limitView.setText(getItem(position).getTips());
        }

        if (checkedPosition == position) {
            holder.iconView.setImageResource(R.drawable.rechargepaysdk2_sel_icon);
        } else {
            holder.iconView.setImageDrawable(null);
        }

        // Disabled rows get the hint colour and a non-clickable row view; usable rows get the
        // normal colours.
        if (!getItem(position).isIsUsable()) {
            holder.bankNameView.setTextColor(context.getResources().getColor(R.color.transfer_textColor_hint));
            holder.bankTailView.setTextColor(context.getResources().getColor(R.color.transfer_textColor_hint));
            holder.typeView.setTextColor(context.getResources().getColor(R.color.transfer_textColor_hint));
            convertView.setClickable(false);
            holder.balanceView.setTextColor(ResourceUtil.getColor(R.color.transfer_textColor_hint));
        } else {
            holder.bankNameView.
                    setTextColor(context.getResources().getColor(R.color.paysdk_colorBlack));
            holder.bankTailView.
                    setTextColor(context.getResources().getColor(R.color.transfer_textColor_darkHint));
            holder.typeView.setTextColor(context.getResources().getColor(R.color.paysdk_colorBlack));
            holder.balanceView.setTextColor(ResourceUtil.getColor(R.color.transfer_textColor_darkHint));
        }

        // Card rows show the bank layout instead of the balance; typeView gets the bank name and
        // bankNameView the card type.
        if (getItem(position).getQpayStamp() != null) {
            holder.typeView.setText(getItem(position).getQpayStamp().getBankName());
            setVisible(true, holder.bankLayout);
            setVisible(false, holder.balanceView);
            String format = context.getResources().getString(R.string.transfer_paysdk2_str_format_tail);

            holder.bankNameView.setText(getItem(position).getQpayStamp().getTypecn());

            String endNum = getItem(position).getQpayStamp().getEndNum();
            // Only the text after the last "*" is kept, so "6222****1234" becomes "1234"; with no
            // "*", lastIndexOf gives -1 and the whole number stays.
            holder.bankTailView.setText(String.format(format, endNum.substring(endNum.lastIndexOf("*") + 1)));
        } else {
            setVisible(false, holder.bankLayout);
            setVisible(true, holder.balanceView);
        }

        // Reset on every bind because rows are recycled; only add-card rows show it.
        setVisible(false, holder.firstIconView);

        // The add-card row never shows the check mark, even when it is checkedPosition, because
        // the icon is cleared after the earlier check.
        if ("2007".equals(getItem(position).getPayTypeCode())) {
            setVisible(false, holder.balanceView);
            setVisible(true, holder.firstIconView);
            holder.iconView.setImageDrawable(null);
        }

        // This block runs last, so it decides balance visibility over the earlier setVisible
        // calls. Empty values and the text "null" in any case hide it. If conversion throws, the
        // error is logged and balanceView is hidden.
        try {
            String balance = getItem(position).getBalance();
            boolean isShow = !TextUtils.isEmpty(balance);
            isShow = balance != null && balance.toLowerCase().equals("null") ? false : isShow;
            // A non-empty balance other than "null" is converted by StringUtil2.fenToYuan and
            // wrapped in balanceFormat, and this applies even to card and add-card rows whose
            // balance was hidden above.
            if (isShow) {
                holder.balanceView.setVisibility(View.VISIBLE);
                holder.balanceView.setText(String.format(balanceFormat, StringUtil2.fenToYuan(getItem(
                        position).getBalance())));
            } else {
                holder.balanceView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.balanceView.setVisibility(View.GONE);
            LogHelper.error(e.getMessage());
        }

        return convertView;
    }

    /**
     * @param mode          0 单笔 单日显示 ； 1单笔；2 单日 ；3 不显示单笔单日
     * @param position
     * @param singleLimit   单笔限额
     * @param dayLimit      单日限额
     */
    private void bindLimitText(int mode, int position, ViewHolder viewHolder, String singleLimit, String dayLimit) {
        viewHolder.limitView.setVisibility(View.VISIBLE);
        if(getItem(position).getQpayStamp() != null){
            switch (mode){
                case 0:
                    // bothLimitFormat takes the single limit first and the day limit second.
                    viewHolder.limitView.setText(String.format(bothLimitFormat, singleLimit, dayLimit));
                    break;
                case 1:
                    viewHolder.limitView.setText(String.format(firstLimitFormat, singleLimit));
                    break;

                case 2:
                    viewHolder.limitView.setText(String.format(secondLimitFormat, dayLimit));
                    break;

                case 3:
                    viewHolder.limitView.setVisibility(View.GONE);   // 不显示限额提示
                    break;

                default:
                    break;
            }
        } else {
            viewHolder.limitView.setVisibility(View.GONE);
        }
        // 快捷支付卡显示银行名，其他显示渠道名
        String channelName = getItem(position).getQpayStamp() == null ? getItem(position).getName() :
                getItem(position).getQpayStamp().getBankName();
        viewHolder.typeView.setText(channelName);
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so the old row loses its mark and the new
     * one gains it.
     */
    public final void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    private static void setVisible(boolean isShow, View view) {
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the view lookups of one recycled row, stored as the row view's tag in getView.
     */
    final class ViewHolder {
        TextView typeView;
        TextView balanceView;
        TextView limitView;
        ImageView iconView;
        LinearLayout bankLayout;
        TextView bankNameView;
        TextView bankTailView;
        ImageView firstIconView;
    }
}
