/*
 * Opens the bank-list screen, sends one request for the order in the "cashierBean" extra, and
 * fills the debit and credit lists from the map that the answer carries. Without that bean or its
 * order info, no request goes out and both lists stay empty.
 */
package com.mivaro.mobile.paysdk.pay.qpayfirst;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.network.response.CashierResponse;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.common.BaseActivity;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.qpayfirst.net.BankListNetHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Banks that quick pay supports for this order, debit and credit cards apart, as the bank-list
 * request (BankListNetHelper) returns them. The extras carry the order's "cashierBean".
 */
public class BankListActivity extends BaseActivity {
    private BankListNetHelper bankListNetHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paysdk_fragment_banklist_layout);
        CashierResponseInfoBean cashierBean = getIntent().getParcelableExtra("cashierBean");
        bankListNetHelper = new BankListNetHelper();
        bankListNetHelper.setBankList(new UpdateCallback<CashierResponse>() {
            @Override
            public void onUpdate(CashierResponse response) {
                // The answer can arrive after the user has left; a finishing activity is skipped,
                // so no views or toasts are touched.
                if (isFinishing()) {
                    return;
                }
                // Any answer whose attachment is not a Map, including a null one, is shown as a
                // server error, and both lists are left without an adapter.
                if (response == null || !(response.getAttachment() instanceof Map)) {
                    ToastUtil.showMessage(ResUtil.getString(R.string.paysdk2_server_wrong));
                    return;
                }
                Map<?, ?> banks = (Map<?, ?>) response.getAttachment();
                // A missing key yields null, which showBanks turns into an empty list.
                showBanks(R.id.bank_debit_list, (String) banks.get("depositBank"));
                showBanks(R.id.bank_credit_list, (String) banks.get("creditBank"));
            }
        });
        if (cashierBean != null && cashierBean.getOrderInfo() != null) {
            bankListNetHelper.sendBankListRequest(cashierBean.getOrderInfo().getPayOrderId(),
                    cashierBean.getOrderInfo().getOrderType(), cashierBean.getOrderInfo().getMerchantOrderIds());
        }
    }

    /**
     * names is "A|bank|bank|B|bank|": the one-letter group heads are left out.
     */
    private void showBanks(int listId, String names) {
        ArrayList<String> items = new ArrayList<>();
        if (!TextUtils.isEmpty(names)) {
            // split drops trailing empty pieces, and the length test drops the one-letter heads
            // and any empty piece between two bars; for "A|bankOne|bankTwo|B|bankThree|" the list
            // gets bankOne, bankTwo and bankThree.
            for (String name : names.split("\\|")) {
                if (name.length() > 1) {
                    items.add(name);
                }
            }
        }
        ListView listView = (ListView) findViewById(listId);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }
}
