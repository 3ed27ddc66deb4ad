/*
 * Adapter for search suggestions that shows each suggested keyword with the user's typed text
 * marked in red. setItems stores the typed text together with a copy of the suggestions and
 * refreshes the view. Rows are reused through a view holder, and a suggestion with an empty
 * keyword has its background hidden.
 */
package com.mivaro.reader.home.search.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.search.model.SearchKeyword;

import java.util.ArrayList;
import java.util.List;

public class KeywordAdapter extends BaseAdapter {

    SuningActivity activity;

    List<SearchKeyword> items;

    /**
     * The typed text, set by setItems, which must not be null when rows bind because indexOf and
     * length are called on it.
     */
    String keyword;

    public KeywordAdapter(SuningActivity activity) {
        this.activity = activity;
        this.items = new ArrayList<SearchKeyword>();
    }

    public final void setItems(List<SearchKeyword> items, String keyword) {
        this.keyword = keyword;
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public final SearchKeyword getItemAt(int index) {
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

    static final class KeywordViewHolder {
        TextView keyText;
        View bgView;
    }

    @Override
    public View getView(final int position, View root, ViewGroup parent) {
        KeywordViewHolder holder;
        if (root == null) {
            root = LayoutInflater.from(activity).inflate(
                    R.layout.item_keyword, parent, false);
            holder = new KeywordViewHolder();
            holder.keyText = (TextView) root.findViewById(R.id.key);
            holder.bgView = root.findViewById(R.id.bg);
            root.setTag(holder);
        } else {
            holder = (KeywordViewHolder) root.getTag();

        }
        SearchKeyword keyword = getItemAt(position);
        // An empty suggestion hides its background view, and the text from a reused row is left
        // unchanged.
        if(!TextUtils.isEmpty(keyword.getKeyword())) {
            holder.bgView.setVisibility(View.VISIBLE);
            String text = keyword.getKeyword();
            SpannableStringBuilder spannableAgreement = new SpannableStringBuilder(text);
            // highlight the typed keyword in red
            int start = text.indexOf(this.keyword);
            int end = start + this.keyword.length();
            // Traced example: suggestion "java book" with typed "book" gives start 5 and end 9, so
            // "book" turns red. If the text is not found, start is -1 and no span is set, and
            // empty typed text gives start equal to end, which also sets no span.
            if (start >= 0 && end > start) {
                spannableAgreement.setSpan(new ForegroundColorSpan(0xFFFF0000), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.keyText.setText(spannableAgreement);
        }else{
            holder.bgView.setVisibility(View.GONE);
        }

        return root;
    }

}
