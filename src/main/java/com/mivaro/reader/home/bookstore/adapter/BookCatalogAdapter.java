/*
 * Lists a book's chapters for an Android list view and marks each row as locked or open.
 * updateChapters replaces the whole chapter list along with the unlock threshold and the free-all
 * flag, then asks the list to redraw. getView reads those three pieces of state for each visible
 * row. It reuses inflated rows through a view holder kept in the row's tag.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.mivaro.reader.home.bookstore.adapter
 * @ClassName: BookCatalogAdapter
 * @Description: (书籍目录适配器)
 */

public class BookCatalogAdapter extends BaseAdapter {

    SuningActivity activity;

    /**
     * When true, every chapter row is drawn open whatever unlockedSort says; only updateChapters
     * changes it.
     */
    private boolean freeAll;

    List<ChapterInfo> chapters;
    /**
     * Highest chapter number that is open; rows whose chapter number is above it show the lock.
     */
    private int unlockedSort;

    /**
     * <b>methodDescribe</b>:
     * (构造函数)
     * BookCatalogAdapter
     *
     * @param activity activity
     */
    public BookCatalogAdapter(final SuningActivity activity) {
        super();

        this.activity = activity;
        this.chapters = new ArrayList<>();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * updateChapters
     *
     * @param chapters    chapters
     * @param unlockedSort unlockedSort
     * @param freeAll     freeAll
     */
    public final void updateChapters(final List<ChapterInfo> chapters,
                                     final int unlockedSort, final boolean freeAll) {
        // Both settings are stored before notifyDataSetChanged, so the redraw it triggers sees the
        // new threshold and flag together with the new chapters.
        this.unlockedSort = unlockedSort;
        this.freeAll = freeAll;
        // The adapter keeps its own list and copies the caller's entries into it, so later changes
        // to the caller's list do not reach the adapter until the next update call.
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getCount
     *
     * @return int
     */
    @Override
    public int getCount() {
        return chapters.size();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getItem
     *
     * @param position position
     * @return Object
     */
    @Override
    public Object getItem(final int position) {
        return getChapter(position);
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getChapter
     *
     * @param position position
     * @return ChapterInfo
     */
    public final ChapterInfo getChapter(final int position) {
        return chapters.get(position);
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getItemId
     *
     * @param position position
     * @return long
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getView
     *
     * @param position position
     * @param convertView convertView
     * @param parent parent
     * @return View
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ChapterViewHolder holder;
        // Rows are inflated only when no recycled view is passed in; the holder stored in the tag
        // lets recycled rows skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_chapter, parent, false);
            holder = new ChapterViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.lockView = (ImageView) view.findViewById(R.id.lock);
            view.setTag(holder);
        } else {
            holder = (ChapterViewHolder) view.getTag();
        }

        ChapterInfo chapter = getChapter(position);

        // Every branch sets both the lock visibility and the text color, because a recycled row
        // may still carry the state of the chapter it showed before.
        if (chapter != null) {
            holder.nameView.setText(chapter.getChapterName());
            // Example: with unlockedSort 10, chapter 11 shows the lock and color_dadada, while
            // chapter 10 hides the lock and uses color_444444. INVISIBLE, unlike GONE, keeps the
            // lock's space in the layout.
            if (chapter.getChapterNums() > unlockedSort) {
                holder.lockView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(activity.getResources().getColor(
                        R.color.color_dadada));
            } else {
                holder.lockView.setVisibility(View.INVISIBLE);
                holder.nameView.setTextColor(activity.getResources().getColor(
                        R.color.color_444444));
            }

            // Runs after the lock check and overrides it, so with freeAll set a chapter above the
            // threshold is still drawn open.
            if (freeAll) {
                holder.lockView.setVisibility(View.INVISIBLE);
                holder.nameView.setTextColor(activity.getResources().getColor(
                        R.color.color_444444));
            }
        }

        return view;
    }

    /**
     * @ClassName: ChapterViewHolder
     * @Description: (章节 ViewHolder)
     */
    static final class ChapterViewHolder {
        TextView nameView;
        ImageView lockView;
    }

}
