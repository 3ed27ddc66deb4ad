/*
 * Shows the user's bookshelf, keeps it in step with local storage and the server, and handles
 * opening, downloading, signing in and deleting books from it. refreshShelfBooks reads the list
 * from BookManager2, appends a null placeholder item and hands the list to ShelfAdapter.
 * startLoadPages and loadNextPage then fetch promotion info for the books in pages of 20 and write
 * it back onto the same Book objects. Network tasks carry ids that route their results into
 * onTaskResult, which chains steps: a book-detail load leads to a shelf sync, a sync leads to a
 * shelf reload and a reading-progress sync, and a delete can lead to a book-detail load. The flags
 * isLoadingPage and hasPendingReload keep paging to one pass at a time and replay a request that
 * arrived during a pass.
 */
package com.mivaro.reader.bookshelf.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.download.core.DownloadInfo;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.mobile.subook.core.entity.BookDownload;
import com.mivaro.mobile.subook.util.ScreenUtils;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.audio.AudioPlayerActivity;
import com.mivaro.reader.base.MainActivity;
import com.mivaro.reader.base.provider.ReaderProviderUris;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.base.widget.SuningBaseFragment;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.DownloadManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.bookshelf.adapter.ShelfAdapter;
import com.mivaro.reader.bookshelf.event.ActivityEvent;
import com.mivaro.reader.bookshelf.task.BooleanResultTask;
import com.mivaro.reader.bookshelf.task.BookDetailTask;
import com.mivaro.reader.bookshelf.task.BookListTask;
import com.mivaro.reader.bookshelf.task.DeleteBooksTask;
import com.mivaro.reader.bookshelf.task.DownloadUrlTask;
import com.mivaro.reader.bookshelf.task.ShelfSyncTask;
import com.mivaro.reader.bookshelf.task.StringResultTask;
import com.mivaro.reader.bookshelf.widget.BookShelfPullLayout;
import com.mivaro.reader.bookshelf.widget.ShelfMenuPopup;
import com.mivaro.reader.bookshelf.widget.ShelfView;
import com.mivaro.reader.home.bookstore.model.PriceResponse;
import com.mivaro.reader.home.event.DownloadEvent;
import com.mivaro.reader.home.event.RefreshUserDataEvent;
import com.mivaro.reader.home.event.UserLoginEvent;
import com.mivaro.reader.home.mine.model.UserProfile;
import com.mivaro.reader.home.model.PriceListResponse;
import com.mivaro.reader.home.search.SearchActivity;
import com.mivaro.reader.home.task.ConfigTask;
import com.mivaro.reader.home.task.ProductInfoTask2;
import com.mivaro.reader.reader.task.ReadProgressListTask;
import com.mivaro.reader.reader.ui.BookReaderActivity;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the click listener for the search, menu, select-all, complete, remove and sign
 * buttons, all dispatched by view id in onClick.
 */
public final class BookShelfFragment extends SuningBaseFragment implements View.OnClickListener, IPullAction.OnLoadListener, IPullAction.OnRefreshListener {

    /** 签到状态表 */
    private final int signStatusTaskId = 100;
    /** 签到表 */
    private final int signInTaskId = 101;
    /** 同步书架列表 */
    private final int refreshTaskId = 102;
    /** 删除任务 */
    private final int deleteTaskId = 103;
    /** 分页加载书籍促销信息 */
    private final int loadPageTaskId = 104;
    /** 加载书籍信息 */
    private final int loadBooksTaskId = 105;
    /** 查询签到信息 */
    private final int signTimeTaskId = 106;
    /** 同步阅读进度 */
    private final int readingSyncTaskId = 107;

    /** 活动容器 */
    private SuningActivity activity;
    /** 图片加载 */
    private ImageLoader imageLoader;
    /** 下拉刷新/加载更多 容器 */
    private BookShelfPullLayout pullLayout;
    //搜索按钮
    private ImageButton searchImg;
    //书架管理按钮
    private ImageButton menuImg;
    //管理书架顶部工具栏
    RelativeLayout toolBar;
    //管理书架顶部全选TextView
    TextView selectAllText;
    //全选完成TextView
    private TextView completeText;
    //书架书籍展示
    ShelfView shelfView;
    //删除
    RelativeLayout bottomLayout;
    //删除图书按钮（红色按钮）
    private LinearLayout removeLayout;
    //删除图书按钮的TextView
    private TextView removeCountText;
    //管理图书弹出菜单
    private ShelfMenuPopup menuPopup;

    // 书籍数据源
    private List<Book> shelfBooks;
    // 需要分页加载促销信息的书籍
    private List<Book> pagingBooks;
    /**
     * Price infos gathered across every page of the current paging pass, in request order;
     * loadNextPage matches them to pagingBooks by position.
     */
    private List<PriceListResponse.PriceInfo> pageItems;
    /** 当前选择的个数 */
    int selectedCount = 0;
    /** 签到时间的View */
    private View signTimeLayout;
    /** 阅读时间TextView */
    private TextView signTimeText;
    /** 分页加载，当前第几页 */
    private int pageNumber = 1;
    /** 分页加载，总的页数 */
    private int pageCount = 0;
    /** 分页加载，书籍总数量 */
    private int bookCount = 0;
    /** 是否正在加载分页 */
    private boolean isLoadingPage = false;
    /** 是否有待加载的分页书籍 */
    private boolean hasPendingReload = false;
    /** 是否签到状态 */
    private boolean isSignedIn = false;
    /** 删除完成后是否需要加载未登录时的书籍 */
    boolean hasPendingSync = false;
    /** 签到button */
    private Button signButton;
    /**是否登录*/
    private boolean isLoggedIn = false;

    /**
     * 书架管理菜单项监听
     */
    private ShelfMenuPopup.ShelfMenuListener menuListener = new ShelfMenuPopup.ShelfMenuListener() {
        // Turns on the adapter's edit mode; the complete text in onClick and exitEditMode turn it
        // off again.
        @Override
        public final void onManagerClick() {//书架管理
            StatisticsTools.setSPMClick("M9C", "901", "90102", null, null);
            shelfAdapter.setEditMode(true);
        }

        // Opens the local import screen; the shelf reloads through shelfObserver if the import
        // changes the bookshelf URI.
        @Override
        public final void onImportClick() {//导入书籍
            StatisticsTools.setSPMClick("M9C", "901", "90103", null, null);
            startActivity(new Intent(getActivity(), LocalImportActivity.class));
        }

    };

    /**
     * Built in onCreateView and used by the observers, the click handlers and every reload; it
     * holds the same list object as shelfBooks.
     */
    ShelfAdapter shelfAdapter;

    /**
     * Both observers are registered with notifyForDescendants false, so they fire only for their
     * exact URIs. Because they are added here and removed in onDestroy, they stay active while the
     * fragment is hidden or its view is gone.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getContentResolver().registerContentObserver(ReaderProviderUris.bookshelfChangeUri, false,
                shelfObserver);
        getActivity().getContentResolver().registerContentObserver(ReaderProviderUris.readPositionUri, false,
                bookObserver);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shelf layout, binds the toolbar and bottom-bar views, sets up the pull
        // header and adapter, and places both bars in their hidden starting positions.
        View convertView = inflater.inflate(R.layout.fragment_shelf, container, false);
        activity = getHostActivity();
        imageLoader = new ImageLoader(activity);
        pullLayout = (BookShelfPullLayout) convertView.findViewById(R.id.pull_layout);
        searchImg = (ImageButton) convertView.findViewById(R.id.search_img);
        menuImg = (ImageButton) convertView.findViewById(R.id.menu_img);
        toolBar = (RelativeLayout) convertView.findViewById(R.id.tool_bar);
        selectAllText = (TextView) convertView.findViewById(R.id.text_select_all);
        completeText = (TextView) convertView.findViewById(R.id.text_complete);
        shelfView = (ShelfView) convertView.findViewById(R.id.shelf_view);
        bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_layout);
        removeLayout = (LinearLayout) convertView.findViewById(R.id.remove_layout);
        removeCountText = (TextView) convertView.findViewById(R.id.remove_count_tv);

        shelfView.setActivity((SuningActivity) getActivity());

        removeLayout.setOnClickListener(this);
        searchImg.setOnClickListener(this);
        menuImg.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        completeText.setOnClickListener(this);

        // The header is inflated with pullLayout only for layout params and is not attached here;
        // onHiddenChanged attaches it later through pullLayout.initHeader.
        signTimeLayout = LayoutInflater.from(getActivity()).inflate(R.layout.book_shelf_time_layout, pullLayout, false);
        signButton = (Button) signTimeLayout.findViewById(R.id.sign_btn);
        signTimeText = (TextView) signTimeLayout.findViewById(R.id.time_tv);
        signButton.setOnClickListener(this);

        // itemClickListener is a field initializer, so it already exists by now even though it is
        // declared further down.
        shelfAdapter = new ShelfAdapter((SuningActivity) getActivity(), shelfView, itemClickListener);
        shelfAdapter.addObserver(new ShelfAdapter.ShelfObserver() {
            @Override
            public final void onEditModeChanged(boolean isEditMode) {
                // Each true callback adds one to the count and each false callback subtracts one,
                // so three true calls and one false call leave 2. The count is clamped at 0, and
                // the remove button is enabled only above 0.
                selectedCount += (isEditMode ? 1 : -1);

                if (selectedCount <= 0) {
                    selectedCount = 0;

                    updateRemoveButton(false, selectedCount);
                } else {
                    updateRemoveButton(true, selectedCount);
                }

                // The select-all label flips once the count reaches the adapter's total, so
                // selecting every item one by one has the same effect as pressing select all.
                boolean isSelectAll = selectedCount == shelfAdapter.getTotalCount();

                updateSelectAllText(isSelectAll);
            }

            @Override
            public final void onSelectionCleared() {
                selectedCount = 0;

                updateRemoveButton(false, selectedCount);
            }

            @Override
            public final void onFolderEditChanged(boolean isEditMode) {
                // True slides both bars back to translation 0. False moves the toolbar up by its
                // own height plus 2dp and the bottom bar down by its own height, then resets the
                // label to select all.
                if (isEditMode) {
                    toolBar.animate().translationY(0).start();
                    bottomLayout.animate().translationY(0).start();
                } else {
                    toolBar.animate().translationY(-toolBar.getHeight() - DimenUtils.dip2px(getActivity(), 2.0F)).start();
                    bottomLayout.animate().translationY(bottomLayout.getHeight()).start();
                    selectAllText.setText(R.string.choose_all);
                }
            }

            @Override
            public final void onSelectionChanged() {
                shelfView.refresh();
            }

        });
        shelfView.setAdapter(shelfAdapter);
        shelfView.setDebugAble(true);
        // Top padding equal to the status bar offset keeps the content below a translucent status
        // bar.
        convertView.setPadding(0, TranslucentBarUtil.getStatusBarOffsetPx(getActivity()), 0, 0);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final float density = dm.density;

        // Posted so that it runs after the view has been attached and laid out. With a density of
        // 3, the bottom bar starts 228px below its resting place.
        convertView.post(new Runnable() {
            @Override
            public void run() {
                bottomLayout.setTranslationY(76 * density);
            }
        });

        // Starts the toolbar hidden above, using the same extra 2dp that onFolderEditChanged adds
        // when it hides the bar.
        toolBar.setTranslationY(-40 * density - DimenUtils.dip2px(getActivity(), 2.0F));
        return convertView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the shelf first and then the sign and reading-time info; both run again later on
        // resume, show and login.
        refreshShelfBooks();
        refreshSignInfo();

        getPageStatisticsData().setPageName(getPagerStatistics());
        getPageStatisticsData().setLayer1("10001");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.page_shelf_tag));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The fragment can be resumed while hidden behind another tab, so sign info is only
        // refreshed when it is visible; onHiddenChanged covers the moment it is shown.
        if (!isHidden()) {
            refreshSignInfo();
        }
    }

    @Override
    public final void onDestroy() {
        // Removed before super.onDestroy, matching the registration in onCreate, so no change
        // notification reaches a destroyed fragment.
        getActivity().getContentResolver().unregisterContentObserver(shelfObserver);
        getActivity().getContentResolver().unregisterContentObserver(bookObserver);

        super.onDestroy();
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so onChange
     * runs on that thread. Any bookshelf change reloads the whole list.
     */
    private ContentObserver shelfObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            refreshShelfBooks();
        }
    };

    /**
     * Reloads only the first shelf item from storage when a read position changes, so the most
     * recent book shows fresh data without a full reload.
     */
    private ContentObserver bookObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (shelfBooks == null || shelfBooks.isEmpty()) {
                return;
            }

            Book book = shelfBooks.get(0);

            // refreshShelfBooks always appends the null placeholder at the end, so a null first
            // item means the shelf has no books.
            if (book == null) { // 书架为空，只有占位项
                return;
            }

            // An item with a book count above 0 is treated as a folder, and its first child is the
            // one replaced.
            if (book.getBookCount() > 0) { // 第一个是文件夹
                Book firstBook = book.getBookAt(0);
                Book latestBook = BookManager2.getInstance().getBook(firstBook.getUserId(), firstBook.getBookId());
                // The promotion type comes from the price paging, not from storage, so it is
                // copied onto the reloaded book. A book deleted meanwhile is left as it is.
                if (latestBook != null) {
                    latestBook.setPromotionType(firstBook.getPromotionType());

                    book.removeBookAt(0);
                    book.addBookAt(0, latestBook);
                }
            } else {
                Book latestBook = BookManager2.getInstance().getBook(book.getUserId(), book.getBookId());
                if (latestBook != null) {
                    // shelfBooks.get(0) is the same object as book here, so the promotion type
                    // carries over just as it does in the folder branch.
                    latestBook.setPromotionType(shelfBooks.get(0).getPromotionType());

                    shelfBooks.remove(0);
                    shelfBooks.add(0, latestBook);
                }
            }

            // Needed because the list was changed in place; the adapter is not told about
            // replacements otherwise.
            shelfAdapter.notifyDataChanged();
        }
    };

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the tab is shown, the header is attached to the recycler view again and the
        // sign info is reloaded. The sign status is only queried again while it is still unknown
        // or false.
        if (!hidden) {
            pullLayout.initHeader((SuningActivity) getActivity(), signTimeLayout, shelfView.getMainRecyclerView());
            refreshSignInfo();

            if (!isSignedIn) {
                querySignStatus();
            }
        }
    }

    @Override
    public final void onSuningEvent(UserEvent event) {
        super.onSuningEvent(event);

        // On logout the sign state and labels go back to their defaults, and the reading time
        // shows 0 until the next config result.
        if (event.getEventType() == UserEvent.TYPE_LOGOUT) {
            isLoggedIn = false;
            isSignedIn = false;
            signButton.setText(R.string.sign_now_text);
            signTimeText.setText("0");
        }
    }

    /**
     * 登录成功刷新书架
     */
    public final void onSuningEvent(UserLoginEvent event) {
        // The isLoggedIn guard makes repeated login events run this chain only once until a logout
        // clears the flag. Books already marked deleted are sent to the server first, with
        // hasPendingSync set so that the delete result then continues with loadRemoteBooks.
        // Without marked books, it goes straight to loadRemoteBooks.
        if (!isLoggedIn) {
            isLoggedIn = true;
            querySignStatus();

            List<Book> books = BookManager2.getInstance().getDeletedBooks(UserIdProvider.getInstance().getUserId());

            if (books != null && !books.isEmpty()) {
                List<String> toDelete = new ArrayList<String>();
                int size = books.size();

                for (int i = 0; i < size; ++i) {
                    toDelete.add(books.get(i).getProductCode());
                }

                hasPendingSync = true;
                deleteBooks(toDelete, true);
            } else {
                loadRemoteBooks();
            }

            refreshSignInfo();
        }
    }

    /**
     * 更新删除按钮
     */
    private void updateRemoveButton(boolean enabled, int selectedCount) {
        // Red and clickable only when enabled. The text includes the count when it is above 0, so
        // 3 selected books use the count string with 3, and 0 uses the plain remove text.
        removeLayout.setBackgroundResource(enabled ? R.drawable.btn_red_bg : R.drawable.btn_gray_bg);
        removeLayout.setClickable(enabled);
        removeCountText.setText(selectedCount>0?getString(R.string.remove_from_shelf_count,selectedCount):getString(R.string.remove_from_shelf));
    }

    /**
     * 更新全选text
     */
    final void updateSelectAllText(boolean isSelectAll) {
        // Shows the cancel label when everything is selected, so the next tap clears the
        // selection.
        selectAllText.setText(isSelectAll ? R.string.cancel_choose_all : R.string.choose_all);
    }

    /**
     * Left empty, so a pull-to-load gesture starts no request from this fragment.
     */
    @Override
    public final void onLoad(Object viewType) {
    }

    /**
     * Left empty, so a pull-to-refresh gesture starts no request from this fragment.
     */
    @Override
    public final void onRefresh(Object viewType) {

    }

    @Override
    public final String getPagerStatistics() {
        return getString(R.string.page_shelf);
    }

    @Override
    public final void onPause() {
        super.onPause();
        SuningLog.i("FourFragment", "onPause");
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns true when it left edit mode, and false when no adapter exists yet or edit mode is
     * already off.
     */
    public final boolean exitEditMode() {
        if (shelfAdapter != null && shelfAdapter.isEditMode()) {
            shelfAdapter.setEditMode(false);

            return true;
        }

        return false;
    }

    @Override
    public final void onTaskResult(SuningJsonTask task, SuningNetResult result) {
        // Dispatches by task id. readingSyncTaskId has no case, so the reading-progress result is
        // not used here.
        switch (task.getId()) {
            case signInTaskId:// 签到
                if (result.isSuccess()) {
                    // 签到成功
                    final String score = (String) result.getData();
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View convertView = inflater.inflate(R.layout.sign_success_dialog, null, false);

                    final Dialog dialog = new Dialog(getActivity(), R.style.customdialog);
                    RelativeLayout mLayout = (RelativeLayout) convertView.findViewById(R.id.layout_1);
                    TextView cashText = (TextView) convertView.findViewById(R.id.cash_num_tv);
                    View line = convertView.findViewById(R.id.view_1);
                    Button btn = (Button) convertView.findViewById(R.id.know_bt);
                    cashText.setText(getString(R.string.cash_num, score));
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Scales the dialog layout and divider from fixed 720p dimensions.
                    SuningFunctionUtils.init720pDimens((SuningActivity) getActivity(), mLayout, 498, 390);// 720p
                    SuningFunctionUtils.init720pDimens((SuningActivity) getActivity(), line, 498, 70);// 720p

                    dialog.setContentView(convertView);
                    dialog.show();
                    signButton.setText(R.string.has_sign_text);
                    isSignedIn = true;
                    // The sticky event lets other screens reload user data even if they subscribe
                    // later. refreshSignInfo then updates the reading time and total sign count.
                    EventBusProvider.postSticky(new RefreshUserDataEvent());

                    refreshSignInfo();
                } else {
                    String errorCode = (String) result.getData();

                    // The server's "repeat.sign.in" code is handled like a success, with a toast
                    // in place of the dialog. Any other error leaves the sign state as it was.
                    if ("repeat.sign.in".equals(errorCode)) {
                        showToast(R.string.has_sign);
                        signButton.setText(R.string.has_sign_text);
                        isSignedIn = true;
                        EventBusProvider.postSticky(new RefreshUserDataEvent());

                        refreshSignInfo();
                    }

                }
                break;
            case signStatusTaskId://查询签到状态
                if (result.isSuccess()) {
                    // The data is a Boolean. Only a true result refreshes the info, since that is
                    // what puts the total sign count on the button.
                    isSignedIn = (Boolean) result.getData();

                    if (isSignedIn) {
                        refreshSignInfo();
                    }
                }
                break;
            case refreshTaskId:
                // After a successful sync, the shelf is reloaded from storage and reading progress
                // is synced for the added products.
                if (result.isSuccess()) {
                    refreshShelfBooks();
                    syncReadingProgress();
                }
                break;
            case loadBooksTaskId:
                if (result.isSuccess()) {
                    // After the details for books stored under "-1" load, adoptGuestBooks is
                    // called for the current user id and the shelf is synced with the server.
                    BookManager2.getInstance().adoptGuestBooks(UserIdProvider.getInstance().getUserId());

                    syncBookshelf();
                }
                break;
            case deleteTaskId:
                // Runs whether or not the delete succeeded. hasPendingSync is set only on the
                // login path, so a delete made by the user from the UI ends here.
                if (hasPendingSync) {
                    hasPendingSync = false;
                    loadRemoteBooks();
                }
                break;

            case loadPageTaskId:
                if (result.isSuccess()) {
                    // Each successful page is appended and the page number advances, so
                    // loadNextPage either requests the next page or applies everything once all
                    // pages are in.
                    List<PriceListResponse.PriceInfo> infos = (List<PriceListResponse.PriceInfo>) result.getData();

                    pageItems.addAll(infos);
                    ++pageNumber;

                    loadNextPage();
                } else {
                    // A failed page ends the pass without applying the infos collected so far; a
                    // reload requested meanwhile starts a fresh pass.
                    isLoadingPage = false;

                    if (hasPendingReload) {
                        hasPendingReload = false;
                        startLoadPages();
                    }
                }

                break;
            case signTimeTaskId:
                if (result.isSuccess()) {
                    ConfigTask configTask = (ConfigTask) task;
                    UserProfile profile = configTask.getResult();
                    if (profile != null) {
                        // Integer division by 60, so 150 becomes 2. The profile is also stored on
                        // the application object for other screens.
                        long usetime = profile.getReadTimeToday() / 60;
                        signTimeText.setText(String.valueOf(usetime));
                        SuningApplication.getInstance2().mineModel = profile;
                        // The total sign count replaces the button label only when already signed
                        // in; otherwise the label keeps its sign-now text.
                        if (!TextUtils.isEmpty(profile.getTotalSign()) && isSignedIn) {
                            signButton.setText(getString(R.string.txt_discovery_sign, profile.getTotalSign()));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Picks the user id: the provider's id once logged in, otherwise the user service's customer
     * number, falling back to "-1" when the service is missing or the number is empty.
     */
    private void refreshShelfBooks() {
        String userId;

        if (isLoggedIn) {
            userId = UserIdProvider.getInstance().getUserId();
        } else {
            UserService userService = (UserService) SuningApplication.getInstance2().getService("user");
            if (userService != null) {
                userId = userService.getCustNum();
            } else {
                userId = "";
            }

            if (TextUtils.isEmpty(userId)) {
                userId = "-1";
            }
        }

        shelfBooks = BookManager2.getInstance().getShelfBooks(userId);

        if (shelfBooks == null) {
            shelfBooks = new ArrayList<Book>();
        }

        int count = shelfBooks.size();

        // Keeps exactly one trailing null placeholder: [A, B] becomes [A, B, null], [A, null] is
        // left unchanged, and an empty list becomes [null]. A tap on the placeholder opens the
        // store tab.
        if (count == 0 || shelfBooks.get(count - 1) != null) {
            shelfBooks.add(null);
        }

        shelfAdapter.setBooks(shelfBooks);

        // updateStatus is called with the PAUSE value on a separate thread. Paging below does not
        // wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadManager.getInstance().updateStatus(UserIdProvider.getInstance().getUserId(), BookDownload.DownloadStatus.PAUSE.value);
            }
        }).start();

        // Every reload starts a new price pass, or marks one as pending if a pass is already
        // running.
        startLoadPages();
    }

    /**
     * Only sends the status query when logged in; the result sets isSignedIn in onTaskResult.
     */
    private void querySignStatus() {
        if (isLoggedIn()) {
            final BooleanResultTask task = new BooleanResultTask();
            task.setId(signStatusTaskId);
            task.setLoadingType(1);
            executeTask(task);
        }
    }

    /**
     * The sync result, handled under refreshTaskId, reloads the shelf and then syncs reading
     * progress.
     */
    private void syncBookshelf() {
        if (isLoggedIn()) {
            final ShelfSyncTask task = new ShelfSyncTask();
            task.setId(refreshTaskId);
            task.setLoadingType(1);
            executeTask(task);
        }
    }

    /**
     * 删除书籍并同步到服务器
     */
    private void deleteBooks(List<String> keyList, boolean fromSync) {
        if (keyList == null || keyList.isEmpty()) {
            return;
        }

        int count = keyList.size();
        StringBuilder builder = new StringBuilder();


        for (int i = 0; i < count; ++i) {
            if (builder.length() > 0) {
                builder.append(",");
            }

            builder.append(keyList.get(i));

            // For a delete from the UI, each book is marked with the DELETE sync action locally
            // before any request, so the mark stays stored even when no task is sent. Login
            // deletions skip this because those books were already read as deleted.
            if (!fromSync) {
                BookManager2.getInstance().setBookStatus(UserIdProvider.getInstance().getUserId(), keyList.get(i), Book.SyncAction.DELETE);
            }
        }

        if (isLoggedIn()) {
            final DeleteBooksTask task = new DeleteBooksTask(builder.toString());
            task.setId(deleteTaskId);
            task.setLoadingType(1);
            executeTask(task);
        }
    }

    /**
     * 书架上的书籍，获取其远端信息
     */
    private void startLoadPages() {
        // The loop runs at most twice. A pass already in progress only sets hasPendingReload and
        // stops, and the running pass starts over when it finishes.
        while (shelfBooks != null && !shelfBooks.isEmpty()) {
            if (isLoadingPage) {
                hasPendingReload = true;
                break;
            }

            isLoadingPage = true;

            int itemCount = shelfBooks == null ? 0 : shelfBooks.size();

            if (pagingBooks == null) {
                pagingBooks = new ArrayList<Book>();
            } else {
                pagingBooks.clear();
            }

            Book book;

            for (int i = 0; i < itemCount; ++i) {
                book = shelfBooks.get(i);

                // Skips the null placeholder and any item without a product code, since the price
                // request is keyed by product code. pagingBooks holds the same Book objects as
                // shelfBooks.
                if (book != null && !TextUtils.isEmpty(book.getProductCode())) {
                    pagingBooks.add(book);
                }
            }

            if (pagingBooks == null || pagingBooks.isEmpty()) {
                isLoadingPage = false;

                // With nothing to price, a pending reload is cleared and the loop checks once
                // more; otherwise paging ends.
                if (hasPendingReload) {
                    hasPendingReload = false;
                } else {
                    break;
                }
            } else {
                if (pageItems == null) {
                    pageItems = new ArrayList<PriceListResponse.PriceInfo>();
                }

                pageItems.clear();

                pageNumber = 1;
                bookCount = pagingBooks.size();
                // Page count is the ceiling of books over 20, so 45 books give 3 pages and 40 give
                // 2.
                pageCount = (bookCount % 20 == 0) ? bookCount / 20 : bookCount / 20 + 1;
                loadNextPage();

                break;
            }
        }
    }

    /**
     * Past the last page, the collected infos are applied; otherwise the next page of product
     * codes is requested.
     */
    private void loadNextPage() {
        if (pageNumber > pageCount) {
            if (pageItems != null && !pageItems.isEmpty() && pagingBooks != null && !pagingBooks.isEmpty()) {
                int itemCount = pageItems.size();
                Book book;
                PriceListResponse.PriceInfo item;

                // Matches by position, so the i-th info goes onto the i-th book requested. The
                // adapter is then notified because these are the shelf's own Book objects.
                for (int i = 0; i < itemCount; ++i) {
                    item = pageItems.get(i);
                    book = pagingBooks.get(i);
                    book.setPromotionType(item.getPromotionType());
                }

                shelfAdapter.notifyDataChanged();
            }

            // Clearing the flag before the replay lets startLoadPages start a new pass instead of
            // only marking it pending.
            isLoadingPage = false;

            if (hasPendingReload) {
                hasPendingReload = false;
                startLoadPages();
            }

        } else {
            StringBuilder builder = new StringBuilder();
            final int max = 20;
            // Page 3 of 45 books covers indexes 40 to 44, which is 5 codes in the request.
            int begin = max * (pageNumber - 1);
            int end = Math.min(max * pageNumber, bookCount);

            for (int i = begin; i < end; ++i) {
                if (builder.toString().length() > 0) {
                    builder.append(",");
                }

                builder.append(pagingBooks.get(i).getProductCode());
            }

            if (builder.toString().length() > 0) {
                BookListTask task = new BookListTask(builder.toString());
                task.setId(loadPageTaskId);
                task.setLoadingType(0);
                executeTask(task);
            }
        }
    }

    /**
     * A null item is the placeholder and opens the store tab. Audio books open the player. SUE or
     * EPUB books with no local path go through product info and a download. Readable SUE books are
     * checked for permission before reading, and all other books open the reader directly.
     */
    private ShelfAdapter.BookClickListener itemClickListener = new ShelfAdapter.BookClickListener() {

        @Override
        public final void onBookClick(final Book book) {
            StatisticsTools.setSPMClick("M9C", "902", "90201", null, null);
            if (book == null) {
                ((MainActivity) getActivity()).showStoreTab();
            } else if (book.getBookType() == Book.Format.AUDIO.value) {
                Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
                intent.putExtra("product_code", book.getProductCode());
                startActivity(intent);
            } else if ((book.getBookType() == Book.Format.SUE.value || book.getBookType() == Book.Format.EPUB.value) && TextUtils.isEmpty(book.getLocalPath())) {
                ProductInfoTask2 task2 = new ProductInfoTask2(book.getProductCode());
                task2.setOnResultListener(new SuningNetTask.OnResultListener() {
                    @Override
                    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                        if (result.isSuccess()) {
                            ProductInfoTask2 task2 = (ProductInfoTask2)task;
                            PriceResponse productInfo = task2.getProduct();
                            if (productInfo != null && productInfo.getData() != null) {
                                PriceResponse.PriceDetail priceDetail = productInfo.getData();
                                // An EPUB book is switched to SUE and marked as an online book
                                // when any of these holds: the user type is above 0 with an ins
                                // price of 0, the price is 0, or the promotion price is 0. For
                                // example, an EPUB with a promotion price of 0 becomes SUE.
                                if (((priceDetail.getUserType() > 0 && priceDetail.getInsPrice() == 0) || priceDetail.getPrice() == 0 || priceDetail.getPromotionPrice() == 0) && book.getBookType() == Book.Format.EPUB.value) {
                                    book.setBookType(Book.Format.SUE.value);
                                    BookManager2.getInstance().markAsOnlineBook(book.getUserId(), book.getProductCode());
                                }
                            }
                        }
                        // Runs even when the product info failed. The type is read after any
                        // switch, so the download request uses the updated type.
                        final int bookType = book.getBookType();
                        // A book not downloaded yet (added by the shelf sync or a detail) has no address, so no task.
                        final BookDownload downBook = TextUtils.isEmpty(book.getDownloadUrl()) ? null
                                : DownloadManager.getInstance().findFile(book.getUserId(), book.getDownloadUrl());
                        // 正在下载中，提醒等待下载
                        if (downBook != null && downBook.getStatus() == BookDownload.DownloadStatus.DOWNLOADING.value) {
                            showToast(R.string.downloading);

                        } else {
                            // 获取下载链接
                            final DownloadUrlTask downloadUrlTask = new DownloadUrlTask(book.getProductCode(), bookType, 1);
                            downloadUrlTask.setId((int) book.getBookId());
                            downloadUrlTask.setOnResultListener(new SuningNetTask.OnResultListener() {

                                @Override
                                public final <T> void onResult(SuningNetTask<T> task2, SuningNetResult result2) {
                                    if (result2.isSuccess()) {
                                        //校验是否购买
                                        if(bookType == Book.Format.SUE.value){
                                            BookManager2.getInstance().checkChapterPurchase(book.getProductCode(),1);
                                        }
                                        final String downloadUrl = (String)result2.getData();
                                        if (TextUtils.isEmpty(downloadUrl)) {
                                            showToast(R.string.get_download_url_failed2);
                                        } else {
                                            //判断网络状态
                                            long size = downloadUrlTask.getFileSize();
                                            boolean isWifi = true;

                                            // The network check runs only for a size of 3*1024 or
                                            // more; smaller files count as Wi-Fi and start at
                                            // once.
                                            if (size >= 3 * 1024) {
                                                ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                                String netType;

                                                if (manager != null) {
                                                    NetworkInfo network = manager.getActiveNetworkInfo();

                                                    // Wi-Fi maps to "wifi". Mobile maps to "wap" for the
                                                    // listed wap extras and otherwise to the lower-cased
                                                    // extra info, such as "cmnet". Everything else maps
                                                    // to null, and only "wifi" skips the prompt.
                                                    if(network!=null&&!TextUtils.isEmpty(network.getTypeName())){
                                                        String netTypeStr = network.getTypeName().toLowerCase(Locale.getDefault());
                                                        if(netTypeStr.equals("wifi")){
                                                            netType = "wifi";
                                                        }else if(netTypeStr.equals("mobile")){
                                                            if(!TextUtils.isEmpty(network.getExtraInfo())){
                                                                String extraStr = network.getExtraInfo().toLowerCase(Locale.getDefault());
                                                                if(extraStr!=null&&(extraStr.equals("cmwap")||extraStr.equals("3gwap")||extraStr.equals("uniwap")||extraStr.equals("ctwap"))){
                                                                    netType = "wap";
                                                                }else{
                                                                    netType = extraStr;
                                                                }
                                                            }else{
                                                                netType = null;
                                                            }
                                                        }else{
                                                            netType = null;
                                                        }
                                                    }else{
                                                        netType = null;
                                                    }
                                                } else {
                                                    netType = null;
                                                }
                                                isWifi = (netType != null && netType.equalsIgnoreCase("wifi"));
                                            }

                                            if (isWifi) {
                                                showToast(getString(R.string.book_download_start, book.getTitle()));
                                                // The URL is stored for the book, set on the
                                                // in-memory object, and then the download starts for
                                                // the current user.
                                                BookManager2.getInstance().updateBookLocation(UserIdProvider.getInstance().getUserId(), book.getBookId(), downloadUrl);
                                                book.setDownloadUrl(downloadUrl);
                                                DownloadManager.getInstance().downloadFile(getActivity(), UserIdProvider.getInstance().getUserId(), downloadUrl, book.getProductCode());
                                            } else {
                                                // Off Wi-Fi, the user must confirm. Cancel does
                                                // nothing, and continue runs the same three download
                                                // steps as the Wi-Fi branch.
                                                showDialog("",
                                                        getString(R.string.download_prompt),
                                                        getString(R.string.app_cancel),
                                                        new View.OnClickListener() {
                                                            public void onClick(View v) {

                                                            }
                                                        },
                                                        getString(R.string.continue_download),
                                                        new View.OnClickListener() {
                                                            public void onClick(View v) {
                                                                showToast(getString(R.string.book_download_start, book.getTitle()));
                                                                BookManager2.getInstance().updateBookLocation(UserIdProvider.getInstance().getUserId(), book.getBookId(), downloadUrl);
                                                                book.setDownloadUrl(downloadUrl);
                                                                DownloadManager.getInstance().downloadFile(getActivity(), UserIdProvider.getInstance().getUserId(), downloadUrl, book.getProductCode());
                                                            }
                                                        });
                                            }
                                        }
                                    } else if ("book.download.nopermission".equals((String)result2.getData())) {
                                        BookManager2.getInstance().showBook(getActivity(), book.getProductCode(), -1);
                                    }
                                }
                            });

                            downloadUrlTask.execute();
                        }
                    }
                });
                task2.execute();
            } else if (book.getBookType() == Book.Format.SUE.value && ScreenUtils.canReadSue(getActivity())) {
                // SUE文件需要先校验阅读权限
                DownloadUrlTask downloadUrlTask = new DownloadUrlTask(book.getProductCode(), Book.Format.SUE.value, 0);
                downloadUrlTask.setOnResultListener(new SuningNetTask.OnResultListener() {
                    @Override
                    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                        if (result.isSuccess()) { // 有阅读权限
                            Intent intent = new Intent(getActivity(), BookReaderActivity.class);
                            intent.putExtra("book_info", book);
                            startActivity(intent);
                        } else if ("book.download.nopermission".equals((String)result.getData())) { // 没有权限
                            BookManager2.getInstance().showBook(getActivity(), book.getProductCode(), -1);
                        }
                    }
                });
                downloadUrlTask.execute();
            } else {
                Intent intent = new Intent(getActivity(), BookReaderActivity.class);
                intent.putExtra("book_info", book);
                startActivity(intent);
            }
        }
    };

    /**点击事件*/
    @Override
    public final void onClick(View v) {
        // Dispatches by view id.
        switch (v.getId()) {
            case R.id.search_img://搜索按钮
                StatisticsTools.setSPMClick("M9C", "901", "90101", null, null);
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

            case R.id.menu_img://书架管理按钮
                // The popup is created once, reused, and only shown when it is not already open.
                if (menuPopup == null) {
                    menuPopup = new ShelfMenuPopup(getActivity(), menuListener);
                }
                if (!menuPopup.isShowing()) {
                    menuPopup.showDropDown(menuImg);
                }
                break;

            case R.id.text_select_all://全选/取消全选
                // toggleSelectAll returns the new state, and the count is set to the adapter total
                // or 0 to match it.
                boolean isSelectAll = shelfAdapter.toggleSelectAll();
                selectedCount = isSelectAll ?shelfAdapter.getTotalCount():0;
                updateSelectAllText(isSelectAll);
                updateRemoveButton(isSelectAll,selectedCount);
                break;

            case R.id.text_complete://完成
                shelfAdapter.setEditMode(false);
                break;
            case R.id.sign_btn://签到
                // A tap while already signed in does nothing. When logged out it asks for login
                // instead of sending the task.
                if (!isSignedIn) {
                    if (isLoggedIn()) {
                        StringResultTask task = new StringResultTask();
                        task.setId(signInTaskId);
                        task.setLoadingType(1);
                        executeTask(task);
                    } else {
                        requestLogin();
                    }
                }
                break;
            case R.id.remove_layout:
                // The confirm dialog shows the selected count. On confirm, the adapter removes the
                // selected books and returns their keys, and hasPendingSync is cleared so the
                // delete result does not start a book-detail load.
                showDialog("", getString(R.string.delete_shelf_confirm, selectedCount), getString(R.string.app_cancel),
                        new View.OnClickListener() {
                            public void onClick(View v) {

                            }
                        },
                        getString(R.string.mine_sure),
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                List<String> toDelete = shelfAdapter.deleteSelectedBooks();
                                hasPendingSync = false;
                                deleteBooks(toDelete, false);
                            }
                        });
                break;
        }
    }

    /** 阅读时间 */
    private void refreshSignInfo() {
        // Only when logged in; the result, under signTimeTaskId, updates the reading time, the
        // stored profile and the button label.
        if (isLoggedIn()) {
            ConfigTask task = new ConfigTask();
            task.setId(signTimeTaskId);
            task.setLoadingType(0);
            executeTask(task);
        }
    }

    /**
     * The local list shadows the shelfBooks field, so the displayed shelf is not touched. The
     * codes are sent comma-joined to the progress task.
     */
    private void syncReadingProgress() {
        List<Book> shelfBooks = BookManager2.getInstance().getAddedProductBooks(UserIdProvider.getInstance().getUserId());

        if (shelfBooks != null && !shelfBooks.isEmpty()) {
            StringBuilder productCodes = new StringBuilder();
            int bookCount = shelfBooks.size();

            for (int i = 0; i < bookCount; ++i) {
                if (productCodes.toString().length() > 0) {
                    productCodes.append(",");
                }

                productCodes.append(shelfBooks.get(i).getProductCode());
            }

            ReadProgressListTask task = new ReadProgressListTask(productCodes.toString());
            task.setId(readingSyncTaskId);
            task.setLoadingType(0);
            executeTask(task);
        }
    }

    /**下载成功事件*/
    public final void onSuningEvent(DownloadEvent event) {
        // Only finished downloads are handled. The book is looked up by download path for the
        // current user, and a toast with its title is shown if it is found.
        if (event != null) {
            DownloadInfo info = event.getInfo();

            if (info != null) {
                String downLoadPath = info.getDownloadpath();
                if (info.getStatus() == DownloadInfo.STATUS_FINISH) {
                    Book book = BookManager2.getInstance().getUserBook(UserIdProvider.getInstance().getUserId(), downLoadPath);
                    if(book != null) {
                        showToast(getString(R.string.book_download_success, book.getTitle()));
                    }
                }
            }
        }
    }

    /**
     * Any activity event restarts the book-detail load and sync chain.
     */
    public final void onSuningEvent(ActivityEvent event) {
        loadRemoteBooks();
    }

    /**
     * Reads the books stored under "-1". With none, it goes straight to the shelf sync; otherwise
     * their product codes are requested and the sync follows a successful result.
     */
    private void loadRemoteBooks() {
        List<Book> shelfBooks = BookManager2.getInstance().getBookListByUser("-1");

        if (shelfBooks == null || shelfBooks.isEmpty()) {
            syncBookshelf();
            return;
        }

        StringBuilder builder = new StringBuilder();
        int itemCount = shelfBooks.size();
        Book book;

        for (int i = 0; i < itemCount; ++i) {
            book = shelfBooks.get(i);

            if (book != null && !TextUtils.isEmpty(book.getProductCode())) {
                if (builder.toString().length() > 0) {
                    builder.append(",");
                }

                builder.append(book.getProductCode());
            }
        }

        // If no book has a product code, no task is sent, so neither the adopt step nor the sync
        // runs on this path.
        if (!TextUtils.isEmpty(builder.toString())) {
            BookDetailTask task = new BookDetailTask(builder.toString());
            task.setId(loadBooksTaskId);
            task.setLoadingType(0);
            executeTask(task);
        }
    }

}
