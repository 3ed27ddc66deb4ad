/*
 * Shows the installment plans from the fragment arguments, marks the tapped one, and reports its
 * list position through InstallmentListener before popping itself off the back stack. The caller
 * must supply the "installments" and "index" arguments and set the listener.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.adapter.SdkInstallmentAdapter;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;
import com.mivaro.mobile.paysdk.pay.common.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;

import java.util.ArrayList;

/**
 * Installment plans of the credit card being signed ("installments", selected "index"). Picking
 * one tells the listener its index and goes back to the card page.
 */
public class QPayInstallmentFragment extends BaseFragment {

    public interface InstallmentListener {
        void onSelect(int index);
    }

    /**
     * Held only in this field, not in the arguments, so a fragment the system rebuilds after
     * recreation has no listener and its picks go unreported.
     */
    private InstallmentListener listener;

    public void setListener(InstallmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.paysdk2_credit_card_install, container, false);
        interceptViewClickListener(rootView);
        ArrayList<InstallmentItem> items = getArguments().getParcelableArrayList("installments");
        // getInt returns 0 when "index" is absent, so index 0 is then passed to the adapter.
        int index = getArguments().getInt("index");
        SheetPayTitleBar titleBar = (SheetPayTitleBar) rootView.findViewById(R.id.credit_card_install_titlebar);
        // 1001 is not a resource id, so the right text is hidden; only the back icon, position 0,
        // can be tapped, and 0 is the only position handled.
        titleBar.initTitleBar(R.string.paysdk2_installment_title, R.drawable.paysdk2_back, 1001);
        titleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {
            @Override
            public void onTitleBarClickListener(int position) {
                if (position == 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        final SdkInstallmentAdapter adapter = new SdkInstallmentAdapter(getActivity(), false, items, index, null);
        ListView listView = (ListView) rootView.findViewById(R.id.credit_card_install_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the tapped position is the plan's index in items;
                // the fragment is popped even when no listener is set.
                adapter.updateSelectedItem(position);
                if (listener != null) {
                    listener.onSelect(position);
                }
                getFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}
