/*
 * Lists PriceInfo recharge options, each row showing amounts plus an optional voucher and flag,
 * with one row highlighted as selected. setData replaces the options and setSelected moves the
 * highlight; both notify the list. getView reuses a cached ViewHolder when a row is recycled,
 * otherwise inflates item_recharge and caches its child views. It then scales the background,
 * picks the on or off drawable by comparing the row position with selectedIndex, and shows or
 * hides the optional texts.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.PriceInfo;
import com.mivaro.reader.home.image.ScaleManager;

import java.util.ArrayList;
import java.util.List;

public class RechargeAdapter extends BaseAdapter {

    SuningActivity activity;
    List<PriceInfo> items;

    @Override
    public Object getItem(int position) {
        // Delegates to getItemAt, so positions outside the list throw.
        return getItemAt(position);
    }

    public RechargeAdapter(SuningActivity activity) {
        this.activity = activity;
        items = new ArrayList<PriceInfo>();
    }

    public final void setData(List<PriceInfo> data) {
        // Replaces all options but leaves selectedIndex as it was, so index 0 stays highlighted
        // after new data unless setSelected is called.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Starts at 0, so the first option is highlighted until setSelected is called; a value outside
     * 0 to getCount() - 1 highlights no row.
     */
    int selectedIndex = 0;

    public final void setSelected(int index) {
        this.selectedIndex = index;
        // notifyDataSetInvalidated rather than notifyDataSetChanged makes the list rebuild its
        // rows, so each row rechecks selectedIndex.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public final PriceInfo getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_recharge, parent, false);
            holder = new ViewHolder();
            holder.rmb = (TextView) convertView.findViewById(R.id.rmb);
            holder.yidian = (TextView) convertView.findViewById(R.id.yidian);
            holder.daijinquan = (TextView) convertView.findViewById(R.id.daijinquan);
            holder.flag = (TextView) convertView.findViewById(R.id.flag);
            holder.bg = convertView.findViewById(R.id.bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PriceInfo item = getItemAt(position);
        if (item != null) {
            // bg is scaled to 306 by 153 on every bind, recycled rows included.
            ScaleManager.getInstance().scaleView(holder.bg, 306.0, 153.0);
            // Only the row whose position equals selectedIndex gets shape_buy_on; every other row
            // is reset to shape_buy_off, so a recycled row never keeps an old highlight.
            if (selectedIndex == position) {
                holder.bg.setBackgroundResource(R.drawable.shape_buy_on);

            } else {
                holder.bg.setBackgroundResource(R.drawable.shape_buy_off);
            }

            holder.rmb.setText(item.getRmb());
            holder.yidian.setText(item.getYidian());
            // TextUtils.isEmpty is true for null or "", so the voucher text is hidden with GONE
            // and takes no space.
            if (TextUtils.isEmpty(item.getDaijinquan())) {
                holder.daijinquan.setVisibility(View.GONE);
            } else {
                // VISIBLE has to be set again because a recycled row may have been hidden by an
                // earlier entry with no voucher.
                holder.daijinquan.setVisibility(View.VISIBLE);
                holder.daijinquan.setText(item.getDaijinquan());
            }
            // The flag follows the same rule: hidden when null or empty, otherwise shown with its
            // text.
            if (TextUtils.isEmpty(item.getFlag())) {
                holder.flag.setVisibility(View.GONE);
            } else {
                holder.flag.setVisibility(View.VISIBLE);
                holder.flag.setText(item.getFlag());
            }
        }
        return convertView;
    }

    final static class ViewHolder {
        TextView rmb;
        TextView yidian;
        TextView daijinquan;
        TextView flag;
        View bg;
    }
}
