/*
 * Shows a grid of book categories fetched from the network, under a search bar and a message icon
 * with an unread badge. onCreateView builds the views and calls loadCategories, which either shows
 * the network-error overlay or runs a FilteredItemListTask with id 1000. The result comes back
 * through onTaskResult, which turns the first model's tag list into CategoryItems for the adapter.
 * Tapping a grid cell opens CategoryListActivity for that category. The view is reloaded when the
 * fragment becomes visible with an empty grid, or when the error overlay is tapped while the
 * network is up.
 */
package com.mivaro.reader.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.MessageTextView;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.config.UrlConfig;
import com.mivaro.reader.base.widget.SuningBaseFragment;
import com.mivaro.reader.home.adapter.CategoryAdapter;
import com.mivaro.reader.home.bookstore.model.HomeModel;
import com.mivaro.reader.home.bookstore.model.TagElement;
import com.mivaro.reader.home.event.MessageNumberEvent;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.mine.MessagesActivity;
import com.mivaro.reader.home.model.CategoryItem;
import com.mivaro.reader.home.search.SearchActivity;
import com.mivaro.reader.home.task.FilteredItemListTask;
import com.mivaro.reader.home.category.CategoryListActivity;
import com.mivaro.reader.utils.CMSTrickPointUtil;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;

public final class CategoryFragment extends SuningBaseFragment implements View.OnClickListener {
    /**
     * Holds the visible items from the last successful id-1000 result; only its first entry feeds
     * the grid.
     */
    List<HomeModel> models;
    CategoryAdapter adapter;

    LinearLayout topBg;
    View netErrorView;
    LinearLayout searchHeadView;
    View searchBg;
    GridView gridView;
    TextView hintText;

    /**
     * Badge driven by onSuningEvent(MessageNumberEvent).
     */
    MessageTextView unreadCountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_category, container, false);
        netErrorView = layoutView.findViewById(R.id.bg_net_error_f);
        netErrorView.setOnClickListener(this);
        unreadCountView = layoutView.findViewById(R.id.msg_unread_count_tv01);

        searchHeadView = layoutView.findViewById(R.id.search_head_view);
        topBg = layoutView.findViewById(R.id.top_bg);
        // On API 23 and above, with a positive offset, the search header's top margin is set to
        // the status-bar height so the header sits below the status bar.
        int statusBar = TranslucentBarUtil.getStatusBarOffsetPx(getHostActivity());
        if (Build.VERSION.SDK_INT >= 23 && statusBar > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchHeadView.getLayoutParams();
            lp.topMargin = statusBar;
            searchHeadView.setLayoutParams(lp);
        }
        searchBg = layoutView.findViewById(R.id.bg_search);
        SuningFunctionUtils.initWidgetDimens(getHostActivity(), searchHeadView, 0.10694444f);
        ScaleManager.getInstance().scaleView(searchBg, 590.0, 58.0);

        gridView = layoutView.findViewById(R.id.gridview);
        adapter = new CategoryAdapter(getHostActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, which is whatever onTaskResult
                // last passed to updateItems.
                CategoryItem item = adapter.getCategory(position);
                CMSTrickPointUtil.setSPMClick(item.getTrickPoint());
                Intent intent = new Intent(getHostActivity(), CategoryListActivity.class);
                intent.putExtra("pageName", item.getName());
                // The category id here is the TagElement's element description, copied in
                // onTaskResult, not a separate id field.
                intent.putExtra("CategoryListActivity.ci", item.getCategoryId());
                startActivity(intent);
            }
        });
        searchBg.setOnClickListener(this);
        hintText = layoutView.findViewById(R.id.text_hint02);
        layoutView.findViewById(R.id.message_icon).setOnClickListener(this);
        // Loading starts as soon as the view exists; the data arrives later in onTaskResult.
        loadCategories();
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPageStatisticsData().setPageName(getPagerStatistics());
        getPageStatisticsData().setLayer1("10001");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.page_category_tag));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPagerStatistics() {
        return getString(R.string.page_category);
    }

    /**
     * With no network, this only shows the error overlay and sends no request. Otherwise the task
     * id 1000 is what routes the result to the matching case in onTaskResult.
     */
    private void loadCategories() {
        if (!checkNetworkAvailable()) {
            showNetErrorView();
            return;
        }
        FilteredItemListTask task = new FilteredItemListTask();
        task.setId(1000);
        task.setLoadingType(1);
        executeTask(task);
    }

    @Override
    public void onTaskResult(SuningJsonTask task, SuningNetResult result) {
        super.onTaskResult(task, result);
        switch (task.getId()) {
            case 1000:
                // The overlay is hidden on every id-1000 result, success or failure, so a failed
                // request leaves the grid unchanged with no error shown.
                if (netErrorView != null) {
                    netErrorView.setVisibility(View.GONE);
                }
                if (result.isSuccess()) {
                    models = ((FilteredItemListTask) task).getVisibleItems();
                    // An empty list, a null first model, or a null or empty tag list leaves the
                    // adapter untouched, so the grid keeps its earlier contents.
                    if (models.size() > 0) {
                        HomeModel model = models.get(0);
                        if (model != null && model.getTag() != null && model.getTag().size() > 0) {
                            List<CategoryItem> items = new ArrayList<CategoryItem>();
                            for (TagElement bean : model.getTag()) {
                                CategoryItem item = new CategoryItem();
                                item.setName(bean.getElementName());
                                // Picture paths are relative to the image base URL, e.g. "a.png"
                                // becomes UrlConfig.imageBaseUrl + "a.png".
                                item.setPicUrl(UrlConfig.imageBaseUrl + bean.getPicUrl());
                                item.setCategoryId(bean.getElementDesc());
                                item.setTrickPoint(bean.getTrickPoint());
                                items.add(item);
                            }
                            adapter.updateItems(items);
                        }
                    }
                }
                break;
        }
    }

    public void onSuningEvent(MessageNumberEvent event) {
        // The "read_message" preference defaults to true; when it is false the badge is hidden
        // whatever the count.
        if (!SuningSP.getInstance().getPreferencesVal("read_message", true)) {
            unreadCountView.setVisibility(View.GONE);
            return;
        }
        if (event.getCount() > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the text, e.g. 150 shows "99+" and 7 shows "7"; zero
            // or a negative count hides the badge.
            if (event.getCount() > 99) {
                unreadCountView.setText("99+");
            } else {
                unreadCountView.setText(event.getCount() + "");
            }
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the search hint is copied from the application object only if it is
        // non-empty. If the adapter is still empty, for example after an offline start or a result
        // with no tags, loading is retried.
        if (!hidden) {
            if (!TextUtils.isEmpty(SuningApplication.getInstance2().searchHint)) {
                hintText.setText(SuningApplication.getInstance2().searchHint);
            }
            if (adapter != null && adapter.getCount() == 0) {
                loadCategories();
            }
        }
    }

    /**
     * Only shows the overlay; it stays until the next id-1000 result hides it.
     */
    private void showNetErrorView() {
        netErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_net_error_f:
                // Tapping the overlay while offline does nothing, and the overlay stays.
                if (!checkNetworkAvailable()) {
                    return;
                }
                if (checkNetworkAvailable()) {
                    loadCategories();
                } else {
                    showNetErrorView();
                }
                break;
            case R.id.bg_search:
                // Each click first records an analytics event, then navigates.
                StatisticsTools.setSPMClick("5DKn9", "801", "80101", null, null);//统计分析
                startActivity(new Intent(getHostActivity(), SearchActivity.class));
                break;
            case R.id.message_icon:
                StatisticsTools.setSPMClick("5DKn9", "801", "80102", null, null);//统计分析
                // Messages need a logged-in user; otherwise login is requested instead.
                if (isLoggedIn()) {
                    startActivity(new Intent(getHostActivity(), MessagesActivity.class));
                } else {
                    requestLogin();
                }
                break;
        }
    }
}
