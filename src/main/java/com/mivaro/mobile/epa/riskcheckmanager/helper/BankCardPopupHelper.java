/*
 * Shows an agreement popup on the add-bank-card screen and opens agreement pages in RcmH5Activity.
 * showPopup chooses CancelTreatyPopup when the card info has no dealUrl and TreatyPopup otherwise,
 * and passes each one its own click listener. Both listeners first dismiss the shared popup field,
 * then start RcmH5Activity with a "load_url" and "pageName" bundle. showPopup must run before any
 * click arrives, because the listeners read the popup field.
 */
package com.mivaro.mobile.epa.riskcheckmanager.helper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmAddBankCardActivity;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmH5Activity;
import com.mivaro.mobile.epa.riskcheckmanager.config.ServerUrls;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardInfo;
import com.mivaro.mobile.epa.riskcheckmanager.view.BaseSelectPopup;
import com.mivaro.mobile.epa.riskcheckmanager.view.CancelTreatyPopup;
import com.mivaro.mobile.epa.riskcheckmanager.view.TreatyPopup;

public final class BankCardPopupHelper {
    private BaseSelectPopup popup;

    private RcmAddBankCardActivity activity;
    private BankCardInfo bankCardInfo;

    public BankCardPopupHelper(RcmAddBankCardActivity activity, BankCardInfo bankCardInfo) {
        this.activity = activity;
        this.bankCardInfo = bankCardInfo;
    }

    public final void showPopup() {
        // The null test and TextUtils.isEmpty both cover null, so an empty or missing dealUrl
        // selects CancelTreatyPopup, whose listener handles only pop_btn_first. A non-empty
        // dealUrl selects TreatyPopup, whose second button opens dealUrl itself.
        if (bankCardInfo.dealUrl == null || TextUtils.isEmpty(bankCardInfo.dealUrl)) {
            popup = new CancelTreatyPopup(activity, shortcutClickListener);
        } else {
            popup = new TreatyPopup(activity, treatyClickListener);
        }
        // The popup is centred over card_info_relative, so that view must exist in the activity's
        // current layout.
        popup.showAtLocation((View) activity.findViewById(R.id.card_info_relative), Gravity.CENTER, 0, 0);
    }

    public final void openShortcutTreaty() {
        Bundle bundle = new Bundle();
        // The page name is appended directly to the configured signing-document base, so the base
        // must already end where a file name can follow.
        bundle.putString("load_url", ServerUrls.getInstance().signingDocUrl + "EPPQuickPayment.htm");
        bundle.putString("pageName", ResourceUtils.getString(R.string.rcm_sdk_yifb_shortcut_treaty));
        Intent intent = new Intent(activity, RcmH5Activity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public View.OnClickListener treatyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed before branching, so it closes on any click, including views
            // whose id opens nothing.
            popup.dismiss();
            int id = v.getId();
            if (id == R.id.pop_btn_first) {
                openShortcutTreaty();
            } else if (id == R.id.pop_btn_second) {
                Bundle bundle = new Bundle();
                bundle.putString("load_url", bankCardInfo.dealUrl);
                bundle.putString("pageName", ResourceUtils.getString(R.string.rcm_sdk_bank_serve_treaty_new));
                Intent intent = new Intent(activity, RcmH5Activity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        }
    };

    public View.OnClickListener shortcutClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            popup.dismiss();
            if (v.getId() == R.id.pop_btn_first) {
                openShortcutTreaty();
            }
        }
    };
}
