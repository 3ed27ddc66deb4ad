/*
 * Backs a ListView of a user's idea notes, each a BookMark showing its annotation, content, update
 * time and a state label, with edit, delete and share icons. The adapter holds the caller's list
 * by reference, so its edits reach that list. Every tap on a row's text, centre area or icons goes
 * to a single ItemActionListener as the tapped view's id plus the row position, and the listener
 * decides what to do. Each bind also sizes a shadow image to the floor layout's measured height
 * through a global layout listener registered once per holder.
 */
package com.mivaro.reader.home.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.subook.core.entity.BookMark;
import com.mivaro.mobile.subook.util.DateUtil;
import com.mivaro.reader.R;
import com.mivaro.reader.custom.views.CollapsedTextView;
import com.mivaro.reader.custom.views.RatingBarView;
import com.mivaro.reader.home.mine.fragment.ItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class IdeaAdpater extends BaseAdapter {
    private Context context;
    private ItemActionListener listener;
    /**
     * Never set to null by the shown code: the constructor starts it empty and setItems ignores
     * null.
     */
    private List<BookMark> items;

    public final void setListener(ItemActionListener itemActionListener) {
        this.listener = itemActionListener;
    }

    public IdeaAdpater(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Keeps a reference to the given list rather than copying it, so appendItems and removeItem
     * change the caller's list. A null list leaves the current items in place; an empty list
     * replaces them.
     */
    public final void setItems(List<BookMark> list) {
        if (list != null) {
            this.items = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Adds into the current list, which after setItems is the caller's own. Null or empty input
     * only triggers a refresh.
     */
    public final void appendItems(List<BookMark> list) {
        if (list != null && !list.isEmpty()) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Only an empty list is guarded, so an index outside 0..size-1 still throws
     * IndexOutOfBoundsException. Later rows shift down by one, and the refresh rebinds them with
     * their new positions.
     */
    public final void removeItem(int i) {
        if (this.items != null && !this.items.isEmpty()) {
            this.items.remove(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getCount, there is no null guard here; the position must be below getCount().
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final IdeaViewHolder ideaViewHolder;
        if (view == null) {
            // Inflated without a parent, so the layout root's own layout_ attributes from XML are
            // not applied.
            view = LayoutInflater.from(this.context).inflate(R.layout.item_mine_review_or_idea, null);
            ideaViewHolder = new IdeaViewHolder();
            ideaViewHolder.ratingBar = (RatingBarView) view.findViewById(R.id.custom_ratingbar);
            ideaViewHolder.textTop = (CollapsedTextView) view.findViewById(R.id.text_top);
            ideaViewHolder.reviewCenter = (RelativeLayout) view.findViewById(R.id.review_center);
            ideaViewHolder.ideaCenter = (RelativeLayout) view.findViewById(R.id.idea_center);
            ideaViewHolder.textIdea = (CollapsedTextView) view.findViewById(R.id.text_idea);
            ideaViewHolder.editImage = (ImageView) view.findViewById(R.id.edit_image);
            ideaViewHolder.deleteImage = (ImageView) view.findViewById(R.id.delete_image);
            ideaViewHolder.shareImage = (ImageView) view.findViewById(R.id.share_image);
            ideaViewHolder.timeText = (TextView) view.findViewById(R.id.time_text);
            ideaViewHolder.stateButton = (TextView) view.findViewById(R.id.state_button);
            ideaViewHolder.divider = view.findViewById(R.id.divider);
            ideaViewHolder.floorLayout = (FrameLayout) view.findViewById(R.id.floor);
            ideaViewHolder.shadowImage = (ImageView) view.findViewById(R.id.shadow_image);
            view.setTag(ideaViewHolder);
        } else {
            ideaViewHolder = (IdeaViewHolder) view.getTag();
        }
        // The layout also holds a rating bar and a review area. Hiding them and showing the idea
        // area on every bind makes a recycled row always show the idea form.
        ideaViewHolder.ratingBar.setVisibility(View.GONE);
        ideaViewHolder.reviewCenter.setVisibility(View.GONE);
        ideaViewHolder.ideaCenter.setVisibility(View.VISIBLE);
        ideaViewHolder.divider.setVisibility(View.GONE);
        BookMark bookMark = this.items.get(position);
        // getAnnotation and getContent must not be null, or trim throws. Leading and trailing
        // whitespace is removed before display.
        ideaViewHolder.textTop.setText(bookMark.getAnnotation().trim());
        ideaViewHolder.textIdea.setText(bookMark.getContent().trim());
        ideaViewHolder.timeText.setText(DateUtil.format("yyyy年M月d日 HH:mm", bookMark.getUpdateTime()));
        // States 0 and 1 have their own labels, and any other value, such as 2 or -1, gets the
        // generic label. The background and text color below are the same for every state.
        switch (bookMark.getState()) {
            case 0:
                ideaViewHolder.stateButton.setText(this.context.getResources().getString(R.string.state_0));
                break;
            case 1:
                ideaViewHolder.stateButton.setText(this.context.getResources().getString(R.string.state_1));
                break;
            default:
                ideaViewHolder.stateButton.setText(this.context.getResources().getString(R.string.state_));
                break;
        }
        ideaViewHolder.stateButton.setBackgroundResource(R.drawable.shape_border_00a6ff_semicircle);
        ideaViewHolder.stateButton.setTextColor(Color.parseColor("#00A6FF"));
        // All six listeners are replaced on each bind, so a recycled row reports its new position.
        // The listener field is read at tap time, so setListener can be called after rows are
        // bound; with no listener set, taps do nothing.
        ideaViewHolder.textTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (IdeaAdpater.this.listener != null) {
                    IdeaAdpater.this.listener.onClick(view.getId(), position);
                }
            }
        });
        ideaViewHolder.ideaCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (IdeaAdpater.this.listener != null) {
                    IdeaAdpater.this.listener.onClick(view.getId(), position);
                }
            }
        });
        ideaViewHolder.textIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (IdeaAdpater.this.listener != null) {
                    IdeaAdpater.this.listener.onClick(view.getId(), position);
                }
            }
        });
        ideaViewHolder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (IdeaAdpater.this.listener != null) {
                    IdeaAdpater.this.listener.onClick(view.getId(), position);
                }
            }
        });
        ideaViewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (IdeaAdpater.this.listener != null) {
                    IdeaAdpater.this.listener.onClick(view.getId(), position);
                }
            }
        });
        ideaViewHolder.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (IdeaAdpater.this.listener != null) {
                    IdeaAdpater.this.listener.onClick(view.getId(), position);
                }
            }
        });
        // Widths match the parent. The shadow gets height 0 and the floor wraps its content,
        // so a height left by a previously bound row does not carry into the next measurement.
        ViewGroup.LayoutParams layoutParams = ideaViewHolder.shadowImage.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = 0;
        ideaViewHolder.shadowImage.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams floorParams = ideaViewHolder.floorLayout.getLayoutParams();
        floorParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        floorParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ideaViewHolder.floorLayout.setLayoutParams(floorParams);
        // Stretch the shadow to the measured height of the floor layout
        if (ideaViewHolder.layoutListener == null) {
            ideaViewHolder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    int height = ideaViewHolder.floorLayout.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = ideaViewHolder.shadowImage.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = height;
                    // setLayoutParams requests a new layout pass for the shadow, and invalidate
                    // redraws it at the new height.
                    ideaViewHolder.shadowImage.setLayoutParams(layoutParams);
                    ideaViewHolder.shadowImage.invalidate();
                }
            };
            ideaViewHolder.floorLayout.getViewTreeObserver().addOnGlobalLayoutListener(ideaViewHolder.layoutListener);
        }
        return view;
    }

    final class IdeaViewHolder {
        FrameLayout floorLayout;
        ImageView shadowImage;
        View divider;
        ImageView editImage;
        ImageView deleteImage;
        TextView stateButton;
        CollapsedTextView textIdea;
        CollapsedTextView textTop;
        TextView timeText;
        RatingBarView ratingBar;
        RelativeLayout reviewCenter;
        RelativeLayout ideaCenter;
        ImageView shareImage;
        /**
         * Stays non-null once set, which marks that this row's floor layout already has its global
         * layout listener.
         */
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        IdeaViewHolder() {
        }
    }
}
