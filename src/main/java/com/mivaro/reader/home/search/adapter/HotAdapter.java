/*
 * Adapter for a ranked list of hot search words that shows each word beside its rank number.
 * setItems replaces the adapter's own list with a copy of the given words and refreshes the view,
 * and row views are reused through a view holder.
 */
package com.mivaro.reader.home.search.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter extends BaseAdapter {

    SuningActivity activity;

    List<String> items;

    public HotAdapter(SuningActivity activity) {
        this.activity = activity;
        this.items=new ArrayList<String>();
    }

    public final void setItems(List<String> words) {
        this.items.clear();
        this.items.addAll(words);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public final String getItemAt(int index) {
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

    static final class HotViewHolder {
        TextView indexText;
        TextView nameText;
    }

    @Override
    public View getView(final int position, View root, ViewGroup parent) {
        HotViewHolder holder;
        if (root == null) {
            root = LayoutInflater.from(activity).inflate(
                    R.layout.item_search_hot, parent, false);
            holder = new HotViewHolder();
            holder.indexText = (TextView) root.findViewById(R.id.index);
            holder.nameText = (TextView) root.findViewById(R.id.name);
            root.setTag(holder);
        } else {
            holder = (HotViewHolder) root.getTag();
        }
        String item = getItemAt(position);
        // An empty or null word binds nothing, so a reused row keeps its old rank and text.
        if (!TextUtils.isEmpty(item)) {
            // Ranks one to three each get their own background, and every later rank shares a
            // fourth: position 0 shows "1" on bg_search_hot_1, and position 5 shows "6" on
            // bg_search_hot_4.
            if (position == 0) {
                holder.indexText.setBackgroundResource(R.drawable.bg_search_hot_1);
            } else if (position == 1) {
                holder.indexText.setBackgroundResource(R.drawable.bg_search_hot_2);
            } else if (position == 2) {
                holder.indexText.setBackgroundResource(R.drawable.bg_search_hot_3);
            } else {
                holder.indexText.setBackgroundResource(R.drawable.bg_search_hot_4);
            }
            holder.nameText.setText(item);
            holder.indexText.setText(String.valueOf(position + 1));
        }

        return root;
    }

}
