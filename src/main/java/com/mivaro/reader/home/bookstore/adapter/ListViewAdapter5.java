/*
 * Binds BookSummary entries to list rows inflated from item_floor_view_5, each showing a cover
 * with name, author and description. setData copies the new entries into the adapter's list and
 * notifies the list view. getView inflates a row only when none is recycled and caches its child
 * views in a ViewHolder stored as the row's tag. For each non-null entry it then resizes the
 * background and images, starts the cover download and fills the three texts.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class ListViewAdapter5 extends BaseAdapter {

    SuningActivity activity;
    List<BookSummary> items;

    @Override
    public Object getItem(int position) {
        // Delegates to getItemAt; an out-of-range position throws IndexOutOfBoundsException.
        return getItemAt(position);
    }

    public ListViewAdapter5(SuningActivity activity) {
        this.activity = activity;
        items = new ArrayList<BookSummary>();
    }

    public final void setData(List<BookSummary> data) {
        // Clears then copies, so the list always mirrors the last data passed; null data throws
        // from addAll.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public final BookSummary getItemAt(int pos) {
        // Reads straight from the list with no bounds check.
        return items.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so they identify slots, not books.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent is passed only for layout params; attachToRoot false leaves attaching the
            // row to the list view.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_floor_view_5, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.copy = (ImageView) convertView.findViewById(R.id.copy);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.bg = (LinearLayout) convertView.findViewById(R.id.bg);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.des = (TextView) convertView.findViewById(R.id.des);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder set on inflation instead of looking the views up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        BookSummary item = getItemAt(position);
        if (item != null) {

            // bg spans 720 wide by 207 high; bg, pic and copy are resized on every bind, including
            // recycled rows.
            SuningFunctionUtils.init720pDimens(activity, holder.bg, 720.0F, 207.0F);
            SuningFunctionUtils.init720pDimens(activity, holder.pic, 120.0F, 160.0F);
            SuningFunctionUtils.init720pDimens(activity, holder.copy, 150.0F, 160.0F);

            // When the image finishes loading, the callback switches pic to FIT_XY so the cover
            // fills its bounds.
            SuningFunctionUtils.downloadImage(activity, item.getUrl(), holder.pic, new LoadListener() {
                @Override
                public final void onLoadCompleted(View view, ImageInfo info) {
                    holder.pic.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
            // All three texts are set on each bind so a recycled row shows only this entry's
            // values.
            holder.name.setText(item.getName());
            holder.author.setText(item.getAuthor());
            holder.des.setText(item.getDes());
        }
        return convertView;
    }

    final static class ViewHolder {
        ImageView pic;
        ImageView copy;
        TextView name;
        LinearLayout bg;
        TextView author;
        TextView des;

    }
}
