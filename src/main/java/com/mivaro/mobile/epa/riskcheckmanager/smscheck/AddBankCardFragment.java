/*
 * Collects a bank card number on a secure keypad, optionally filled in by an OCR scan, and looks
 * up its card bin before showing card details. Confirming on the keypad with at least 17
 * characters closes the keypad, shows a loading dialog and sends the space-stripped number and
 * businessType to the requester. On success, queryCallback puts a BankCardInfoFragment into the
 * child container and hides the supported-banks row. Deleting text hides the details and shows the
 * row again. Failures either end the host activity through the RiskCheckManager listener or only
 * show a toast.
 */
package com.mivaro.mobile.epa.riskcheckmanager.smscheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.NewSafeKeyboard;
import com.mivaro.mobile.epa.customsecuritykeyboard.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.riskcheckmanager.R;
import com.mivaro.mobile.epa.riskcheckmanager.RiskCheckManager;
import com.mivaro.mobile.epa.riskcheckmanager.activity.RcmBankListActivity;
import com.mivaro.mobile.epa.riskcheckmanager.model.BankCardInfo;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ActivityUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ClickTracker;
import com.mivaro.mobile.epa.riskcheckmanager.helper.EditTextUtils;
import com.mivaro.mobile.epa.riskcheckmanager.helper.OcrSupport;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ToastUtil2;
import com.mivaro.mobile.epa.riskcheckmanager.helper.UserInfoHelper;
import com.mivaro.mobile.epa.riskcheckmanager.helper.ViewUtils;
import com.mivaro.mobile.epa.riskcheckmanager.request.QuickPayRequester;
import com.mivaro.mobile.epa.riskcheckmanager.view.CommEdit;
import com.mivaro.mobile.epa.riskcheckmanager.view.LoadingDialog2;

public class AddBankCardFragment extends Fragment {

    public static String TAG = "RcmAddBankCardFragment";


    private EditText cardNumberEdit;
    private Button nextButton;
    private SafeKeyboardPopWindow safeKeyboard;

    private QuickPayRequester cardBinQuery;
    private TextView holderNameView;
    /**
     * Sent with the card-bin query and passed on to the bank list and the card info fragment. It
     * is replaced by the businessType argument whenever arguments are present.
     */
    private String businessType = "safe";

    private View rootView, supportBankLayout;
    /**
     * Set by a successful OCR result and forwarded to the details fragment as isOCR. Nothing in
     * this class sets it back, so it stays true even if the user edits the scanned number
     * afterwards.
     */
    private boolean scannedByOcr = false;
    private ImageView scanButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            businessType = bundle.getString("businessType");
        }
        rootView = inflater.inflate(R.layout.fragment_rcm_add_bankcard, container, false);
        final CommEdit bankcardnum = (CommEdit) rootView.findViewById(R.id.bankcardnum);
        cardNumberEdit = bankcardnum.getEditText();
        //添加清除按钮监听事件
        final ImageView editDelImg = bankcardnum.getEditDelImg();
        cardNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count > after means characters are being removed. For example, deleting one
                // digit gives count 1 and after 0. Any deletion makes a fetched card bin stale, so
                // the details panel is hidden and the supported-banks row returns.
                if (count > after) {
                    if (supportBankLayout != null) {
                        supportBankLayout.setVisibility(View.VISIBLE);
                    }
                    hideBinContainer();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (nextButton != null) {
                    if (cardNumberEdit.getText().toString().length() >= 17) {
                        ViewUtils.setButtonEnabled(nextButton, true);
                        nextButton.setSelected(true);
                    } else {
                        ViewUtils.setButtonEnabled(nextButton, false);
                        nextButton.setSelected(false);
                    }
                }
            }
        });

        // The keypad is bound to the card number field. It is shown from onResume and dismissed on
        // confirm, so it must exist before onResume runs.
        safeKeyboard = new SafeKeyboardPopWindow(getActivity(), cardNumberEdit, 6);
        safeKeyboard.enable();
        cardNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon is hidden when focus is lost. On focus gain it is shown only if
                // the field already holds text.
                if (!v.hasFocus()) {
                    editDelImg.setVisibility(View.GONE);
                } else {
                    if (cardNumberEdit.length() > 0) {
                        editDelImg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        EditTextUtils.addCardNumberFormatter(cardNumberEdit);

        scanButton = (ImageView) rootView.findViewById(R.id.btnScan);
        // When OCR is unavailable, the scan button is removed rather than left without a handler.
        if (OcrSupport.isOcrSupported()) {
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ClickTracker.recordClickTrack(AddBankCardFragment.this, ClickTracker.ClickStep.firstStep);
                    Intent intent = new Intent(getActivity(), OcrSupport.getOcrActivityClass());
                    intent.putExtra("isCCR", true);
                    // OCR_REQUEST tags this launch so onActivityResult can pick out the scan
                    // result.
                    startActivityForResult(intent, OCR_REQUEST);

                }
            });
        } else {
            scanButton.setVisibility(View.GONE);
        }

        supportBankLayout = rootView.findViewById(R.id.supportBankLayout);
        holderNameView = (TextView) rootView.findViewById(R.id.bankcard_holder_name);
        // The same user name is written into the BankCardInfo when the lookup succeeds.
        holderNameView.setText(UserInfoHelper.getUserName());

        safeKeyboard.setConfirmListener(new NewSafeKeyboard.ConfirmClickedListener() {
            @Override
            public void onConfirmClicked() {
                ClickTracker.recordClickTrack(AddBankCardFragment.this, ClickTracker.ClickStep.secondStep);
                // The length counts any spaces in the field, because spaces are only stripped when
                // the query is sent. Under 17 characters, a toast is shown and the keypad stays
                // open. Otherwise the loading dialog opens, and queryCallback dismisses it on
                // either outcome.
                if (cardNumberEdit.getText().toString().length() >= 17) {
                    if (safeKeyboard != null)
                        safeKeyboard.dismiss();
                    LoadingDialog2.getInstance().show(getActivity());
                    cardBinQuery.queryCardBin(cardNumberEdit.getText().toString().replace(" ", ""),
                            businessType, queryCallback);
                } else {
                    ToastUtil2.showToastText("卡号位数不正确");
                }
            }
        });
        final TextView textview = (TextView) rootView.findViewById(R.id.tip);
        final View supportBank = rootView.findViewById(R.id.supportBank);
        supportBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.recordClickTrack(AddBankCardFragment.this, ClickTracker.ClickStep.thirdStep);
                // Withdraw flows restrict the bank list to debit cards. Both branches pass
                // businessType on to the list.
                if ("withdraw".equals(businessType)) {
                    Intent bankListIntent = new Intent(getActivity(), RcmBankListActivity.class);
                    bankListIntent.putExtra("onlyDebit", true);
                    bankListIntent.putExtra("businessType", businessType);
                    getActivity().startActivity(bankListIntent);
                } else {
                    Intent bankListIntent = new Intent(getActivity(), RcmBankListActivity.class);
                    bankListIntent.putExtra("businessType", businessType);
                    getActivity().startActivity(bankListIntent);
                }

            }
        });

        // The tip text depends on whether the user's id type equals this fixed code, and the two
        // texts name different banks.
        textview.setText("131000000010".equals(UserInfoHelper.getIdType()) ? "支持交通银行、中国银行、工商银行、邮政银行," : "支持交通银行、中国银行、农业银行、招商银行,");


        // A click listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views behind the fragment. It only logs.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LogUtils.d("onClick intercepted");

            }
        });
        // This is assigned after the confirm listener above, which uses it. That listener only
        // runs on a tap, after this method has returned.
        cardBinQuery = new QuickPayRequester();
        // The details container starts hidden until a bin lookup succeeds.
        hideBinContainer();
        return rootView;
    }

    private final static int OCR_REQUEST = 10033;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results for the OCR request are handled. The OCR flag is set even when no
        // data intent comes back.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == OCR_REQUEST) {
                scannedByOcr = true;
                if (data != null) {
                    cardNumberEdit.setText(data.getStringExtra("ocr_result"));
                }
            }
        }
    }

    /**
     * Looks the container up on each call and does nothing if the layout lacks it.
     */
    final void hideBinContainer() {
        if (rootView.findViewById(R.id.fragment_carbin_container) != null) {
            rootView.findViewById(R.id.fragment_carbin_container).setVisibility(View.GONE);
        }
    }

    QuickPayRequester.CardBinCallback queryCallback = new QuickPayRequester.CardBinCallback() {
        @Override
        public void onSuccess(final BankCardInfo info) {
            // All handling is skipped when the host activity is invalid, since it touches views,
            // dialogs and child fragments.
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                // The number is re-read from the field at response time and stripped of spaces,
                // and the holder name is set locally. The details fragment therefore receives
                // these values on the info object.
                info.bankCardNo = AddBankCardFragment.this.cardNumberEdit.getText().toString().replace(" ", "");
                info.cardHolderName = UserInfoHelper.getUserName();
                final Fragment cardInfoFragment = new BankCardInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("auth_card_bin", info);
                bundle.putBoolean("isOCR", scannedByOcr);
                bundle.putString("businessType", businessType);
                cardInfoFragment.setArguments(bundle);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // replace clears whatever is in fragment_carbin_container, so a repeated lookup
                // swaps out the previous details fragment instead of stacking a new one on top.
                transaction.replace(R.id.fragment_carbin_container, cardInfoFragment, "RcmBankCardInfoFragment");
                transaction.commit();

                if (rootView.findViewById(R.id.fragment_carbin_container) != null) {
                    rootView.findViewById(R.id.fragment_carbin_container).setVisibility(View.VISIBLE);
                }
                if (supportBankLayout != null) {
                    supportBankLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onFailure(final String errorCode, final String errorMsg) {
            if (!ActivityUtils.isActivityInvalid(getActivity())) {
                LoadingDialog2.getInstance().dismiss();
                // Two error codes end the flow when a listener exists: 5015 reports NEED_LOGON,
                // and RV01 reports FAIL and shows a toast, then the activity finishes. Other
                // codes, or a missing listener, only show the toast and keep the user on this
                // screen.
                RiskCheckManager.CallBackListener callBackListener = RiskCheckManager.getInstance().getCallBackListener();
                if (callBackListener != null) {
                    if ("5015".equals(errorCode)) {
                        callBackListener.callBack(RiskCheckManager.ResultCode.NEED_LOGON, errorMsg);
                        getActivity().finish();
                        return;
                    } else if ("RV01".equals(errorCode)) {
                        callBackListener.callBack(RiskCheckManager.ResultCode.FAIL, errorMsg);
                        ToastUtil2.showToastText(errorMsg);
                        getActivity().finish();
                        return;
                    }
                }
                ToastUtil2.showToastText(errorMsg);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The keypad is reshown on return only while no card details are displayed. Coming back
        // from the bank list or the OCR screen after a successful lookup therefore keeps the
        // details view.
        if (rootView.findViewById(R.id.fragment_carbin_container).getVisibility() != View.VISIBLE) {
            cardNumberEdit.requestFocus();
            safeKeyboard.show();
        }
    }

}
