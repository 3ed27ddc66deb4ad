/*
 * Runs the SMS-code step of a first-time bank-card quick payment. The cashier, card-bin and
 * sent-SMS data arrive in the fragment arguments; the screen shows the masked phone and lets the
 * user resend the code, open a help page, or submit a six-digit code. Every network call goes
 * through one CardPayService, whose three callbacks (resend, sign-and-pay, second-code validation)
 * are wired in onCreateView, so that method must run before any click can be handled. The
 * arguments Bundle holds the running request state: payOrderId, smsCode, payMode and session
 * fields are written into it before each service call, and later callbacks read them back. When
 * msgCount is "2", a validated first code opens a second SMS fragment, and that fragment's
 * confirmation comes back here through verifyAndPay.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.CommonUtils;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.helper.TextFieldHelper;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.SafeKeyboardPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.SNRechargePay;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.paysdk.kernel.view.CustomDialog;
import com.mivaro.mobile.rechargepaysdk.pay.common.RequestCodes;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.SalesModeBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.InputValidator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.PayNavigator;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SdkUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.SmsCountDownTimer;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.StringUtil2;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.sms.SmsObserver;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingDialog2;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.SdkPopWindow;
import com.mivaro.mobile.rechargepaysdk.pay.config.UrlConfig;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.bankcard.CardPayService;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CardBinCheck;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.CashierSendSms;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.model.PayModeBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment where the user types the bank SMS code; it also acts as the click listener for its
 * resend, next and help views.
 */
public class QPayBankSMSFragment extends BaseFragment implements View.OnClickListener
{
  /**
   * Passed as the page tag when page-pause statistics are reported.
   */
  public static final String TAG = QPayBankSMSFragment.class.getSimpleName();
  /**
   * These four are set from the arguments in onCreateView and later used without null checks, so
   * the caller must supply cashierBean with at least one account entry, cardBinCheck and
   * cashierSms.
   */
  private CashierResponseInfoBean cashierInfo;
  private OrderInfoBean orderInfo;
  private AccountInfoBean accountInfo;
  private CardBinCheck cardBinCheck;
  /**
   * Replaced by a successful resend and by the second SMS fragment's confirmation, so verifyAndPay
   * always reads the most recent auth id, session id and serial number.
   */
  CashierSendSms sendSmsInfo;
  /**
   * An empty value selects the no-phone tip; the same value is handed on to the second SMS
   * fragment.
   */
  String maskPhone;
  /**
   * Registered when the view is built and again after each successful resend; unregistered only in
   * onDestroy.
   */
  private SmsObserver smsObserver = new SmsObserver();
  protected TextView noPhoneTip;
  protected TextView phoneTip;
  protected TextView phoneLabel;
  private EditText smsCodeInput;
  private Button nextButton;

  private SmsObserver.SmsListener smsListener = new SmsObserver.SmsListener()
  {
  };
  private Button getSmsCodeButton;
  private TextView noSmsProtocolView;
  private BaseActivity activity;
  private Bundle arguments;
  /**
   * Started when the view is built and restarted after each successful resend; cancelled in both
   * onDestroyView and onDestroy.
   */
  private SmsCountDownTimer countDownTimer;
  /**
   * Label passed to StatisticsReporter for the status, cost and error reports of the sign-and-pay
   * request.
   */
  private String statTitle;
  /**
   * Set just before signPay. SignPayCallback subtracts it from the reply time, so a start at 1000
   * ms and a reply at 1850 ms reports a cost of 850.
   */
  private long requestStartTime = 0L;

  private CardPayService cardPayService;
  private SecondSmsCallback secondSmsCallback;
  protected SafeKeyboardPopWindow safeKeyboard;
  /**
   * Stays true until the first onResume opens the keyboard. Later resumes therefore do not reopen
   * it, even though onPause dismisses it.
   */
  protected boolean needShowKeyboard = true;

  private View rootView;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Set here, before onCreateView, so the label already exists when verifyAndPay and the
    // callbacks report with it.
    this.statTitle = "sdk2.0-充值-签约提交支付";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.recharge_fragment_eppsmscheck_layout, container, false);

    interceptClick(this.rootView);

    View view = this.rootView;
    setTitle(ResourceUtil.getString(R.string.paysdk_head_title_fillin_phone_sms));
    this.activity = (BaseActivity)getActivity();
    this.arguments = getArguments();
    // The parcelable keys must match what the caller put in; get(0) throws if the account list is
    // empty.
    this.cashierInfo = this.arguments.getParcelable("cashierBean");
    this.orderInfo = this.cashierInfo.getOrderInfo();
    this.accountInfo = this.cashierInfo.getEppAccountUserInfoList().get(0);
    this.cardBinCheck = this.arguments.getParcelable("cardBinCheck");
    this.sendSmsInfo = this.arguments.getParcelable("cashierSms");

    this.noPhoneTip = view.findViewById(R.id.sms_no_phone_tip);
    this.phoneTip = view.findViewById(R.id.sms_phone_tip);
    this.phoneLabel = view.findViewById(R.id.sms_phone_lab);
    // The default of "" makes a missing key follow the same no-phone branch as an empty value.
    this.maskPhone = StringUtil2.getBundleStringOrDefault(this.arguments, "maskPhone", "");

    // Only one of the two tips is visible at a time; the masked number is written to the label
    // only when it is present.
    if (TextUtils.isEmpty(this.maskPhone)) {
      this.noPhoneTip.setVisibility(View.VISIBLE);
      this.phoneTip.setVisibility(View.GONE);
      this.phoneLabel.setVisibility(View.GONE);
    } else {
      this.noPhoneTip.setVisibility(View.GONE);
      this.phoneTip.setVisibility(View.VISIBLE);
      this.phoneLabel.setVisibility(View.VISIBLE);
      this.phoneLabel.setText(this.maskPhone);
    }

    this.smsCodeInput = view.findViewById(R.id.epp_sms_code);
    // A custom keyboard bound to the code field; onResume shows it once and onPause dismisses it.
    this.safeKeyboard = new SafeKeyboardPopWindow(getActivity(), this.smsCodeInput, 3);
    this.safeKeyboard.markLongPressed();
    this.getSmsCodeButton = view.findViewById(R.id.epp_getsms_code);
    this.getSmsCodeButton.setOnClickListener(this);

    this.nextButton = view.findViewById(R.id.next);
    this.nextButton.setOnClickListener(this);
    // Next stays disabled until smsCodeWatcher sees exactly six characters.
    this.nextButton.setEnabled(false);
    this.smsCodeInput.addTextChangedListener(this.smsCodeWatcher);
    TextFieldHelper.bindDigitLimit(this.smsCodeInput);

    this.noSmsProtocolView = view.findViewById(R.id.paysdk2_no_sms_protoy);
    this.noSmsProtocolView.setOnClickListener(this);

    // The countdown starts as soon as the view is built, without waiting for a resend click.
    this.countDownTimer = new SmsCountDownTimer(this.getSmsCodeButton);
    this.countDownTimer.start();
    this.smsObserver.register(this.smsListener);

    this.cardPayService = new CardPayService();
    // Each request type reports to its own handler through its own setter, so a resend reply can
    // never reach the payment logic.
    this.smsSendCallback = new SmsSendCallback();
    this.cardPayService.setSmsCallback(this.smsSendCallback);
    this.signPayCallback = new SignPayCallback();
    this.cardPayService.setSignPayCallback(this.signPayCallback);

    this.secondSmsCallback = new SecondSmsCallback();
    this.cardPayService.setValidateCallback(this.secondSmsCallback);

    return this.rootView;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.epp_getsms_code) {
        // SmsSendCallback dismisses this dialog whatever the reply is.
        LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_loading));

        // The send response's order id wins unless it is empty or the literal text "null". For
        // example, an id of "null" falls back to the order info's id.
        if (!TextUtils.isEmpty(this.sendSmsInfo.getPayOrderId()) && !"null".equals(this.sendSmsInfo.getPayOrderId()))
          this.arguments.putString("payOrderId", this.sendSmsInfo.getPayOrderId());
        else {
          this.arguments.putString("payOrderId", this.orderInfo.getPayOrderId());
        }

        // The whole arguments Bundle is sent as the request, including any fields stored by
        // earlier steps.
        this.cardPayService.sendSms(this.arguments);
    } else if (id == R.id.next) {
        // Only the exact text "2" takes the second-SMS route. Any other value, including null,
        // goes straight to verifyAndPay.
        boolean needSecondSms = "2".equals(this.sendSmsInfo.getMsgCount());

        if (needSecondSms) {
          String smsCode = this.smsCodeInput.getText().toString().trim();

          LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_loading));

          // A fresh Bundle, not the shared arguments, so the validation request carries only these
          // three fields.
          Bundle bundle = new Bundle();
          bundle.putString("quickAuthId", this.sendSmsInfo.getQuickAuthId());
          bundle.putString("phoneCode", smsCode);
          bundle.putString("smsSessionId", this.sendSmsInfo.getSmsInfo().getSmsSessionId());

          // The reply arrives in SecondSmsCallback, which dismisses the loading dialog.
          this.cardPayService.validateQuickPaySms(bundle);
        } else {
          verifyAndPay(this.smsCodeInput.getText().toString().trim());
        }
    } else if (id == R.id.paysdk2_no_sms_protoy) {
        // Shows the remind page from UrlConfig in a popup at the bottom of the screen, for users
        // who got no SMS.
        SdkPopWindow popupWindow = new SdkPopWindow(this.activity, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showWebPage(UrlConfig.getInstance().remindUrl, ResourceUtil.getString(R.string.paysdk_no_sms_tip));
        popupWindow.showAtBottom(this.rootView);
    }
  }

  /**
   * Checks the code and then builds the sign-and-pay request in the shared arguments. It is called
   * by Next when one code is enough, and by the second SMS fragment's listener after sendSmsInfo
   * has been replaced. The code must first pass the numeric check and then the pattern from
   * phoneValidateCodeRule, which defaults to "". Each failure shows its own toast and sends
   * nothing.
   */
  final void verifyAndPay(String smsCode) { String validateRule = StringUtil2.getBundleStringOrDefault(this.arguments, "phoneValidateCodeRule", "");
    if (!InputValidator.isNumericPassword(smsCode))
      ToastUtil.showMessage(R.string.paysdk2_pay_sms_error_tip);
    else if (!StringUtil2.matchesPattern(smsCode, validateRule))
      ToastUtil.showMessage(R.string.paysdk2_sms_error_tip);
    else {
      // The keyboard is hidden and the paying dialog shown only after both checks pass;
      // SignPayCallback dismisses the dialog.
      SdkUtil.hideSoftInput(this.activity);
      LoadingDialog2.getInstance().show(getActivity(), ResourceUtil.getString(R.string.paysdk_paying_str));

      // Same order-id choice as the resend path, repeated here because a resend or a second SMS
      // may have changed sendSmsInfo since then.
      if (!TextUtils.isEmpty(this.sendSmsInfo.getPayOrderId()) && !"null".equals(this.sendSmsInfo.getPayOrderId()))
        this.arguments.putString("payOrderId", this.sendSmsInfo.getPayOrderId());
      else {
        this.arguments.putString("payOrderId", this.orderInfo.getPayOrderId());
      }

      this.arguments.putString("smsCode", smsCode);
      LogHelper.debug("smsCode", smsCode);
      // The SMS type comes from the latest send response, not from the original arguments.
      this.arguments.putString("smsType", this.sendSmsInfo.getSmsType());
      // When the cashier carries sales-mode stamps, only the first becomes its own pay-mode entry
      // for its sales amount, listed before the card entry.
      ArrayList salesModeBeans = this.cashierInfo.getSalesModeStamp();
      ArrayList payModeList = new ArrayList();
      SalesModeBean salesModeBean = null;
      if ((salesModeBeans != null) && (salesModeBeans.size() > 0)) {
        salesModeBean = (SalesModeBean)salesModeBeans.get(0);
        PayModeBean salesModePayMode = new PayModeBean();
        salesModePayMode.setActivityName(salesModeBean.getActivityName());
        salesModePayMode.setPayChannelCode(salesModeBean.getPayChannelCode());
        salesModePayMode.setPayTypeCode(salesModeBean.getPayTypeCode());
        salesModePayMode.setProviderCode(salesModeBean.getProviderCode());
        salesModePayMode.setPayMoney(salesModeBean.getSalesAmount());
        salesModePayMode.setRcsCode(salesModeBean.getRcsCode());
        salesModePayMode.setActivityCode(salesModeBean.getActivityCode());
        payModeList.add(salesModePayMode);
      }
      // The card entry combines the channel codes from the card-bin check with the auth id and
      // scene of the SMS that was sent.
      PayModeBean pay = new PayModeBean();
      pay.setPayChannelCode(this.cardBinCheck.getPayChannelCode());
      pay.setPayTypeCode(this.cardBinCheck.getPayTypeCode());
      pay.setProviderCode(this.cardBinCheck.getProviderCode());
      pay.setRcsCode(this.cardBinCheck.getRcsCode());
      pay.setQuickAuthId(this.sendSmsInfo.getQuickAuthId());
      pay.setQuickPayScene(this.sendSmsInfo.getQuickPayScene());

      // The card pays the order total minus the discount: totalFee "1000" with salesAmount "200"
      // gives "800". Without a stamp the total is parsed and printed again, so "0100" becomes
      // "100". Integer.valueOf throws NumberFormatException on amounts that are not numbers.
      if (salesModeBean != null) {
        int payMoney = Integer.valueOf(this.orderInfo.getTotalFee()).intValue() - Integer.valueOf(salesModeBean.getSalesAmount()).intValue();
        pay.setPayMoney(payMoney + "");
      } else {
        pay.setPayMoney(Integer.valueOf(this.orderInfo.getTotalFee()) + "");
      }
      payModeList.add(pay);
      this.arguments.putParcelableArrayList("payMode", payModeList);

      // These session values tie the payment to the SMS whose code was entered.
      this.arguments.putString("smsSessionId", this.sendSmsInfo.getSmsInfo().getSmsSessionId());
      this.arguments.putString("paySerialNum", this.sendSmsInfo.getSmsInfo().getPaySerialNum());

      // The start time is taken before the status report and the request, so the cost reported
      // later covers the whole network round trip.
      this.requestStartTime = System.currentTimeMillis();
      StatisticsReporter.reportStatus(this.statTitle);
      this.cardPayService.signPay(this.arguments);
    }
  }

  /**
   * Enables Next only when the trimmed text is exactly six characters long: "12345" keeps it
   * disabled, and " 123456 " enables it after trimming.
   */
  TextWatcher smsCodeWatcher = new TextWatcher()
  {
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
      if (QPayBankSMSFragment.this.smsCodeInput.getText().toString().trim().length() == 6)
        QPayBankSMSFragment.this.nextButton.setEnabled(true);
      else
        QPayBankSMSFragment.this.nextButton.setEnabled(false);
    }
  };
  private SmsSendCallback smsSendCallback;
  private SignPayCallback signPayCallback;

  @Override
  public void onDestroyView()
  {
    // If the sign-card fragment is still held under its class-name tag, its title is restored as
    // this view goes away.
    QPaySignCardFragment signCardFragment = (QPaySignCardFragment)getFragmentManager().findFragmentByTag(QPaySignCardFragment.class.getSimpleName());

    if (signCardFragment != null) {
      signCardFragment.initTitle();
    }
    // Cancelled here and again in onDestroy; the null check covers a view that was never built.
    if (this.countDownTimer != null) {
      this.countDownTimer.cancel();
    }
    super.onDestroyView();
  }

  @Override
  public void onDestroy()
  {
    // Drops any requests still queued under this service before the fragment is destroyed.
    if (this.cardPayService != null) {
      RequestManager.getInstance().cancelRequests(this.cardPayService);
    }
    this.smsObserver.unregister();
    if (this.countDownTimer != null) {
      this.countDownTimer.cancel();
    }
    super.onDestroy();
  }

  @Override
  public void onResume()
  {
    StatisticUtil.onPageResume(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_input_sms));

    // The flag is cleared before the keyboard is shown, so only the first resume opens it.
    if ((this.safeKeyboard != null) && (this.needShowKeyboard)) {
      this.needShowKeyboard = false;
      this.safeKeyboard.showKeyboard();
    }
    super.onResume();
  }

  @Override
  public void onPause()
  {
    StatisticUtil.onPagePause(getActivity(), ResourceUtil.getString(R.string.recharge_sdk_static_pay_input_sms), TAG);
    // Dismissed on every pause; because needShowKeyboard is already false, coming back does not
    // show it again.
    if (this.safeKeyboard != null) {
      this.safeKeyboard.dismiss();
    }
    super.onPause();
  }

  /**
   * Handles the reply to a resend request made from the get-code button.
   */
  private final class SmsSendCallback
          implements UpdateCallback
  {
    private SmsSendCallback()
    {
    }

    @Override
    public final void onUpdate(Object o)
    {
      CashierBean bean = (CashierBean)o;
      // The dialog is dismissed before the validity check, so it is closed even when the page is
      // already gone.
      LoadingDialog2.getInstance().dismiss();
      if (ActivityUtil2.isActivityInvalid(QPayBankSMSFragment.this.getActivity(), QPayBankSMSFragment.this))
        return;
      // On "0000" the countdown and SMS observer restart, and the new send data replaces
      // sendSmsInfo, so the next payment uses the new session. The toast names the masked phone
      // when the reply has one.
      if ("0000".equals(bean.getResponseCode())) {
        QPayBankSMSFragment.this.countDownTimer.start();
        QPayBankSMSFragment.this.smsObserver.register(QPayBankSMSFragment.this.smsListener);
        QPayBankSMSFragment.this.sendSmsInfo = ((CashierSendSms)bean.getResponseData());
        String hidePhone = QPayBankSMSFragment.this.sendSmsInfo.getSmsInfo().getHidePhone();
        if (TextUtils.isEmpty(hidePhone)) {
          ToastUtil.showMessage(QPayBankSMSFragment.this.getString(R.string.paysdk_sms_send_success));
        } else {
          ToastUtil.showMessage(QPayBankSMSFragment.this.getString(R.string.paysdk_phone_send_success, new Object[] { hidePhone }));
        }

        // The stored order id is overwritten only by a real value; an empty id or "null" keeps the
        // one already stored.
        if ((!TextUtils.isEmpty(QPayBankSMSFragment.this.sendSmsInfo.getPayOrderId())) && (!"null".equals(QPayBankSMSFragment.this.sendSmsInfo.getPayOrderId())))
        {
          QPayBankSMSFragment.this.arguments.putString("payOrderId", QPayBankSMSFragment.this.sendSmsInfo.getPayOrderId());
        }

        // The new masked phone goes into the arguments only; the phone label on screen and the
        // maskPhone field keep their old value.
        if (!TextUtils.isEmpty(hidePhone))
          QPayBankSMSFragment.this.arguments.putString("maskPhone", hidePhone); 
      }
      else if (bean.getResponseMsg() != null) {
        ToastUtil.showMessage(bean.getResponseMsg());
      }
    }
  }

  /**
   * Handles the sign-and-pay reply: it reports statistics, then finishes the SDK, opens the
   * success page, or shows an error chosen by response code.
   */
  final class SignPayCallback implements UpdateCallback
  {
    private SignPayCallback()
    {
    }

    @Override
    public final void onUpdate(Object o)
    {
      CashierBean bean = (CashierBean)o;
      LoadingDialog2.getInstance().dismiss();
      if (ActivityUtil2.isActivityInvalid(QPayBankSMSFragment.this.getActivity(), QPayBankSMSFragment.this))
        return;
      // On a transport error only an error report is sent, with the signPay endpoint and the
      // exception's class and message, and the method returns. No cost is reported and nothing is
      // shown to the user.
      if (bean.getError() != null) {
        VolleyError error = bean.getError();
        String endpoint = UrlConfig.getInstance().sdkServiceUrl + "recharge/signPay.do";
        StatisticsReporter.reportError(QPayBankSMSFragment.this.statTitle, endpoint, error.getClass().getSimpleName(), " $ " + error.getMessage());
        return;
      }
      // The cost is reported for every reply that reached the server, whether it succeeded or
      // failed.
      long duration = System.currentTimeMillis() - QPayBankSMSFragment.this.requestStartTime;
      StatisticsReporter.reportCost(QPayBankSMSFragment.this.statTitle, duration);
      // On success the SDK is marked as having made its first quick payment, and a returned order
      // id replaces the stored one in both the SDK and the arguments.
      if ("0000".equals(bean.getResponseCode())) {
        SNRechargePay.getInstance().setFirstQuickPayment(true);
        HashMap responseMap = (HashMap)bean.getResponseData();
        String payOrderId = (String)responseMap.get("payOrderId");
        // A missing switch counts as "", which never opens the success page.
        String completeUserInfoSwitch = responseMap.containsKey("completeUserInfoSwitch") ? (String)responseMap.get("completeUserInfoSwitch") : "";
        if (payOrderId != null) {
          SNRechargePay.getInstance().setPayOrderId(payOrderId);
          QPayBankSMSFragment.this.arguments.putString("payOrderId", payOrderId);
        }
        // Only an inactive account whose switch is "1" goes to PaySuccessActivity, carrying
        // account and order details; every other success ends the SDK with SUCCESS.
        if ((!QPayBankSMSFragment.this.accountInfo.isIsActivate()) && (!TextUtils.isEmpty(completeUserInfoSwitch)) && ("1".equals(completeUserInfoSwitch)))
        {
          Intent intent = new Intent(QPayBankSMSFragment.this.getActivity(), PaySuccessActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("quickAuthId", QPayBankSMSFragment.this.sendSmsInfo.getQuickAuthId());
          // the success page cancels the card contract by this order id when it is left
          bundle.putString("payOrderId", QPayBankSMSFragment.this.arguments.getString("payOrderId"));
          bundle.putString("totalFee", QPayBankSMSFragment.this.arguments.getString("totalFee"));
          bundle.putString("mobileNo", QPayBankSMSFragment.this.arguments.getString("mobileNo"));
          bundle.putString("userName", QPayBankSMSFragment.this.accountInfo.getUserName());
          bundle.putString("userAccount", QPayBankSMSFragment.this.accountInfo.getAccountNo());
          bundle.putString("aliasType", QPayBankSMSFragment.this.accountInfo.getAliasType());
          bundle.putBoolean("isBindPhone", QPayBankSMSFragment.this.accountInfo.isIsBindPhone());
          // getArguments() returns the same Bundle that the arguments field holds.
          bundle.putBoolean("isNeedBankPhone", QPayBankSMSFragment.this.getArguments().getBoolean("isNeedBankPhone"));
          intent.putExtras(bundle);
          QPayBankSMSFragment.this.getActivity().startActivity(intent);
        } else {
          PayNavigator.finishPay(SNRechargePay.SDKResult.SUCCESS);
        }
      } else {
        // Failure handling: a help link takes priority over every code. After that, each listed
        // code gets either a toast or a one-button dialog, and any unlisted code gets a two-button
        // dialog.
        String errorCode = bean.getResponseCode();
        String errorMsg = bean.getResponseMsg();
        if (!TextUtils.isEmpty(bean.getErrorHelpLink()))
          CommonUtils.showHelpDialog(QPayBankSMSFragment.this.getActivity(), errorMsg, bean.getErrorHelpLink());
        else if (("0218".equals(errorCode)) || ("0219".equals(errorCode)) || ("8001".equals(errorCode)))
          ToastUtil.showMessage(errorMsg);
        else if ("0206".equals(errorCode)) {
          Bundle bundle = new Bundle();
          CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
          CustomDialog.setContent(bundle, errorMsg);
          CustomDialog.setLeftBtnListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View v) {
              CustomDialog.dismissDialog();
              PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
            }
          });
          // Not cancelable, so the user must press the button, which ends the SDK with ABORT.
          CustomDialog.show(QPayBankSMSFragment.this.getFragmentManager(), bundle).setCancelable(false);
        } else if ("0220".equals(errorCode)) {
          Bundle bundle = new Bundle();
          CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
          CustomDialog.setContent(bundle, errorMsg);
          CustomDialog.setLeftBtnListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View v) {
              CustomDialog.dismissDialog();
            }
          });
          // The only dialog here whose button just closes it, leaving the user on this screen to
          // try again.
          CustomDialog.show(QPayBankSMSFragment.this.getFragmentManager(), bundle);
        } else if ("6216".equals(errorCode)) {
          Bundle bundle = new Bundle();
          CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
          CustomDialog.setContent(bundle, errorMsg);
          CustomDialog.setLeftBtnListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View v) {
              CustomDialog.dismissDialog();
              PayNavigator.finishPay(SNRechargePay.SDKResult.ABORT);
            }
          });
          // Ends with ABORT like the earlier code, but this dialog can be cancelled without ending
          // the SDK.
          CustomDialog.show(QPayBankSMSFragment.this.getFragmentManager(), bundle);
        } else if ("0234".equals(errorCode)) {
          Bundle bundle = new Bundle();
          CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
          CustomDialog.setContent(bundle, errorMsg);
          CustomDialog.setLeftBtnListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View v) {
              CustomDialog.dismissDialog();
              PayNavigator.finishPay(SNRechargePay.SDKResult.SUCCESS);
            }
          });
          // Not cancelable, and its button ends the SDK with SUCCESS even though the response code
          // was not "0000".
          CustomDialog.show(QPayBankSMSFragment.this.getFragmentManager(), bundle).setCancelable(false);
        } else if (("0235".equals(errorCode)) || ("0236".equals(errorCode))) {
          Bundle bundle = new Bundle();
          CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_confrim);
          CustomDialog.setContent(bundle, errorMsg);
          CustomDialog.setLeftBtnListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View v) {
              CustomDialog.dismissDialog();
              PayNavigator.finishPay(SNRechargePay.SDKResult.ERROR);
            }
          });
          // Not cancelable; both codes end the SDK with ERROR.
          CustomDialog.show(QPayBankSMSFragment.this.getFragmentManager(), bundle).setCancelable(false);
        } else {
          // Any unlisted code: the left button ends the SDK with FAILURE, and the right one
          // returns to the home screen to choose another payment method.
          Bundle bundle = new Bundle();
          CustomDialog.setLeftBtnTxt(bundle, R.string.paysdk_cancel);
          CustomDialog.setRightBtnTxt(bundle, R.string.paysdk_select_other_payment);
          CustomDialog.setContent(bundle, errorMsg);
          CustomDialog.setLeftBtnListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View v) {
              CustomDialog.dismissDialog();
              PayNavigator.finishPay(SNRechargePay.SDKResult.FAILURE);
            }
          });
          CustomDialog.setRightBtnListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View v) {
              CustomDialog.dismissDialog();
              // Home is started with the shared request code, then the current activity is
              // finished so the user cannot return to this step.
              PayNavigator.startHomeActivity(QPayBankSMSFragment.this.getActivity(), RequestCodes.requestCode);
              QPayBankSMSFragment.this.getActivity().finish();
            }
          });
          CustomDialog.show(QPayBankSMSFragment.this.getFragmentManager(), bundle);
        }
      }
    }
  }
  /**
   * Handles the reply to validating the first code when msgCount is "2"; on success it opens the
   * second SMS fragment, and its confirmation pays through verifyAndPay.
   */
  final class SecondSmsCallback implements UpdateCallback { private SecondSmsCallback() {
    }
    @Override
    public final void onUpdate(Object o) {
      CashierBean bean = (CashierBean)o;
      LoadingDialog2.getInstance().dismiss();

      if (ActivityUtil2.isActivityInvalid(QPayBankSMSFragment.this.getActivity(), QPayBankSMSFragment.this))
        return;
      // A transport error returns quietly after the dialog is dismissed; nothing is shown.
      if (bean.getError() != null) {
        return;
      }
      if ("0000".equals(bean.getResponseCode())) {
        QPayBankSecondSMSFragment secondSMSFragment = new QPayBankSecondSMSFragment();
        Bundle bundle = new Bundle();
        bundle.putString("maskPhone", QPayBankSMSFragment.this.maskPhone);
        // The send response's id is used when it is not empty, otherwise the order info's id; if
        // both are empty the key is left out.
        if (!TextUtils.isEmpty(QPayBankSMSFragment.this.sendSmsInfo.getPayOrderId())) {
          bundle.putString("payOrderId", QPayBankSMSFragment.this.sendSmsInfo.getPayOrderId());
        } else if (!TextUtils.isEmpty(QPayBankSMSFragment.this.orderInfo.getPayOrderId())) {
          bundle.putString("payOrderId", QPayBankSMSFragment.this.orderInfo.getPayOrderId());
        }

        // The type and scene are fixed values here, not copied from sendSmsInfo.
        bundle.putString("smsType", "SVS");
        bundle.putString("orderType", QPayBankSMSFragment.this.arguments.getString("orderType"));

        PayModeBean modePay = new PayModeBean();
        modePay.setPayChannelCode(QPayBankSMSFragment.this.cardBinCheck.getPayChannelCode());
        modePay.setPayTypeCode(QPayBankSMSFragment.this.cardBinCheck.getPayTypeCode());
        modePay.setProviderCode(QPayBankSMSFragment.this.cardBinCheck.getProviderCode());
        modePay.setRcsCode(QPayBankSMSFragment.this.cardBinCheck.getRcsCode());

        modePay.setQuickAuthId(QPayBankSMSFragment.this.sendSmsInfo.getQuickAuthId());
        modePay.setQuickPayScene("QuickSignPay");
        // The full totalFee from the arguments is passed on; no sales-mode discount is taken off
        // at this stage.
        modePay.setPayMoney(QPayBankSMSFragment.this.arguments.getString("totalFee"));
        ArrayList payModeList = new ArrayList();
        payModeList.add(modePay);
        bundle.putParcelableArrayList("payMode", payModeList);

        // The card details the user entered are copied over so the second fragment can request its
        // own SMS.
        bundle.putString("bankName", QPayBankSMSFragment.this.arguments.getString("bankName"));
        bundle.putString("certNo", QPayBankSMSFragment.this.arguments.getString("certNo"));
        bundle.putString("cardType", QPayBankSMSFragment.this.arguments.getString("cardType"));
        bundle.putString("cvv", QPayBankSMSFragment.this.arguments.getString("cvv"));
        bundle.putString("expYear", QPayBankSMSFragment.this.arguments.getString("expYear"));
        bundle.putString("expMonth", QPayBankSMSFragment.this.arguments.getString("expMonth"));
        bundle.putString("mobileNo", QPayBankSMSFragment.this.arguments.getString("mobileNo"));
        bundle.putString("cardHolderName", QPayBankSMSFragment.this.arguments.getString("cardHolderName"));
        bundle.putString("cardNo", QPayBankSMSFragment.this.arguments.getString("cardNo"));
        secondSMSFragment.setArguments(bundle);

        // The confirmation swaps in the second send data before paying, so verifyAndPay uses its
        // auth id and session and checks the newly entered code. msgCount is not read again.
        secondSMSFragment.setConfirmListener(new QPayBankSecondSMSFragment.SmsConfirmListener()
        {
          @Override
          public void onConfirm(CashierSendSms cashierSendSms, String smsCode)
          {
            QPayBankSMSFragment.this.sendSmsInfo = cashierSendSms;

            QPayBankSMSFragment.this.verifyAndPay(smsCode);
          }
        });
        ((BaseActivity)QPayBankSMSFragment.this.getActivity()).addFullscreenFragment(secondSMSFragment, "QPayBankSecondSMSFragment");
      } else {
        // A failure without a help link shows its message as a toast.
        String errorMsg = bean.getResponseMsg();
        if (!TextUtils.isEmpty(bean.getErrorHelpLink()))
          CommonUtils.showHelpDialog(QPayBankSMSFragment.this.getActivity(), errorMsg, bean.getErrorHelpLink());
        else if (errorMsg != null)
          ToastUtil.showMessage(errorMsg);
      }
    }
  }
}
