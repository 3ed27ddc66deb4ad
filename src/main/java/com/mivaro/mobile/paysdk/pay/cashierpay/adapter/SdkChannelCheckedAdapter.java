/*
 * Renders the list of payment channels the user picks from, one recycled row per channel, showing
 * its name or bank card, card tail number, balance, limit or tips, promotion badges, an
 * installment arrow with a red dot, a portal link and bind-card text. getView fills a cached
 * ViewHolder, then calls setChannelLimit, setChannelSelected, setChannelUseable and setBankTailNum
 * in that order before its own installment, "2007" and balance steps, so later steps can override
 * visibility set by earlier ones. Shared state is checkedKey, the selected position set through
 * setCheckedItem, and the static SDKUtils.isShowDot flag that uploadRedDot switches off for every
 * later bind. After destory the inflater is null, so no new rows can be inflated.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.config.UrlConfig;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.log.LogUtils;
import com.mivaro.mobile.paysdk.pay.common.view.SdkSalseLayout;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.ArrayList;

/**
 * 选择支付方式adapter
 */
public class SdkChannelCheckedAdapter extends SdkAdapter<PayChannelInfoBean> {

    /**
     * Format string filled with a single argument, the balance after fenToYuan conversion.
     */
    private String formatBalance;//传入格式元
    /**
     * Used instead of formatBalance when the channel has a consume amount; filled with the
     * converted balance and then the converted consume amount.
     */
    private String formatXfjBalance;//传入格式元
    /**
     * formatLimitStamp takes the converted single limit and then the daily limit; formatLimitEpp
     * is loaded here but not read in this class.
     */
    private String formatLimitEpp, formatLimitStamp;
    private Context context;
    /**
     * Filled with the channel's bank notice for "2007" rows.
     */
    private String remomondTips;
    /**
     * Starts at 0, so the first row shows the selected icon until setCheckedItem is called.
     */
    private int checkedKey;
    private LayoutInflater inflater;
    /**
     * Shown only on "2007" rows; null or empty hides the bind-card label.
     */
    private String bindCardDoc;

    /**
     * 构造方法
     */
    public SdkChannelCheckedAdapter(Context context, String bindCardDoc) {
        // Starts the inherited data list empty; the format strings below are read once here rather
        // than on every bind.
        datas = new ArrayList<>();
        formatBalance = ResUtil.getString(R.string.paysdk2_str_format_brace);
        formatXfjBalance = ResUtil.getString(R.string.paysdk2_xfj_str_format_brace);
        formatLimitEpp = ResUtil.getString(R.string.paysdk2_str_limit_epp);
        formatLimitStamp = ResUtil.getString(R.string.paysdk2_str_limit_stamp);
        remomondTips = ResUtil.getString(R.string.paysdk_pay_addcard_tip);
        this.context = context;
        this.bindCardDoc = bindCardDoc;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 资源回收
     */
    public void destory() {
        super.clearList();
        // After this an inflate in getView would fail, so the adapter must not be bound to new
        // rows once destroyed.
        inflater = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            // Only a fresh row looks up its child views; the holder is stored as the tag so
            // recycled rows skip the lookups.
            convertView = inflater.inflate(R.layout.paysdk2_channel_checked_msg_item, null);
            holder = new ViewHolder();
            //营销信息容器
            holder.salseLinearContainer = (LinearLayout) convertView.findViewById(R.id.sdk_channel_salse_container);
            //支付方式名称
            holder.channelType = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_type2);
            //提示信息
            holder.channelBalance = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_balance2);
            //限制信息
            holder.channelRestriant = (TextView) convertView.findViewById(R.id.sdk2_channel_msg__bottom_checked_balance2);
            //选中状态图标
            holder.itemImageView = (ImageView) convertView.findViewById(R.id.sdk2_channel_msg_checked_icon2);
            //银行卡尾号
            holder.channelBankLayout = (LinearLayout) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_);
            holder.channelBankType = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_name);
            holder.channelBaknTail = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_checked_bank_tail);

            holder.salseRedDotView = (ImageView) convertView.findViewById(R.id.paysdk2_channel_red_dot);
            holder.rxfSalseLayout = (RelativeLayout) convertView.findViewById(R.id.paysdk2_channel_item_rxf_sale);
            holder.rxfChannelArrow = (ImageView) convertView.findViewById(R.id.paysdk2_channel_arrow);
            holder.linkTextView = (TextView) convertView.findViewById(R.id.sdk2_channel_msg_bottom_checked_balance3);
            holder.bindCardTextView = (TextView) convertView.findViewById(R.id.sdk_channel_bindCard_lab);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps whatever visibility, text and children its previous position
            // left, which is why every step below resets what it may have changed.
            holder = (ViewHolder) convertView.getTag();
        }

        //如果拥有跳转至易付通门户的链接
        if (!TextUtils.isEmpty(getItem(position).getHighlightTips()) && "EPP_BALANCE".equals(getItem(position).getPayTypeCode())) {
            // Link shows only for the "EPP_BALANCE" channel with non-empty highlight tips;
            // otherwise it is set GONE so a recycled row does not keep another channel's link.
            holder.linkTextView.setVisibility(View.VISIBLE);
            holder.linkTextView.setText(getItem(position).getHighlightTips());

            // Tapping the link opens the portal page through EppPortalclickListener.
            holder.linkTextView.setOnClickListener(EppPortalclickListener);
        } else {
            holder.linkTextView.setVisibility(View.GONE);
        }
        //单笔限额
        setChannelLimit(position, holder);
        //选中状态
        setChannelSelected(position, holder);
        //是否可用
        setChannelUseable(position, convertView, holder);
        //银行卡尾号
        setBankTailNum(position, holder);

        //分期小助手
        holder.rxfChannelArrow.setVisibility(View.INVISIBLE);
        // Arrow and red dot both start invisible, and the blocks below only turn them on, so a dot
        // shows if any one condition holds.
        holder.salseRedDotView.setVisibility(View.INVISIBLE);
        // Installment channels need to be usable; the arrow and each red dot condition also need
        // isCanInstallment, and every dot needs SDKUtils.isShowDot still true.
        if (FunctionUtils.isInstallmentPayType(getItem(position).getPayTypeCode()) && getItem(position).isIsUsable()) {
            //分期支付方式显示指向箭头
            if (getItem(position).isCanInstallment()) {
                holder.rxfChannelArrow.setVisibility(View.VISIBLE);
            }

            //有分期促销信息时显示红点
            if (null != getItem(position).getPromotion()
                    && (FunctionUtils.getInstalmentSalesBean(getItem(position).getPromotion().getEppSalesInfoV2()) != null) && getItem(position).isCanInstallment() && SDKUtils.isShowDot) {
                //显示小红点
                holder.salseRedDotView.setVisibility(View.VISIBLE);
            }

            //优惠券
            if (null != getItem(position).getPromotion() && getItem(position).getPromotion().getCouponInfos() != null && getItem(position).getPromotion().getCouponInfos().size() > 0 && getItem(position).isCanInstallment() && SDKUtils.isShowDot) {
                holder.salseRedDotView.setVisibility(View.VISIBLE);
            }
            // A third trigger: credit pay coupons counted above zero light the dot even without
            // promotion data.
            if (getItem(position).isCanInstallment() && getItem(position).getCreditPayCouponNums() > 0 && SDKUtils.isShowDot) {
                holder.salseRedDotView.setVisibility(View.VISIBLE);
            }
        }
        //快捷支付分期
        if (getItem(position).isSupportQuickPayInstallment() && getItem(position).isIsUsable()) {
            // Quick-pay installment shows the arrow whenever the channel is usable, and its dot
            // conditions drop the isCanInstallment check.
            holder.rxfChannelArrow.setVisibility(View.VISIBLE);
            //有分期促销信息时显示红点
            if (null != getItem(position).getPromotion()
                    && (FunctionUtils.getInstalmentSalesBean(getItem(position).getPromotion().getEppSalesInfoV2()) != null) && SDKUtils.isShowDot) {
                //显示小红点
                holder.salseRedDotView.setVisibility(View.VISIBLE);
            }

            //优惠券
            if (null != getItem(position).getPromotion() && getItem(position).getPromotion().getCouponInfos() != null && getItem(position).getPromotion().getCouponInfos().size() > 0 && SDKUtils.isShowDot) {
                holder.salseRedDotView.setVisibility(View.VISIBLE);
            }
            if (getItem(position).getCreditPayCouponNums() > 0 && SDKUtils.isShowDot) {
                holder.salseRedDotView.setVisibility(View.VISIBLE);
            }
        }

        // "2007" rows always show the arrow, drop the promotion badges added by setChannelUseable
        // and clear the selection icon, so they never look selected.
        if ("2007".equals(getItem(position).getPayTypeCode())) {
            holder.rxfChannelArrow.setVisibility(View.VISIBLE);
            holder.salseLinearContainer.setVisibility(View.GONE);
            holder.itemImageView.setImageDrawable(null);
            if (!TextUtils.isEmpty(getItem(position).getBankNotice())) {
                holder.channelBalance.setVisibility(View.VISIBLE);
                // Text is filled with the bank notice through remomondTips; an empty notice hides
                // the line.
                holder.channelBalance.setGravity(Gravity.FILL_VERTICAL);
                holder.channelBalance.setText(String.format(remomondTips, getItem(position).getBankNotice()));
            } else {
                holder.channelBalance.setVisibility(View.GONE);
            }
        }

        //银行卡余额信息
        try {
            //余额信息
            String balance = getItem(position).getBalance();
            // Balance counts as present only when non-empty and not the literal text "null" in any
            // letter case, so "NULL" is hidden too.
            boolean bool = !TextUtils.isEmpty(balance);
            bool = (balance == null || !balance.toLowerCase().equals("null")) && bool;
            //如果余额存在
            if (bool) {
                holder.channelBalance.setVisibility(View.VISIBLE);
                // With no consume amount the one-value format is used; otherwise both amounts are
                // shown.
                String consumeAmount = getItem(position).getConsumeAmount();
                if (TextUtils.isEmpty(consumeAmount)) {
                    holder.channelBalance.setText(String.format(formatBalance, StringUtil.fenToYuan(balance)));
                } else {
                    holder.channelBalance.setText(String.format(formatXfjBalance, StringUtil.fenToYuan(balance), StringUtil.fenToYuan(consumeAmount)));
                }
            } else if (!"2007".equals(getItem(position).getPayTypeCode()) || TextUtils.isEmpty(getItem(position).getBankNotice())) {
                // Hides the line when there is no balance, except for a "2007" row with a bank
                // notice, whose text set above must stay visible.
                holder.channelBalance.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception from the balance step, such as a conversion failure, is only logged
            // and the row is returned as built so far.
            LogUtils.logException(e);
        }
        return convertView;
    }

    /**
     * 设置支付方式选中标记
     * 参数checkedKey表示被点击选中的view在listtview当中的位置
     */
    private void setChannelSelected(int position, ViewHolder holder) {
        // Exactly one position matches checkedKey, so only that row gets the icon; others clear
        // the image instead of hiding the view.
        if (checkedKey == position) {
            //选中状态icon
            holder.itemImageView.setVisibility(View.VISIBLE);
            holder.itemImageView.setImageResource(R.drawable.paysdk2_sel_icon);
        } else {
            holder.itemImageView.setImageDrawable(null);
        }
    }

    /**
     * 处理银行卡尾号
     *
     * @param position
     * @param holder
     */
    private void setBankTailNum(int position, ViewHolder holder) {
        // A row with a card stamp replaces the name with the bank name, shows the card layout and
        // hides the balance line; getView may show the balance again if one exists.
        if (getItem(position).getQpayStamp() != null) {
            holder.channelType.setText(getItem(position).getQpayStamp().getBankName());
            visibilityControl(true, holder.channelBankLayout);
            visibilityControl(false, holder.channelBalance);
            String tailNum = context.getResources().getString(R.string.paysdk2_str_format_tail);
            holder.channelBankType.setText(getItem(position).getQpayStamp().getTypecn());
            String endNum = getItem(position).getQpayStamp().getEndNum();
            // Keeps the text after the last '*', e.g. "****1234" gives "1234"; with no '*'
            // lastIndexOf returns -1, so the whole number is used.
            holder.channelBaknTail.setText(String.format(tailNum, endNum.substring(endNum.lastIndexOf("*") + 1)));
        } else {
            visibilityControl(false, holder.channelBankLayout);
            // Non-card rows hide the card layout and show the balance line, which later steps may
            // hide again.
            visibilityControl(true, holder.channelBalance);
        }
    }


    /**
     * 设置支付方式可用状态，并附加营销信息
     */
    private void setChannelUseable(int position, View convertView, ViewHolder holder) {
        // Hiding the container first lets addSalse detect the first badge of this bind and clear
        // children left by a recycled row.
        holder.salseLinearContainer.setVisibility(View.GONE);
        // Unusable channels are greyed out, made non-clickable and get no promotion badges.
        if (!getItem(position).isIsUsable()) {
            colorControl(ResUtil.getColor(R.color.paysdk2_textColor_hint), holder.channelBankType);
            colorControl(ResUtil.getColor(R.color.paysdk2_textColor_hint), holder.channelBaknTail);
            colorControl(ResUtil.getColor(R.color.paysdk2_textColor_hint), holder.channelType);
            convertView.setClickable(false);
            holder.channelBalance.setTextColor(ResUtil.getColor(R.color.paysdk2_textColor_hint));
        } else {
            colorControl(ResUtil.getColor(R.color.paysdk_colorBlack), holder.channelBankType);
            colorControl(ResUtil.getColor(R.color.paysdk2_textColor_darkHint), holder.channelBaknTail);
            colorControl(ResUtil.getColor(R.color.paysdk_colorBlack), holder.channelType);
            holder.channelBalance.setTextColor(ResUtil.getColor(R.color.paysdk2_textColor_darkHint));
            //营销信息按照获取的顺序展示
            if (null != getItem(position).getPromotion()) {
                // Tracks whether a promotion badge was added, so the random reduction is shown
                // only as a fallback.
                boolean isAddSalse = false;
                SalesModeBean salesModeBena = null;
                //没有分期促销信息时，显示非分期促销信息
                if (null != getItem(position).getPromotion().getEppSalesInfoV2()) {
                    // If an installment promotion exists nothing is added here, since installment
                    // offers are signalled by the red dot; otherwise a non-installment promotion
                    // becomes a type 1 badge.
                    salesModeBena = FunctionUtils.getInstalmentSalesBean(getItem(position).getPromotion().getEppSalesInfoV2());
                    if (salesModeBena == null) {
                        salesModeBena = FunctionUtils.getNoInstalmentSalesBean(getItem(position).getPromotion().getEppSalesInfoV2());
                        if (salesModeBena != null) {
                            addSalse(context, 1, salesModeBena.getActivityName(), holder, "");
                            isAddSalse = true;
                        }
                    }
                }

                //没有添加促销信息，判断是否有随机立减信息
                if (!isAddSalse
                        && getItem(position).getPromotion().getChannelRandomSales() != null
                        && getItem(position).getPromotion().getChannelRandomSales().isIsChannelRandomSales()) {
                    // Random reduction badge shows only when no promotion badge was added and the
                    // flag is set.
                    addSalse(context, 1,
                            getItem(position).getPromotion().getChannelRandomSales().getActivityName(), holder, "");
                }

                //校验支付方式当中需要展示的优惠券信息
                if (getItem(position).getPromotion().getEppCouponsInfo() != null && getItem(position).getPromotion().getEppCouponsInfo().getCouponsInfo() != null && getItem(position).getPromotion().getEppCouponsInfo().getCouponsInfo().size() > 0) {
                    //优惠券与分期营销共存时，非分期支付方式显示优惠券
                    if (!FunctionUtils.isInstallmentPayType(getItem(position).getPayTypeCode()) || !getItem(position).isCanInstallment()) {
                        // Coupons are added unless the channel is an installment type that can
                        // installment, in which case coupons only feed the red dot.
                        SdkChannelCheckedAdapter.this.addCoupons(position, holder);
                    }
                }

            }


        }
    }

    /**
     * 添加促销优惠券
     *
     * @param position
     * @param holder
     */
    private void addCoupons(int position, ViewHolder holder) {
        for (VirtualTicketBean ticket : getItem(position).getPromotion().getEppCouponsInfo().getCouponsInfo()) {
            // Only coupons flagged as channel coupons get a type 2 badge, in list order after any
            // promotion badge.
            if (ticket.isIsChannelCoupon()) {
                addSalse(context, 2, ticket.getCouponName(), holder, "电子券");
            }
        }
    }


    /**
     * 处理支付方式提示、限额信息和支付方式名称
     */
    private void setChannelLimit(int position, ViewHolder holder) {
        // Tips decide the initial visibility; the branches below may override it.
        if (!TextUtils.isEmpty(getItem(position).getTips())) {
            holder.channelRestriant.setVisibility(View.VISIBLE);
        } else {
            holder.channelRestriant.setVisibility(View.GONE);
        }
        // Compared with "0" below, so a converted single limit of "0" is treated as no limit.
        String singleLimit = StringUtil.fenToYuanForChannel(getItem(position).getSingleLimit());
        // Unusable channels with tips show the tips, taking precedence over limits.
        if (!getItem(position).isIsUsable() && !TextUtils.isEmpty(getItem(position).getTips())) {
            holder.channelRestriant.setText(getItem(position).getTips());
        } else if (!"0".equals(singleLimit)) {
            holder.channelRestriant.setVisibility(View.VISIBLE);
            if (getItem(position).getQpayStamp() != null) {
                String totalLimit = StringUtil.fenToYuanForChannel(getItem(position).getDayLimit());
                holder.channelRestriant.setText(String.format(formatLimitStamp, singleLimit, totalLimit));
            } else {
                holder.channelRestriant.setVisibility(View.GONE);
            }
        } else if (FunctionUtils.isInstallmentPayType(getItem(position).getPayTypeCode()) && !TextUtils.isEmpty(getItem(position).getTips())) {
            // Installment channels with no limit show their tips; any other case hides the line.
            holder.channelRestriant.setText(getItem(position).getTips());
        } else {
            holder.channelRestriant.setVisibility(View.GONE);
        }
        // Card rows use the bank name, others the channel name; setBankTailNum writes the same
        // bank name again.
        String payTypeText = "";
        if (getItem(position).getQpayStamp() != null) {
            payTypeText = getItem(position).getQpayStamp().getBankName();
        } else {
            payTypeText = getItem(position).getName();
        }
        holder.channelType.setText(payTypeText);
        //2007支付方式显示绑卡文案
        if ("2007".equals(getItem(position).getPayTypeCode())) {

            // Bind-card text is shown only on "2007" rows with a non-empty document; every other
            // row hides it so recycled rows stay clean.
            if (!TextUtils.isEmpty(bindCardDoc)) {

                holder.bindCardTextView.setVisibility(View.VISIBLE);
                holder.bindCardTextView.setText(bindCardDoc);
            } else {
                holder.bindCardTextView.setVisibility(View.GONE);
            }
        } else {
            holder.bindCardTextView.setVisibility(View.GONE);
        }
    }

    /**
     * true代表visibility
     *
     * @param isVisibility
     * @param v
     */
    private void visibilityControl(boolean isVisibility, View v) {
        // false means GONE, so the hidden view also gives up its layout space.
        if (isVisibility) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 设置选中item
     *
     * @param position 选中的item位置
     */
    public void setCheckedItem(int position) {
        // Redrawing after the change moves the selected icon from the old row to the new one.
        this.checkedKey = position;
        notifyDataSetChanged();
    }

    /**
     * One per inflated row, held as the row's tag; the fields are filled once at inflation.
     */
    class ViewHolder {
        LinearLayout salseLinearContainer;//秒杀、促销，添加子容器
        TextView channelBalance;//限制信息、银行卡余额
        TextView channelRestriant;//银行卡余额下面
        TextView channelBaknTail;//银行卡尾号
        TextView channelBankType;//储蓄卡、信用卡
        TextView channelType;//支付方式名称
        ImageView itemImageView;//选中状态
        RelativeLayout rxfSalseLayout;
        LinearLayout channelBankLayout;
        ImageView salseRedDotView;//分期营销小助手小红点
        ImageView rxfChannelArrow;//分期小助手，可用箭头标识
        TextView linkTextView;//运营促销文案
        TextView bindCardTextView;//绑卡文案
    }

    /**
     * 门户链接点击事件监听
     */
    private View.OnClickListener EppPortalclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Opens the web view activity with the target under the "url" extra.
            Intent intent = new Intent(context, WapViewActivity.class);
            LogUtils.i("paysdk", "appId " + StringUtil.getAppId());
            // App id "120001" loads the account category URL directly; any other app id loads it
            // as the targetUrl query parameter of the trust login URL.
            if ("120001".equals(StringUtil.getAppId())) {
                intent.putExtra("url", UrlConfig.getInstance().accountCategoryUrl);
            } else {
                intent.putExtra("url", UrlConfig.getInstance().trustLoginUrl
                        + "?mode=restrict&sysCode=epp&targetUrl=" + UrlConfig.getInstance().accountCategoryUrl);
            }
            // Passes the "shift" extra as true to the web view activity.
            intent.putExtra("shift", true);
            context.startActivity(intent);

        }

    };

    /**
     * 改变颜色
     *
     * @param colorRes
     * @param view
     */
    private void colorControl(int colorRes, TextView view) {
        // Takes an already resolved color value, not a resource id.
        view.setTextColor(colorRes);
    }

    /**
     * 添加营销信息
     *
     * @param context
     * @param type               营销类型（1 促销活动、2 电子券）
     * @param content
     * @param holder
     * @param top_padding_string
     */
    private void addSalse(Context context, int type, String content, ViewHolder holder, String top_padding_string) {
        // A new badge view per call; type 1 uses the promotion background and an empty padding
        // string, type 2 the coupon background and the given string, any other type adds an
        // unconfigured view.
        SdkSalseLayout salseLayout = new SdkSalseLayout(context);
        //初始化营销Layout
        switch (type) {
            //支付方式活动（促销、分期促销）
            case 1:
                salseLayout.setSalseMsg(R.drawable.paysdk_channel_new_lj, content, 1, "");
                break;
            //电子券
            case 2:
                salseLayout.setSalseMsg(R.drawable.paysdk_virtual_ticket_bg, content, 2, top_padding_string);
                break;
            default:
                break;
        }
        // Container still hidden means this is the first badge of the current bind, so it is shown
        // and old children are removed; later badges of the same bind are appended.
        if (holder.salseLinearContainer.getVisibility() != View.VISIBLE) {
            holder.salseLinearContainer.setVisibility(View.VISIBLE);
            if (holder.salseLinearContainer.getChildCount() > 0) {
                holder.salseLinearContainer.removeAllViews();
            }
        }
        holder.salseLinearContainer.addView(salseLayout);
    }

    /**
     * 隐藏分期小红点
     *
     * @param convertView
     */
    public void uploadRedDot(View convertView) {
        // The flag is static, so every row bound afterwards, in this or any other adapter reading
        // it, stays without a red dot.
        SDKUtils.isShowDot = false;
        // convertView must be a row built by getView here, since the holder is read from its tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.salseRedDotView.setVisibility(View.INVISIBLE);
    }


}
