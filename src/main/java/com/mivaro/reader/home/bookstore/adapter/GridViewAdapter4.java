/*
 * Binds BookSummary entries to grid rows inflated from item_floor_view_4, each showing a cover, a
 * name, a sale price and a struck-through list price. setData copies the new entries into the
 * adapter's list and notifies the grid. getView reuses a row's cached ViewHolder when one is
 * recycled; otherwise it inflates the row and caches its child views. On each call it then fills
 * the texts, resizes the images and starts the cover download.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter4 extends BaseAdapter {

    SuningActivity activity;
    List<BookSummary> items;

    @Override
    public Object getItem(int position) {
        // Same lookup as getItemAt; an index outside 0 to getCount() - 1 throws.
        return getItemAt(position);
    }

    public GridViewAdapter4(SuningActivity activity) {
        this.activity = activity;
        items = new ArrayList<BookSummary>();
    }

    public final void setData(List<BookSummary> data) {
        // Clearing first makes each call a full replacement; a null list makes addAll throw after
        // the old entries are already gone.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public final BookSummary getItemAt(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only meaningful for the current list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the grid attaches the returned row itself; the parent
            // only supplies layout params.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_floor_view_4, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.copy = (ImageView) convertView.findViewById(R.id.copy);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.realPrice = (TextView) convertView.findViewById(R.id.real_price);
            holder.lastPrice = (TextView) convertView.findViewById(R.id.last_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookSummary item = getItemAt(position);
        if (item != null) {
            // setFlags replaces all paint flags with these two, so the old price is drawn struck
            // through and anti-aliased, and repeating this on each bind leaves the same flags.
            holder.lastPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // lastPrice gets getPrice and realPrice gets getSale, so the struck-through figure is
            // the one from getPrice.
            holder.lastPrice.setText(item.getPrice());
            holder.realPrice.setText(item.getSale());
            holder.name.setText(item.getName());

            SuningFunctionUtils.init720pDimens(activity, holder.pic, 173.0F, 231.0F);
            // Unlike item_floor_view_2, copy is sized 223 by 241 here; both sizes are set again on
            // every bind.
            SuningFunctionUtils.init720pDimens(activity, holder.copy, 223.0F, 241.0F);
            SuningFunctionUtils.downloadImage(activity, item.getUrl(), holder.pic, new LoadListener() {
                @Override
                public final void onLoadCompleted(View view, ImageInfo info) {
                    holder.pic.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
        }
        return convertView;
    }

    final static class ViewHolder {
        ImageView pic;
        ImageView copy;
        TextView name;
        TextView realPrice;
        TextView lastPrice;
    }
}
