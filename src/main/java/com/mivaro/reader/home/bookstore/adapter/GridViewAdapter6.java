/*
 * Binds BookSummary entries to grid rows inflated from item_floor_view_6, each showing a cover, a
 * name and a description inside a RoundLayout background. setData copies the new entries into the
 * adapter's list and notifies the grid. A row is inflated and sized once; its child views are kept
 * in a ViewHolder set as the row's tag. Every getView call then reuses that holder to start the
 * image download and set the two texts.
 */
package com.mivaro.reader.home.bookstore.adapter;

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
import com.mivaro.reader.home.view.RoundLayout;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter6 extends BaseAdapter {

    SuningActivity activity;
    List<BookSummary> items;

    @Override
    public Object getItem(int position) {
        // Delegates to getItemAt, which throws for positions outside the list.
        return getItemAt(position);
    }

    public GridViewAdapter6(SuningActivity activity) {
        this.activity = activity;
        items = new ArrayList<BookSummary>();
    }

    public final void setData(List<BookSummary> data) {
        // Copies references into the adapter's list so later edits to the caller's list do not
        // reach the grid; data must not be null.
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
        // Ids are positions and are not stable across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_floor_view_6, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.bg = (RoundLayout) convertView.findViewById(R.id.bg);
            // copy is kept as a plain View with no cast, since only its size is set.
            holder.copy = convertView.findViewById(R.id.copy);
            holder.des = (TextView) convertView.findViewById(R.id.des);

            // These sizes use no item data, so they are set once at inflation and stay with the
            // row through recycling, unlike the per-bind sizing in the other grid adapters.
            SuningFunctionUtils.init720pDimens(activity, holder.bg, 300.0F, 270.0F);
            SuningFunctionUtils.init720pDimens(activity, holder.copy, 360.0F, 300.0F);
            SuningFunctionUtils.init720pDimens(activity, holder.pic, 300.0F, 152.0F);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BookSummary item = getItemAt(position);
        if (item != null) {
            // The download targets the holder's pic, so on a recycled row it reuses the same
            // ImageView; FIT_XY stretches the loaded cover to the view's bounds.
            SuningFunctionUtils.downloadImage(activity, item.getUrl(), holder.pic, new LoadListener() {
                @Override
                public final void onLoadCompleted(View view, ImageInfo info) {
                    holder.pic.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
            holder.name.setText(item.getName());
            // des is filled from getDes; a null entry leaves name and des untouched.
            holder.des.setText(item.getDes());
        }
        return convertView;
    }

    final static class ViewHolder {
        ImageView pic;
        TextView name;
        RoundLayout bg;
        View copy;
        TextView des;
    }
}
