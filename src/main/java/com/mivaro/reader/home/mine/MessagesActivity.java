/*
 * Shows the user's notice messages in a paged pull-to-refresh list. Tapping a message marks it
 * read on the server and follows its link. loadMessages sends task 1000 with the shared pager.
 * Before each call, pull-to-refresh calls pager.start() and pull-load calls pager.finish(), and
 * onJsonResult replaces or appends rows depending on pager.isActive(). Task 1001 reports a read
 * status; on success the matching row is marked read in the adapter.
 */
package com.mivaro.reader.home.mine;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.mine.model.MessageItem;
import com.mivaro.reader.home.mine.model.Notice;
import com.mivaro.reader.home.mine.model.NoticeList;
import com.mivaro.reader.home.mine.adapter.MessageAdapter;
import com.mivaro.reader.home.router.Router;
import com.mivaro.reader.home.task.MineInfoTask;
import com.mivaro.reader.home.task.NewsStatusTask;
import com.mivaro.reader.home.view.PullRefreshListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends SuningActivity implements View.OnClickListener {
    PullRefreshListView listView;
    MessageAdapter adapter;
    View dividerView;
    View topBarView;
    View emptyBgView;
    View statusBarView;
    ConfigurableRefreshCounter pager;
    /**
     * Refresh is the only path that checks the network. Without a network it just stops the
     * refresh indicator and keeps the current list.
     */
    private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {
        @Override
        public void onRefresh(Object o) {
            if (isNetworkAvailable2()) {
                pager.start();
                loadMessages();
            } else {
                listView.onPullRefreshCompleted();
            }
        }
    };
    /**
     * Load-more sends the request without a network check; the failed result still stops the
     * indicators in onJsonResult.
     */
    private final IPullAction.OnLoadListener loadListener = new IPullAction.OnLoadListener() {
        @Override
        public void onLoad(Object o) {
            pager.finish();
            loadMessages();
        }
    };
    @Override public final String getPageName() {
        return getString(R.string.page_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        TranslucentBarUtil.setTranslucentBar(this, true);
        emptyBgView = findViewById(R.id.empty_bg);
        dividerView = findViewById(R.id.divider);
        final float TOP_DIVIDER_VIEW_HEIGHT = 0.004027778F;
        SuningFunctionUtils.initWidgetDimens(this, dividerView, TOP_DIVIDER_VIEW_HEIGHT);

        statusBarView = findViewById(R.id.bg_status_bar);
        int offset = TranslucentBarUtil.getStatusBarOffsetPx(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && offset > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            params.height = offset;
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        topBarView = findViewById(R.id.bg_top);
        final float TOP_BAR_HEIGHT_RATE = 192f / 1440f;
        SuningFunctionUtils.initWidgetDimens(this, topBarView, TOP_BAR_HEIGHT_RATE);

        listView = (PullRefreshListView)findViewById(R.id.list);
        listView.setPullLoadEnabled(true);
        listView.setPullAutoLoadEnabled(true);
        adapter = new MessageAdapter(this);
        ((ListView)listView.getContentView()).setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLoadListener(loadListener);
        ((ListView)listView.getContentView()).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageItem message = adapter.getMessage(position);
                // Only unread messages (read flag 0) send task 1001; the row is marked read only
                // when that request succeeds.
                if (message.getRead() == 0) {
                    final NewsStatusTask newsStatusTask = new NewsStatusTask(message.getId());
                    newsStatusTask.setId(1001);
                    newsStatusTask.setLoadingType(0);
                    executeTask(newsStatusTask);
                }
                // Messages without a link address only update the read state.
                if (!TextUtils.isEmpty(message.getLinkAddress())) {
                    Router.route(message.getLinkAddress(), MessagesActivity.this);
                }
            }
        });
        // The pager is started before the first load so the first result replaces the list rather
        // than appending to it.
        pager = new ConfigurableRefreshCounter();
        pager.start();
        findViewById(R.id.btn_back).setOnClickListener(this);

        loadMessages();
        // Page statistics fields are filled after the first request is already sent.
        getPageStatisticsData().setPageName(getString(R.string.page_message));
        getPageStatisticsData().setLayer1("10006");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.page_message_tag));
    }

    private void loadMessages() {
        final MineInfoTask mineInfoTask = new MineInfoTask(pager);
        mineInfoTask.setId(1000);
        mineInfoTask.setLoadingType(0);
        executeTask(mineInfoTask);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            // Indicators are stopped before the success check, so failures also end the pull
            // animations.
            case 1000:
                if (listView != null) {
                    listView.onPullRefreshCompleted();
                    listView.onPullLoadCompleted();
                }
                if (result.isSuccess()) {
                    NoticeList items = ((MineInfoTask) task).parseMineInfo();
                    if (items != null && items.getData() != null && items.getData().size() > 0) {
                        List<MessageItem> messages = new ArrayList<>();
                        for (Notice noticeInfo : items.getData()) {
                            MessageItem messageItem = new MessageItem();
                            messageItem.setTitle(noticeInfo.getTitle());
                            messageItem.setTitleSecond(noticeInfo.getDescription());
                            // The server's comment text, when present, is used as the time label.
                            // Otherwise the label is built from getAfterHour(): 0 or less gives a
                            // fixed just-now label, under 24 gives hours, and otherwise integer
                            // days. For example, 50 hours gives 50/24 = 2 days.
                            String timeTxt = noticeInfo.getComment();
                            if(TextUtils.isEmpty(timeTxt)){
                                if(noticeInfo.getAfterHour() <= 0 )
                                    timeTxt = "刚刚更新";
                                else if(noticeInfo.getAfterHour() < 24)
                                    timeTxt = noticeInfo.getAfterHour() + "小时前";
                                else
                                    timeTxt = noticeInfo.getAfterHour()/24 + "天前";
                            }
                            messageItem.setTime(timeTxt);
                            // The notice state goes straight into the read flag, which the click
                            // handler treats as unread when it equals 0.
                            messageItem.setRead(noticeInfo.getState());
                            // Both the picture and the URL field get the image URL.
                            messageItem.setPic(noticeInfo.getImgUrl());
                            messageItem.setId(noticeInfo.getId());
                            messageItem.setUrl(noticeInfo.getImgUrl());
                            messageItem.setLinkAddress(noticeInfo.getLinkAddress());
                            messages.add(messageItem);
                        }

                        if (pager.isActive()) {
                            adapter.setMessages(messages);
                        } else {
                            adapter.appendMessages(messages);
                        }

                        // A page shorter than the pager threshold disables pull-load; a full page
                        // turns it back on.
                        if (messages.size() < pager.getThreshold()) {
                            listView.setPullLoadEnabled(false);
                        } else {
                            listView.setPullLoadEnabled(true);
                        }
                        emptyBgView.setVisibility(View.GONE);
                    } else {
                        // An empty fresh load shows the empty background. An empty load-more only
                        // disables further pull-loads and keeps the rows already shown.
                        if (pager.isActive()) {
                            emptyBgView.setVisibility(View.VISIBLE);
                        } else {
                            listView.setPullLoadEnabled(false);
                        }
                    }
                }
                break;
            case 1001:
                if (result.isSuccess()) {
                    // The id comes from the finished task, so the row that is marked read is the
                    // one that was sent, even if the list has changed since.
                    long id = ((NewsStatusTask) task).getNewsId();
                    adapter.markAsRead(id);
                }
                break;
        }
    }
}
