/*
 * Shows the bank cards passed in by the caller, split into two sections, and returns the card the
 * user taps as the activity result. The "Usable" and "UnUsable" parcelable lists are merged into
 * one flat list. Each non-empty group is preceded by a header item, built from an empty JSONObject
 * with its sectionTitle set. The click handler tells headers from cards by that title and returns
 * only cards, under the "selectedBank" extra with RESULT_OK.
 */
package com.mivaro.mobile.epa.riskcheckmanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.adapter.BankCheckAdapter;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardItem;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RcmBankCheckListActivity extends Activity {
    private ListView bankListView;
    /**
     * This is the flat list behind the adapter. The adapter receives this same list, so a ListView
     * position indexes it directly in onItemClick.
     */
    ArrayList<BankCardItem> bankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcm_bank_check_list);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(ResourceUtils.getString(R.string.rcm_sdk_my_bankcard));

        ArrayList<BankCardItem> usable = getIntent().getParcelableArrayListExtra("Usable");
        ArrayList<BankCardItem> unusable = getIntent().getParcelableArrayListExtra("UnUsable");

        bankList = new ArrayList<BankCardItem>();
        // Section header rows carry a title; bank card rows leave it empty
        if (usable != null && usable.size() != 0) {
            BankCardItem usableHeader = new BankCardItem(new JSONObject());
            usableHeader.sectionTitle = "选择一张常用银行卡";
            bankList.add(usableHeader);
            bankList.addAll(usable);
        }
        if (unusable != null && unusable.size() != 0) {
            BankCardItem unusableHeader = new BankCardItem(new JSONObject());
            unusableHeader.sectionTitle = "不支持验证身份";
            bankList.add(unusableHeader);
            bankList.addAll(unusable);
        }
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        BankCheckAdapter bankAdapter = new BankCheckAdapter(RcmBankCheckListActivity.this,bankList);
        bankListView = (ListView) findViewById(R.id.bank_list);
        bankListView.setAdapter(bankAdapter);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a header row does nothing: the activity stays open and no result is set.
                BankCardItem item = bankList.get(position);
                if (TextUtils.isEmpty(item.sectionTitle)) {
                    Intent intent = new Intent();
                    intent.putExtra("selectedBank", item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
