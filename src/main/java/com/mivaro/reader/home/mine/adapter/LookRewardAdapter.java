/*
 * Binds each CouponTakeRecord from CustomBaseAdapter's list to a row showing its take time as a
 * year-month-day date, the coupon amount earned through an invitation and the invited user's
 * nickname, reusing rows through a view holder kept in the view tag.
 */
package com.mivaro.reader.home.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.subook.util.DateUtil;
import com.mivaro.reader.R;
import com.mivaro.reader.base.CustomBaseAdapter;
import com.mivaro.reader.home.mine.model.CouponTakeRecord;

public class LookRewardAdapter extends CustomBaseAdapter<CouponTakeRecord> {
    public LookRewardAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LookRewardViewHolder lookRewardViewHolder;
        if (view == null) {
            // Inflated without a parent, so the row root's XML layout_ attributes are not applied.
            view = inflater.inflate(R.layout.item_look_reward, null);
            lookRewardViewHolder = new LookRewardViewHolder();
            lookRewardViewHolder.timeView = (TextView) view.findViewById(R.id.time);
            lookRewardViewHolder.rewardTipView = (TextView) view.findViewById(R.id.tip_reward);
            lookRewardViewHolder.successTipView = (TextView) view.findViewById(R.id.tip_success);
            view.setTag(lookRewardViewHolder);
        } else {
            lookRewardViewHolder = (LookRewardViewHolder) view.getTag();
        }
        CouponTakeRecord item = getItem(i);
        lookRewardViewHolder.timeView.setText(DateUtil.format("yyyy-MM-dd", DateUtil.toMillis(item.getTakeTime())));
        // The amount and nickname are put into fixed sentences by string concatenation, so a null
        // value shows as the text null.
        lookRewardViewHolder.rewardTipView.setText("邀请获得" + item.getTakeCoupon() + "悦券奖励");
        lookRewardViewHolder.successTipView.setText(item.getNick() + "通过您的邀请来到书海阅读");
        return view;
    }

    static final class LookRewardViewHolder {
        TextView rewardTipView;
        TextView successTipView;
        TextView timeView;

        LookRewardViewHolder() {
        }
    }
}
