/*
 * Lists the comments of one book with pull-down refresh and pull-up paging, and offers add, edit
 * and delete. onCreate builds the views and reads the BookItem from the "bean" extra. onResume
 * restarts the page counter and calls refreshData, so each return to the screen reloads from the
 * first page. For a logged-in user, refreshData first runs task 10001, whose reply sets the bottom
 * bar and margins and then starts task 10000 through loadCommentList; a guest goes straight to the
 * list. onJsonResult turns the items from task 10000 into CommentEntry rows, replacing the
 * adapter's list while pageLoader is active and appending them otherwise.
 */
package com.mivaro.reader.home.bookstore;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.adapter.CommentsAdapter;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.CommentEntry;
import com.mivaro.reader.home.bookstore.model.CommentListResponse;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.task.PagedBookListTask2;
import com.mivaro.reader.home.task.ProductFlagTask;
import com.mivaro.reader.home.view.PullToRefreshNormalListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.SizeUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends SuningActivity implements View.OnClickListener {

    ImageView backTopButton;
    PullToRefreshNormalListView listView;
    TextView titleView;
    BookItem commentInfo;
    CommentsAdapter commentsAdapter;
    View addCommentButton;
    View overlayShadow;
    View bottomBar;
    View divider;
    View shadowView;
    FrameLayout topChangeLayout;
    protected RelativeLayout netErrorLayout2;
    RelativeLayout topBar;
    View statusBarView;
    String productCode;
    /**
     * Holds the shared page state passed into every PagedBookListTask2. start() is called on each
     * path that reloads from the top and finish() before a pull-up load, and onJsonResult reads
     * isActive() to choose between replacing and appending.
     */
    ConfigurableRefreshCounter pageLoader;
    /**
     * 加载更多
     */
    private final IPullAction.OnLoadListener loadListener = new IPullAction.OnLoadListener() {

        @Override
        public void onLoad(Object sender) {
            // finish() runs before the load so that the reply is appended under the current rows
            // instead of replacing them.
            pageLoader.finish();
            loadCommentList();
        }
    };
    /**
     * 刷新
     */
    private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {

        @Override
        public void onRefresh(Object o) {
            // Calling start() before loading makes the reply replace the whole list.
            pageLoader.start();
            loadCommentList();
        }
    };
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The index is zero-based: with row 5 or later at the top the back-to-top button
            // shows, and at row 4 or earlier it hides.
            if (firstVisibleItem > 4) {
                backTopButton.setVisibility(View.VISIBLE);
            } else {
                backTopButton.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.activity_comment_list);
        overlayShadow = findViewById(R.id.bg_shadow);
        shadowView = findViewById(R.id.shadow2);
        bottomBar = findViewById(R.id.bg_bottom);
        addCommentButton = findViewById(R.id.btn_add_comment);
        addCommentButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        netErrorLayout2 = (RelativeLayout) findViewById(R.id.bg_net_error);

        backTopButton = (ImageView) findViewById(R.id.btn_back_top);
        backTopButton.setOnClickListener(this);
        divider = findViewById(R.id.divider);
        titleView = (TextView) findViewById(R.id.title);
        topChangeLayout = (FrameLayout) findViewById(R.id.bg_top_change);

        topBar = (RelativeLayout) findViewById(R.id.bg_top);
        ScaleManager.getInstance().scaleView(topBar, 720, 96);

        statusBarView = findViewById(R.id.bg_status_bar);
        int statusBarOffset = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // 仅在SDK 23及以上且状态栏偏移大于0时显示状态栏占位
        if (Build.VERSION.SDK_INT >= 23 && statusBarOffset > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            lp.height = statusBarOffset;
            statusBarView.setLayoutParams(lp);
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        listView = (PullToRefreshNormalListView) findViewById(R.id.list);

        // Pull-up paging and auto-load both start enabled; onJsonResult turns pull-up off once a
        // short or empty page marks the end.
        listView.setPullLoadEnabled(true);
        listView.setPullAutoLoadEnabled(true);
        listView.setPullRefreshEnabled(true);
        listView.setOnLoadListener(loadListener);
        listView.setOnRefreshListener(refreshListener);

        pageLoader = new ConfigurableRefreshCounter();
        // No request is sent in onCreate; the first load comes from onResume, which Android always
        // calls after onCreate.
        pageLoader.start();

        /* 评论列表数据适配器 */
        commentsAdapter = new CommentsAdapter(this);

        /* 评论项删除接口已授权回调 */
        commentsAdapter.setDeleteListener(new CommentsAdapter.DeleteListener() {
            @Override
            public void onDeleted() {
                //评论删除后刷新
                refreshData();
            }
        });

        /* 评论项编辑接口回调 */
        commentsAdapter.setEditListener(new CommentsAdapter.EditListener() {
            @Override
            public void onEdit(CommentEntry model) {
                //编辑评论
                overlayShadow.setVisibility(View.VISIBLE);
                Intent intent = new Intent(CommentListActivity.this, AddCommentActivity.class);
                // Passing the entry under "AddCommentActivity.bean" opens the editor on this
                // comment, whereas adding a new comment passes "productCode" instead.
                intent.putExtra("AddCommentActivity.bean", model);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_bottom_in, 0);
            }
        });
        ((ListView) listView.getContentView()).setAdapter(commentsAdapter);
        ((ListView) listView.getContentView()).setOnScrollListener(scrollListener);

        // The launching intent must carry a BookItem under "bean"; its product code keys every
        // request on this screen.
        commentInfo = (BookItem) getIntent().getSerializableExtra("bean");
        productCode = commentInfo.getProductCode();
        titleView.setText(commentInfo.getTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the shadow 100 ms after coming back from the comment editor, which had set it
        // visible before starting.
        if (overlayShadow.getVisibility() == View.VISIBLE) {
            overlayShadow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlayShadow.setVisibility(View.GONE);
                }
            }, 100);
        }
        // Restarting before refreshData makes the reload replace the list, so a comment added or
        // edited in the editor shows up.
        pageLoader.start();
        refreshData();
    }

    @Override
    protected final void onRetry() {
        super.onRetry();
        // Retry reloads from the first page and hides the error layout only when a network is
        // present; without one, the error screen is shown again.
        if (isNetworkAvailable2()) {
            pageLoader.start();
            refreshData();
            netErrorLayout2.setVisibility(View.GONE);
        } else {
            showNetError();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_add_comment:
                //添加评论
                if (isLogin2()) {
                    overlayShadow.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(CommentListActivity.this, AddCommentActivity.class);
                    intent.putExtra("productCode", commentInfo.getProductCode());
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_bottom_in, 0);
                } else {
                    // Guests are sent to login2 instead of the editor.
                    login2();
                }
                break;
            case R.id.btn_back_top:
                //返回顶部
                ((ListView) listView.getContentView()).smoothScrollToPosition(0);
                break;
        }
    }

    final void refreshData() {
        if (!isNetworkAvailable2()) {
            if (listView != null) {
                listView.onPullRefreshCompleted();
                listView.onPullLoadCompleted();
                // Without a network, both pull animations are closed, the top bar is kept visible
                // and the error layout is shown.
                topBar.setVisibility(View.VISIBLE);
                showNetError();
            }
        } else {
            // For a logged-in user the list load waits for task 10001, whose reply in onJsonResult
            // starts task 10000.
            if (isLogin2()) {
                /* 调用获取当前用户是否已评论该书籍接口 */
                ProductFlagTask productFlagTask = new ProductFlagTask(productCode);
                productFlagTask.setId(10001);
                productFlagTask.setLoadingType(1);
                executeTask(productFlagTask);
            } else {
                //如果未登录显示编辑按钮
                showBottomBar();
                loadCommentList();
            }
        }
    }

    private void loadCommentList() {
        if (!isNetworkAvailable2()) {
            if (listView != null) {
                listView.onPullRefreshCompleted();
                listView.onPullLoadCompleted();
                topBar.setVisibility(View.VISIBLE);
                showNetError();
            }
        } else {
            PagedBookListTask2 bookListTask = new PagedBookListTask2(productCode, pageLoader);
            // Adds the user's customer number to the request when the application holds a mine
            // model, and leaves it unset otherwise.
            if (SuningApplication.getInstance2().mineModel != null) {
                bookListTask.setCustNo(SuningApplication.getInstance2().mineModel.getCustno());
            }
            bookListTask.setId(10000);
            bookListTask.setLoadingType(1);
            executeTask(bookListTask);
        }
    }

    @Override
    public void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            case 10001:
                if (result.isSuccess()) {
                    // On success the bottom bar is hidden, the list keeps a 48 dp top margin with
                    // no bottom margin, and the shadow's bottom margin becomes -15 dp. On failure,
                    // the bar is shown through showBottomBar.
                    bottomBar.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
                    layoutParams.setMargins(0, SizeUtil.dp2px(this, 48), 0, 0);
                    listView.setLayoutParams(layoutParams);
                    FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
                    shadowParams.setMargins(0, 0, 0, SizeUtil.dp2px(this, -15));
                    shadowView.setLayoutParams(shadowParams);
                } else {
                    showBottomBar();
                }
                // Whatever the reply, the list is then reloaded from the first page.
                pageLoader.start();
                loadCommentList();
                break;
            case 10000:
                if (listView != null) {
                    // The header and footer are closed on every reply, whether it succeeded or
                    // failed.
                    listView.onPullRefreshCompleted();
                    listView.onPullLoadCompleted();
                }
                if (result.isSuccess()) {   //是否正常返回数据
                    // Pull-up is re-enabled on each successful reply, so a full page can be
                    // followed by another pull-up.
                    listView.setPullLoadEnabled(true);
                    CommentListResponse data = ((PagedBookListTask2) task).parseResult();
                    if (null != data && null != data.getData() && data.getData().size() > 0) {
                        List<CommentEntry> commentEntries = new ArrayList<CommentEntry>();
                        CommentEntry commentEntry;
                        for (CommentListResponse.CommentItem commentItem : data.getData()) {
                            commentEntry = new CommentEntry();
                            commentEntry.setComment(commentItem.getContent());
                            // getUserInfoDto() is read without a null check, so each item must
                            // carry user info.
                            commentEntry.setHead(commentItem.getUserInfoDto().getFaceUrl());
                            commentEntry.setName(commentItem.getUserInfoDto().getNick());
                            commentEntry.setStar(commentItem.getStar());
                            commentEntry.setTime(commentItem.getUpdateTime());
                            commentEntry.setCustno(commentItem.getCustno());
                            commentEntry.setCommentId(commentItem.getCommentId());
                            commentEntry.setUpdateTimeStamp(commentItem.getUpdateTimeStamp());
                            commentEntries.add(commentEntry);
                        }
                        // A page shorter than the threshold is treated as the last one. With a
                        // threshold of 10 and a realCount of 7, an end-marker row is added and
                        // pull-up paging is turned off; a realCount of 10 leaves paging on.
                        if (data.getRealCount() < pageLoader.getThreshold()) {
                            // 加入已加载完成提示
                            commentEntry = new CommentEntry();
                            commentEntry.resetType();   //类型:已加载完成
                            commentEntries.add(commentEntry);
                            listView.setPullLoadEnabled(false); // 隐藏加载更多头
                        }
                        // While pageLoader is active the rows replace the adapter's list, as after
                        // a refresh; otherwise they are appended, as after a pull-up load.
                        if (pageLoader.isActive()) {
                            commentsAdapter.setComments(commentEntries);
                        } else {
                            commentsAdapter.appendComments(commentEntries);
                        }
                    } else {
                        //设置标识：已加载完成
                        List<CommentEntry> commentEntries = new ArrayList<CommentEntry>();
                        // An empty or missing page still adds a lone end-marker row, so on a
                        // refresh a book with no comments shows only the marker.
                        CommentEntry commentEntry = new CommentEntry();
                        commentEntry.resetType();   //类型:已加载完成
                        commentEntries.add(commentEntry);
                        if (pageLoader.isActive()) {
                            commentsAdapter.setComments(commentEntries);
                        } else {
                            commentsAdapter.appendComments(commentEntries);
                        }
                        listView.setPullLoadEnabled(false); // 隐藏加载更多头
                    }
                } else {
                    // On failure the server message is shown, and error code -100 closes the
                    // screen after 1000 ms.
                    showToast(result.getErrorMessage());
                    int errorCode = result.getErrorCode();
                    if (errorCode == -100 && listView != null) {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }
                break;
        }
    }

    private void showBottomBar() {
        // With the bar shown, the list gets a 48 dp top margin and a 60 dp bottom margin, and the
        // shadow's bottom margin is set to 40 dp.
        bottomBar.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.setMargins(0, SizeUtil.dp2px(this, 48), 0, SizeUtil.dp2px(this, 60));
        listView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams shadowParams = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        shadowParams.setMargins(0, 0, 0, SizeUtil.dp2px(this, 40));
        shadowView.setLayoutParams(shadowParams);
    }
}
