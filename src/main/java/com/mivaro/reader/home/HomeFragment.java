/*
 * Builds a pull-to-refresh discovery list of book floors followed by comment rows, filled by a
 * chain of network tasks. A load starts in loadFloors, or in loadDefaultFloors when the
 * application holds no home module config. buildFloors turns the HomeDataTask2 result into
 * sections, and its success handler then asks for prices and for two pages of comments. Every
 * result comes back through onTaskResult, which tells tasks apart by id; once the shared counters
 * reach zero, refreshFloors merges the comments, builds the FloorItems and updates the adapter.
 * headerFloors, footerFloors and floorSections carry data between these steps and are cleared
 * after each refresh; while the fragment is shown with location permission, a location client also
 * writes coordinates into the application.
 */
package com.mivaro.reader.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.joker.api.a_2;
import com.mivaro.mobile.components.view.MessageTextView;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningBaseFragment;
import com.mivaro.reader.home.bookstore.adapter.BookStoreFloorAdapter;
import com.mivaro.reader.home.bookstore.floor.DiscoveryLoginFloor;
import com.mivaro.reader.home.bookstore.floor.FloorBuilder;
import com.mivaro.reader.home.bookstore.model.BookInfo;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.BookSection;
import com.mivaro.reader.home.bookstore.model.BookSection2;
import com.mivaro.reader.home.bookstore.model.BookSummary;
import com.mivaro.reader.home.bookstore.model.FloorItem;
import com.mivaro.reader.home.bookstore.model.HomeData;
import com.mivaro.reader.home.bookstore.model.UserInfo2;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.model.CommentInfo;
import com.mivaro.reader.home.model.ModuleConfig;
import com.mivaro.reader.home.model.PriceListResponse;
import com.mivaro.reader.home.event.ActivityDataBackEvent;
import com.mivaro.reader.home.event.DiscoveryRefreshEvent;
import com.mivaro.reader.home.event.MessageNumberEvent;
import com.mivaro.reader.home.mine.MessagesActivity;
import com.mivaro.reader.home.search.SearchActivity;
import com.mivaro.reader.home.task.HomeConfigTask;
import com.mivaro.reader.home.task.HomeDataTask2;
import com.mivaro.reader.home.task.PagedBookListTask;
import com.mivaro.reader.home.task.PagedBookSecondListTask;
import com.mivaro.reader.home.task.ProductSummaryTask;
import com.mivaro.reader.home.view.FloorListView;
import com.mivaro.reader.home.view.PullToRefreshListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class HomeFragment extends SuningBaseFragment implements View.OnClickListener {
	/**
	 * Top bar behind the search row. Scrolling restyles it, a pull refresh hides it, and it comes
	 * back when HomeDataTask2 answers or when the refresh finds no network.
	 */
	FrameLayout topBarLayout;

	TextView hintText;

	MessageTextView unreadCountView;

	ImageView backToTopButton;

	ImageView messageIcon;

	LinearLayout searchHeadView;

	View searchBar;

	View topLine;

	/**
	 * Id of HomeDataTask2. onTaskResult tells tasks apart only by id, using this value and
	 * REQ_CODE_BASE plus 1 to 4, so any new task needs an id outside 10000..10004.
	 */
	private final int requestBaseId = 10000;

	static final int REQ_CODE_BASE = 10000;

	/**
	 * Page number sent with HomeDataTask2, kept in 1..5. onCreateView picks it at random, and each
	 * online pull refresh moves it forward, wrapping from 5 back to 1.
	 */
	int page = 1;

	/**
	 * Colour passed to SuningFunctionUtils on every scroll event to restyle the top bar; nothing
	 * in this class reassigns it.
	 */
	String statusBarColor = "#ffffff";

	PullToRefreshListView floorRefreshList;

	FloorListView floorListView;

	BookStoreFloorAdapter floorAdapter;

	/**
	 * Sections from the last HomeDataTask2 result, with a login or logout marker first. The price
	 * result edits their books in place, and refreshFloors reads the list and then sets it to
	 * null.
	 */
	List<BookSection2> floorSections;

	/**
	 * Kept per instance of this fragment. Each counted task
	 * increments it before executeTask and decrements it in onTaskResult. refreshFloors runs only
	 * when it and pendingPtrRequests are both zero. HomeConfigTask is never counted.
	 */
	private int pendingRequests = 0;

	/**
	 * Counts only the outstanding comment-page tasks (ids +2 and +3). Also per instance.
	 */
	private int pendingPtrRequests = 0;

	// 从服务器取数据
	List<CommentInfo> headerFloors = null;

	/**
	 * Comment rows from the latest header (id +2) and footer (id +3) page tasks. refreshFloors
	 * tags them with bean type 0 and 1, merges footer rows into the header list and resets both
	 * fields to null.
	 */
	List<CommentInfo> footerFloors = null;

	/**
	 * Real counts from the last successful header and footer page tasks. When both are below their
	 * counter's threshold, load-more is switched off in onLoad and in refreshFloors.
	 */
	int headerPtrCount;

	int footerPtrCount;

	/**
	 * Registered with locationClient in onCreate and unregistered in onDestroy.
	 */
	private BDLocationListener locationListener;

	private LocationClient locationClient;

	/**
	 * Counters passed into the comment-page tasks. The home-data handler calls start() on both and
	 * onLoad calls finish(); refreshFloors rebuilds the whole adapter only when both report
	 * isActive.
	 */
	ConfigurableRefreshCounter headerPtr;

	ConfigurableRefreshCounter footerPtr;

	View netErrorView;

	/**
	 * Shared by every adapter this fragment creates, including the ones made again in
	 * refreshFloors; it shows and hides the adapter footer.
	 */
	FloorBuilder floorController;

	/**
	 * 滚动监听
	 */
	private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		}

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

			// At the top of the list the bar style is derived from the list view itself; once
			// scrolled, a fixed state is used and the divider line appears.
			if (firstVisibleItem != 0) {
				SuningFunctionUtils.updateSearchBarState(topBarLayout, statusBarColor, 5);
				topLine.setVisibility(View.VISIBLE);
				messageIcon.setImageResource(R.drawable.icon_message_top_not);
			} else {
				SuningFunctionUtils.updateSearchBar(view, topBarLayout, statusBarColor);
				messageIcon.setImageResource(R.drawable.icon_message_top_not);
				topLine.setVisibility(View.GONE);
			}
			// Back-to-top shows once the first visible row index passes 4, that is from the sixth
			// row on. INVISIBLE keeps its layout space.
			if (firstVisibleItem > 4) {
				backToTopButton.setVisibility(View.VISIBLE);
			} else {
				backToTopButton.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * 刷新监听
	 */
	private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {
		@Override
		public void onRefresh(final Object refreshView) {
			// When offline, both pull indicators are closed so the spinner stops, the top bar
			// returns and the error view is shown; no request is sent.
			if (!isNetworkAvailable()) {
				if (floorRefreshList != null) {
					floorRefreshList.onPullRefreshCompleted();
					floorRefreshList.onPullLoadCompleted();
					topBarLayout.setVisibility(View.VISIBLE);
					showNetError();
				}
			} else {
				// Moves to another page so each refresh asks for different content: 3 becomes 4,
				// and 5 becomes 6, which wraps to 1.
				page++;
				if (page > 5) {
					page = 1;
				}
				// Stays hidden until the HomeDataTask2 result handler shows it again.
				topBarLayout.setVisibility(View.GONE);
				ModuleConfig config = SuningApplication.getInstance2().homeModel;
				// With no config or no login module, the config is fetched first; its handler (id
				// +4) then calls loadFloors.
				if (config == null || config.getLoginModule() == null) {
					loadDefaultFloors();
				} else {
					loadFloors(page, config.getLoginModule().getUrlType());
				}
			}

		}
	};

	private void showNetError() {
		netErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the home module config under id REQ_CODE_BASE + 4 with loading type 0, while every
	 * other task here uses 1. onTaskResult stores the config and then loads the floors.
	 */
	final void loadDefaultFloors() {
		HomeConfigTask task = new HomeConfigTask();
		task.setId(REQ_CODE_BASE + 4);
		task.setLoadingType(0);
		executeTask(task);
	}
	
	/**
	 * Both page loaders raise both counters before executing, so refreshFloors cannot run until
	 * this result has been handled. The counter rc is handed to the task.
	 */
	private void loadHeaderPtr(ConfigurableRefreshCounter rc) {
		pendingRequests++;
		pendingPtrRequests++;
		PagedBookListTask t = new PagedBookListTask(rc);
		t.setId(REQ_CODE_BASE + 2);
		t.setLoadingType(1);
		executeTask(t);
	}

	/**
	 * Same as loadHeaderPtr but for the second comment list, under id +3. It is package-visible.
	 */
	final void loadFooterPtr(ConfigurableRefreshCounter rc) {
		pendingRequests++;
		pendingPtrRequests++;
		PagedBookSecondListTask t2 = new PagedBookSecondListTask(rc);
		t2.setId(REQ_CODE_BASE + 3);
		t2.setLoadingType(1);
		executeTask(t2);
	}

	@Override
	public String getPagerStatistics() {

		return getString(R.string.page_discovery);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_discovery, container, false);
		messageIcon = (ImageView) rootView.findViewById(R.id.message_iv);
		topLine = rootView.findViewById(R.id.top_line);

		backToTopButton = (ImageView) rootView.findViewById(R.id.btn_back_top);
		backToTopButton.setOnClickListener(this);
		netErrorView = rootView.findViewById(R.id.bg_net_error_f);
		netErrorView.setOnClickListener(this);
		unreadCountView = (MessageTextView) rootView.findViewById(R.id.msg_unread_count_tv01);
		searchHeadView = (LinearLayout) rootView.findViewById(R.id.search_head_view);

		topBarLayout = (FrameLayout) rootView.findViewById(R.id.top_bg);

		// From API 23 on, a positive status bar offset becomes the search row's top margin, so the
		// row starts below the status bar.
		int statusBarHeightOffset = TranslucentBarUtil.getStatusBarOffsetPx(getHostActivity());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (statusBarHeightOffset > 0) {
				FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) searchHeadView.getLayoutParams();
				mLayoutParams.topMargin = statusBarHeightOffset;
				searchHeadView.setLayoutParams(mLayoutParams);
			}
		}
		searchBar = rootView.findViewById(R.id.bg_search);
		searchBar.setOnClickListener(this);

		rootView.findViewById(R.id.message_icon).setOnClickListener(this);
		hintText = (TextView) rootView.findViewById(R.id.text_hint02);

		SuningFunctionUtils.initWidgetDimens(getHostActivity(), searchHeadView, 0.10694444f);
		ScaleManager.getInstance().scaleView(searchBar, 590.0, 58.0);

		// A pull-down goes to refreshListener; pull-up and auto-load go to the OnLoadListener set
		// below.
		floorRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.home_floor_scrollview);
		floorRefreshList.setPullLoadEnabled(true);
		floorRefreshList.setPullAutoLoadEnabled(true);
		floorRefreshList.setOnRefreshListener(refreshListener);
		floorListView = (FloorListView) floorRefreshList.getContentView();
		floorListView.setOnScrollListener(scrollListener);

		floorRefreshList.setOnLoadListener(new IPullAction.OnLoadListener() {
			@Override
			public void onLoad(Object refreshView) {
				// Load-more stops when both last pages came back below their thresholds, or when
				// the adapter already holds its row limit. Otherwise both counters are finished
				// and the next header and footer pages are requested; their results end in
				// refreshFloors.
				if (footerPtrCount < footerPtr.getThreshold() && headerPtrCount < headerPtr.getThreshold()) {
					if (floorRefreshList != null) {
						floorRefreshList.onPullRefreshCompleted();
						floorRefreshList.onPullLoadCompleted();
						floorRefreshList.setPullLoadEnabled(false);
					}
				}else if (null != floorAdapter && 0 != floorAdapter.getLimit() && floorAdapter.getCount() >= floorAdapter.getLimit()) {
					if (floorRefreshList != null) {
						floorRefreshList.onPullRefreshCompleted();
						floorRefreshList.onPullLoadCompleted();
						floorRefreshList.setPullLoadEnabled(false);
					}
				}else {
					headerPtr.finish();
					footerPtr.finish();
					loadHeaderPtr(headerPtr);
					loadFooterPtr(footerPtr);
				}
			}
		});
		// This adapter is replaced whenever refreshFloors does a full rebuild.
		floorController = new FloorBuilder(getHostActivity());
		floorAdapter = new BookStoreFloorAdapter(getHostActivity(), floorController);
		((ListView) floorRefreshList.getContentView()).setAdapter(floorAdapter);
		floorController.hideFooter(floorAdapter);

		// Seeded from the clock, nextInt(5) + 1 gives a starting page from 1 to 5.
		Random r = new Random(System.currentTimeMillis());
		page = r.nextInt(5) + 1;
		// The first load follows the same rule as a refresh: fetch the config if it is absent,
		// otherwise load the floors for the module's URL type.
		ModuleConfig config = SuningApplication.getInstance2().homeModel;
		if(config == null || config.getLoginModule() ==null) {
			loadDefaultFloors();
		} else {
			loadFloors(page, config.getLoginModule().getUrlType());
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fixed page statistics values for this screen.
		getPageStatisticsData().setPageName(getPagerStatistics());
		getPageStatisticsData().setLayer1("10001");
		getPageStatisticsData().setLayer3("null/null");
		getPageStatisticsData().setLayer4(getString(R.string.page_discovery_tag));
	}

	/**
	 * 消息中心未读数量
	 */
	public void onSuningEvent(MessageNumberEvent event) {
		// The badge shows only when the read_message preference (default true) is on and the count
		// is positive. For example, 7 shows 7, 150 shows 99+, and 0 hides the badge.
		boolean isReadMessage = SuningSP.getInstance().getPreferencesVal("read_message", true);
		if (isReadMessage) {
			int count = event.getCount();
			if (count > 0) {
				unreadCountView.setVisibility(View.VISIBLE);
				if (event.getCount() > 99) {
					unreadCountView.setText("99+");
				} else {
					unreadCountView.setText(count + "");
				}
			} else {
				unreadCountView.setVisibility(View.GONE);
			}
		} else {
			unreadCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads anonymously by passing an empty customer number.
	 */
	void loadFloors(final int page, int urlType) {
		loadFloors(page, "", urlType);
	}

	/**
	 * Offline it only shows the error view. Otherwise it posts a sticky DiscoveryRefreshEvent,
	 * closes the pull indicators, counts the request and runs HomeDataTask2 under requestBaseId.
	 */
	private void loadFloors(final int page, String custNo, int urlType) {
		if (!isNetworkAvailable()) {
			showNetError();
		} else {
			EventBusProvider.postSticky(new DiscoveryRefreshEvent());

			if (floorRefreshList != null) {
				floorRefreshList.onPullRefreshCompleted();
				floorRefreshList.onPullLoadCompleted();
			}
			pendingRequests++;
			HomeDataTask2 t = new HomeDataTask2(page, urlType);
			t.setCustNo(custNo);
			t.setId(requestBaseId);
			t.setLoadingType(1);
			executeTask(t);
		}
	}

	@Override
	public void onTaskResult(final SuningJsonTask task, final SuningNetResult result) {
		super.onTaskResult(task, result);
		switch (task.getId()) {
			// Home data arrived. The pull indicators and top bar are restored and the error view
			// is hidden, whether or not the request succeeded.
			case requestBaseId:
				pendingRequests--;
				if (floorRefreshList != null) {
					floorRefreshList.onPullRefreshCompleted();
					floorRefreshList.onPullLoadCompleted();
					topBarLayout.setVisibility(View.VISIBLE);
				}

				if (netErrorView != null) {
					netErrorView.setVisibility(View.GONE);
				}

				// On success, buildFloors fills floorSections and returns the comma-joined codes
				// of the D0002 and D0004 books, such as "P1,P2,"; these go to ProductSummaryTask.
				// Both counters then restart and the first comment pages are requested, leaving
				// three counted tasks pending from this round.
				if (result.isSuccess()) {
					String productCodeList = buildFloors(((HomeDataTask2) task).parseResult());
					pendingRequests++;
					ProductSummaryTask summaryTask = new ProductSummaryTask(productCodeList);
					summaryTask.setId(REQ_CODE_BASE + 1);
					summaryTask.setLoadingType(1);
					executeTask(summaryTask);
					floorRefreshList.setPullLoadEnabled(true);
					headerPtr.start();
					footerPtr.start();
					loadHeaderPtr(headerPtr);
					loadFooterPtr(footerPtr);
				} else {
					showNetError();
				}
				break;
			// Each price entry is matched by product code against books in the D0002 and D0004
			// sections only, and rewrites that book's price and sale text in place.
			case REQ_CODE_BASE + 1:
				pendingRequests--;
				if (result.isSuccess()) {
					PriceListResponse response = ((ProductSummaryTask) task).getProductSummary();
					if (response != null && response.getData() != null) {
						List<PriceListResponse.PriceInfo> infos = response.getData();
						for (PriceListResponse.PriceInfo info : infos) {
							for (BookSection2 section : floorSections) {
								if (section.getId().equals("D0004") || section.getId().equals("D0002")) {
									for (BookInfo book : section.getBooks()) {
										if (book.getProductCode().equals(info.getProductCode())) {
											// pricingMode picks the suffix: mode 1 and mode 3 each
											// have their own string resource, and any other mode
											// uses txt_yidian. For example, mode 3 with price 12
											// gives 12 followed by the txt_yidian_ji text.
											if (info.getPricingMode() == 1) {
												book.setPrice(info.getPrice() + getHostActivity().getResources().getString(R.string.txt_yidian_qianzi));
											} else if (info.getPricingMode() == 3) {
												book.setPrice(info.getPrice() + getHostActivity().getResources().getString(R.string.txt_yidian_ji));
											} else {
												book.setPrice(info.getPrice() + getHostActivity().getResources().getString(R.string.txt_yidian));
											}
											// A promotion price of 0 shows the fixed free label
											// instead of a number; any other value gets the same
											// mode-based suffix.
											if (info.getPromotionPrice() == 0) {
												book.setSale("免费");
											} else {
												if (info.getPricingMode() == 1) {
													book.setSale(info.getPromotionPrice() + getHostActivity().getResources().getString(R.string.txt_yidian_qianzi));
												} else if (info.getPricingMode() == 3) {
													book.setSale(info.getPromotionPrice() + getHostActivity().getResources().getString(R.string.txt_yidian_ji));
												} else {
													book.setSale(info.getPromotionPrice() + getHostActivity().getResources().getString(R.string.txt_yidian));
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Whichever of the price result and the two comment pages arrives last triggers
				// the refresh; the earlier ones only store their data.
				if (pendingRequests == 0 && pendingPtrRequests == 0) {
					refreshFloors();
				}
				break;
			// A failed page still lowers both counters, so the refresh is not blocked;
			// headerFloors and headerPtrCount then keep their current values.
			case REQ_CODE_BASE + 2:
				pendingRequests--;
				pendingPtrRequests--;
				if (floorRefreshList != null) {
					floorRefreshList.onPullRefreshCompleted();
					floorRefreshList.onPullLoadCompleted();
				}

				if (result.isSuccess()) {
					if (task instanceof PagedBookListTask) {
						headerPtrCount = ((PagedBookListTask) task).getRealCount();
						headerFloors = ((PagedBookListTask) task).parseBooks();
					}
				}
				if (pendingRequests == 0 && pendingPtrRequests == 0) {
					refreshFloors();
				}
				break;
			// Handled like the header page, except that the pull indicators are left alone.
			case REQ_CODE_BASE + 3:
				pendingRequests--;
				pendingPtrRequests--;
				if (result.isSuccess()) {
					if (task instanceof PagedBookSecondListTask) {
						footerPtrCount = ((PagedBookSecondListTask) task).getRealCount();
						// 从服务器取数据
						footerFloors = ((PagedBookSecondListTask) task).parseBooks();
					}
				}
				if (pendingRequests == 0 && pendingPtrRequests == 0) {
					refreshFloors();
				}
				break;
			// The config is stored only on success. If homeModel is still null or has no login
			// module, the lookup throws and the catch falls back to urlType 1, so the floors load
			// either way.
			case REQ_CODE_BASE + 4:

				if (result.isSuccess()) {
					SuningApplication.getInstance2().homeModel = ((HomeConfigTask) task).parseResult();
				}

				try {
					int urlType = SuningApplication.getInstance2().homeModel.getLoginModule().getUrlType();
					loadFloors(page, urlType);
				} catch (Exception e) {
					loadFloors(page, 1);
				}

				break;
			default:
				break;
		}
	}

	/**
	 * Logs each non-null location, stores its latitude and longitude in the application, then
	 * stops the client, so the 5000 ms scan set in startLocation gives one update per start. A
	 * null location leaves the client running.
	 */
	private final class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				SuningLog.e(tag, "定位type = " + location.getLocType());
				location.getLocType();
				StringBuffer info = new StringBuffer();
				String time = location.getTime();
				SuningLog.e(tag, "定位时间 = " + time);
				double latituded = location.getLatitude();
				SuningLog.e(tag, "定位纬度 = " + latituded);
				double longituded = location.getLongitude();
				SuningLog.e(tag, "定位经度 = " + longituded);
				float radius = location.getRadius();
				SuningLog.e(tag, "定位精准度 = " + radius);
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				info.append("address:" + location.getAddrStr()).append(" latitude:" + latitude).append(" longitude:" + longitude).append("---");
				SuningApplication.getInstance2().setLatitude(latitude);
				SuningApplication.getInstance2().setLongitude(longitude);

				SuningLog.e(tag, info.toString());

				if (locationClient.isStarted()) {
					locationClient.stop();
				}
			}
		}
	}

	/**
	 * Turns HomeData into floorSections and returns the product codes to price. A login or logout
	 * marker section always comes first, then at most one data section for each sort position 1 to
	 * 5.
	 */
	private String buildFloors(HomeData result) {
		String productCodes = "";
		floorSections = new ArrayList<>();
		if(isLoggedIn()){
			BookSection2 sectionTitle = new BookSection2();
			sectionTitle.setId("D_LOGIN");
			floorSections.add(sectionTitle);
		} else{
			BookSection2 sectionTitle = new BookSection2();
			sectionTitle.setId("D_UNLOGIN");
			floorSections.add(sectionTitle);
		}
		// For each position, the five sections are tried in a fixed order: friend share, reading,
		// user recommend, new recommend, zero buy. The first whose sort matches is taken if it has
		// enough items: at least 3 for friend share, new recommend and zero buy, at least 1 for
		// the other two. A section sorted outside 1..5 is never added.
		for(int i=1; i<=5; i++) {
			BookSection section = null;
			if (result.getFriendShareData().getSort() == i) {
				if(result.getFriendShareData().getData()!= null && result.getFriendShareData().getData().size() >= 3) {
					section = result.getFriendShareData();
				}
			} else if(result.getReadingData().getSort() == i) {
				if (result.getReadingData().getData() != null && result.getReadingData().getData().size() > 0) {
					section = result.getReadingData();
				}
			} else if(result.getUserRecommendData().getSort() == i) {
				if (result.getUserRecommendData().getData() != null && result.getUserRecommendData().getData().size() > 0) {
					section = result.getUserRecommendData();
				}
			} else if(result.getNewRecommendData().getSort() == i) {
				if (result.getNewRecommendData().getData() != null && result.getNewRecommendData().getData().size() >= 3) {
					section = result.getNewRecommendData();
				}
			} else if(result.getZeroBuyData().getSort() == i) {
				if (result.getZeroBuyData().getData() != null && result.getZeroBuyData().getData().size() >= 3) {
					section = result.getZeroBuyData();
				}
			}
			if(section != null){

                BookSection2 bs = new BookSection2();
                bs.setId(section.getId());
				bs.setTitle(section.getTitle());
				bs.setSubTitle(section.getDescription());

				List<BookInfo> books = new ArrayList<>();
				BookItem bi;

				// Every item is cast to BookItem and copied into a BookInfo. D0002 and D0004 items
				// also append their code and a comma to the returned string.
				int count = section.getData().size();
				for (int j = 0; j < count; j++) {
					bi = (BookItem) section.getData().get(j);
					if(section.getId().equals("D0002")){
						productCodes += bi.getProductCode() + ",";

					}else if (section.getId().equals("D0004")){
						productCodes += bi.getProductCode() + ",";

						// D0004 items with a handWork value log an exposure event. For example,
						// item j=0 with supplier S, code P and handWork H gives
						// snyd_recsbr_1-1_S_P_H_none; an empty supplier or code becomes null.
						if (bi != null && !TextUtils.isEmpty(bi.getHandWork())) {
							StringBuilder sb = new StringBuilder();
							sb.append("snyd_");
							sb.append("recsbr_");
							sb.append("1-");
							sb.append(j+1);
							sb.append("_");
							if (TextUtils.isEmpty(bi.getSupplierCode())) {
								sb.append("null");
							} else {
								sb.append(bi.getSupplierCode());
							}
							sb.append("_");
							if (TextUtils.isEmpty(bi.getProductCode())) {
								sb.append("null");
							} else {
								sb.append(bi.getProductCode());
							}
							sb.append("_");
							if (TextUtils.isEmpty(bi.getHandWork())) {
								sb.append("null");
							} else {
								sb.append(bi.getHandWork());
							}
							sb.append("_");
							sb.append("none");
							StatisticsTools.customEvent("exposure", "expvalue", sb.toString());
						}
					}
					
					// Reading count and book type are stored as strings. Face URL and nick are
					// copied only when the item carries user info.
					BookInfo info = new BookInfo();
					UserInfo2 userInfo = bi.getDiscoveryUserInfo();
					if (null != userInfo) {
						info.setHeadUrl(userInfo.getFaceUrl());
						info.setPeopleName(userInfo.getNick());
					}
					info.setReadNum(bi.getReadingCount() + "");
					info.setDistance(bi.getUserDistance());
					info.setProductCode(bi.getProductCode());
					info.setName(bi.getTitle());
					info.setPicUrl(bi.getImageUrl());
					info.setAuthor(bi.getAuthor());
					info.setPrice(bi.getPrice());
					info.setBookType(bi.getBookType() + "");
					info.setDes(bi.getDescription());
                    info.setSupplierCode(bi.getSupplierCode());
                    info.setHandWork(bi.getHandWork());
					books.add(info);
				}
				bs.setBooks(books);
				floorSections.add(bs);
			}
		}
		return productCodes;
	}

	/**
	 * Runs only when no counted task is pending. It merges the two comment lists, then either
	 * rebuilds the whole list or passes just the comments to FloorBuilder.buildCommentFloors.
	 * Last, it clears the shared lists and decides whether load-more stays enabled.
	 */
	private void refreshFloors() {
		int headerCount = 0, footerCount = 0;
		List<CommentInfo> normalFloors = null;
		if (null != headerFloors && !headerFloors.isEmpty()) {
			headerCount = headerFloors.size();
			for (int i = 0; i < headerCount; i++) {
				headerFloors.get(i).setBeanType(0);
			}
		}
		if (null != footerFloors && !footerFloors.isEmpty()) {
			footerCount = footerFloors.size();
			for (int i = 0; i < footerCount; i++) {
				footerFloors.get(i).setBeanType(1);
			}
		}
		// Footer row i goes to index 2i+1 while that index is below the header list's current
		// size; otherwise it is appended. For example, header [H0,H1,H2] with footer [F0,F1]
		// becomes [H0,F0,H1,F1,H2]. With header [H0] and footer [F0,F1], both footers are
		// appended.
		if (null != footerFloors && !footerFloors.isEmpty() && null != headerFloors && !headerFloors.isEmpty()) {
			for (int i = 0; i < footerCount; i++) {
				if ((i * 2 + 1) < headerFloors.size()) {
					headerFloors.add(i * 2 + 1, footerFloors.get(i));
				} else {
					headerFloors.add(footerFloors.get(i));
				}
			}
			normalFloors = headerFloors;
		} else if (null != footerFloors && !footerFloors.isEmpty()) {
			normalFloors = footerFloors;
		} else if (null != headerFloors && !headerFloors.isEmpty()) {
			normalFloors = headerFloors;
		}

		// A full rebuild starts a fresh adapter, so earlier floors and comment rows are dropped.
		// If the limit is still 0 it becomes the section count plus 101; for example, 4 sections
		// give a limit of 105.
		if (headerPtr.isActive() && footerPtr.isActive()&&(null !=floorSections)) {

			floorAdapter = new BookStoreFloorAdapter(getHostActivity(), floorController);
			((ListView) floorRefreshList.getContentView()).setAdapter(floorAdapter);
			floorController.hideFooter(floorAdapter);
			if (floorAdapter.getLimit() == 0) {
				floorAdapter.setLimit(floorSections.size() + 100 + 1);
			}
		}
		List<BookSection2> floors = floorSections;
		BookStoreFloorAdapter adapter = floorAdapter;
		boolean start = headerPtr.isActive() && footerPtr.isActive();

		// Section ids map to floor ids: D_UNLOGIN 9, D_LOGIN 10, and D0001 to D0005 become 11 to
		// 15; other ids are dropped. Each book floor copies its own subset of BookInfo fields,
		// with D0002 and D0004 copying the most.
		if (start) {
			List<FloorItem> content = new ArrayList<>();
			for (BookSection2 section : floors) {
				if(section.getId().equals("D_UNLOGIN")){
					FloorItem floor = new FloorItem();
					floor.setId(9);
					content.add(floor);
				}else if(section.getId().equals("D_LOGIN")){
					FloorItem floor = new FloorItem();
					floor.setId(10);
					content.add(floor);
				}else if(section.getId().equals("D0001")){
					FloorItem floor = new FloorItem();
					floor.setTitle(section.getTitle());
					floor.setSubTitle(section.getSubTitle());
					floor.setId(11);
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					BookSummary summary;
					for (BookInfo book : section.getBooks()) {
						summary = new BookSummary();
						summary.setProductCode(book.getProductCode());
						summary.setName(book.getName());
						summary.setUrl(book.getPicUrl());
						summary.setPrice(book.getPrice());
						summaries.add(summary);
					}
					floor.setList(summaries);
					content.add(floor);
				}else if(section.getId().equals("D0002")){
					FloorItem floor = new FloorItem();
					floor.setTitle(section.getTitle());
					floor.setSubTitle(section.getSubTitle());
					floor.setId(12);
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					BookSummary summary;
					for (BookInfo book : section.getBooks()) {
						summary = new BookSummary();
						summary.setProductCode(book.getProductCode());
						summary.setAuthor(book.getAuthor());
						summary.setName(book.getName());
						summary.setUrl(book.getPicUrl());
						summary.setHeadUrl(book.getHeadUrl());
						summary.setPeopleName(book.getPeopleName());
						summary.setDistance(book.getDistance());
						summary.setPrice(book.getPrice());
						summary.setSale(book.getSale());
						summary.setBookType(book.getBookType());
						summary.setDes(book.getDes());
						summaries.add(summary);
					}
					floor.setList(summaries);
					content.add(floor);
				}else if(section.getId().equals("D0003")){
					FloorItem floor = new FloorItem();
					floor.setTitle(section.getTitle());
					floor.setSubTitle(section.getSubTitle());
					floor.setId(13);
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					BookSummary summary;
					for (BookInfo book : section.getBooks()) {
						summary = new BookSummary();
						summary.setProductCode(book.getProductCode());
						summary.setName(book.getName());
						summary.setUrl(book.getPicUrl());
						summaries.add(summary);
					}
					floor.setList(summaries);
					content.add(floor);
				}else if(section.getId().equals("D0004")){
					FloorItem floor = new FloorItem();
					floor.setId(14);
					floor.setTitle(section.getTitle());
					floor.setSubTitle(section.getSubTitle());
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					BookSummary summary;
					for (BookInfo book : section.getBooks()) {
						summary = new BookSummary();
						summary.setProductCode(book.getProductCode());
						summary.setAuthor(book.getAuthor());
						summary.setName(book.getName());
						summary.setUrl(book.getPicUrl());
						summary.setReadingCount(book.getReadNum());
						summary.setPrice(book.getPrice());
						summary.setSale(book.getSale());
						summary.setBookType(book.getBookType());
						summary.setDes(book.getDes());
						summary.setSupplierCode(book.getSupplierCode());
						summary.setHandWork(book.getHandWork());
						summaries.add(summary);
					}
					floor.setList(summaries);
					content.add(floor);
				}else if(section.getId().equals("D0005")){
					FloorItem floor = new FloorItem();
					floor.setId(15);
					floor.setTitle(section.getTitle());
					floor.setSubTitle(section.getSubTitle());
					List<BookSummary> summaries = new ArrayList<BookSummary>();
					BookSummary summary;
					for (BookInfo book : section.getBooks()) {
						summary = new BookSummary();
						summary.setProductCode(book.getProductCode());
						summary.setName(book.getName());
						summary.setUrl(book.getPicUrl());
						summary.setPrice(book.getPrice());
						summaries.add(summary);
					}
					floor.setList(summaries);
					content.add(floor);
				}

			}
			// Comment rows follow the book floors as floor id 16, and only the first one is
			// flagged as the first comment.
			if (null != normalFloors && !normalFloors.isEmpty()) {
				int size = normalFloors.size();
				for (int i = 0; i < size; i++) {
					FloorItem floor = new FloorItem();
					floor.setId(16);
					floor.setDiscoveryCommentAndPostilBean(normalFloors.get(i));
					if (i == 0 && start) {
						floor.setFirstDiscoveryCommentAndPostilBean(true);
					} else {
						floor.setFirstDiscoveryCommentAndPostilBean(false);
					}
					content.add(floor);
				}
			}

			DiscoveryLoginFloor.unregisterBus();
			adapter.setFloors(content);
		} else {
			FloorBuilder.buildCommentFloors(normalFloors, adapter, start);
		}
		// Cleared so the next round starts without stale sections or comments.
		headerFloors = null;
		footerFloors = null;
		floorSections = null;

		// Shows the end footer and stops load-more when both pages came back below their
		// thresholds or the adapter reached its limit; onLoad applies the same checks.
		if (footerPtrCount < footerPtr.getThreshold() && headerPtrCount < headerPtr.getThreshold()) {
			if (floorRefreshList != null) {
				floorController.showFooter(floorAdapter);
				floorRefreshList.setPullLoadEnabled(false);
			}
		}

		// 条目数达到上限，不再加载更多
		if (floorAdapter != null && 0 != floorAdapter.getLimit() && floorAdapter.getCount() >= floorAdapter.getLimit() && floorRefreshList != null) {
			floorController.showFooter(floorAdapter);
			floorRefreshList.setPullLoadEnabled(false);
		}
	}

	/**
	 * Creates the location client and both counters before onCreateView, since onLoad and
	 * refreshFloors read headerPtr and footerPtr. The counters are built with (byte) 0 and started
	 * at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		locationClient = new LocationClient(getHostActivity().getApplicationContext());
		locationListener = new LocationListener();
		locationClient.registerLocationListener(locationListener);
		headerPtr = new ConfigurableRefreshCounter((byte) 0);
		headerPtr.start();
		footerPtr = new ConfigurableRefreshCounter((byte) 0);
		footerPtr.start();

	}

	/**
	 * Login and auto-login reload the floors with the customer number; any other user event
	 * reloads with an empty one. With no config, the config is fetched first.
	 */
	@Override
	public void onSuningEvent(final UserEvent event) {
		super.onSuningEvent(event);
		ModuleConfig config = SuningApplication.getInstance2().homeModel;
		if(config == null || config.getLoginModule() == null) {
			loadDefaultFloors();
		} else {
			if (event.getEventType() == UserEvent.TYPE_LOGIN || event.getEventType() == UserEvent.TYPE_AUTO_LOGIN) {
				loadFloors(page, getUserService().getCustNum(), SuningApplication.getInstance2().homeModel.getLoginModule().getUrlType());
			} else {
				loadFloors(page, SuningApplication.getInstance2().homeModel.getLoginModule().getUrlType());
			}
		}
	}

	/**
	 * Asks for high-accuracy bd09ll coordinates with address and direction, rescanning every 5000
	 * ms until the listener stops the client.
	 */
	private void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * Undoes what onCreate set up: unregisters the listener, and stops the client if it is still
	 * running.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back_top:
				floorListView.setSelection(0);
				break;
			case R.id.bg_search:
				startActivity(new Intent(getHostActivity(), SearchActivity.class));
				break;
			case R.id.message_icon:
				// Opening messages needs a login; otherwise requestLogin is called.
				if (isLoggedIn()) {
					startActivity(new Intent(getHostActivity(), MessagesActivity.class));
				} else {
					requestLogin();
				}
				break;
			// Tapping the error view retries only when the network is available, using the same
			// config rule as a refresh; taps while offline do nothing.
			case R.id.bg_net_error_f:
				if (isNetworkAvailable()) {
					if (isNetworkAvailable()) {
						ModuleConfig config = SuningApplication.getInstance2().homeModel;
						if(config == null || config.getLoginModule() ==null) {
							loadDefaultFloors();
						} else {
							loadFloors(page, config.getLoginModule().getUrlType());
						}
					} else {
						showNetError();
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each time the fragment becomes visible, it shows the stored search hint if one is set. It
	 * starts locating when coarse location is granted (0 equals PERMISSION_GRANTED), posts a
	 * sticky ActivityDataBackEvent when it is not, and always posts a sticky
	 * DiscoveryRefreshEvent.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (!TextUtils.isEmpty(SuningApplication.getInstance2().searchHint)) {
				hintText.setText(SuningApplication.getInstance2().searchHint);
			}
			boolean hasLocationPermission = (ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == 0);
			if (!hasLocationPermission) {
				EventBusProvider.postSticky(new ActivityDataBackEvent());
			} else {
				startLocation();
			}
			EventBusProvider.postSticky(new DiscoveryRefreshEvent());
		}
	}
	
	/**
	 * Equals REQ_CODE_BASE, the code PermissionRequestListener sends. It shares 10000 with
	 * requestBaseId, but permission codes and task ids arrive through different callbacks.
	 */
	private static final int PERMISSION_REQ_CODE_LOCATION = REQ_CODE_BASE;

	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		a_2.a(this, requestCode, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a denial of the first requested permission is acted on here: for the location code,
		// the floors load without location. A grant does nothing in this method.
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			switch (requestCode) {
				case PERMISSION_REQ_CODE_LOCATION:
					SuningLog.e(tag, "onRequestPermissionsResult(int code) 没有权限");
					ModuleConfig config = SuningApplication.getInstance2().homeModel;
					if(config == null || config.getLoginModule() == null) {
						loadDefaultFloors();
					} else {
						loadFloors(page, config.getLoginModule().getUrlType());
					}
					return;
				default:
					return;
			}
		}
	}

	/**
	 * Starts locating once permission is granted; the log lines only record the outcome.
	 */
	public void onPermissionGranted() {
		startLocation();

		SuningLog.e(tag, "permissionGranted(int code) 有权限");

		SuningLog.e(tag, "permissionGranted(int code) " + PERMISSION_REQ_CODE_LOCATION);
	}

	/**
	 * Only logs. On denial, the floors are loaded by onRequestPermissionsResult or by the
	 * rationale listeners.
	 */
	public void onPermissionDenied() {
		SuningLog.e(tag, "permissionDenied(int code) 没有权限");
	}
}
