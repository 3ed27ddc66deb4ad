/*
 * Adapter that shows each bound card as a row with its bank name and its card number formatted
 * through the paysdk2_str_format_tail string. The divider on the last row is hidden unless
 * setFooterVisible(true) says a list footer follows it.
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.adapter.SdkAdapter;
import com.mivaro.mobile.paysdk.kernel.password.model.CardBinItemInfo;

import java.util.ArrayList;

public class RetrieveBankAdapter extends SdkAdapter<CardBinItemInfo> {
    /**
     * Kept from the constructor; getView itself does not use it.
     */
    private Context context;
    private String tailFormat;
    private LayoutInflater inflater;
    /**
     * True while the ListView shows a footer below the rows; QuickCardFragment sets it.
     */
    private boolean hasFooter = false;

    public RetrieveBankAdapter(Context context) {
        super();
        // Starts with an empty list in the items field inherited from SdkAdapter; callers fill it
        // through addItems.
        items = new ArrayList<CardBinItemInfo>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        tailFormat = context.getResources().getString(R.string.paysdk2_str_format_tail);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so rows never carry
        // over an earlier divider state.
        convertView = inflater.inflate(R.layout.paysdk2_bank_msg_item, null);
        TextView name = (TextView) convertView.findViewById(R.id.sdk_bank_list_name);
        name.setText(items.get(position).getBankName());

        TextView number = (TextView) convertView.findViewById(R.id.sdk_bank_list_tail);
        // The card number is passed to the tail format string as its only argument.
        number.setText(String.format(tailFormat, items.get(position).getCardNo()));

        View line = convertView.findViewById(R.id.sdk_bank_list_line);
        // The last row drops its divider only when no footer follows, so the footer still looks
        // separated from the cards above it.
        if (position == getCount() - 1 && !hasFooter) {
            line.setVisibility(View.GONE);
        }
        return convertView;
    }

    public final void setFooterVisible(boolean visible) {
        hasFooter = visible;
    }
}
