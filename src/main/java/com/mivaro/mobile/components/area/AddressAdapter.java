/*
 * Lists the member's receivers for a picker, one row each, and marks the preselected one. The
 * caller hands in the receivers and the selected receiver through notify. The adapter keeps its
 * own copy of the list and redraws. getView then builds each row from that copy and compares
 * address numbers to decide which row gets the mark.
 */
package com.mivaro.mobile.components.area;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's receivers in {@link SelectAddressFragment}'s list: name, phone and the whole address a
 * row, the preselected receiver's row marked.
 */
public class AddressAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<SNReceiver> receivers = new ArrayList<SNReceiver>();
    /**
     * The receiver to mark; null marks no row.
     */
    private SNReceiver selected;

    public AddressAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Shows these receivers, with the one of the same address number as selected marked. */
    public void notify(List<SNReceiver> list, SNReceiver selected) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // show only after the next notify.
        receivers.clear();
        receivers.addAll(list);
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public SNReceiver getItem(int position) {
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every row's text and mark are set below whether the view is new or
        // reused.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.cpt_list_item_select_address, parent, false);
        }
        SNReceiver receiver = getItem(position);
        TextView content = (TextView) convertView.findViewById(R.id.tv_address_content);
        content.setText(receiver.getReceiverName() + "  " + receiver.getReceiverPhone() + "\n" + receiver.getTotalAddress());
        // A row matches by address number rather than by object identity, so a receiver loaded
        // again still finds its mark.
        boolean isSelected = selected != null && receiver.getAddressNo().equals(selected.getAddressNo());
        // A non-matching row gets 0, which clears a mark a recycled view may still carry from
        // another row.
        content.setCompoundDrawablesWithIntrinsicBounds(isSelected ? R.drawable.cpt_icon_select_address : 0, 0, 0, 0);
        return convertView;
    }
}
