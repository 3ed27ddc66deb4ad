/*
 * Backs a list of recharge record rows. The adapter keeps its own list of ConsumeRecord items,
 * which setRecords replaces and appendRecords extends, and each change notifies the attached view.
 * getView binds type, time, amount and points text into a recycled row whose child views are
 * cached in a holder kept in the view tag.
 */
package com.mivaro.reader.home.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.mine.model.ConsumeRecord;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {
    /**
     * Filled by copying elements out of the passed lists; the caller's list object itself is not
     * kept.
     */
    List<ConsumeRecord> records;
    SuningActivity activity;

    public RechargeRecordAdapter(SuningActivity activity) {
        this.activity = activity;
        records = new ArrayList<ConsumeRecord>();
    }
    
    public final void setRecords(List<ConsumeRecord> records) {
        this.records.clear();
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public final void appendRecords(List<ConsumeRecord> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return getRecord(position);
    }

    private ConsumeRecord getRecord(int position) {
        return records.get(position);
    }

    /**
     * The row position serves as the id, so ids refer to positions, not to particular records.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeRecordViewHolder holder = null;
        // Only a new row is inflated and searched; a recycled row gets its holder back from the
        // tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_recharge_record, parent, false);
            holder = new RechargeRecordViewHolder();
            
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.points = (TextView) convertView.findViewById(R.id.yidian);
            holder.amount = (TextView) convertView.findViewById(R.id.rmb);

            convertView.setTag(holder);
        } else {
            holder = (RechargeRecordViewHolder) convertView.getTag();
        }
        
        ConsumeRecord record = getRecord(position);
        if (record != null) {
            holder.type.setText(record.getType());
            // The time is shown after a fixed label prefix, and the other three fields are set as
            // the record returns them. All four are set on every bind so a recycled row keeps no
            // stale text.
            holder.time.setText("充值时间" + record.getTime());
            holder.amount.setText(record.getRmb());
            holder.points.setText(record.getYidian());
        }
        return convertView;
    }

    /**
     * One holder per inflated row, holding the four text views that getView fills.
     */
    final class RechargeRecordViewHolder {
        TextView type;
        TextView time;
        TextView points;
        TextView amount;
    }

}
