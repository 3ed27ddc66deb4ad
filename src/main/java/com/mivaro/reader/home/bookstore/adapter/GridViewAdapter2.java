/*
 * Binds a grid of BookSummary entries to rows inflated from item_floor_view_2, each showing a
 * cover image and a name. setData replaces the list and notifies the grid. getView inflates a row
 * only when none is recycled, caches its child views in a ViewHolder stored as the view's tag, and
 * on every call uses that holder to resize the images, start the cover download and set the name.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter2 extends BaseAdapter {

    SuningActivity activity;
    List<BookSummary> items;

    @Override
    public Object getItem(int position) {
        // Delegates to getItemAt, so an out-of-range position throws IndexOutOfBoundsException
        // like List.get.
        return getItemAt(position);
    }

    public GridViewAdapter2(SuningActivity activity) {
        this.activity = activity;
        items = new ArrayList<BookSummary>();
    }

    public final void setData(List<BookSummary> data) {
        // Copies the references from data into the adapter's own list; a null argument makes
        // addAll throw after clearing.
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
        // Ids are plain positions, so an id does not follow a book when setData reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_floor_view_2, parent, false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.copy = (ImageView) convertView.findViewById(R.id.copy);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.bg = (RelativeLayout) convertView.findViewById(R.id.bg);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above, so the findViewById
            // lookups are not repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        BookSummary item = getItemAt(position);
        if (item != null) {
            // The sizes are reapplied on every bind, recycled rows included, before the cover
            // download starts.
            SuningFunctionUtils.init720pDimens(activity, holder.pic, 173.0F, 231.0F);
            SuningFunctionUtils.init720pDimens(activity, holder.copy, 223.0F, 259.0F);

            SuningFunctionUtils.downloadImage(activity, item.getUrl(), holder.pic, new LoadListener() {
                @Override
                public final void onLoadCompleted(View view, ImageInfo info) {
                    // Once the cover has loaded, FIT_XY stretches it to fill pic's bounds without
                    // keeping its aspect ratio.
                    holder.pic.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
            holder.name.setText(item.getName());
        }
        return convertView;
    }

    final static class ViewHolder {
        ImageView pic;
        ImageView copy;
        TextView name;
        RelativeLayout bg;
    }
}
