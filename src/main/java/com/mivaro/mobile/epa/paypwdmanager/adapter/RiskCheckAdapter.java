/*
 * Backs a list view of risk check items, showing each item's title in one row layout. setItems
 * replaces the adapter's own list, and recycled row views keep a holder in their tag.
 */
package com.mivaro.mobile.epa.paypwdmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.mobile.epa.paypwdmanager.R;
import com.mivaro.mobile.epa.paypwdmanager.model.RiskItem;

import java.util.ArrayList;
import java.util.List;

public class RiskCheckAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Never null; callers' lists are copied in, so later changes to those lists do not reach the
     * adapter.
     */
    private ArrayList<RiskItem> items = new ArrayList<>();

    public RiskCheckAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<RiskItem> items) {
        this.items.clear();
        // A null or empty list just clears the rows.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions out of range return null instead of throwing.
        return items.size() > position && position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For an empty list or a position out of range, the recycled view is returned as it is,
        // which may be null.
        if (items == null || items.size() == 0) {
            return convertView;
        }
        if (position < 0 || position > items.size() - 1) {
            return convertView;
        }
        RiskItem item = items.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ppm_item_pay_pwd_riskcheck, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The holder keeps the code and the title, but only the title is shown; the TextView is
        // looked up on every call instead of being kept in the holder.
        holder.key = item.getCode();
        holder.title = item.getTitle();

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(holder.title);
        return convertView;
    }

    /**
     * Per-row data stored in the row view's tag.
     */
    public class ViewHolder {
        public String title;
        public String key;
    }
}
