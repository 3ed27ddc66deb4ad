/*
 * Shows the main payment sheet for one cashier order and starts payment from it. onCreate reads
 * the order bean, the selected channel index and the first-entry flag from the arguments, and
 * prepare() derives from them the current channel, its promotion, the order ids and the security
 * switches. onActivityCreated, and onRestoreState as well, then runs formatShow() and showPay() to
 * fill in the amount, the struck-through original price, the promotion rows, the channel label,
 * the red dot, the account row and the foreign-currency row. Clicks go through onClick to the
 * promotion screen, the channel picker, the protocol pages or commitPay(). While a request runs,
 * unAbleAiew() blocks clicks and back presses until onErrorResponse or onResume calls
 * enableView().
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.newFragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.PayKernelApplication;
import com.mivaro.mobile.paysdk.kernel.fingerprint.FingerprintPayUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.FingerprintAuth;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticsReporter;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.pay.R;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.PayChannelInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.VirtualTicketBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.net.SdkChannelNetHelper;
import com.mivaro.mobile.paysdk.pay.cashierpay.newView.NewPaySalseView;
import com.mivaro.mobile.paysdk.pay.cashierpay.service.LoanProtocolManager;
import com.mivaro.mobile.paysdk.pay.common.NewStrs;
import com.mivaro.mobile.paysdk.pay.common.utils.CashierNewPayErrorHandler;
import com.mivaro.mobile.paysdk.pay.common.utils.FunctionUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.paysdk.pay.common.utils.SDKUtils;
import com.mivaro.mobile.paysdk.pay.common.utils.StringUtil;
import com.mivaro.mobile.paysdk.pay.common.view.ProgressView;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayLoadingButton;
import com.mivaro.mobile.paysdk.pay.common.view.SheetPayTitleBar;
import com.mivaro.mobile.paysdk.pay.wapview.WapViewActivity;

import java.util.ArrayList;

/**
 * Description: 主界面
 */
public class NewPayFragment extends NewPayHandlerFragment implements View.OnClickListener {
    private LinearLayout paySalseLinearLayout; // 优惠显示容器
    private LinearLayout paySalseContainer; // 优惠显示容器
    private SheetPayLoadingButton bottomButton; // 底部按钮
    private LinearLayout changeLinearLayout; // 支付渠道
    private TextView payMoneyTv;// 支付金额
    private TextView origalMoneyTv; // 原价字样
    private TextView channelNameTv; // 支持卡支付方式
    private ImageView redDotImageView; // 红点
    private SheetPayTitleBar payTitleBar; // 自定义TiTleBar
    private TextView protolTextViewRxf; // 如信分协议
    private TextView protolTextViewRxd; // 如信贷协议
    private TextView protolTextViewLqd; // 蓝钱袋协议
    private TextView protolTextViewHwg; // 海外购协议
    private View payBottomLine; // 底部横线
    private View channelLine; // 底部横线
    private ImageView paySalseArrow; // 箭头
    private String orignalMoneyFormat; // 原价字样
    /**
     * Format with one placeholder for a yuan amount; every amount written to payMoneyTv goes
     * through it after StringUtil.fenToYuan.
     */
    private String resPayFormat;
    private TextView fastPayErrorLab; // 快捷支付错误文字
    // 账号
    private LinearLayout payAccountLinearLayout;
    private TextView accountTextView;
    private TextView foreignDescTextView;
    private LinearLayout payForeignLinearLayout; // 境外文字
    private View foreignLine; // 境外横线
    private View accountLine; // 账户横线

    // 数据变量
    private CashierResponseInfoBean cashierPrepaResponseInfoBean;
    // 全局数据
    private PayChannelInfoBean mCurrentPayChannel; // 选择的渠道实体
    /**
     * Starts as the channel's promotion; prepare() replaces it with getRxfPromotion() for
     * installment pay types when that is non-null. Stays null when the channel has neither.
     */
    private Promotion currentPromotion; // 选择渠道优惠
    private String mPayTipFormat;// 使用快捷支付
    private String mBankTipFormat;// 尾号
    // 如信分变量
    private String mInstallments = "1";
    /**
     * Built at the end of onCreate from the current channel's name, so it depends on prepare()
     * having set mCurrentPayChannel first; initCreditPay formats the period count or installment
     * name into these two strings.
     */
    private String wayWardPayFormat;
    private String wayWardNoPayFormat;
    // boolean
    private boolean isOpenPhonePwd; // 是否开启了手机密码
    private boolean isOpenJotPay;
    /**
     * Index into getPayModeStamp() of the chosen channel; it is passed on to every child fragment,
     * and replaceChannelFragment resets it to NewStrs.SDKDEFAULTMODULE.
     */
    private int checkedModel; // 当前渠道下标
    private boolean hasVerifyPwd; // 是否先验密
    private boolean isFaceFreePayOpen;// 是否开启刷脸支付
    private boolean isFirst; // 是否首次进入
    /**
     * Cleared by unAbleAiew() and set again by enableView(); interceptBackPressed() returns its
     * negation, so back presses are swallowed while a payment is in flight.
     */
    private boolean isBackAble = true; // 按钮点击判定
    private String payOrderId; // 支付单号
    /**
     * Amount in fen parsed in showPay(); commitPay() and executeNoPwd() compare it with the jot
     * limit. It stays 0 when the amount string it would be read from is empty.
     */
    private long payMoney; // 付款金额
    /**
     * Limit kept as a string from the security info; commitPay() parses it to a long and uses 0
     * when it is empty.
     */
    private String jotAmount;
    /**
     * Order ids from the order info, handed to prepareParam() and to the password fragment in its
     * bundle.
     */
    private String[] merchantOrderNos;
    public static final String TAG = "NewPayFragment";
    private NewPayBaseFragment targetFragment;
    private View rootView;
    /**
     * 页面传参 {checkedModel:当前选中的渠道 hasVerifyPwd:已验证密码
     * cashierBean:主页面展示对象 isFirst:是否首次自动选择}
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The format strings are read before prepare() so they are ready for onActivityCreated,
        // which renders with them.
        super.onCreate(savedInstanceState);
        mPayTipFormat = ResUtil
                .getString(R.string.paysdk2_str_pay_tip_new);
        mBankTipFormat = ResUtil
                .getString(R.string.paysdk2_str_format_tail_new);
        resPayFormat = ResUtil.getString(R.string.paysdk_money_rmb);
        orignalMoneyFormat = ResUtil.getString(R.string.paysdk_pay_orignal_money);
        // These two fields are not declared here, so they are inherited; they are created on every
        // onCreate before any pay request can be sent.
        mPrepareNetDataHelperBuilder = new SdkChannelNetHelper<>();
        mPaymentObserver = new NewPayHandlerFragment.PaymentObserver();
        // The arguments use the keys listed in the comment above; isFirst is only read when its
        // key is present, so otherwise it keeps false and the red dot stays hidden.
        if (getArguments() != null) {
            // 获取上个页面传入
            checkedModel = getArguments().getInt("checkedModel");
            hasVerifyPwd = getArguments().getBoolean("hasVerifyPwd", false);
            cashierPrepaResponseInfoBean = getArguments().getParcelable(
                    "cashierBean");
            if (getArguments().containsKey("isFirst")) {
                isFirst = getArguments().getBoolean("isFirst");
            }
            prepare();
        }
        // Both formats use mCurrentPayChannel, which only prepare() sets, so this fragment must be
        // created with arguments that hold a valid "cashierBean" and "checkedModel".
        wayWardPayFormat = mCurrentPayChannel.getName() + ResUtil.getString(R.string.paysdk2_rxf_channel);
        wayWardNoPayFormat = mCurrentPayChannel.getName() + ResUtil.getString(R.string.paysdk2_rxf_channel_no);
    }

    /**
     * Resolves the selected channel from the bean using checkedModel, then picks the promotion.
     * For installment pay types the rxf promotion wins, but only when it exists, so a null rxf
     * promotion keeps the normal one. When getSecurity() is null, every security flag stays false
     * and jotAmount stays null, which sends commitPay() to the verification path.
     */
    private void prepare() {
        payOrderId = cashierPrepaResponseInfoBean.getOrderInfo().getPayOrderId();
        mCurrentPayChannel = cashierPrepaResponseInfoBean.getPayModeStamp().get(
                checkedModel);
        if (mCurrentPayChannel.getPromotion() != null) {
            currentPromotion = mCurrentPayChannel.getPromotion();
        }
        if (FunctionUtils.isInstallmentPayType(mCurrentPayChannel
                .getPayTypeCode())) {
            // 如信分换优惠
            if (mCurrentPayChannel.getRxfPromotion() != null) {
                currentPromotion = mCurrentPayChannel.getRxfPromotion();
            }
        }

        merchantOrderNos = cashierPrepaResponseInfoBean.getOrderInfo()
                .getMerchantOrderIds();
        if (cashierPrepaResponseInfoBean.getSecurity() != null) {
            isOpenPhonePwd = cashierPrepaResponseInfoBean.getSecurity().isIsOpenPhonePwd();
            isOpenJotPay = cashierPrepaResponseInfoBean.getSecurity().isIsOpenJotPay();
            jotAmount = cashierPrepaResponseInfoBean.getSecurity().getJotAmount();
            isFaceFreePayOpen = cashierPrepaResponseInfoBean.getSecurity().isIsFaceFreePwd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent; interceptViewClickListener is inherited and
        // gets the root before the child views are looked up.
        rootView = inflater.inflate(R.layout.sheet_pay_main_fragment, null);
        interceptViewClickListener(rootView);
        initView();
        return rootView;
    }

    /**
     * Looks up every child view and wires clicks to onClick; it has to run before formatShow() and
     * showPay(), which write into these views. It ends by enabling every control, so the sheet
     * starts out interactive.
     */
    private void initView() {
        fastPayErrorLab = (TextView) getView(rootView,
                R.id.sheet_pay_main_fastpayerror_lab);
        payAccountLinearLayout = (LinearLayout) getView(rootView,
                R.id.sheet_pay_main_account_layout);
        accountTextView = (TextView) getView(rootView,
                R.id.sheet_pay_main_account_name_tv);
        accountLine = getView(rootView, R.id.sheet_pay_main_account_line);

        payForeignLinearLayout = (LinearLayout) getView(rootView,
                R.id.sheet_pay_foreign_desc_linear);
        foreignDescTextView = (TextView) getView(rootView,
                R.id.sheet_pay_foreign_container);
        foreignLine = getView(rootView, R.id.sheet_pay_foreign_desc_line);
        paySalseLinearLayout = (LinearLayout) getView(rootView,
                R.id.sheet_pay_salse_linear);
        paySalseContainer = (LinearLayout) getView(rootView,
                R.id.sheet_pay_salse_container);
        bottomButton = (SheetPayLoadingButton) getView(rootView,
                R.id.sheet_pay_main_btn);
        changeLinearLayout = (LinearLayout) getView(rootView,
                R.id.sheet_pay_main_changeChannel_ll);
        payMoneyTv = (TextView) getView(rootView, R.id.sheet_pay_main_money_tv);
        origalMoneyTv = (TextView) getView(rootView,
                R.id.sheet_pay_main_orignal_money_tv);
        channelNameTv = (TextView) getView(rootView,
                R.id.sheet_pay_main_changeChannel_name_tv);
        redDotImageView = (ImageView) getView(rootView,
                R.id.paysdk2_channel_red_dot);
        payTitleBar = (SheetPayTitleBar) getView(rootView,
                R.id.sheet_pay_main_titlebar);
        protolTextViewRxf = (TextView) getView(rootView,
                R.id.sheet_pay_main_protoltv_rxf);
        protolTextViewRxd = (TextView) getView(rootView,
                R.id.sheet_pay_main_protoltv_rxd);
        protolTextViewLqd = (TextView) getView(rootView,
                R.id.sheet_pay_main_protoltv_lqd);
        protolTextViewHwg = (TextView) getView(rootView,
                R.id.sheet_pay_main_protoltv_hwg);
        payBottomLine = getView(rootView, R.id.sheet_pay_bottom_line);
        paySalseArrow = (ImageView) getView(rootView, R.id.sheet_pay_salse_arrow);
        channelLine = getView(rootView, R.id.sheet_pay_main_salse_line);

        paySalseLinearLayout.setOnClickListener(this);
        bottomButton.setOnClickListener(this);
        changeLinearLayout.setOnClickListener(this);
        protolTextViewRxf.setOnClickListener(this);
        protolTextViewRxd.setOnClickListener(this);
        protolTextViewLqd.setOnClickListener(this);
        protolTextViewHwg.setOnClickListener(this);
        // The help icon is added only when a help link exists; position 1 in the title bar
        // callback opens that same link.
        if (!TextUtils.isEmpty(cashierPrepaResponseInfoBean.getHelpLink())) {
            payTitleBar.initTitleRight(R.drawable.paysdk_helpcenter);
        }
        enableView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Rendering waits until the activity exists because the title bar callback and later steps
        // use getActivity(); onRestoreState repeats the same two calls.
        super.onActivityCreated(savedInstanceState);
        formatShow();
        showPay();
    }

    /**
     * UI格式化
     */
    private void formatShow() {
        // 原价
        origalMoneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The original price is always drawn struck through in a monospace italic face; showPay()
        // decides whether it is visible.
        origalMoneyTv.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

        // The fast-pay tip shows only when single-click info exists, its tip text is non-empty and
        // the kernel is not set to hide it; otherwise the label keeps its layout visibility.
        if (cashierPrepaResponseInfoBean.getSingleClickPayInfo() != null && !TextUtils.isEmpty(cashierPrepaResponseInfoBean.getSingleClickPayInfo().getSingleClickPayTips()) && !PayKernelApplication.isHideFastPayTip()) {
            fastPayErrorLab.setVisibility(View.VISIBLE);
            fastPayErrorLab.setText(cashierPrepaResponseInfoBean.getSingleClickPayInfo().getSingleClickPayTips());
        }
        // At most one protocol link is shown, tested in this order. An EPP_CREDITPAYMENT channel
        // with auto-repay status "01" takes the first branch even when its final amount is "0",
        // and then shows nothing without trying the later branches. Each protocol that is shown
        // also sets the button loading status to 3.
        if (mCurrentPayChannel != null) {
            if ("EPP_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode())
                    && "01".equals(mCurrentPayChannel.getAutoRepayStatus())) {
                //金额等于0不显示
                if (!mCurrentPayChannel.getFinalPayAmount().equals("0")) {
                    bottomButton.setSdkLoadingStatus(3);
                    protolTextViewRxf.setVisibility(View.VISIBLE);
                }
            } else if ("BOF_CREDITPAYMENT".equals(mCurrentPayChannel.getPayTypeCode())
                    && !TextUtils.isEmpty(mCurrentPayChannel.getProtocolUrl())) {
                bottomButton.setSdkLoadingStatus(3);
                protolTextViewLqd.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(cashierPrepaResponseInfoBean.getOrderInfo().getOverseasProtocol())) {
                bottomButton.setSdkLoadingStatus(3);
                protolTextViewHwg.setVisibility(View.VISIBLE);
            } else if (mCurrentPayChannel.isShowFlag()) {
                bottomButton.setSdkLoadingStatus(3);
                protolTextViewRxd.setVisibility(View.VISIBLE);
            }
        }
        // Title bar position 0 leaves the SDK with an ABORT result; position 1 opens the help
        // link; any other position does nothing.
        payTitleBar.setTitleBarInterface(new SheetPayTitleBar.TitleBarInterface() {

            @Override
            public void onTitleBarClickListener(int clickPosition) {
                switch (clickPosition) {
                    case 0: // 返回
                        SDKUtils.exitSDK(SNPay.SDKResult.ABORT);
                        break;
                    case 1: // 帮助
                        ActivityUtil2.openUrl(getActivity(),
                                cashierPrepaResponseInfoBean.getHelpLink());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 页面处理
     */
    private void showPay() {
        /**
         * 获取付款金额支持如信分改价格
         */
        initCreditPay();

        /**
         * 设置付款金额
         */
        if (FunctionUtils.isInstallmentPayType(mCurrentPayChannel
                .getPayTypeCode()) || mCurrentPayChannel.isSupportQuickPayInstallment()) {
            // Installment and quick-pay-installment channels show getRxfPayMoney(), which
            // initCreditPay() has just copied from the final amount unless rxfTag is "1". Other
            // channels show getFinalPayAmount(). Long.parseLong throws NumberFormatException on a
            // non-numeric string.
            if (!FunctionUtils.isEmpty(mCurrentPayChannel.getRxfPayMoney())) {
                payMoney = Long.parseLong(mCurrentPayChannel.getRxfPayMoney());
                payMoneyTv.setText(String.format(resPayFormat,
                        StringUtil.fenToYuan(payMoney + "")));
            }
        } else {
            if (!FunctionUtils.isEmpty(mCurrentPayChannel.getFinalPayAmount())) {
                payMoney = Long.parseLong(mCurrentPayChannel.getFinalPayAmount());
                payMoneyTv.setText(String.format(resPayFormat,
                        StringUtil.fenToYuan(payMoney + "")));
            }
        }

        /**
         * 其他优惠
         */
        if (currentPromotion != null) {
            // 如信分原价显示
            if (currentPromotion.getEppSalesInfoV2() != null) {
                // The original price shows when the promotion has no instalment sales bean, when
                // the selected period mInstallments is one of its periods, or when a no-channel
                // sales bean exists. With a bean for periods "3,6" and mInstallments "12", and no
                // no-channel bean, it stays hidden.
                SalesModeBean instalmentSalesBean = FunctionUtils.getInstalmentSalesBean(currentPromotion
                        .getEppSalesInfoV2());
                if (instalmentSalesBean == null
                        || FunctionUtils.containsPeriod(instalmentSalesBean.getInstalmentPeriods(), mInstallments)
                        || FunctionUtils.getNoChannelSalesBean(currentPromotion.getEppSalesInfoV2()) != null) {
                    origalMoneyTv.setVisibility(View.VISIBLE);
                    origalMoneyTv.setText(String.format(orignalMoneyFormat,
                            StringUtil.fenToYuan(cashierPrepaResponseInfoBean
                                    .getOrderInfo().getTotalFee())));
                }
            }
            // 优惠券原价样式
            if (currentPromotion.getEppCouponsInfo() != null) {
                // A coupon promotion always shows the order total as the original price, whatever
                // the installment check above decided.
                origalMoneyTv.setVisibility(View.VISIBLE);
                origalMoneyTv.setText(String.format(orignalMoneyFormat,
                        StringUtil.fenToYuan(cashierPrepaResponseInfoBean
                                .getOrderInfo().getTotalFee())));
            }
        }

        /**
         * 全额优惠逻辑
         */
        if (!FunctionUtils.isEmpty(mCurrentPayChannel.getFinalPayAmount()) && Long.parseLong(mCurrentPayChannel.getFinalPayAmount()) == 0) {
            changeLinearLayout.setVisibility(View.GONE);
            channelLine.setVisibility(View.GONE);
            accountLine.setVisibility(View.GONE);
            payMoneyTv.setText(String.format(resPayFormat, StringUtil.fenToYuan("0")));
        }
        /***
         * 优惠逻辑
         */
        // 初始化隐藏
        paySalseLinearLayout.setVisibility(View.GONE);
        payBottomLine.setVisibility(View.GONE);
        if (currentPromotion != null || cashierPrepaResponseInfoBean.getOrderRandomSales() != null) {
            // A new NewPaySalseView wraps the container on every showPay run, and removeExitView()
            // is called before any addChild.
            NewPaySalseView newPaySalseView = new NewPaySalseView(paySalseContainer);
            newPaySalseView.removeExitView();
            // 优惠券
            if (currentPromotion != null && currentPromotion.getEppCouponsInfo() != null && currentPromotion.getEppCouponsInfo().getTotalAmount() != null && currentPromotion.getEppCouponsInfo().getCouponsInfo() != null) {
                paySalseLinearLayout.setVisibility(View.VISIBLE);
                payBottomLine.setVisibility(View.VISIBLE);
                // The coupon row needs the coupon info, its total amount and its coupon list all
                // non-null.
                newPaySalseView.addChild(1, currentPromotion.getEppCouponsInfo().getTotalAmount(), "");
            }
            // 订单随机优惠
            boolean hasShow = false;
            if (cashierPrepaResponseInfoBean.getOrderRandomSales() != null && cashierPrepaResponseInfoBean.getOrderRandomSales().isIsOrderRandomSales() && currentPromotion != null && currentPromotion.isHasOrderRandomSales()) {
                hasShow = true;
                paySalseLinearLayout.setVisibility(View.VISIBLE);
                payBottomLine.setVisibility(View.VISIBLE);
                newPaySalseView.addChild(3, "", cashierPrepaResponseInfoBean.getOrderRandomSales().getActivityName());
            }
            // 渠道随机优惠
            if (currentPromotion != null && currentPromotion.getChannelRandomSales() != null && currentPromotion.getChannelRandomSales().isIsChannelRandomSales() && !hasShow) {
                paySalseLinearLayout.setVisibility(View.VISIBLE);
                payBottomLine.setVisibility(View.VISIBLE);
                newPaySalseView.addChild(3, "", currentPromotion.getChannelRandomSales().getActivityName());
            }
            // 分期优惠
            if (currentPromotion != null) {
                // 渠道有优惠
                if (FunctionUtils.getInstalmentSalesBean(currentPromotion.getEppSalesInfoV2()) != null) {
                    // 选择分期期数有优惠
                    if (FunctionUtils.containsPeriod(FunctionUtils.getInstalmentSalesBean(currentPromotion.getEppSalesInfoV2()).getInstalmentPeriods(), mInstallments)) {
                        paySalseLinearLayout.setVisibility(View.VISIBLE);
                        payBottomLine.setVisibility(View.VISIBLE);
                        newPaySalseView.addChild(2, currentPromotion.getEppSalesInfoV2().getTotalAmount(), "");
                    } else if (FunctionUtils.getNoChannelSalesBean(currentPromotion.getEppSalesInfoV2()) != null) {
                        paySalseLinearLayout.setVisibility(View.VISIBLE);
                        payBottomLine.setVisibility(View.VISIBLE);
                        newPaySalseView.addChild(2, currentPromotion.getEppSalesInfoV2().getTotalAmount(), "");
                    }
                } else if (currentPromotion.getEppSalesInfoV2() != null) {
                    paySalseLinearLayout.setVisibility(View.VISIBLE);
                    payBottomLine.setVisibility(View.VISIBLE);
                    newPaySalseView.addChild(2, currentPromotion.getEppSalesInfoV2().getTotalAmount(), "");
                }
            }
        }

        /**
         * 设置渠道选择
         */
        if (mCurrentPayChannel.getQpayStamp() != null) {
            // Builds the bound-card label from bank name, card type and tail number. substring
            // after lastIndexOf("*") keeps only the digits after the last mask, so "****1234"
            // gives "1234". With no '*', lastIndexOf returns -1 and the whole string is kept.
            StringBuilder sb = new StringBuilder();
            String endNum = mCurrentPayChannel.getQpayStamp().getEndNum();
            sb.append(mCurrentPayChannel.getQpayStamp().getBankName() + mCurrentPayChannel.getQpayStamp().getTypecn());
            sb.append(String.format(mBankTipFormat, endNum.substring(endNum.lastIndexOf("*") + 1)));
            // A period suffix is added only for quick-pay installment with a non-null period count
            // other than "1".
            if (mCurrentPayChannel.isSupportQuickPayInstallment() && mCurrentPayChannel.getInstallments() != null && !"1".equals(mCurrentPayChannel.getInstallments())) {
                sb.append(" ");
                sb.append(String.format(getResources().getString(R.string.paysdk2_credit_card_installment), mCurrentPayChannel.getInstallments()));
            }
            channelNameTv.setText(String.format(mPayTipFormat, sb.toString()));
        } else if (!FunctionUtils.isInstallmentPayType(mCurrentPayChannel.getPayTypeCode())) {
            // Installment pay types without a bound card are skipped here because initCreditPay()
            // already wrote their coloured label into channelNameTv.
            channelNameTv.setText(String.format(mPayTipFormat, mCurrentPayChannel.getName()));
        }
        /**
         * 设置是否有其他优惠判定
         */
        checkRedPot(cashierPrepaResponseInfoBean.getPayModeStamp());
        showAccountView();
        // 境外提醒显示
        if (!TextUtils.isEmpty(cashierPrepaResponseInfoBean.getOrderInfo()
                .getForeignCurrency())) {
            // With a foreign-currency text the row keeps its layout visibility and only the text
            // is set; with none, the row and its separator are hidden.
            foreignDescTextView.setText(cashierPrepaResponseInfoBean
                    .getOrderInfo().getForeignCurrency());
        } else {
            payForeignLinearLayout.setVisibility(View.GONE);
            foreignLine.setVisibility(View.GONE);
        }
    }

    /**
     * The account row is kept only when the SDK was entered externally, and then shows the first
     * account's user account. An empty or null list leaves the row visible with its text
     * unchanged.
     */
    private void showAccountView() {
        if (SNPay.getInstance().isFromExternal()) {
            if (cashierPrepaResponseInfoBean != null
                    && cashierPrepaResponseInfoBean.getEppAccountUserInfoList() != null
                    && cashierPrepaResponseInfoBean.getEppAccountUserInfoList().size() > 0) {
                String userAccount = cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0).getUserAccount();
                accountTextView.setText(userAccount);
            }
        } else {
            payAccountLinearLayout.setVisibility(View.GONE);
            accountLine.setVisibility(View.GONE);
        }
    }

    // 红点显示判定
    private void checkRedPot(
            ArrayList<PayChannelInfoBean> mCashierEntities) {
        // The red dot can only appear on first entry; once isFirst is false it is always
        // INVISIBLE, never GONE, so the layout keeps its space.
        if (!isFirst) {
            redDotImageView.setVisibility(View.INVISIBLE);
        } else {
            // 有其他优惠显示
            if (hasOtherPromption(mCashierEntities)) {
                redDotImageView.setVisibility(View.VISIBLE);
            } else
                redDotImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true as soon as any usable channel offers something beyond the current choice. The
     * current channel counts only for installment modes that have other promotions for another
     * period. Any other channel counts if it has a channel sales bean, channel random sales, a
     * coupon flagged as a channel coupon, or a non-empty couponInfos list.
     */
    private boolean hasOtherPromption(
            ArrayList<PayChannelInfoBean> mCashierEntities) {
        boolean dataResult = false;
        // The current channel is matched by reference (model == mCurrentPayChannel), which works
        // because prepare() took it from this same list; a copied list would never match it.
        for (PayChannelInfoBean model : mCashierEntities) {
            // 忽略不可用
            if (!model.isIsUsable()) {
                continue;
            }
            // 当前模式
            if (model == mCurrentPayChannel) {
                // 如信分模式
                if (FunctionUtils.isInstallmentPayType(mCurrentPayChannel
                        .getPayTypeCode()) || mCurrentPayChannel.isSupportQuickPayInstallment()) {
                    // 除当前期数还有其他优惠
                    if (FunctionUtils.hasOtherPromotionByCreditPay(mCurrentPayChannel)) {
                        dataResult = true;
                        break;
                    }
                    continue;
                }
                continue;
            }
            if (model.getPromotion() == null) {
                continue;
            }
            if (FunctionUtils.getChannelSalesBean(model.getPromotion()
                    .getEppSalesInfoV2()) != null) {
                dataResult = true;
                break;
            }
            if (model.getPromotion().getChannelRandomSales() != null) {
                dataResult = true;
                break;
            }
            if (model.getPromotion().getEppCouponsInfo() != null
                    && model.getPromotion().getEppCouponsInfo().getCouponsInfo() != null) {
                boolean hasChannelCoupon = false;
                for (VirtualTicketBean virtualTicketBean : model.getPromotion()
                        .getEppCouponsInfo().getCouponsInfo()) {
                    if (virtualTicketBean.isIsChannelCoupon()) {
                        hasChannelCoupon = true;
                        break;
                    }
                }
                if (hasChannelCoupon) {
                    dataResult = true;
                    break;
                }
            }
            if (model.getPromotion().getCouponInfos() != null
                    && model.getPromotion().getCouponInfos().size() > 0) {
                dataResult = true;
                break;
            }
        }
        return dataResult;
    }

    /**
     * 如信分有优惠一定为满减券
     *
     * @return
     */
    @Override
    public boolean isRxfMxqSale() {
        // True only for installment pay types whose current promotion has a non-empty couponInfos
        // list; every other case returns false.
        if (FunctionUtils.isInstallmentPayType(mCurrentPayChannel
                .getPayTypeCode())) {
            if (currentPromotion != null
                    && currentPromotion.getCouponInfos() != null
                    && currentPromotion.getCouponInfos().size() > 0)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Prepares installment channels before the amount is displayed. It writes rxfPayMoney back
     * into the channel object inside the order bean, and that bean is later put into bundles for
     * other fragments. It also sets mInstallments, which stays "1" unless the channel allows
     * installments or is quick-pay installment, and for installment pay types it writes the
     * coloured channel label.
     */
    private void initCreditPay() {
        if (FunctionUtils.isInstallmentPayType(mCurrentPayChannel
                .getPayTypeCode())) {
            // 设置如信分订单金额
            if (!"1".equals(mCurrentPayChannel.getRxfTag()))
                mCurrentPayChannel.setRxfPayMoney(mCurrentPayChannel
                        .getFinalPayAmount());
            // 设置如信分渠道显示
            if (mCurrentPayChannel.isCanInstallment()) {
                // A period count other than "1" produces the "channel + N periods" label.
                // Otherwise, a channel that does not support installments is replaced by the
                // channel picker, and one that does gets the installment name or the default
                // installment text.
                mInstallments = mCurrentPayChannel.getInstallments();
                if (!TextUtils.isEmpty(mInstallments)
                        && !"1".equals(mCurrentPayChannel.getInstallments())) {
                    new FunctionUtils().formatRxfColor(channelNameTv,
                            String.format(wayWardPayFormat, mCurrentPayChannel
                                    .getInstallments()));
                } else {
                    if (!mCurrentPayChannel.isSupportInstallments()) {
                        // This runs from onActivityCreated, so the main sheet is swapped for the
                        // channel picker before the user can act on it.
                        replaceChannelFragment();
                    } else if (!TextUtils.isEmpty(mCurrentPayChannel
                            .getInstallmentsName())) {
                        new FunctionUtils().formatRxfColor(channelNameTv,
                                String.format(
                                        wayWardNoPayFormat,
                                        mCurrentPayChannel
                                                .getInstallmentsName()));
                    } else
                        new FunctionUtils().formatRxfColor(channelNameTv,
                                String.format(wayWardNoPayFormat, ResUtil
                                        .getString(R.string.paysdk2_installment_payment)));
                }
            } else {
                if (!TextUtils.isEmpty(mCurrentPayChannel
                        .getInstallmentsName())) {
                    new FunctionUtils().formatRxfColor(channelNameTv,
                            String.format(wayWardNoPayFormat, mCurrentPayChannel
                                    .getInstallmentsName()));
                } else
                    new FunctionUtils().formatRxfColor(channelNameTv,
                            String.format(wayWardNoPayFormat, ResUtil
                                    .getString(R.string.paysdk2_installment_payment)));
            }
        }
        //快捷分期支付
        if (mCurrentPayChannel.isSupportQuickPayInstallment()) {
            // 设置如信分订单金额
            if (!"1".equals(mCurrentPayChannel.getRxfTag())) {
                // Quick-pay installment repeats the amount copy and always takes the channel's
                // period count, even when it is null.
                mCurrentPayChannel.setRxfPayMoney(mCurrentPayChannel.getFinalPayAmount());
            }
            mInstallments = mCurrentPayChannel.getInstallments();
        }
    }

    @Override
    public void onClick(View v) {
        // The pay button reports two click statistics before starting the payment flow.
        int id = v.getId();
        if (id == R.id.sheet_pay_salse_linear) {
            toSalseFragment();
        } else if (id == R.id.sheet_pay_main_btn) {
            StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_statistics_mainpage_code));
            StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_standard_pay_code));
            commitPay();
        } else if (id == R.id.sheet_pay_main_changeChannel_ll) {
            changePayChannel();
        } else if (id == R.id.sheet_pay_main_protoltv_rxf) { // 如信分协议
            wapActivity(mCurrentPayChannel.getProtocolUrl());
        } else if (id == R.id.sheet_pay_main_protoltv_rxd) {
            Bundle bundle = new Bundle();
            // Reads the first account's number, so this link relies on getEppAccountUserInfoList()
            // having at least one entry.
            bundle.putString("userNo", cashierPrepaResponseInfoBean.getEppAccountUserInfoList().get(0).getAccountNo());
            LoanProtocolManager.getInstance().getLoanProtocol(baseSheetActivity, bundle);
        } else if (id == R.id.sheet_pay_main_protoltv_lqd) { //蓝钱袋协议
            wapActivity(mCurrentPayChannel.getProtocolUrl());
        } else if (id == R.id.sheet_pay_main_protoltv_hwg
                && !TextUtils.isEmpty(cashierPrepaResponseInfoBean.getOrderInfo().getOverseasProtocol())) {
            wapActivity(cashierPrepaResponseInfoBean.getOrderInfo().getOverseasProtocol());
        }
    }

    /**
     * 去优惠支付界面
     */
    private void toSalseFragment() {
        // Pushes the promotion picker with the bean, the channel index and the current period
        // count. The bean is put under "cashierPrepaResponseInfoBean", unlike the "cashierBean"
        // key used for the channel picker.
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierPrepaResponseInfoBean",
                cashierPrepaResponseInfoBean);
        bundle.putInt("checkedModel", checkedModel);
        bundle.putString("mInstallments", mInstallments);
        NewPaySalseFragment newPaySalseFragment = new NewPaySalseFragment();
        newPaySalseFragment.setArguments(bundle);
        baseSheetActivity.addFragmentWithAnim(newPaySalseFragment,
                NewPaySalseFragment.class.getSimpleName(), true);
    }

    /**
     * 支付流程
     */
    private void commitPay() {
        // Tried in order: a password already verified; then face-free pay, or jot pay with
        // payMoney at or under the limit; then fingerprint; then the password fragment. With
        // jotAmount "20000", jot pay on and face-free off, payMoney 15000 pays without a password
        // and 25000 goes on to verification. An empty jotAmount gives a limit of 0.
        long jotLiimit = 0;
        if (!FunctionUtils.isEmpty(jotAmount)) {
            jotLiimit = Long.parseLong(jotAmount);
        }
        if (hasVerifyPwd) { // 已验证密码
            executeNoPwd(false, jotLiimit);
        } else if (isFaceFreePayOpen || (isOpenJotPay && payMoney <= jotLiimit)) {// 免密或者刷脸支付
            executeNoPwd(true, jotLiimit);
        } else {// 走到验密页面
            if (cashierPrepaResponseInfoBean.isFingerprint()) {// 是否开启了指纹密码
                // The fingerprint dialog shows only when the device supports it, the token's user
                // status is 2 and the server response text is non-empty. Failing any of these
                // closes fingerprint pay for that token and falls through to the password
                // fragment.
                if (FingerprintAuth.isFingerprintAvailable() && FingerprintAuth.getUserStatus(cashierPrepaResponseInfoBean.getFingerPrintToken()) == 2 && !TextUtils.isEmpty(cashierPrepaResponseInfoBean.getIfaaServerResponse())) {
                    StatisticUtil.onPageResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_pay));
                    FingerprintPayUtil.getInstance().showVerifyDialog(getActivity(), cashierPrepaResponseInfoBean.getIfaaServerResponse(), new FingerprintPayUtil.PayVerifyCallback() {
                        @Override
                        public void success(String s) {
                            StatisticUtil.onPagePause(NewPayFragment.this,
                                    ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_pay), TAG);
                            // An empty result falls back to the password screen. A non-empty one
                            // is kept in ifaaMessage, sent with the request and later handed to
                            // the error handler.
                            if (TextUtils.isEmpty(s)) {
                                showNextFragment(false);
                            } else {
                                unAbleAiew();
                                ProgressView.getInstance().showSheetProgressView(getActivity(), ResUtil.getString(R.string.paysdk_paying_str), false);
                                ifaaMessage = s;
                                prepareParam(cashierPrepaResponseInfoBean, checkedModel, mInstallments, merchantOrderNos);
                                sendPayRequest();
                            }
                        }

                        public void fail(String s) {
                        }

                        @Override
                        public void gotoPwd() {
                            StatisticUtil.onPagePause(NewPayFragment.this,
                                    ResUtil.getString(R.string.paysdk_static_ebuy_standard_finger_pay), TAG);
                            StatisticsReporter.reportClick("clickno", ResUtil.getString(R.string.paysdk2_ebuy_statistics_standard_finger_pwd_code));
                            showNextFragment(false);
                        }

                        @Override
                        public void cancel(int i) {

                        }

                    });
                    // Returning here keeps showNextFragment() from opening on top of the
                    // fingerprint dialog; the callbacks decide what follows.
                    return;
                }
                FingerprintAuth.closeFingerprintPay(cashierPrepaResponseInfoBean.getFingerPrintToken());
            }
            showNextFragment(false);
        }
    }

    /**
     * Without a network only a toast is shown and the views stay enabled. Otherwise the controls
     * are locked, the password parameters are set, and the request is built and sent. Face-free is
     * checked before jot pay, so it wins when both are on; isVerify false is the path after a
     * verified password.
     */
    private void executeNoPwd(boolean isVerify, long jotLiimit) {
        if (!FunctionUtils.isNetConnect()) {
            ToastUtil.showMessage(ResUtil.getString(R.string.paysdk_net_noconnection));
        } else {
            bottomButton.setSdkLoadingStatus(1);
            unAbleAiew();
            if (!isVerify) {
                setPwdParam("", "");
            } else {
                if (isFaceFreePayOpen) {
                    setPwdParam("", "3");
                } else {
                    if (isOpenJotPay && payMoney <= jotLiimit)
                        setPwdParam("", "");
                }
            }
            prepareParam(cashierPrepaResponseInfoBean, checkedModel, mInstallments, merchantOrderNos);
            sendPayRequest();
        }
    }

    /**
     * 跳转到验密页面
     */
    public void showNextFragment(boolean isResume) {
        // With isResume true the security flags are read again from the bean first. isOpenPhonePwd
        // then picks NewSimpleFragment over NewDenseFragment. The target gets the bean, index,
        // periods and merchant order ids, so it can build the same request.
        if (isResume) {
            if (cashierPrepaResponseInfoBean.getSecurity() != null) {
                isOpenPhonePwd = cashierPrepaResponseInfoBean.getSecurity().isIsOpenPhonePwd();
                isOpenJotPay = cashierPrepaResponseInfoBean.getSecurity().isIsOpenJotPay();
                jotAmount = cashierPrepaResponseInfoBean.getSecurity().getJotAmount();
                isFaceFreePayOpen = cashierPrepaResponseInfoBean.getSecurity().isIsFaceFreePwd();
            }

        }
        // 判定
        if (isOpenPhonePwd) {
            targetFragment = new NewSimpleFragment();
        } else {
            targetFragment = new NewDenseFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("cashierPrepaResponseInfoBean",
                cashierPrepaResponseInfoBean);
        bundle.putInt("checkedModel", checkedModel);
        bundle.putString("mInstallments", mInstallments);
        bundle.putStringArray("merchantOrderIds", merchantOrderNos);
        targetFragment.setArguments(bundle);
        toTargetFragment(targetFragment);
    }

    /**
     * Clears isFirst and hides the red dot at once, so later renders of this fragment no longer
     * show it. The picker gets the bean under "cashierBean", the key onCreate reads.
     */
    private void changePayChannel() {
        isFirst = false;
        redDotImageView.setVisibility(View.INVISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putString("mInstallments", mInstallments);
        NewPayChannelFragment newPayChannelFragment = new NewPayChannelFragment();
        newPayChannelFragment.setArguments(bundle);
        toTargetFragment(newPayChannelFragment);
    }

    /**
     * Every fragment pushed through here shares the NewPayBaseFragment tag, and the last argument
     * is true.
     */
    private void toTargetFragment(NewPayBaseFragment newPayBaseFragment) {
        baseSheetActivity.addFragmentWithAnim(newPayBaseFragment,
                NewPayBaseFragment.class.getSimpleName(), true);
    }

    /**
     * Unlike changePayChannel, this resets the index to the default channel and replaces the
     * current fragment instead of adding one, with the last argument false.
     */
    private void replaceChannelFragment() {
        Bundle bundle = new Bundle();
        checkedModel = NewStrs.SDKDEFAULTMODULE;
        bundle.putInt("checkedModel", checkedModel);
        bundle.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        bundle.putString("mInstallments", mInstallments);
        NewPayChannelFragment newPayChannelFragment = new NewPayChannelFragment();
        newPayChannelFragment.setArguments(bundle);
        baseSheetActivity.replaceFragment(newPayChannelFragment,
                NewPayBaseFragment.class.getSimpleName(), false);
    }

    /**
     * Undoes unAbleAiew(); it runs after initView, on every onResume and after an error response.
     */
    private void enableView() {
        payTitleBar.setTitleBarClickStatus(true);
        bottomButton.setClickable(true);
        changeLinearLayout.setClickable(true);
        paySalseLinearLayout.setClickable(true);
        protolTextViewRxf.setClickable(true);
        protolTextViewRxd.setClickable(true);
        protolTextViewLqd.setClickable(true);
        isBackAble = true;
    }

    /**
     * Locks the title bar, the pay button, the channel row, the promotion row and three protocol
     * links, and lets interceptBackPressed() swallow back presses while a payment is in progress.
     */
    private void unAbleAiew() {
        isBackAble = false;
        bottomButton.setClickable(false);
        payTitleBar.setTitleBarClickStatus(false);
        changeLinearLayout.setClickable(false);
        paySalseLinearLayout.setClickable(false);
        protolTextViewRxf.setClickable(false);
        protolTextViewRxd.setClickable(false);
        protolTextViewLqd.setClickable(false);
    }

    /**
     * Opens the protocol page with its URL and the "protolTag" extra set to true.
     */
    private void wapActivity(String url) {
        Intent intent = new Intent(getActivity(), WapViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("protolTag", true);
        startActivity(intent);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Saves the bean, the index and isFirst under the same keys onCreate reads from its
        // arguments.
        outState.putParcelable("cashierBean", cashierPrepaResponseInfoBean);
        outState.putInt("checkedModel", checkedModel);
        outState.putBoolean("isFirst", isFirst);
        super.onSaveState(outState);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        // Renders again after a restore with the same two calls that onActivityCreated makes.
        super.onRestoreState(savedInstanceState);
        formatShow();
        showPay();
    }

    @Override
    protected void onErrorResponse(String errorCode, String stringResultJson) {
        // Runs after the parent's handling. It dismisses the progress view, passes any non-empty
        // error code to the error handler, and then unlocks the views even when the code is empty.
        super.onErrorResponse(errorCode, stringResultJson);
        ProgressView.getInstance().dismissProgress();
        if (!errorCode.equals("")) {
            handlerError(errorCode, stringResultJson);
        }
        enableView();
    }

    @Override
    public boolean interceptBackPressed() {
        // Returns true, which blocks back, only while unAbleAiew() has cleared isBackAble.
        return !isBackAble;
    }

    // 错误处理
    private void handlerError(String errorCode, String stringResultJson) {
        // Each error gets a new handler built with this fragment, the host activity, the bean and
        // the current channel index; its left-button callback does nothing, and ifaaMessage goes
        // along with the error.
        CashierNewPayErrorHandler payErrorHandler = new CashierNewPayErrorHandler(
                this, baseSheetActivity, cashierPrepaResponseInfoBean);
        payErrorHandler.setCheckedModel(checkedModel);
        payErrorHandler.setHandlerInterface(new CashierNewPayErrorHandler.PayErrorHandlerInterface() {
            @Override
            public void onLeftListener() {
            }
        });
        payErrorHandler.handlePayError(errorCode, stringResultJson, ifaaMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enabling here is what unlocks the sheet when the user comes back from a pushed
        // fragment. Two page statistics start: one keyed on the activity, one on this fragment.
        enableView();
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.sdk_static_pay_home));
        StatisticUtil.onPageResume(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_pay_home));
    }

    @Override
    public void onPause() {
        // Ends the same two page statistics started in onResume, before the parent's onPause runs.
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.sdk_static_pay_home), TAG);
        StatisticUtil.onPagePause(this, ResUtil.getString(R.string.paysdk_static_ebuy_standard_pay_home), TAG);
        super.onPause();
    }

}
