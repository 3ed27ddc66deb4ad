/*
 * Lists the banks offered for quick-payment signing, fetched from the server per card type through
 * SignableCardListRequest. onCreate picks the first query from the "onlyDebit" extra. When it is
 * true, the credit/debit tab bar is hidden and only debit is fetched; otherwise credit is fetched
 * first. Each callback rebuilds its own cached list from the response and swaps it into the one
 * shared adapter. A tab click reuses a non-empty cache or queries again. A loading dialog is shown
 * before each request and dismissed by either callback once the activity is still valid.
 */
package com.mivaro.mobile.epa.riskcheckmanager.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.adapter.BankCardAdapter;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankInfo2;
import com.mivaro.mobile.epa.riskcheckmanager.model.RawResponse;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epa.riskcheckmanager.request.SignableCardListRequest;
import com.mivaro.mobile.epa.riskcheckmanager.view.RcmLetterListView;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RcmBankListActivity extends Activity implements View.OnClickListener {

    private LinearLayout debitCreditLayout;
    private TextView creditTab;
    private TextView debitTab;
    private TextView onlyDebitTab;
    private RcmLetterListView letterListView;
    private BankCardAdapter adapter;
    /**
     * creditList and debitList cache one card type each. They stay null until that type's first
     * successful response. onClick re-queries while a cache is null or empty.
     */
    private List<BankInfo2> creditList;
    private List<BankInfo2> debitList;
    /**
     * The same request object serves every query, whether it comes from onCreate or from a tab
     * click.
     */
    private SignableCardListRequest requester;
    /**
     * Read once from the intent and passed unchanged with every query.
     */
    private String businessType;
    /**
     * Response sections are read in this order, so the grouped list comes out alphabetical
     * whatever the JSON key order. Index 0 is also the single key read in the ungrouped layout.
     */
    private final String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_rcm_banklist_layout);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("银行列表");
        requester = new SignableCardListRequest();
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        debitCreditLayout = (LinearLayout) findViewById(R.id.bank_debit_credit);
        creditTab = (TextView) findViewById(R.id.bank_credit_list);
        debitTab = (TextView) findViewById(R.id.bank_debit_list);
        onlyDebitTab = (TextView) findViewById(R.id.bank_only_debit_list);
        creditTab.setOnClickListener(this);
        debitTab.setOnClickListener(this);
        // Credit starts selected to match the default credit query. The selected tab gets white
        // text and the other blue, the same pattern onClick applies.
        creditTab.setSelected(true);
        debitTab.setSelected(false);
        creditTab.setTextColor(Color.parseColor("#ffffff"));
        debitTab.setTextColor(Color.parseColor("#3399ff"));
        letterListView = ((RcmLetterListView) findViewById(R.id.letterlistview));
        letterListView.setLetterHeaderEnable(false);
        letterListView.setLetterFooterEnable(false);
        adapter = new BankCardAdapter(this);
        letterListView.setAdapter(adapter);
        // Defaults to false when the extra is absent, so the two tabs are shown and credit is
        // queried.
        boolean onlyUseDebitBanks = getIntent().getBooleanExtra("onlyDebit", false);
        businessType = getIntent().getStringExtra("businessType");
        // Shown once before whichever request runs; the matching callback dismisses it.
        LoadingDialog2.getInstance().show(this);
        if (onlyUseDebitBanks) {
            debitCreditLayout.setVisibility(View.GONE);
            onlyDebitTab.setVisibility(View.VISIBLE);
            requester.querySignableCards("DEBIT_QUICKPAYMENT", businessType, debitCallback);
        } else {
            requester.querySignableCards("CREDIT_QUICKPAYMENT", businessType, creditCallback);
        }
    }

    /**
     * Parses "creditRcsInfoList" into creditList. The layout depends on
     * UserInfoHelper.getIdType(). For any id type other than the one compared below, banks are
     * read as one flat array under key "A" and the letter bar is hidden. For that id type, they
     * are grouped per letter and the bar is shown.
     */
    private SignableCardListRequest.SignableCardListCallback creditCallback = new SignableCardListRequest.SignableCardListCallback() {


        @Override
        public final void onSuccess(RawResponse response) {
            // When the activity is invalid, this returns before the dialog is dismissed or the
            // list is touched.
            if (ActivityUtils.isActivityInvalid(RcmBankListActivity.this)) {
                return;
            }
            LoadingDialog2.getInstance().dismiss();
            if (creditList == null) {
                creditList = new ArrayList<>();
            }
            // Clearing first keeps a repeated response from appending duplicates to the cache.
            creditList.clear();
            try {
                JSONObject jsonObject = response.rawJson;
                if (jsonObject.has("creditRcsInfoList")) {
                    JSONObject object = jsonObject.getJSONObject("creditRcsInfoList");
                    if (!"131000000010".equals(UserInfoHelper.getIdType())) {
                        letterListView.setLetterBarVisibility(View.GONE);
                        // getJSONArray throws if key "A" is missing. The catch below only logs it,
                        // so creditList stays empty and the adapter is not updated.
                        JSONArray array = object.getJSONArray(letters[0]);
                        // An empty array returns before the adapter is updated. creditList stays
                        // empty, so the next credit tab click queries again.
                        if (array.length() == 0) {
                            return;
                        }
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject bankJson = array.getJSONObject(j);
                            BankInfo2 bank = new BankInfo2(bankJson);
                            creditList.add(bank);
                        }
                        // The last bank gets selected = true. set() stores the same object back at
                        // the same index.
                        BankInfo2 bankInfo = creditList.get(creditList.size() - 1);
                        bankInfo.selected = true;
                        creditList.set(creditList.size() - 1, bankInfo);
                    } else {
                        letterListView.setLetterBarVisibility(View.VISIBLE);
                        // Letters absent from the object, or with empty arrays, add nothing, not
                        // even a header.
                        for (int i = 0; i < letters.length; i++) {
                            if (object.has(letters[i])) {
                                JSONArray array = object.getJSONArray(letters[i]);
                                if (array.length() == 0) {
                                    continue;
                                }
                                // Each non-empty letter adds a header item built from the letter,
                                // then its banks, and the last bank of that letter is flagged
                                // selected. For example, {"A":[a1,a2],"C":[c1]} gives [A, a1, a2*,
                                // C, c1*].
                                BankInfo2 sectionBank = new BankInfo2(letters[i]);
                                creditList.add(sectionBank);
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject bankJson = array.getJSONObject(j);
                                    BankInfo2 bank = new BankInfo2(bankJson);
                                    creditList.add(bank);
                                }
                                BankInfo2 bankInfo = creditList.get(creditList.size() - 1);
                                bankInfo.selected = true;
                                creditList.set(creditList.size() - 1, bankInfo);
                            }
                        }
                    }

                    // The adapter is pointed at the cache only when the list key was present.
                    // Without it, the adapter keeps showing its previous items.
                    adapter.items = creditList;
                    adapter.notifyDataSetChanged();
                }


            } catch (Exception e) {
                // Parse failures are only logged; the dialog was already dismissed above.
                LogUtils.e(e.getMessage());
            }
        }

        @Override
        public final void onFailure(String errorCode, String errorMsg) {

            if (ActivityUtils.isActivityInvalid(RcmBankListActivity.this)) {
                return;
            }
            LoadingDialog2.getInstance().dismiss();
            RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
            if (listener != null) {
                if ("5015".equals(errorCode)) {
                    listener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, errorMsg);
                    finish();
                    return;
                } else if ("RV01".equals(errorCode)) {
                    listener.callBack(RiskCheckManager.ResultCode.FAIL, errorMsg);
                    ToastUtil2.showToastText(errorMsg);
                    finish();
                    return;
                }
            }
            ToastUtil2.showToastText(errorMsg);
        }
    };
    /**
     * Mirrors creditCallback but reads "debitRcsInfoList" into debitList, so a change to one parse
     * path needs the same change here.
     */
    private SignableCardListRequest.SignableCardListCallback debitCallback = new SignableCardListRequest.SignableCardListCallback() {


        @Override
        public final void onSuccess(RawResponse response) {
            if (ActivityUtils.isActivityInvalid(RcmBankListActivity.this)) {
                return;
            }
            LoadingDialog2.getInstance().dismiss();
            if (debitList == null) {
                debitList = new ArrayList<>();
            }
            debitList.clear();
            try {
                JSONObject jsonObject = response.rawJson;
                if (jsonObject.has("debitRcsInfoList")) {
                    JSONObject object = jsonObject.getJSONObject("debitRcsInfoList");
                    if (!"131000000010".equals(UserInfoHelper.getIdType())) {
                        letterListView.setLetterBarVisibility(View.GONE);
                        // As in the credit path, a missing "A" key throws into the catch, and an
                        // empty array returns early; both leave debitList empty and the adapter
                        // unchanged.
                        JSONArray array = object.getJSONArray(letters[0]);
                        if (array.length() == 0) {
                            return;
                        }
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject bankJson = array.getJSONObject(j);
                            BankInfo2 bank = new BankInfo2(bankJson);
                            debitList.add(bank);
                        }
                        BankInfo2 bankInfo = debitList.get(debitList.size() - 1);
                        bankInfo.selected = true;
                        debitList.set(debitList.size() - 1, bankInfo);
                    } else {
                        letterListView.setLetterBarVisibility(View.VISIBLE);
                        for (int i = 0; i < letters.length; i++) {
                            if (object.has(letters[i])) {
                                JSONArray array = object.getJSONArray(letters[i]);
                                if (array.length() == 0) {
                                    continue;
                                }
                                BankInfo2 sectionBank = new BankInfo2(letters[i]);
                                debitList.add(sectionBank);
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject bankJson = array.getJSONObject(j);
                                    BankInfo2 bank = new BankInfo2(bankJson);
                                    debitList.add(bank);
                                }
                                BankInfo2 bankInfo = debitList.get(debitList.size() - 1);
                                bankInfo.selected = true;
                                debitList.set(debitList.size() - 1, bankInfo);
                            }
                        }
                    }
                    // This also runs when the activity opened in debit-only mode, where debit is
                    // the only list ever loaded.
                    adapter.items = debitList;
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                LogUtils.e(e.getMessage());
            }
        }

        @Override
        public final void onFailure(String errorCode, String errorMsg) {
            if (ActivityUtils.isActivityInvalid(RcmBankListActivity.this)) {
                return;
            }
            LoadingDialog2.getInstance().dismiss();
            RiskCheckManager.CallBackListener listener = RiskCheckManager.getInstance().getCallBackListener();
            if (listener != null) {
                if ("5015".equals(errorCode)) {
                    listener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, errorMsg);
                    finish();
                    return;
                } else if ("RV01".equals(errorCode)) {
                    listener.callBack(RiskCheckManager.ResultCode.FAIL, errorMsg);
                    ToastUtil2.showToastText(errorMsg);
                    finish();
                    return;
                }
            }
            ToastUtil2.showToastText(errorMsg);
        }
    };

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bank_credit_list) {
            creditTab.setSelected(true);
            debitTab.setSelected(false);
            creditTab.setTextColor(Color.parseColor("#ffffff"));
            debitTab.setTextColor(Color.parseColor("#3399ff"));
            // A cache left empty, by an empty response or a parse failure, triggers a fresh
            // request on every click of this tab.
            if (creditList == null || creditList.size() == 0) {
                LoadingDialog2.getInstance().show(this);
                requester.querySignableCards("CREDIT_QUICKPAYMENT", businessType, creditCallback);
            } else {
                adapter.items = creditList;
                adapter.notifyDataSetChanged();
            }
        } else if (viewId == R.id.bank_debit_list) {
            debitTab.setSelected(true);
            creditTab.setSelected(false);
            debitTab.setTextColor(Color.parseColor("#ffffff"));
            creditTab.setTextColor(Color.parseColor("#3399ff"));
            if (debitList == null || debitList.size() == 0) {
                LoadingDialog2.getInstance().show(this);
                requester.querySignableCards("DEBIT_QUICKPAYMENT", businessType, debitCallback);
            } else {
                adapter.items = debitList;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
