/*
 * Holds a list of BannerItem books for an Android list widget: replaceBooks and appendBooks copy
 * the caller's list in and call notifyDataSetChanged, and getView binds one book per row. Rows use
 * the view-holder pattern, so inflation, child lookup and cover and background sizing happen once
 * per inflated row, and recycled rows are only rebound.
 */
package com.mivaro.reader.home.category.adapter;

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

public class CategoryBookAdapter extends BaseAdapter {

    SuningActivity activity;
    /**
     * Owned by the adapter; callers' lists are copied into it, so later edits to a caller's list
     * are not seen here.
     */
    List<BannerItem> books;

    public CategoryBookAdapter(SuningActivity activity) {
        this.activity = activity;

        this.books = new ArrayList<BannerItem>();
    }

    /**
     * Clears before copying, so an empty list empties the view, while a null list throws from
     * addAll after the old contents are already gone.
     */
    public final void replaceBooks(List<BannerItem> books) {
        this.books.clear();
        this.books.addAll(books);
        this.notifyDataSetChanged();
    }

    public final void appendBooks(List<BannerItem> books) {
        this.books.addAll(books);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    /**
     * Ids are positions, so an id points at a different book after replaceBooks.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public final BannerItem getBook(int position) {
        return books.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_category_book, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.copy);
            holder.background = convertView.findViewById(R.id.bg);
            holder.authorText = (TextView) convertView.findViewById(R.id.author);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.descText = (TextView) convertView.findViewById(R.id.des);
            holder.image = (ImageView) convertView.findViewById(R.id.pic);
            holder.soundFlag = (ImageView) convertView.findViewById(R.id.flag_sound);

            // Runs only when a row is inflated; recycled rows keep the sizes applied here.
            SuningFunctionUtils.init720pDimens(activity, holder.background, 162.0F, 216.0F);
            SuningFunctionUtils.init720pDimens(activity, holder.cover, 190.0F, 240.0F);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BannerItem book = getBook(position);
        if (book != null) {
            SuningFunctionUtils.downloadImage(activity, book.getPicUrl(), holder.image);

            holder.nameText.setText(book.getName());
            holder.authorText.setText(book.getAuthor());
            holder.descText.setText(book.getDescription());
            // Both branches are needed because a recycled row keeps the previous book's flag
            // visibility; INVISIBLE keeps the flag's space so the row does not shift.
            if (book.getType().equals("5")) {
                holder.soundFlag.setVisibility(View.VISIBLE);
            } else {
                holder.soundFlag.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    static final class ViewHolder {
        View background;
        TextView nameText, authorText, descText;
        ImageView image;
        ImageView cover;
        ImageView soundFlag;
    }
}
