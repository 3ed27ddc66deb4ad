/*
 * Adapter for a list of bank cards split by section headers. Items with a sectionTitle render as
 * gray header rows with no icon. Other items render as white rows with a loaded bank icon and two
 * lines of styled text, bank name and card info, dimmed when the card is not usable. One
 * ViewHolder field is reused and overwritten on every getView call.
 */
package com.mivaro.mobile.epa.riskcheckmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.NetworkKits.net.VolleyRequestController;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardItem;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BankCheckAdapter extends BaseAdapter {
    ViewHolder holder;
    List<BankCardItem> items;
    Context context;
    int normalTextColor = Color.parseColor("#4A4A4A");
    int highlightColor = Color.parseColor("#353D44");
    int subTextColor = Color.parseColor("#909090");
    int grayBackground = Color.parseColor("#F2F2F2");
    int whiteColor = Color.parseColor("#FFFFFF");

    public BankCheckAdapter(Context context, List<BankCardItem> items) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount and getItem never see null.
        if (items == null) {
            items = new ArrayList<BankCardItem>();
        }
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.rcm_sdk_adapter_bank_check_item, null);
            this.holder = new ViewHolder();
            this.holder.infoText = (TextView) convertView.findViewById(R.id.bankinfo);
            this.holder.icon = (ImageView) convertView.findViewById(R.id.bank_icon);
            this.holder.layout = (LinearLayout) convertView.findViewById(R.id.layout_bank_check_item);
            convertView.setTag(this.holder);
        } else {
            this.holder = (ViewHolder) convertView.getTag();
        }
        BankCardItem item = this.items.get(position);
        // Items with a section title are shown as plain section headers
        if (TextUtils.isEmpty(item.sectionTitle)) {
            // The bank default drawable shows while loading and on error; icon visibility is
            // restored because a recycled view may have been a header.
            VolleyRequestController.getInstance().getImageLoader().get(item.iconUrl, ImageLoader.getImageListener(this.holder.icon, R.drawable.rcm_sdk_bank_default, R.drawable.rcm_sdk_bank_default));
            this.holder.icon.setVisibility(View.VISIBLE);
            // Spans index this text: for a 4-character bankName and an 8-character cardInfo the
            // string has 13 characters, so name spans cover 0 to 4 and detail spans cover 4 to 13,
            // with the newline falling in the detail part.
            SpannableString ss = new SpannableString((item.bankName + "\n") + item.cardInfo);
            // usableFlag must be non-null on card rows; a value of 1 colors the name dark and the
            // rest gray, and any other value grays the whole text.
            if (item.usableFlag.equals("1")) {
                ss.setSpan(new ForegroundColorSpan(this.highlightColor), 0, item.bankName.length(), 33);
                ss.setSpan(new ForegroundColorSpan(this.subTextColor), item.bankName.length(), ss.length(), 33);
            } else {
                ss.setSpan(new ForegroundColorSpan(this.subTextColor), 0, ss.length(), 33);
            }
            ss.setSpan(new AbsoluteSizeSpan(ViewUtils.dpToPx(this.context, 16.0f)), 0, item.bankName.length(), 33);
            ss.setSpan(new AbsoluteSizeSpan(ViewUtils.dpToPx(this.context, 13.0f)), item.bankName.length(), ss.length(), 33);
            this.holder.infoText.setText(ss);
            this.holder.infoText.setPadding(15, 0, 0, 0);
            this.holder.layout.setBackgroundColor(this.whiteColor);
        } else {
            this.holder.infoText.setText(item.sectionTitle);
            // Padding and background are set in both branches so a reused view never keeps the
            // other kind's look.
            this.holder.infoText.setPadding(0, 0, 0, 0);
            this.holder.infoText.setTextColor(this.normalTextColor);
            this.holder.layout.setBackgroundColor(this.grayBackground);
            this.holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    final class ViewHolder {
        LinearLayout layout;
        ImageView icon;
        TextView infoText;

        ViewHolder() {
        }
    }
}
