/*
 * Shows a pull-to-refresh, paged list of the user's reward records together with the total reward
 * received. refreshRewards calls pager.start() and loads a page. When the pull-load listener
 * fires, it calls pager.finish() and loads again, unless the last result reported fewer records
 * than the pager threshold. onJsonResult uses pager.isActive() to choose between replacing the
 * adapter's items and appending to them. It then switches between the list view and the
 * empty-state text.
 */
package com.mivaro.reader.home.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.reader.R;
import com.mivaro.reader.base.CustomBaseAdapter;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.mine.model.CouponTakeRecord;
import com.mivaro.reader.home.mine.adapter.LookRewardAdapter;
import com.mivaro.reader.home.task.PagedListTask;
import com.mivaro.reader.home.view.PullToRefreshNormalListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

import java.util.ArrayList;

public class LookRewardActivity extends SuningActivity implements View.OnClickListener{
    PullToRefreshNormalListView listView;
    LookRewardAdapter adapter;
    ConfigurableRefreshCounter pager ;
    TextView emptyText;
    TextView couponText;

    /**
     * Record count reported by the most recent page result; it starts at 0 and decides whether
     * pull-load can fetch more.
     */
    int total ;
    @Override public final String getPageName() {
        return getString(R.string.look_reward);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, LookRewardActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_reward);
        TranslucentBarUtil.setTranslucentBar(this, true);
        View statusBar = findViewById(R.id.bg_status_bar);
        int offset = TranslucentBarUtil.getStatusBarOffsetPx(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && offset > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
            params.height = offset;
            statusBar.setLayoutParams(params);
            statusBar.setVisibility(View.VISIBLE);
        } else {
            statusBar.setVisibility(View.GONE);
        }
        emptyText = (TextView)findViewById(R.id.text_empty);
        View topView = findViewById(R.id.bg_top);
        final float TOP_BAR_HEIGHT_RATE = 192f / 1440f;
        SuningFunctionUtils.initWidgetDimens(this, topView, TOP_BAR_HEIGHT_RATE);
        findViewById(R.id.btn_back).setOnClickListener(this);
        couponText = (TextView)findViewById(R.id.all_coupon);
        listView = (PullToRefreshNormalListView)findViewById(R.id.list);
        adapter = new LookRewardAdapter(this);
        pager = new ConfigurableRefreshCounter();
        listView.setPullLoadEnabled(true);
        listView.setPullAutoLoadEnabled(true);
        ((ListView)listView.getContentView()).setAdapter(adapter);
        // Pull-to-refresh goes through refreshRewards, which resets the pager and turns pull-load
        // back on.
        listView.setOnRefreshListener(new IPullAction.OnRefreshListener() {
            @Override
            public void onRefresh(Object o) {
                refreshRewards();
            }
        });
        listView.setOnLoadListener(new IPullAction.OnLoadListener() {
            @Override
            public void onLoad(Object o) {
                // A short last page ends paging. With a threshold of, say, 10, a page that
                // reported 7 records stops the indicators and disables pull-load instead of
                // sending another request.
                if(total < pager.getThreshold()){
                    listView.onPullRefreshCompleted();
                    listView.onPullLoadCompleted();
                    listView.setPullLoadEnabled(false);
                }else {
                    pager.finish();
                    loadRewards(pager);
                }
            }
        });
        refreshRewards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    final void refreshRewards() {
        pager.start();
        // Turned back on here because onLoad may have disabled it after a short page.
        listView.setPullLoadEnabled(true);
        loadRewards(pager);
    }

    private void loadRewards(ConfigurableRefreshCounter pager) {
        // Without a network, both indicators are stopped so no spinner is left running, and no
        // request is sent.
        if (!isNetworkAvailable2()) {
            if (listView != null) {
                listView.onPullRefreshCompleted();
                listView.onPullLoadCompleted();
            }
            return;
        }
        final PagedListTask pagedListTask = new PagedListTask(pager);
        pagedListTask.setId(1);
        pagedListTask.setLoadingType(0);
        executeTask(pagedListTask);
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()){
            case 1:
                // The pull indicators are stopped before the success check, so a failed request
                // still ends the spinner.
                if (listView != null) {
                    listView.onPullRefreshCompleted();
                    listView.onPullLoadCompleted();
                }
                if(result.isSuccess()) {
                    if(task instanceof PagedListTask){
                        // total is overwritten by every page, so onLoad always compares against
                        // the latest page only.
                        total = ((PagedListTask) task).getRealCount();
                        couponText.setText("累计获得"+((PagedListTask) task).getExt()+"悦券奖励");
                        ArrayList<CouponTakeRecord> couponTakeRecords = ((PagedListTask) task).getItems();
                        // An active pager means a fresh load, so its items replace the list.
                        // Otherwise the page is appended to the adapter's items list, which is
                        // created first if it is still null.
                        if (pager.isActive()) {
                            adapter.setItems(couponTakeRecords);
                        } else {
                            CustomBaseAdapter baseAdapter = adapter;
                            if (baseAdapter.items == null) {
                                baseAdapter.items = new ArrayList<>();
                            }
                            baseAdapter.items.addAll(couponTakeRecords);
                            baseAdapter.notifyDataSetChanged();
                        }
                    }
                    // The empty check uses the adapter's full count, not just this page. An empty
                    // list hides the total with INVISIBLE, keeping its space, shows the empty text
                    // and disables pull-to-refresh.
                    if(adapter.getCount() != 0){
                        couponText.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        listView.setPullRefreshEnabled(true);
                    }else {
                        couponText.setVisibility(View.INVISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        listView.setPullRefreshEnabled(false);
                    }
                }
                break;
        }
    }
}
