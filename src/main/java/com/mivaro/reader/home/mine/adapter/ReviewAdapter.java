/*
 * Backs the list of a user's book reviews. setReviews keeps the passed list, addReviews copies
 * into the current one, removeReview drops one row, and each call notifies the view. getView binds
 * the star rating, the content, a shortened title and author, the cover, the creation time and a
 * state label. It then wires five clickable views to forward the clicked view id and the row
 * position to the ItemActionListener given through setListener.
 */
package com.mivaro.reader.home.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.subook.util.DateUtil;
import com.mivaro.reader.R;
import com.mivaro.reader.custom.views.CollapsedTextView;
import com.mivaro.reader.custom.views.RatingBarView;
import com.mivaro.reader.home.mine.fragment.ItemActionListener;
import com.mivaro.reader.home.mine.model.BookComment;
import com.mivaro.reader.home.view.RoundImageView;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BookComment> reviews;
    /**
     * May be null. Each click handler checks it, so clicks that arrive before setListener are
     * ignored.
     */
    private ItemActionListener listener;

    public final void setListener(final ItemActionListener listener) {
        this.listener = listener;
    }

    public ReviewAdapter(Context context) {
        this.context = context;
        reviews = new ArrayList<>();
    }

    /**
     * Null or empty input adds nothing, but the view is still notified.
     */
    public final void addReviews(ArrayList<BookComment> reviews) {
        if (null != reviews && !reviews.isEmpty()) this.reviews.addAll(reviews);
        notifyDataSetChanged();
    }

    public final void setReviews(ArrayList<BookComment> reviews) {
        // This keeps the caller's list itself rather than a copy. A null argument keeps the old
        // reviews; an empty list replaces them.
        if (null != reviews) this.reviews = reviews;
        notifyDataSetChanged();
    }

    /**
     * The guard skips an empty list. Otherwise the position goes to ArrayList.remove, which throws
     * for an index outside the list.
     */
    public final void removeReview(int positon) {
        if (null != reviews && !reviews.isEmpty()) reviews.remove(positon);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live list, so changes made through it alter the rows without notifying
     * the view.
     */
    public final ArrayList<BookComment> getReviews() {
        return reviews;
    }

    @Override
    public int getCount() {
        return reviews == null ? 0 : reviews.size();
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift after removeReview.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReviewViewHolder holder = null;
        // The review is read before the row is prepared. A recycled row gets its holder back from
        // the tag.
        final BookComment review = reviews.get(position);
        if (null == convertView) {
            // Inflated with a null parent, so layout parameters declared on the layout's root are
            // not applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_review_or_idea, null);
            holder = new ReviewViewHolder();

            holder.ratingBar = (RatingBarView) convertView.findViewById(R.id.custom_ratingbar);

            //评论内容
            holder.textTop = (CollapsedTextView) convertView.findViewById(R.id.text_top);

            holder.reviewCenter = (RelativeLayout) convertView.findViewById(R.id.review_center);

            holder.ideaCenter = (RelativeLayout) convertView.findViewById(R.id.idea_center);

            holder.editImage = (ImageView) convertView.findViewById(R.id.edit_image);

            holder.deleteImage = (ImageView) convertView.findViewById(R.id.delete_image);

            holder.shareImage = (ImageView) convertView.findViewById(R.id.share_image);

            holder.timeText = (TextView) convertView.findViewById(R.id.time_text);//时间

            holder.stateButton = (TextView) convertView.findViewById(R.id.state_button);//状态

            holder.divider = convertView.findViewById(R.id.divider);

            holder.bookPic = (RoundImageView) convertView.findViewById(R.id.book_pic);//图书图片

            holder.bookTitle = (TextView) convertView.findViewById(R.id.book_title);//图书名

            holder.bookAuthor = (TextView) convertView.findViewById(R.id.book_author);//作者
            convertView.setTag(holder);
        } else {
            holder = (ReviewViewHolder) convertView.getTag();
        }
        // The layout holds both a review section and an idea section. This adapter shows the
        // review section, rating and divider and hides the idea section on every bind, so recycled
        // rows come back to the same state.
        holder.ratingBar.setVisibility(View.VISIBLE);
        holder.reviewCenter.setVisibility(View.VISIBLE);
        holder.ideaCenter.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);

        //赋值-星级
        holder.ratingBar.setStar(review.getStar(), false);
        //点评内容
        holder.textTop.setText(review.getContent().trim());
        //书名
        if (!TextUtils.isEmpty(review.getBookSimpleDto().getTitle())) {
            // Titles longer than 13 characters are cut to 13 plus "...", so a 20-character title
            // shows 13 characters and the ellipsis. An empty title clears the text.
            if (review.getBookSimpleDto().getTitle().length() > 13) {
                holder.bookTitle.setText(review.getBookSimpleDto().getTitle().substring(0, 13) + "...");
            } else {
                holder.bookTitle.setText(review.getBookSimpleDto().getTitle());
            }
        } else {
            holder.bookTitle.setText("");
        }
        //作者
        if (!TextUtils.isEmpty(review.getBookSimpleDto().getAuthor())) {
            // Authors are cut at 10 characters the same way titles are: a 12-character name shows
            // its first 10 and "...", while a name of exactly 10 shows whole.
            if (review.getBookSimpleDto().getAuthor().length() > 10) {
                holder.bookAuthor.setText(review.getBookSimpleDto().getAuthor().substring(0, 10) + "...");
            } else {
                holder.bookAuthor.setText(review.getBookSimpleDto().getAuthor());
            }
        } else {
            holder.bookAuthor.setText("");
        }
        //图书封面
        if (!TextUtils.isEmpty(review.getBookSimpleDto().getCoverUrl())) {
            // Without a cover URL the placeholder drawable is set, which also replaces any image
            // left behind by a recycled row.
            SuningFunctionUtils.downloadImage(context, review.getBookSimpleDto().getCoverUrl(), holder.bookPic);
        } else {
            holder.bookPic.setImageResource(R.drawable.default_image_circle);
        }
        // The creation time is converted with DateUtil.toMillis and shown as year, month, day and
        // then 24-hour time.
        holder.timeText.setText(DateUtil.format("yyyy年M月d日 HH:mm", DateUtil.toMillis(review.getCreateTime())));
        // States 0 and 1 each have their own string, and any other value gets state_. The border
        // and text colour set below are the same for every state.
        switch (review.getState()) {
            case 0:
                holder.stateButton.setText(context.getResources().getString(R.string.state_0));
                break;
            case 1:
                holder.stateButton.setText(context.getResources().getString(R.string.state_1));
                break;
            default:
                holder.stateButton.setText(context.getResources().getString(R.string.state_));
                break;
        }
        holder.stateButton.setBackgroundResource(R.drawable.shape_border_00a6ff_semicircle);
        holder.stateButton.setTextColor(Color.parseColor("#00A6FF"));

        // Listeners are set on every bind, not only when a row is inflated, so each one captures
        // the row's current position. Each handler sends the clicked view's id, which lets a
        // single listener tell the five targets apart.
        holder.textTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v.getId(), position);
            }
        });
        holder.reviewCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v.getId(), position);
            }
        });
        holder.editImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v.getId(), position);
            }
        });
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v.getId(), position);
            }
        });
        holder.shareImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v.getId(), position);
            }
        });
        return convertView;
    }


    /**
     * Caches one row's child views so that a recycled row skips findViewById.
     */
    final class ReviewViewHolder {
        RatingBarView ratingBar;
        CollapsedTextView textTop;
        RelativeLayout reviewCenter;
        RelativeLayout ideaCenter;
        ImageView editImage;
        ImageView deleteImage;
        ImageView shareImage;
        View divider;
        TextView timeText;
        TextView stateButton;
        RoundImageView bookPic;
        TextView bookTitle;
        TextView bookAuthor;
    }
}
