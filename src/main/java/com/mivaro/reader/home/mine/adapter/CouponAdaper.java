/*
 * Backs a ListView of coupon records in which position 0 is a header row and each later position
 * shows one PointRecord as a coupon with left and right panels. getView recycles rows through a
 * view holder and sets every color, background and flag image on each bind, so a recycled row
 * never keeps the previous coupon's styling. setCoupons replaces the adapter's own list and
 * appendCoupons extends it.
 */
package com.mivaro.reader.home.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.mine.model.PointRecord;

import java.util.ArrayList;
import java.util.List;

public class CouponAdaper extends BaseAdapter {
    SuningActivity activity;
    List<PointRecord> coupons;

    @Override
    public Object getItem(int i) {
        return getCoupon(i);
    }

    public CouponAdaper(SuningActivity suningActivity) {
        this.activity = suningActivity;
        coupons = new ArrayList<>();
    }

    /**
     * Copies entries into the adapter's own list; a null argument throws from addAll.
     */
    public final void setCoupons(List<PointRecord> list) {
        coupons.clear();
        coupons.addAll(list);
        notifyDataSetChanged();
    }

    public final void appendCoupons(List<PointRecord> list) {
        coupons.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    /**
     * Throws for a position outside the list. The null check in getView covers only null entries.
     */
    private PointRecord getCoupon(int i) {
        return coupons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CouponViewHolder couponViewHolder;
        if (view == null) {
            // Inflated with the parent so its layout params apply, but not attached, since the
            // ListView adds the row itself.
            view = LayoutInflater.from(activity).inflate(R.layout.item_coupon, viewGroup, false);
            couponViewHolder = new CouponViewHolder();
            couponViewHolder.leftTitleView = (TextView) view.findViewById(R.id.left_coupon);
            couponViewHolder.leftNumberView = (TextView) view.findViewById(R.id.left_number);
            couponViewHolder.rightDateView = (TextView) view.findViewById(R.id.right_date);
            couponViewHolder.rightNumberView = (TextView) view.findViewById(R.id.right_number);
            couponViewHolder.rightFromView = (TextView) view.findViewById(R.id.right_from);
            couponViewHolder.flagImage = (ImageView) view.findViewById(R.id.iv_flag);
            couponViewHolder.leftBackground = (RelativeLayout) view.findViewById(R.id.left_bg);
            couponViewHolder.rightBackground = (RelativeLayout) view.findViewById(R.id.right_bg);
            couponViewHolder.firstBackground = view.findViewById(R.id.bg_first);
            view.setTag(couponViewHolder);
        } else {
            couponViewHolder = (CouponViewHolder) view.getTag();
        }
        // Position 0 never reads coupons.get(0). It only shows the first-row background and hides
        // both panels, so the record at index 0 is not displayed, although getCount still counts
        // it.
        if (i == 0) {
            couponViewHolder.firstBackground.setVisibility(View.VISIBLE);
            couponViewHolder.rightBackground.setVisibility(View.GONE);
            couponViewHolder.leftBackground.setVisibility(View.GONE);
        } else {
            couponViewHolder.firstBackground.setVisibility(View.GONE);
            couponViewHolder.rightBackground.setVisibility(View.VISIBLE);
            couponViewHolder.leftBackground.setVisibility(View.VISIBLE);
            PointRecord coupon = getCoupon(i);
            if (coupon != null) {
                // Flag 3 styles the coupon as usable, with white left text, colored right text and
                // no stamp. Any other flag greys all text and shows a stamp: the used one for flag
                // 1 and the unusable one otherwise. For example, flag 2 gives grey text with the
                // unusable stamp.
                if (coupon.getFlag() == 3) {
                    couponViewHolder.leftBackground.setBackgroundResource(R.drawable.coupon_left_able);
                    couponViewHolder.leftNumberView.setTextColor(activity.getResources().getColor(R.color.color_ffffffff));
                    couponViewHolder.leftTitleView.setTextColor(activity.getResources().getColor(R.color.color_ffffffff));
                    couponViewHolder.rightNumberView.setTextColor(activity.getResources().getColor(R.color.color_444444));
                    couponViewHolder.rightFromView.setTextColor(activity.getResources().getColor(R.color.color_e84630));
                    couponViewHolder.flagImage.setVisibility(View.INVISIBLE);
                } else {
                    couponViewHolder.leftBackground.setBackgroundResource(R.drawable.coupon_left_unable);
                    couponViewHolder.leftNumberView.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    couponViewHolder.leftTitleView.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    couponViewHolder.rightNumberView.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    couponViewHolder.rightFromView.setTextColor(activity.getResources().getColor(R.color.color_999999));
                    couponViewHolder.flagImage.setVisibility(View.VISIBLE);
                    if (coupon.getFlag() == 1) {
                        couponViewHolder.flagImage.setImageResource(R.drawable.coupon_flag_used);
                    } else {
                        couponViewHolder.flagImage.setImageResource(R.drawable.coupon_flag_unable);
                    }
                }
                couponViewHolder.leftNumberView.setText(coupon.getLeftNumber());
                // The right number is wrapped in a fixed prefix and the coupon unit string
                // resource. The date gets its own fixed prefix.
                couponViewHolder.rightNumberView.setText("获得" + coupon.getRightNumber() + activity.getString(R.string.txt_coupon));
                couponViewHolder.rightFromView.setText(coupon.getFrom());
                couponViewHolder.rightDateView.setText("有效期至" + coupon.getDate());
            }
        }
        return view;
    }

    /**
     * Caches child views in the tag of each recycled row.
     */
    static final class CouponViewHolder {
        ImageView flagImage;
        View firstBackground;
        RelativeLayout leftBackground;
        TextView leftNumberView;
        TextView leftTitleView;
        RelativeLayout rightBackground;
        TextView rightDateView;
        TextView rightFromView;
        TextView rightNumberView;

        CouponViewHolder() {
        }
    }
}
