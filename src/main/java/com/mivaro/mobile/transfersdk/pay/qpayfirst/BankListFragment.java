/*
 * Lets the user pick a bank from a credit-card list or a debit-card list. onCreateView reads the
 * order from the "cashierBean" argument and wires the tabs, the close button and the side letter
 * index; onActivityCreated shows a LoadingOverlay and asks BankListQuery for the banks of the
 * order's pay id. BankListCallback splits the pipe-separated name and icon URL strings into
 * parallel arrays, decides which tabs to show and fills the list through BankListAdapter, where
 * entries equal to an uppercase letter are drawn as section headers. Touching the letter index
 * scrolls to the matching header and shows a hint that hintHandler hides after a delay.
 */
package com.mivaro.mobile.transfersdk.pay.qpayfirst;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.kernel.helper.ActivityUtil2;
import com.mivaro.mobile.paysdk.kernel.helper.StatisticUtil;
import com.mivaro.mobile.paysdk.kernel.net.RequestManager;
import com.mivaro.mobile.paysdk.pay.CashierApplication;
import com.mivaro.mobile.transfersdk.pay.R;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.transfersdk.pay.common.BaseActivity;
import com.mivaro.mobile.transfersdk.pay.common.BaseFragment;
import com.mivaro.mobile.transfersdk.pay.common.image.BankIconLoader;
import com.mivaro.mobile.transfersdk.pay.common.net.ResponseCallback;
import com.mivaro.mobile.transfersdk.pay.common.net.response.ResultBean;
import com.mivaro.mobile.paysdk.pay.common.utils.ResUtil;
import com.mivaro.mobile.transfersdk.pay.common.dialog.log.EpaLog;
import com.mivaro.mobile.transfersdk.pay.common.view.LoadingOverlay;
import com.mivaro.mobile.transfersdk.pay.common.view.TransferLettersListView;
import com.mivaro.mobile.transfersdk.pay.qpayfirst.quickpay.BankListQuery;

import java.util.Map;

/**
 * 选择银行
 */
public class BankListFragment extends BaseFragment implements View.OnClickListener {
    /** 仅有储蓄卡时显示的tab */
    private TextView onlyDebitTab;
    /** 信用卡、储蓄卡tab布局 */
    private LinearLayout debitCreditLayout;
    /** 信用卡 */
    private TextView creditTab;
    /** 储蓄卡 */
    private TextView debitTab;
    /** 银行列表框 */
    private ListView bankListView;

    /** 字母列表框 */
    private TransferLettersListView letterListView;

    /** 字母列表框中间的提示框。 */
    private TextView letterHint;

    /** 加载框 */
    private LoadingOverlay loadingOverlay;

    /** 标示当前处于选择信用卡还是储蓄卡的标示。1 信用卡，2 储蓄卡. */
    static int selectedTab = 0;
    /** 字母数组. */
    private String[] uppercaseLetters;
    /** 银行列表. */
    private String[] bankNames;

    /** 信用卡列表. */
    private String[] creditBanks;
    /** 信用卡url列表. */
    private String[] creditCardUrls;
    /** 储蓄卡列表. */
    private String[] depositBanks;
    /** 储蓄卡url列表. */
    private String[] depositCardUrls;

    /** base activity. */
    private BaseActivity activity;

    /** 银行列表Model. */
    private BankListQuery bankListModel;
    /**
     * Registered with bankListModel in onActivityCreated before the query is sent.
     */
    private BankListCallback bankCallback;

    /** 订单返回信息. */
    private OrderInfoBean orderInfo;

    /**
     * uppercaseLetters tells header rows from bank rows; bankNames is the list the letter index
     * searches, and showBanks replaces it with whichever list is on screen.
     */
    public BankListFragment(){
        uppercaseLetters = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_uppercase_letters);
        bankNames = CashierApplication.getInstance().getResources().getStringArray(R.array.paysdk_bank_array);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bankView = inflater.inflate(R.layout.transfer_fragment_banklist_layout, container, false);

        interceptClicks(bankView);

        // selectedTab is static, so every instance shares it; 1 matches the credit tab being shown
        // as selected below.
        selectedTab = 1;

        // The arguments must hold a Parcelable under "cashierBean"; without it cashierBean is null
        // and the next line throws.
        CashierResponseInfoBean cashierBean = getArguments().getParcelable("cashierBean");

        orderInfo = cashierBean.getOrderInfo();

        activity = (BaseActivity) getActivity();

        onlyDebitTab = bankView.findViewById(R.id.bank_only_debit_list);
        debitCreditLayout = bankView.findViewById(R.id.bank_debit_credit);
        creditTab = bankView.findViewById(R.id.bank_credit_list);
        debitTab = bankView.findViewById(R.id.bank_debit_list);
        letterHint = bankView.findViewById(R.id.uppercase_letter);
        bankListView = bankView.findViewById(R.id.switchlistview);
        letterListView = bankView.findViewById(R.id.transferletterlistview);

        bankListModel = new BankListQuery();

        // 设置屏幕标题.
        setTitleText(ResUtil.getString(R.string.paysdk_bank_title));
        hideBackButton();

        // 右上角关闭按钮
        Button closeButton = activity.findViewById(R.id.btn_right);
        // The button is looked up in the host activity's layout, not in this fragment's view, so
        // the activity must provide R.id.btn_right.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setText(R.string.paysdk_close);
        closeButton.setOnClickListener(closeListener);

        creditTab.setOnClickListener(this); // 监听事件
        debitTab.setOnClickListener(this); // 监听事件
        onlyDebitTab.setOnClickListener(this); // 监听事件
        letterListView.setOnTouchingLetterChangedListener(new LetterChangeListener());

        // 初始化tab
        creditTab.setEnabled(false);
        // A disabled tab is the selected one, drawn with white text; the enabled tab is the one
        // that can be tapped, drawn in blue.
        debitTab.setEnabled(true);
        creditTab.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
        debitTab.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));

        return bankView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here rather than in onCreateView because it searches the activity window for
        // R.id.layout_frament.
        loadingOverlay = new LoadingOverlay(getActivity(), R.id.layout_frament);
        loadingOverlay.show();

        bankCallback = new BankListCallback();
        // The callback is set before the query is sent, so a response always has a handler.
        bankListModel.setCallback(bankCallback);
        // orderInfo was set in onCreateView, which runs before onActivityCreated.
        bankListModel.queryBankList(orderInfo.getPayOrderId());

        // 刚进来默认都隐藏，等加载框加载完成以后再决定显示哪个tab。
        onlyDebitTab.setVisibility(View.GONE);
        debitCreditLayout.setVisibility(View.GONE);
    }

    /**
     *  显示银行列表.
     *
     */
    private void showBanks(String[] bankNames, String[] creditCardUrls) {
        // A null array, such as a card type absent from the response, leaves the current list and
        // bankNames unchanged.
        if (bankNames != null) {
            // Swapping bankNames here makes the letter index search the list now on screen.
            this.bankNames = bankNames;
            BankListAdapter adapter = new BankListAdapter(bankNames, creditCardUrls);
            if (null != bankListView) {
                bankListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bankListModel != null) {
            // Cancels any bank query still pending for this model when the fragment is destroyed.
            RequestManager.getInstance().cancelRequests(bankListModel);
        }
        letterListView = null;
        uppercaseLetters = null;
        bankListView = null;
    }

    @Override
    public void onClick(View v) {
        // Tapping a tab disables it to mark it selected, setActiveTab re-enables the previous tab,
        // then that tab's list is shown. A selected tab is disabled, so tapping it again does
        // nothing.
        int id = v.getId();
        if (id == R.id.bank_credit_list) {
            creditTab.setEnabled(false);
            creditTab.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
            setActiveTab(1);
            showBanks(creditBanks, creditCardUrls);
        } else if (id == R.id.bank_debit_list) {
            debitTab.setEnabled(false);
            debitTab.setTextColor(ResUtil.getColor(R.color.paysdk_colorWhite));
            setActiveTab(2);
            // If the response had no depositBank, depositBanks is null and showBanks leaves the
            // credit list in place.
            showBanks(depositBanks, depositCardUrls);
        } else if (id == R.id.bank_only_debit_list) {
            // In the debit-only layout the deposit list is already shown by the callback, so the
            // tap only marks the tab selected.
            onlyDebitTab.setEnabled(false);
        }
    }

    /**
     * Example: selectedTab is 1 and the user taps debit; debit was just disabled, this re-enables
     * credit in blue and stores 2. With selectedTab 0 nothing is re-enabled.
     */
    private void setActiveTab(int type) {
        switch (selectedTab) {
            case 1: {
                creditTab.setEnabled(true);
                creditTab.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
                break;
            }
            case 2: {
                debitTab.setEnabled(true);
                debitTab.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
                break;
            }
            default:
                break;
        }
        selectedTab = type;
    }

    @Override
    public void onResume() {
        // Page statistics are recorded under the bank-list name from resources when the page
        // resumes and when it pauses.
        StatisticUtil.onPageResume(getActivity(), ResUtil.getString(R.string.transdk_static_pay_bank_list));
        super.onResume();
    }

    @Override
    public void onPause() {
        StatisticUtil.onPagePause(getActivity(), ResUtil.getString(R.string.transdk_static_pay_bank_list), "BankListFragment");
        super.onPause();
    }

    /**
     * 银行列表适配器.
     */
    final class BankListAdapter extends BaseAdapter {

        /**
         * Parallel to cardUrls: getView reads cardUrls[position] for every bank row, so cardUrls
         * needs an entry for each position up to the last bank row.
         */
        private String[] bankItems;

        private String[] cardUrls;

        ImageLoader imageLoader;

        AbsListView.LayoutParams layoutParams;

        public BankListAdapter(String[] bankItems, String[] cardUrls) {
            super();
            this.bankItems = bankItems;
            this.cardUrls = cardUrls;
            // A new loader is made for each adapter, that is, on each tab switch.
            imageLoader = new BankIconLoader();
            layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public final int getCount() {
            // The row count comes from bankItems alone, header rows included.
            return bankItems.length;
        }

        @Override
        public final Object getItem(int position) {
            return bankItems[position];
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled: a new row stores its looked-up views in a ViewHolder tag, and a
            // reused row reads them back instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.transfer_new_bank_list_item, null);

                holder = new ViewHolder();

                holder.bankIcon = convertView.findViewById(R.id.bankicon);

                // 大写字母布局.
                holder.categoryText = convertView.findViewById(R.id.category);

                // 银行布局
                holder.bankNameText = convertView.findViewById(R.id.bankname);
                holder.divider = convertView.findViewById(R.id.line);
                holder.bankLayout = convertView.findViewById(R.id.bank_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A row is a header when its text equals one of the uppercase letters exactly; a
            // letter row becomes a header, while any bank name is a bank row.
            boolean isCategory = false;
            for (int in = 0; in < uppercaseLetters.length; in++) {
                if (bankItems[position].equals(uppercaseLetters[in])) {
                    isCategory = true;
                    break;
                }
            }

            // 字母布局和银行布局两种布局：只需要改变这两个布局就可以,其它的布局事件不需要处理。
            if (isCategory) {

                holder.categoryText.setText(bankItems[position]);

                holder.categoryText.setVisibility(View.VISIBLE);
                holder.bankLayout.setVisibility(View.GONE);
                // Header rows hide the divider; only bank rows can show it.
                holder.divider.setVisibility(View.GONE);

                // 首位为第一个字母时显示蓝色，其余为黑色。
                if (position == 0 && bankItems[position].equals(uppercaseLetters[0])) {
                    holder.categoryText.setTextColor(ResUtil.getColor(R.color.paysdk_color_blue));
                } else {
                    holder.categoryText.setTextColor(ResUtil.getColor(R.color.paysdk_colorBlack));
                }

            } else {

                holder.categoryText.setVisibility(View.GONE);
                holder.bankLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(bankItems[position])) {
                    holder.bankNameText.setText(bankItems[position]);
                }

                // 设置银行icon
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.bankIcon, R.drawable.paysdk_bank_default, R.drawable.paysdk_bank_default);
                // The listener shows paysdk_bank_default while the icon loads and again if loading
                // fails.
                imageLoader.get(cardUrls[position], listener);

                // The divider is hidden when the next row is a header; the last row has no next
                // row and always shows it. For [A, bank1, bank2, B, bank3]: bank1 shows it, bank2
                // hides it, bank3 shows it.
                boolean isBottomCategory = false;
                if ((position + 1) < bankItems.length) {
                    for (int in = 0; in < uppercaseLetters.length; in++) {
                        if (bankItems[position + 1].equals(uppercaseLetters[in])) {
                            isBottomCategory = true;
                            break;
                        }
                    }
                }

                // 下一项有大写字母，则隐藏分界线；否则显示分界线
                if (isBottomCategory) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

            }
            return convertView;
        }

        /**
         * Holds one row's views so that getView does not search the row again when it is reused.
         */
        final class ViewHolder {
            ImageView bankIcon;

            /** 大写字母. */
            TextView categoryText;

            /** 分界线. */
            ImageView divider;

            TextView bankNameText;

            /** 银行布局. */
            LinearLayout bankLayout;
        }
    }

    /**
     * 字母列表的触摸变化事件处理（包括大写字母提示和银行列表的滑动）.
     */
    final class LetterChangeListener implements TransferLettersListView.OnTouchingLetterChangedListener {

        @Override
        public final void onTouchingLetterChanged(String s, MotionEvent event) {
            if (TextUtils.isEmpty(s)) {// 字母为空时延迟隐藏提示框.
                // Message code 5 is the one hintHandler acts on; the 500 ms delay keeps the hint
                // up briefly after the finger leaves.
                hintHandler.sendEmptyMessageDelayed(5, 500);
            } else {
                letterHint.setText(s);

                /**
                 * 点击首字母时滚动到第一个位置.
                 */
                if (s.equals(uppercaseLetters[0])) {
                    bankListView.setSelection(0);
                }
                // Linear search of the list on screen for a header equal to the touched letter; -1
                // means no bank starts there, and the list does not move.
                int position = -1;
                for (int i = 0; i < bankNames.length; i++) {
                    if (s.equals(bankNames[i])) {
                        position = i;
                        break;
                    }
                }

                letterHint.setVisibility(View.VISIBLE);

                if (position != -1) {
                    bankListView.setSelection(position);
                }

                /**
                 * 触摸状态变化：离开屏幕.
                 */
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下时不处理
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Only lifting the finger schedules the hide; while the finger is down or
                    // moving the hint stays visible.
                    hintHandler.sendEmptyMessageDelayed(5, 500);
                }
            }
        }
    }

    /**
     * 提示大写字母框消失的handler处理.
     */
    private Handler hintHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:

                    // getActivity() is null once the fragment is detached; the views are then left
                    // alone.
                    if (getActivity() != null)
                    {
                        // Resets the letter index to a transparent background when the hint is
                        // hidden.
                        letterListView.setBackgroundColor(ResUtil.getColor(R.color.paysdk_transparent));
                        letterHint.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private final class BankListCallback implements ResponseCallback {
        @Override
        public void onResponse(Object data) {
            ResultBean bankInfo = (ResultBean) data;

            // If the page is already gone the response is dropped and the views are left alone.
            boolean isPageGone = ActivityUtil2.isActivityInvalid(getActivity(), BankListFragment.this);
            if (!isPageGone) {
                // 隐藏加载框
                loadingOverlay.hide();

                if (bankInfo != null)
                {
                    // The extra must be a Map of String keys; a ResultBean with a null extra would
                    // throw at containsKey.
                    Map<String, Object>datas = (Map<String, Object>)bankInfo.getExtra();

                    if (datas.containsKey("creditBank"))
                    {
                        String bankNames = (String)datas.get("creditBank");
                        String cardUrls = (String)datas.get("creditCardUrl");
                        EpaLog.debugLog("credit" + bankNames);
                        // '|' is escaped because split takes a regex. "A|B" gives ["A","B"], while
                        // an unescaped "|" would split between every character. Trailing empty
                        // entries are dropped from the bank names but kept in the URL list.
                        creditBanks = bankNames.split("\\|");
                        creditCardUrls = cardUrls.split("\\|", -1);
                    }

                    if (datas.containsKey("depositBank"))
                    {
                        String bankNames = (String)datas.get("depositBank");
                        String cardUrls = (String)datas.get("depositCardUrl");
                        EpaLog.debugLog("deposit" + bankNames);
                        // Same splitting as the credit fields: trailing empty names are dropped,
                        // trailing empty URLs kept.
                        depositBanks = bankNames.split("\\|");
                        depositCardUrls = cardUrls.split("\\|", -1);

                        // creditBanks is only set by the creditBank branch above, so null here
                        // means this response had no credit banks; the two tabs are then replaced
                        // by the single debit tab, already selected.
                        if (creditBanks == null) {// 无信用卡。
                            debitCreditLayout.setVisibility(View.GONE);
                            onlyDebitTab.setVisibility(View.VISIBLE);
                            onlyDebitTab.setEnabled(false);
                            creditBanks = null;
                            creditCardUrls = null;
                        }
                    }

                    // 根据获得的银行列表数据进行页面的切换显示
                    // 默认显示信用卡列表
                    if (creditBanks != null && creditCardUrls != null) {
                        // Both credit arrays are needed; the credit list is shown first with the
                        // credit tab selected. Otherwise the deposit list is shown, and if that is
                        // null too showBanks changes nothing.
                        showBanks(creditBanks, creditCardUrls);
                        debitCreditLayout.setVisibility(View.VISIBLE);
                        debitTab.setVisibility(View.VISIBLE);
                        onlyDebitTab.setVisibility(View.GONE);
                        debitTab.setEnabled(true);
                        creditTab.setEnabled(false);
                        creditTab.setPressed(true);
                    } else {
                        // 无信用卡时显示储蓄卡列表。
                        showBanks(depositBanks, depositCardUrls);
                    }
                } else {
                    // A null response only shows a toast; the overlay has already been hidden.
                    ToastUtil.showMessage("bank error");
                }
            }
        }
    }

    View.OnClickListener closeListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Closing finishes the host activity, not just this fragment.
            activity.finish();
        }
    };
}
