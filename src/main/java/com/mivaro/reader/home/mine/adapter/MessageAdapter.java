/*
 * Backs a list of message rows from a list the adapter owns. setMessages replaces that list,
 * appendMessages extends it, and both notify the attached view so it rebinds. markAsRead changes
 * the read flag of one message in place, and getView shows that flag as an indicator icon and a
 * title colour. Rows are recycled through a holder kept in the view tag, so each bind sets
 * visibility for both branches instead of relying on the inflated defaults.
 */
package com.mivaro.reader.home.mine.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.mine.model.MessageItem;
import com.mivaro.reader.utils.SuningFunctionUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * The passed lists are copied in element by element, so later changes to a caller's list do
     * not show here.
     */
    List<MessageItem> messages;
    SuningActivity activity;

    public MessageAdapter(SuningActivity activity) {
        this.activity = activity;
        messages = new ArrayList<MessageItem>();
    }
    
    public final void setMessages(List<MessageItem> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public final void appendMessages(List<MessageItem> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }
    
    /**
     * Only the first message with a matching id is marked. With no match nothing changes, but the
     * view is still invalidated.
     */
    public final void markAsRead(long id) {
        for (MessageItem msg : messages) {
            if (msg.getId() == id) {
                msg.setRead(1);
                break;
            }
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public final MessageItem getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id can change after setMessages.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        // A new row is inflated with attachToRoot false because the ListView adds the row itself.
        // The holder caches the child lookups so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false);
            holder = new MessageViewHolder();
            
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.titleSecond = (TextView) convertView.findViewById(R.id.title_second);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.readIcon = (ImageView) convertView.findViewById(R.id.read);

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        
        final MessageItem msg = getMessage(position);
        if (msg != null) {
            // A read value of 0 means unread: the indicator shows and the title uses color_444444.
            // Any other value hides the indicator and uses color_999999.
            if (msg.getRead() == 0) {
                holder.readIcon.setVisibility(View.VISIBLE);
                holder.title.setTextColor(activity.getResources().getColor(R.color.color_444444));
            } else {
                holder.readIcon.setVisibility(View.GONE);
                holder.title.setTextColor(activity.getResources().getColor(R.color.color_999999));
            }
            
            holder.title.setText(msg.getTitle());
            // The second title and the picture are hidden when empty and shown again otherwise,
            // because a recycled row may still carry an earlier message's state.
            if (TextUtils.isEmpty(msg.getTitleSecond())) {
                holder.titleSecond.setVisibility(View.GONE);
            } else {
                holder.titleSecond.setVisibility(View.VISIBLE);
                holder.titleSecond.setText(msg.getTitleSecond());
            }
            if (TextUtils.isEmpty(msg.getPic())) {
                holder.pic.setVisibility(View.GONE);
            } else {
                holder.pic.setVisibility(View.VISIBLE);
                SuningFunctionUtils.downloadImage(activity, msg.getPic(), holder.pic);
            }
            holder.time.setText(msg.getTime());
        }
        return convertView;
    }

    final class MessageViewHolder {
        TextView title;
        TextView titleSecond;
        TextView time;
        ImageView pic;
        ImageView readIcon;
    }

}
