/*
 * Collects a bank card number to recover the payment password through one of the user's bound
 * quick-pay cards. Bound cards passed in the "cardList" argument are listed through
 * RetrieveBankAdapter, showing three at first and the rest after a footer tap. Each edit strips
 * spaces from the field and enables Next only for 14 to 23 digits. Next sends the number and
 * payOrderId to ResetPwdRequest.validateQuickCard, and QuickCardQueryCallback opens
 * RetrievePwdSMSFragment when the response code is "0000".
 */
package com.mivaro.mobile.paysdk.kernel.password.retrieve_paypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.base.BaseActivity;
import com.mivaro.mobile.paysdk.kernel.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.ResourceUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.kernel.password.model.CardBinItemInfo;
import com.mivaro.mobile.paysdk.kernel.password.model.FindPayPwdMethodBean;
import com.mivaro.mobile.paysdk.kernel.password.request.ResetPwdRequest;
import com.mivaro.mobile.paysdk.kernel.view.CommEdit;
import com.mivaro.mobile.paysdk.kernel.view.LoadingDialog2;

import java.util.ArrayList;

/**
 * 快捷卡找回密码
 */
public class QuickCardFragment extends BaseFragment {
    /**
     * Fragment arguments, read in onCreate and again in onCreateView for "cardList" and
     * "findType"; both assume getArguments() is non-null.
     */
    protected Bundle arguments;
    /**
     * Digits-only card number, rewritten on every edit by cardNoWatcher and again when Next is
     * clicked.
     */
    String cardNo;
    private Button nextButton;
    private String findType;
    private String[] merchantOrderIds;
    /**
     * Full list from the "cardList" argument; stays null when that argument is absent.
     */
    ArrayList<CardBinItemInfo> cardList;
    String payOrderId;
    EditText cardNoEdit;
    RetrieveBankAdapter bankAdapter;
    protected BaseActivity activity;
    ResetPwdRequest requestPresenter;
    /**
     * Rows handed to bankAdapter: the first three cards, or every card once the footer is tapped;
     * created once per fragment instance.
     */
    ArrayList<CardBinItemInfo> displayedCards;
    ListView bankListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        payOrderId = arguments.getString("payOrderId");
        merchantOrderIds = arguments.getStringArray("merchantOrderIds");
        displayedCards = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.pay_kernel_logon_pwd_find_verify_id_num, null, true);
        interceptClicks(root);
        activity = (BaseActivity)getActivity();

        TextView textView = (TextView) root.findViewById(R.id.paysdk_comm_subtitle_account_content);
        textView.setText("\u8bf7\u8f93\u5165\u5df2\u7ed1\u5b9a\u7684\u94f6\u884c\u5361\u53f7\u627e\u56de\u5bc6\u7801");
        CommEdit cardNoLayout = (CommEdit) root.findViewById(R.id.paysdk_find_IDCard_no);
        cardNoLayout.setInputMaxlenth(23);
        cardNoEdit = cardNoLayout.getEditText();
        cardNoEdit.setHint("\u8bf7\u8f93\u5165\u94f6\u884c\u5361\u53f7");
        nextButton = (Button) root.findViewById(R.id.paysdk_next_btn);
        nextButton.setEnabled(false);
        nextButton.setTextColor(ResourceUtils.getColor(R.color.paysdk_colorWhite));
        bankListView = (ListView) root.findViewById(R.id.sdk2_bank_listView);
        // onCreateView can run again for the same instance, so the list is emptied before it is
        // refilled.
        displayedCards.clear();
        bankAdapter = new RetrieveBankAdapter(getActivity());
        if (arguments.getSerializable("cardList") != null) {
            cardList = (ArrayList<CardBinItemInfo>) arguments.getSerializable("cardList");
            final View footerView = getActivity().getLayoutInflater().inflate(R.layout.paysdk2_bank_bottom, null);
            // With more than three cards only the first three are shown, plus a tappable footer;
            // e.g. with 5 cards, indices 0 to 2 appear at first.
            if (cardList.size() > 3) {
                displayedCards.addAll(cardList.subList(0, 3));
                // Guards against attaching a second footer if the ListView already has one.
                if (bankListView.getFooterViewsCount() == 0) {
                    // Tells the adapter a footer follows, so the last card row keeps its divider
                    // line.
                    bankAdapter.setFooterVisible(true);
                    bankListView.addFooterView(footerView, null, true);
                    bankListView.setFooterDividersEnabled(false);
                }
            } else {
                displayedCards.addAll(cardList);
            }
            // The listener is set even with three or fewer cards, but the footer is then never
            // attached, so the tap cannot happen.
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends the hidden tail from index 3; with 5 cards this adds indices 3 and
                    // 4, so all 5 are shown.
                    displayedCards.addAll(cardList.subList(3, cardList.size()));
                    // The adapter is cleared and refilled from displayedCards instead of appended
                    // to, so the first three rows are not duplicated.
                    bankAdapter.clearItems();
                    bankAdapter.setFooterVisible(false);
                    bankAdapter.addItems(displayedCards);
                    bankAdapter.notifyDataSetChanged();
                    bankListView.setFooterDividersEnabled(false);
                    bankListView.removeFooterView(footerView);
                }
            });
        }
        // Runs after the card branch above, so the adapter gets the first three cards or the full
        // short list, or nothing when "cardList" is absent.
        bankAdapter.addItems(displayedCards);
        bankListView.setAdapter(bankAdapter);
        TextFieldHelper.addSpaceGrouping(cardNoEdit, new int[] { 4 });
        cardNoEdit.addTextChangedListener(cardNoWatcher);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are removed so the request carries only digits, e.g. "6222 0212 3456"
                // becomes "622202123456".
                cardNo = cardNoEdit.getText().toString().trim().replaceAll(" ","");
                LoadingDialog2.getInstance().showLoading(getActivity(), ResourceUtils.getString(R.string.paysdk_loading));
                CommonUtils.hideKeyboard(getActivity());
                // requestPresenter is assigned further down; this is safe because the click can
                // only arrive after onCreateView has returned.
                requestPresenter.validateQuickCard(cardNo, payOrderId);
            }
        });

        findType = arguments.getString("findType");
        requestPresenter = new ResetPwdRequest();
        // Responses to validateQuickCard come back through QuickCardQueryCallback.
        requestPresenter.setQuickCardListener(new QuickCardQueryCallback());
        requestPresenter.setMerchantOrderIds(merchantOrderIds);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancels requests still pending on the presenter before the view is torn down.
        if (requestPresenter != null) {
            requestPresenter.cancelPendingRequests();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Page-tracking key for statistics; onPause reports the same key together with the class
        // name.
        StatisticUtil.onPageResume(getActivity(), ResourceUtils.getString(R.string.sdk_static_pay_findpwd_card));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPagePause(getActivity(), ResourceUtils.getString(R.string.sdk_static_pay_findpwd_card), "QuickCardFragment");
        super.onPause();
    }

    private TextWatcher cardNoWatcher = new TextWatcher() {
        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public final void afterTextChanged(Editable s) {
            cardNo = cardNoEdit.getText().toString().trim().replaceAll(" ", "");
            // Digit counts from 14 to 23 enable Next; e.g. 16 digits enable it, while 13 or 24
            // disable it.
            if (cardNo == null || cardNo.length() <= 13 || cardNo.length() >= 24) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    };

    final class QuickCardQueryCallback implements UpdateCallback {
        @Override
        public final void onUpdate(Object asyncResponse) {
            FindPayPwdMethodBean findPayPwdMethodBean = (FindPayPwdMethodBean) asyncResponse;
            // The loading dialog is dismissed before the validity check, so it closes even if the
            // fragment is already gone.
            LoadingDialog2.getInstance().dismissLoading();
            // Ignores the response when ActivityUtil2 reports the host activity invalid for this
            // fragment.
            if (!ActivityUtil2.isActivityInvalid(getActivity(), QuickCardFragment.this)) {
                if ("0000".equals(findPayPwdMethodBean.getResponseCode())) {
                    Bundle data = new Bundle();
                    // The card number is read again from the field rather than taken from cardNo,
                    // with spaces stripped the same way.
                    data.putString("quickCardNo", cardNoEdit.getText().toString().trim().replaceAll(" ", ""));
                    data.putString("method", "quickCard");
                    data.putString("findType", findType);
                    data.putString("payOrderId", payOrderId);
                    // isSendSMS comes from this response, because the activity does not pass it on
                    // the quick-card path.
                    data.putBoolean("isSendSMS", findPayPwdMethodBean.getIsSendSMS());
                    RetrievePwdSMSFragment instance = new RetrievePwdSMSFragment();
                    instance.setArguments(data);
                    ((BaseActivity) getActivity()).showFragment(instance);
                } else if (!TextUtils.isEmpty(findPayPwdMethodBean.getResponseMsg())) {
                    ToastUtil.showMessage(findPayPwdMethodBean.getResponseMsg());
                }
            }
        }
    }
}
