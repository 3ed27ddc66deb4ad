/*
 * Adapter that shows a list of BannerItem books, each row with a cover, name, author and
 * description, two badges and an add button that reports the row position. The adapter keeps its
 * own list: setItems clears it and copies the given items in, appendItems adds to the end, and
 * both refresh the view. Each row view is inflated once and then reused through a view holder kept
 * in its tag.
 */
package com.mivaro.reader.home.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.model.BannerItem;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, loading cover images and sizing views.
     */
    SuningActivity activity;

    /**
     * Owned by the adapter, so later changes to a list passed to setItems or appendItems do not
     * reach the rows.
     */
    List<BannerItem> items;

    public final void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    /**
     * May be null, in which case taps on the add button do nothing.
     */
    OnAddClickListener listener;

    public BookAdapter(SuningActivity activity) {
        this.activity = activity;
        this.items = new ArrayList<BannerItem>();
    }

    public final void setItems(List<BannerItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public final void appendItems(List<BannerItem> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public final BannerItem getItemAt(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public Object getItem(int index) {
        return getItemAt(index);
    }

    /**
     * Caches the looked-up child views so a reused row skips findViewById.
     */
    static final class BookViewHolder {
        View copyView;
        View bgView;
        TextView authorText;
        TextView nameText;
        TextView descText;
        ImageView cover;
        ImageView soundFlag;
        ImageView superFlag;
        ImageView addButton;
    }

    public interface OnAddClickListener{
        public void onAddClick(int position);
    }

    @Override
    public View getView(final int position, View root, ViewGroup parent) {
        BookViewHolder holder;
        if (root == null) {
            // New rows are sized by init720pDimens once, at 162 by 216 for the background and 180
            // by 240 for the copy view, and reused rows keep that size.
            root = LayoutInflater.from(activity).inflate(R.layout.item_book,
                    parent, false);
            holder = new BookViewHolder();
            holder.copyView = root.findViewById(R.id.copy);
            holder.bgView = root.findViewById(R.id.bg);
            holder.authorText = (TextView) root.findViewById(R.id.author);
            holder.nameText = (TextView) root.findViewById(R.id.name);
            holder.descText = (TextView) root.findViewById(R.id.des);
            holder.cover = (ImageView) root.findViewById(R.id.pic);
            holder.soundFlag = (ImageView) root.findViewById(R.id.flag_sound);
            holder.superFlag = (ImageView) root.findViewById(R.id.flag_super);
            holder.addButton= (ImageView) root.findViewById(R.id.btn_add_book_shelf);
            SuningFunctionUtils.init720pDimens(activity, holder.bgView,
                    162.0F, 216.0F);
            SuningFunctionUtils.init720pDimens(activity, holder.copyView,
                    180.0F, 240.0F);
            root.setTag(holder);
        } else {
            holder = (BookViewHolder) root.getTag();
        }

        BannerItem item = getItemAt(position);
        // A null item binds nothing, so a reused row keeps the previous item's content.
        if (item != null) {
            SuningFunctionUtils.downloadImage(activity,
                    item.getPicUrl(), holder.cover);
            holder.nameText.setText(item.getName());
            holder.authorText.setText(item.getAuthor());
            holder.descText.setText(item.getDescription());
            // A new listener is set on each bind so that a reused row reports its current
            // position, not the one it was created for.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onAddClick(position);
                    }
                }
            });

            if (item.getFlag() > 0) {
                // Any flag above zero shows the badge, and INVISIBLE keeps its space so the layout
                // does not shift.
                holder.superFlag.setVisibility(View.VISIBLE);
            } else {
                holder.superFlag.setVisibility(View.INVISIBLE);
            }
            // Calling equals on the literal means a null type hides the sound badge without
            // throwing.
            if ("5".equals(item.getType())) {
                holder.soundFlag.setVisibility(View.VISIBLE);
            } else {
                holder.soundFlag.setVisibility(View.INVISIBLE);
            }
        }

        return root;
    }

}
