/*
 * Backs a list of categories. updateItems replaces the adapter's own list and notifies observers.
 * getView inflates item_category once per recycled row and caches its child views in a ViewHolder
 * kept as the view tag. It then binds the category name and starts an image download for the
 * picture. Entries are copied into the adapter's list, so later changes to the caller's list are
 * not seen until updateItems is called again.
 */
package com.mivaro.reader.home.adapter;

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
import com.mivaro.reader.home.model.CategoryItem;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    SuningActivity activity;
    /**
     * Created once in the constructor and never replaced; updateItems only clears and refills it.
     */
    List<CategoryItem> items;

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public CategoryAdapter(SuningActivity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }

    /**
     * Clears before adding, so a call replaces rather than appends, and an empty list empties the
     * view. A null list makes addAll throw after the old items were already cleared.
     */
    public final void updateItems(List<CategoryItem> news) {
        items.clear();
        items.addAll(news);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public final CategoryItem getCategory(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when updateItems reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        // A null contentView means no recycled row is available, so the layout is inflated and its
        // views are looked up once. A recycled row reuses the ViewHolder saved in its tag.
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) contentView.findViewById(R.id.name);
            holder.picView = (ImageView) contentView.findViewById(R.id.pic);
            holder.bgView = (RelativeLayout) contentView.findViewById(R.id.bg);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        CategoryItem category = getCategory(position);
        if (category != null) {
            holder.nameView.setText(category.getName());
            // The listener runs after the download finishes, so the holder is captured in a final
            // local for the anonymous class.
            final ViewHolder copy = holder;
            SuningFunctionUtils.downloadImage(activity, category.getPicUrl(), holder.picView, new LoadListener() {
                @Override
                public final void onLoadCompleted(View view, ImageInfo imageInfo) {
                    // FIT_XY is applied only once the image has loaded, stretching it to fill the
                    // view.
                    copy.picView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });

        }
        return contentView;
    }

    static final class ViewHolder {
        TextView nameView;
        ImageView picView;
        RelativeLayout bgView;
    }

}
