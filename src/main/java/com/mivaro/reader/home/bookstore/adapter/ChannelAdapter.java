/*
 * Shows a row of channel entries, each an icon with a name. The items are sized so that a few
 * entries share the screen width, or many entries scroll. setChannels replaces the entries and
 * redraws the list. getView reuses rows through a holder in the view tag and recomputes each
 * item's width on every bind from the current entry count and screen width.
 */
package com.mivaro.reader.home.bookstore.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.utils.SizeUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.mivaro.reader.home.bookstore.adapter
 * @ClassName: ChannelAdapter
 * @Description: (书籍频道适配器)
 */

public class ChannelAdapter extends BaseAdapter {

    SuningActivity activity;

    /**
     * Owned by the adapter and filled only by copying entries in setChannels.
     */
    List<BookSummary> channels;

    /**
     * <b>methodDescribe</b>:
     * （构造函数）
     * ChannelAdapter
     *
     * @param activity activity
     */
    public ChannelAdapter(final SuningActivity activity) {
        super();

        this.activity = activity;
        this.channels = new ArrayList<BookSummary>();
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * setChannels
     * 设置
     *
     * @param channels channels
     */
    public final void setChannels(final List<BookSummary> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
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
        return channels.size();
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
        return getChannel(position);
    }

    /**
     * <b>methodDescribe</b>:
     * <p>
     * getChannel
     *
     * @param position position
     * @return BookSummary
     */
    public final BookSummary getChannel(final int position) {
        return channels.get(position);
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
        ChannelViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_item_channel,
                    parent, false);

            holder = new ChannelViewHolder();
            holder.bgLayout = (RelativeLayout) view.findViewById(R.id.bg);
            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ChannelViewHolder) view.getTag();
        }

        BookSummary channel = getChannel(position);
        if (channel != null) {
            // The count is read on each bind, so after setChannels changes the number of entries,
            // every redrawn row takes the new width.
            int count = getCount();
            // Index 0 of the returned pair is used as the screen width.
            int screenWidth = SizeUtil.getScreenW_H(activity)[0];
            // The helper call comes before the width is set, so the width computed below is the
            // one that stays on the layout params.
            SuningFunctionUtils.init720pDimens(this.activity, holder.bgLayout, 127.0f, 154.0f);
            // 不足 6 个时平分屏宽，否则一屏显示 5.5 个
            if (count < 6) {
                // Example: 4 channels on a 1080-pixel screen give 270 each. The count is at least
                // 1 here, because getView is only called for an existing position.
                int itemWidth = screenWidth / count;
                holder.bgLayout.getLayoutParams().width = itemWidth;
                // The layout params are changed in place and then set again, so the view lays
                // itself out with the new width.
                holder.bgLayout.setLayoutParams(holder.bgLayout.getLayoutParams());
            } else {
                // With 6 or more channels, each item is the screen width divided by 5.5, about 196
                // pixels on a 1080 screen, so five and a half items fit across.
                holder.bgLayout.getLayoutParams().width = (int) (screenWidth / 5.5f);
                holder.bgLayout.setLayoutParams(holder.bgLayout.getLayoutParams());
            }
            SuningFunctionUtils.init720pDimens(this.activity, holder.iconView, 68.0f, 68.0f);
            holder.nameView.setText(channel.getName());
            SuningFunctionUtils.downloadImage(activity, channel.getUrl(), holder.iconView);
        }

        return view;
    }

    static final class ChannelViewHolder {
        ImageView iconView;
        TextView nameView;
        RelativeLayout bgLayout;
    }

}
