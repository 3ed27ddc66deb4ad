/*
 * Shows a scrolling list in which each entry is either a book card or a full-width advert image,
 * chosen by whether the entry's ad link is empty. setBooks replaces the entries, and appendBooks
 * adds to the end for paging; both redraw the list. getView reuses rows through a holder kept in
 * the view tag. For adverts, it sizes the image from the entry's own width and height, scaled to
 * the screen width.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.SuningNetworkActivity;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.model.BannerItem;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.mivaro.reader.home.bookstore.adapter
 * @ClassName: BookListAdapter
 * @Description: (书籍列表适配器)
 */

public class BookListAdapter extends BaseAdapter {

    SuningActivity activity;

    List<BannerItem> books;

    /**
     * <b>methodDescribe</b>:
     * （构造函数）
     * BookListAdapter
     *
     * @param activity activity
     */
    public BookListAdapter(final SuningActivity activity) {
        super();
        this.activity = activity;
        books = new ArrayList<BannerItem>();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setBooks
     * 设置
     *
     * @param books books
     */
    public final void setBooks(final List<BannerItem> books) {
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * appendBooks
     *
     * @param books books
     */
    public final void appendBooks(final List<BannerItem> books) {
        // Unlike setBooks, this keeps the existing entries, so rows already shown keep their
        // positions when a page is added.
        this.books.addAll(books);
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
        return books.size();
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
        return getBook(position);
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getBook
     *
     * @param position position
     * @return BannerItem
     */
    public final BannerItem getBook(final int position) {
        return books.get(position);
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
        // Viewholder优化
        View view = convertView;
        BookListViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_book_list, parent, false);

            holder = new BookListViewHolder();
            holder.adView = (ImageView) view.findViewById(R.id.ad);
            holder.bgBookView = view.findViewById(R.id.bg_book);
            holder.copyView = (ImageView) view.findViewById(R.id.copy);
            holder.bgView = view.findViewById(R.id.bg);
            holder.authorView = (TextView) view.findViewById(R.id.author);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.desView = (TextView) view.findViewById(R.id.des);
            holder.picView = (ImageView) view.findViewById(R.id.pic);
            holder.soundFlagView = (ImageView) view.findViewById(R.id.flag_sound);
            // These size adjustments run only when a row is first inflated, so recycled rows keep
            // them without repeating the work; the numbers are design sizes handed to the helper.
            SuningFunctionUtils.init720pDimens(activity, holder.bgView, 162.0f, 216.0f);
            SuningFunctionUtils.init720pDimens(activity, holder.copyView, 180.0f, 240.0f);
            view.setTag(holder);
        } else {
            holder = (BookListViewHolder) view.getTag();
        }

        BannerItem book = getBook(position);
        if (book != null) {
            // An empty or null ad link makes the entry a book card, and any other value makes it
            // an advert. Each branch toggles both adView and bgBookView, so a recycled row of the
            // other kind is switched over.
            if (TextUtils.isEmpty(book.getAdLink())) {
                // Final copy of the holder for the load callback. The callback runs after the
                // image arrives and sets FIT_XY on the cover view.
                final BookListViewHolder holderRef = holder;
                SuningFunctionUtils.downloadImage(activity, book.getPicUrl(),
                        holderRef.picView, new LoadListener() {
                            @Override
                            public final void onLoadCompleted(final View targetView,
                                                              final ImageInfo info) {

                                holderRef.picView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        });
                holder.nameView.setText(book.getName());
                holder.authorView.setText(book.getAuthor());
                holder.desView.setText(book.getDescription());
                holder.adView.setVisibility(View.GONE);
                holder.bgBookView.setVisibility(View.VISIBLE);

                // Only the type string "5" shows the sound flag; every other type, including null,
                // hides it while keeping its space.
                if ("5".equals(book.getType())) {
                    holder.soundFlagView.setVisibility(View.VISIBLE);
                } else {
                    holder.soundFlagView.setVisibility(View.INVISIBLE);
                }

            } else {
                holder.adView.setVisibility(View.VISIBLE);
                holder.bgBookView.setVisibility(View.GONE);
                // A zero width would give a division by zero in the ratio below, so the screen
                // width is used instead. This writes into the entry itself, so later binds of the
                // same entry reuse that width.
                if (book.getWidth() == 0.0f) {
                    book.setWidth(SuningNetworkActivity.getDeviceInfoService().getScreenWidth(activity));
                }

                // Example: an entry of 750 by 300 on a 1080-pixel screen gives ratio 0.4 and
                // picHeight 432. An entry with width 0 and height 300 takes width 1080, giving
                // ratio about 0.278 and picHeight about 300.
                float ratio = book.getHeight()
                        / book.getWidth();
                int picHeight = (int) (SuningNetworkActivity.getDeviceInfoService().getScreenWidth(
                        activity) * ratio);

                // The cast needs adView's parent in item_book_list to be a FrameLayout; the width
                // is set to the full screen width so the advert spans the row.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.adView
                        .getLayoutParams();
                params.width = SuningNetworkActivity.getDeviceInfoService().getScreenWidth(activity);

                params.height = picHeight;

                holder.adView.setLayoutParams(params);

                // Only links beginning with "http" are downloaded into adView; other values leave
                // the image view as it is.
                if (book.getAdLink().startsWith("http")) {
                    SuningFunctionUtils.downloadImage(activity, book.getAdLink(), holder.adView);
                }

            }
        }

        return view;
    }

    static final class BookListViewHolder {
        TextView nameView;
        TextView authorView;
        TextView desView;
        ImageView picView;
        ImageView adView;
        View bgView;
        View bgBookView;
        ImageView copyView;
        ImageView soundFlagView;
    }

}
