/*
 * Shows the banks accepted for a card payment as a list with letter headings, split into a credit
 * tab and a debit tab. onActivityCreated() covers the screen with a LoadingOverlay and sends
 * BankListQuery the order's pay order id and type. BankDataCallback then hides the overlay, splits
 * the pipe-separated response fields into parallel name, icon and limit arrays, and picks which
 * tabs and list to show. Tab clicks swap in the other list through updateBankList(). The side
 * letter index scrolls to the matching heading row, and a Handler hides the letter hint 500 ms
 * after the touch ends.
 */
package com.mivaro.mobile.rechargepaysdk.pay.qpayfirst;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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
import com.mivaro.mobile.rechargepaysdk.pay.R;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseActivity;
import com.mivaro.mobile.rechargepaysdk.pay.base.BaseFragment;
import com.mivaro.mobile.paysdk.pay.common.imagework.ImageWorker;
import com.mivaro.mobile.paysdk.kernel.net.UpdateCallback;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.net.model.CashierResponseInfoBean;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;
import com.mivaro.mobile.rechargepaysdk.pay.common.util.ResourceUtil;
import com.mivaro.mobile.rechargepaysdk.pay.common.logging.LogHelper;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.LoadingOverlay;
import com.mivaro.mobile.rechargepaysdk.pay.common.view.TransferLettersListView;
import com.mivaro.mobile.rechargepaysdk.pay.qpayfirst.bankcard.BankListQuery;

import java.util.Map;

public class BankListFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Receives the bank query result; a null result only shows an error toast.
	 */
	private final class BankDataCallback implements UpdateCallback {

		@Override
		public void onUpdate(Object response) {
			CashierBean bean = (CashierBean) response;
			// Returns before touching any view when ActivityUtil2 reports the host invalid.
			if (ActivityUtil2.isActivityInvalid(getActivity(), BankListFragment.this)) {
				return;
			}
			loadingOverlay.hideLoading();
			if (bean != null) {
				// The response data is cast to a map of strings, and each bank field present is
				// read with its URL and two limit fields. The arrays are matched by index, so the
				// URL list needs at least one entry per name.
				Map<String, String> map = (Map<String, String>) bean
						.getResponseData();
				if (map.containsKey("creditBank")) {
					String creditBankString = map.get("creditBank");
					String creditImgString = map.get("creditCardUrl");
					String creditDayLimt = map.get("creditDayLimt");
					String creditSingle = map.get("creditSingleLimit");
					LogHelper.debug("credit" + creditBankString);
					// The pipe is escaped because split takes a regex. Trailing empty entries are
					// dropped: "A|B|" gives 2 items. The URL lists keep them, so empty trailing
					// icon URLs still line up with their banks.
					creditBanks = creditBankString.split("\\|");
					creditCardUrls = creditImgString.split("\\|", -1);
					creditDayLimits = creditDayLimt.split("\\|");
					creditSingleLimits = creditSingle.split("\\|");
				}
				if (map.containsKey("depositBank")) {
					String debitBankString = map.get("depositBank");
					String debitCardImage = map.get("depositCardUrl");
					String depositDayLimt = map.get("depositDayLimt");
					String depositSingle = map.get("depositSingleLimit");
					debitBanks = debitBankString.split("\\|");
					debitCardUrls = debitCardImage.split("\\|", -1);
					debitDayLimits = depositDayLimt.split("\\|");
					debitSingleLimits = depositSingle.split("\\|");

					// A debit-only result hides the tab bar and shows a disabled single debit
					// button in its place.
					if (creditBanks == null) {
						bankTypeLayout.setVisibility(View.GONE);
						onlyDebitButton.setVisibility(View.VISIBLE);
						onlyDebitButton.setEnabled(false);

						creditBanks = null;
						creditCardUrls = null;
					}
				}
				// When there are credit banks they are listed first, with the credit tab disabled
				// and pressed to mark it selected and the debit tab left enabled for switching.
				// Otherwise the debit list is shown, and updateBankList() ignores it if it is null
				// too.
				if (creditBanks != null && creditCardUrls != null) {
					updateBankList(creditBanks, creditCardUrls,
							creditDayLimits, creditSingleLimits);

					bankTypeLayout.setVisibility(View.VISIBLE);
					debitTab.setVisibility(View.VISIBLE);
					onlyDebitButton.setVisibility(View.GONE);

					debitTab.setEnabled(true);
					creditTab.setEnabled(false);
					creditTab.setPressed(true);
				} else {
					updateBankList(debitBanks, debitCardUrls, debitDayLimits,
							debitSingleLimits);
				}

			} else {
				ToastUtil.showMessage("bank error");
			}
		}
	}

	/**
	 * Static, so every instance of this fragment shares it; onCreateView() resets it to 1, and
	 * switchTab() reads it to re-enable the tab being left.
	 */
	static int currentTab = 0; // 当前选中的tab：1信用卡，2储蓄卡

	/**
	 * Heading letters: a list entry equal to one of these is drawn as a section heading instead of
	 * a bank, and entry 0 stands for the top of the list.
	 */
	private String[] uppercaseLetters = CashierApplication.getInstance().
			getResources().getStringArray(R.array.paysdk_uppercase_letters);

	private String[] creditBanks;
	private String[] debitBanks;

	private String[] creditCardUrls;
	private String[] debitCardUrls;

	private String[] creditDayLimits;
	private String[] debitDayLimits;
	private String[] creditSingleLimits;
	private String[] debitSingleLimits;

	/**
	 * Starts as a resource array and is replaced by each non-null list shown, so letter lookups
	 * search whatever list is on screen.
	 */
	private String[] bankNames = CashierApplication.getInstance().getResources()
			.getStringArray(R.array.paysdk_bank_array);

	private TextView onlyDebitButton;
	private LinearLayout bankTypeLayout;
	private TextView creditTab;
	private TextView debitTab;
	private ListView bankListView;
	private TransferLettersListView letterListView;
	/** 显示当前首字母 */
	private TextView letterHint;
	private OrderInfoBean orderInfo;
	private LoadingOverlay loadingOverlay;
	private BankListQuery bankPresenter;
	private BaseActivity activity;
	private BankDataCallback bankCallback;

	/**
	 * Message 5 resets the letter index background and hides the letter hint; the activity check
	 * skips this if the fragment is detached when the delayed message arrives.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				if (getActivity() == null) {
					return;
				}
				letterListView.setBackgroundColor(ResourceUtil
						.getColor(R.color.paysdk_transparent));
				letterHint.setVisibility(View.GONE);
				break;
			}
		}
	};

	private String limitStamp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		limitStamp = ResourceUtil.getString(R.string.paysdk2_str_limit_stamp);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recharge_fragment_banklist_layout,
				container, false);
        interceptClick(view);
		currentTab = 1;
		// The arguments must carry a "cashierBean" parcelable, whose order info supplies the ids
		// for the bank query.
		CashierResponseInfoBean cashierBean = getArguments().getParcelable(
				"cashierBean");
		orderInfo = cashierBean.getOrderInfo();
		activity = (BaseActivity) getActivity();
		onlyDebitButton = view
				.findViewById(R.id.bank_only_debit_list);
		bankTypeLayout = view
				.findViewById(R.id.bank_debit_credit);
		creditTab = view.findViewById(R.id.bank_credit_list);
		debitTab = view.findViewById(R.id.bank_debit_list);

		letterHint = view.findViewById(R.id.uppercase_letter);
		bankListView = view.findViewById(R.id.switchlistview);
		letterListView = view
				.findViewById(R.id.transferletterlistview);
		bankPresenter = new BankListQuery();

        setTitle(ResourceUtil.getString(R.string.paysdk_bank_title));
        // Hides the back button and turns the title bar's right button into a close button that
        // finishes the activity.
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity instanceof BaseActivity){
			((BaseActivity)fragmentActivity).findViewById(R.id.btn_back).setVisibility(View.GONE);
		}
        Button rightButton = activity.findViewById(R.id.btn_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.paysdk_close);
        rightButton.setOnClickListener(finishListener);
		creditTab.setOnClickListener(this);
		debitTab.setOnClickListener(this);
		onlyDebitButton.setOnClickListener(this);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterTouchListener());

		// A disabled tab marks the selected one, so credit starts selected in white and debit
		// stays clickable in blue, matching currentTab = 1.
		creditTab.setEnabled(false);
		debitTab.setEnabled(true);

		creditTab.setTextColor(ResourceUtil.getColor(R.color.paysdk_colorWhite));
		debitTab.setTextColor(ResourceUtil.getColor(R.color.paysdk_color_blue));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingOverlay = new LoadingOverlay(getActivity(), R.id.layout_frament);
		// The overlay is shown before the query starts and is hidden only in BankDataCallback.
		loadingOverlay.showLoading();
		bankCallback = new BankDataCallback();
		bankPresenter.setCallback(bankCallback);
		bankPresenter.queryBankList(orderInfo.getPayOrderId(),
				orderInfo.getOrderType());

		// Both tab controls stay hidden until the callback knows which card types the response
		// holds.
		onlyDebitButton.setVisibility(View.GONE);
		bankTypeLayout.setVisibility(View.GONE);

	}

	View.OnClickListener finishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	};

	private void updateBankList(String[] bankNames, String[] bankImgs,
			String[] dayLimts, String[] singleLimits) {
		// A null list is ignored and the current adapter stays; every non-null list gets a new
		// adapter.
		if (bankNames != null) {
			this.bankNames = bankNames;
			BankListAdapter adapter = new BankListAdapter(bankNames, bankImgs,
					dayLimts, singleLimits);

			if (bankListView != null) {
				bankListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bankPresenter != null) {
			// Cancels the requests RequestManager holds under the presenter.
			RequestManager.getInstance().cancelRequests(bankPresenter);
		}

		letterListView = null;
		uppercaseLetters = null;
		bankListView = null;
	}

	/**
	 * Lays out one row per entry of bankNames, where heading letters and bank names share one
	 * array. For example, [A, Bank1, Bank2, B, Bank3] gives two headings and three banks, and
	 * cardUrls is indexed by the same position.
	 */
	final class BankListAdapter extends BaseAdapter {

		private String[] bankNames;
		private String[] cardUrls;
		private String[] dayLimits;
		private String[] singleLimits;

		ImageLoader imageLoader;
		AbsListView.LayoutParams itemParams;

		public BankListAdapter(String[] bankNames, String[] cardUrls,
				String[] dayLimits, String[] singleLimits) {
			this.bankNames = bankNames;
			this.cardUrls = cardUrls;
			this.dayLimits = dayLimits;
			this.singleLimits = singleLimits;
			imageLoader = new ImageWorker();
			itemParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		}

		@Override
		public int getCount() {
			return bankNames.length;
		}

		@Override
		public Object getItem(int position) {
			return bankNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.recharge_new_bank_list_item, null);
				holder = new ViewHolder();
				holder.icon = convertView
						.findViewById(R.id.bankicon);
				holder.categoryText = convertView
						.findViewById(R.id.category);
				holder.bankNameText = convertView
						.findViewById(R.id.bankname);
				holder.divider = convertView
						.findViewById(R.id.line);
				holder.bankLayout = convertView
						.findViewById(R.id.bank_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A linear scan over the letters decides whether this row is a heading. Either branch
			// sets the visibility of both the heading and the bank parts, so recycled rows are
			// reset.
			boolean isLetter = false;
			for (String letter : uppercaseLetters) {
				if (bankNames[position].equals(letter)) {
					isLetter = true;
					break;
				}
			}
			if (isLetter) {
				holder.categoryText.setText(bankNames[position]);
				holder.categoryText.setVisibility(View.VISIBLE);
				holder.bankLayout.setVisibility(View.GONE);

				holder.divider.setVisibility(View.GONE);
				// Only a first row holding the first letter is drawn in blue; every other heading
				// is black.
				if (position == 0
						&& bankNames[position].equals(uppercaseLetters[0])) {
					holder.categoryText.setTextColor(ResourceUtil.getColor(R.color.paysdk_color_blue));
				} else {
					holder.categoryText.setTextColor(ResourceUtil.getColor(R.color.paysdk_colorBlack));
				}

			} else {
				holder.categoryText.setVisibility(View.GONE);
				holder.bankLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(bankNames[position])) {
					holder.bankNameText.setText(bankNames[position]);
				}
				// The default bank drawable is used both while the icon loads and if loading
				// fails.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(
						holder.icon, R.drawable.rechargepaysdk_bank_default,
						R.drawable.rechargepaysdk_bank_default);
				imageLoader.get(cardUrls[position], listener);

				// The divider is hidden above a heading so each group ends without a line. The
				// last row has no next entry and keeps its divider.
				boolean nextIsLetter = false;
				if (position + 1 < bankNames.length) {
					for (String letter : uppercaseLetters) {
						if (bankNames[position + 1].equals(letter)) {
							nextIsLetter = true;
							break;
						}
					}

				}

				if (nextIsLetter) {
					holder.divider.setVisibility(View.GONE);
				} else {
					holder.divider.setVisibility(View.VISIBLE);
				}

			}

			return convertView;
		}

		final class ViewHolder {
			ImageView icon;
			/** 字母分组显示 */
			TextView categoryText;
			TextView bankNameText;
			ImageView divider;
			LinearLayout bankLayout;
		}
	}

	@Override
	public void onClick(View v) {
		int switchId = v.getId();
		if (switchId == R.id.bank_credit_list) { // 信用卡支付tab
			creditTab.setEnabled(false);
			creditTab.setTextColor(ResourceUtil.getColor(R.color.paysdk_colorWhite));
			// switchTab() re-enables the tab being left before currentTab moves on. For example,
			// going from debit (2) to credit (1) turns the debit tab back to enabled blue.
			switchTab(1);
			updateBankList(creditBanks, creditCardUrls, creditDayLimits,
					creditSingleLimits);

		} else if (switchId == R.id.bank_debit_list) { // 储蓄卡支付tab
			debitTab.setEnabled(false);
			debitTab.setTextColor(ResourceUtil.getColor(R.color.paysdk_colorWhite));
			switchTab(2);
			updateBankList(debitBanks, debitCardUrls, debitDayLimits,
					debitSingleLimits);

		} else if (switchId == R.id.bank_only_debit_list) { // 只支持储蓄卡支付
			// This button only disables itself; the list does not change.
			onlyDebitButton.setEnabled(false);
		}
	}

	private void switchTab(int tab_switch) {
		switch (currentTab) {
		case 1:
			creditTab.setEnabled(true);
			creditTab.setTextColor(ResourceUtil
					.getColor(R.color.paysdk_color_blue));
			break;
		case 2:
			debitTab.setEnabled(true);
			debitTab.setTextColor(ResourceUtil
					.getColor(R.color.paysdk_color_blue));
			break;
		}
		currentTab = tab_switch;
	}

	final class LetterTouchListener implements
			TransferLettersListView.OnLetterChangedListener {

		@Override
		public void onLetterChanged(String s, MotionEvent event) {
			if (!TextUtils.isEmpty(s)) {
				letterHint.setText(s);
				// The first letter jumps to the top even when no heading matches it.
				if (s.equals(uppercaseLetters[0])) {
					bankListView.setSelection(0);
				}
				int position = -1;
				// Finds the heading row whose entry equals the touched letter. If there is none,
				// the list stays put but the hint is still shown.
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
				// Only lifting the finger, or an empty letter, schedules the hint to hide after
				// 500 ms; other touch actions leave it visible.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendEmptyMessageDelayed(5, 500);
				}
			} else {
				handler.sendEmptyMessageDelayed(5, 500);
			}
		}
		
	}

	@Override
	public void onResume() {
		// Reports page statistics under the bank list page name, here on resume and below on
		// pause.
		StatisticUtil.onPageResume(getActivity(),
				ResourceUtil.getString(R.string.recharge_sdk_static_pay_bank_list));
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticUtil.onPagePause(getActivity(),
				ResourceUtil.getString(R.string.recharge_sdk_static_pay_bank_list), "BankListFragment");
		super.onPause();
	}

}
