/*
 * Shows the user's point balance above a coupon list that supports pull-to-refresh and load-more.
 * onResume sends two requests: a balance request (id 1001) and a coupon page request (id 1000).
 * onJsonResult routes each reply by its task id. Coupons are turned into PointRecord rows before
 * they reach the adapter. One ConfigurableRefreshCounter ties the paging together: refresh calls
 * start() and load-more calls finish() before the same request, and the reply handler checks
 * isActive() to choose between replacing and appending rows.
 */
package com.mivaro.reader.home.mine;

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
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.RechargeFullScreenActivity;
import com.mivaro.reader.home.bookstore.model.EpointBalance;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.mine.adapter.CouponAdaper;
import com.mivaro.reader.home.mine.model.Coupon;
import com.mivaro.reader.home.mine.model.CouponList;
import com.mivaro.reader.home.mine.model.PointRecord;
import com.mivaro.reader.home.task.HomeDataTask;
import com.mivaro.reader.home.task.PagedListTask2;
import com.mivaro.reader.home.view.PullRefreshListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends SuningActivity implements View.OnClickListener {

    TextView balanceText;
    TextView rechargeButton;

    View statusBarView;
    View topBackground;
    View divider;
    View emptyView;

    PullRefreshListView couponList;

    CouponAdaper couponAdapter;

    /**
     * Paging state shared between every PagedListTask2 built in loadCoupons and the reply handler.
     * Its state when a reply arrives decides whether rows are replaced or appended, and its
     * threshold decides whether load-more stays on.
     */
    ConfigurableRefreshCounter refreshHelper;

    @Override
    public final String getPageName() {
        return getString(R.string.page_account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        TranslucentBarUtil.setTranslucentBar(this, true);

        balanceText = (TextView) findViewById(R.id.yidian);
        statusBarView = findViewById(R.id.bg_status_bar);
        int statusBarHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // The spacer takes the status bar height only on API 23+ with a positive offset; otherwise
        // it is removed so the header starts at the top. The cast requires the spacer's parent to
        // be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarHeight > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)statusBarView.getLayoutParams();
            params.height = statusBarHeight;
            statusBarView.setLayoutParams(params);
            statusBarView.setVisibility(View.VISIBLE);
        }
        else {
            statusBarView.setVisibility(View.GONE);
        }
        topBackground = findViewById(R.id.bg_top);
        SuningFunctionUtils.initWidgetDimens(this,topBackground, 96/720f);

        rechargeButton = (TextView) findViewById(R.id.btn_recharge);
        ScaleManager.getInstance().scaleView(rechargeButton, 115.2f, 45);

        divider = findViewById(R.id.divider);
        ScaleManager.getInstance().scaleView(divider, 720, 1);

        rechargeButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        emptyView = findViewById(R.id.empty_bg);

        couponList = (PullRefreshListView) findViewById(R.id.list);
        // Load-more starts enabled and is then switched on or off after each page in onJsonResult.
        couponList.setPullLoadEnabled(true);
        couponList.setPullAutoLoadEnabled(true);

        couponAdapter = new CouponAdaper(this);
        ListView listView = (ListView)couponList.getContentView();
        listView.setAdapter(couponAdapter);

        couponList.setOnRefreshListener(refreshListener);
        couponList.setOnLoadListener(loadListener);

        refreshHelper = new ConfigurableRefreshCounter();
        refreshHelper.start();

        // Login is only requested here; onCreate carries on, and onResume still sends both
        // requests.
        if(!isLogin()){
            login();
        }
        getPageStatisticsData().setPageName(getString(R.string.page_account));
        getPageStatisticsData().setLayer1("10006");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.page_account_tag));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The balance is fetched again on every resume, so the shown value is refreshed each time
        // the screen comes back, for example after the recharge screen closes.
        HomeDataTask task = new HomeDataTask();
        task.setId(1001);
        task.setLoadingType(0);
        executeTask(task);

        // Each resume resets paging with start() and reloads the first coupon page; this call, not
        // onCreate, performs the first load.
        refreshHelper.start();
        loadCoupons();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_recharge:
                startActivity(new Intent(this, RechargeFullScreenActivity.class));
                break;
        }
    }

    private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {
        @Override
        public final void onRefresh(Object action) {
            // Without a network the spinner is stopped at once and no request is sent.
            if (isNetworkAvailable()) {
                refreshHelper.start();
                loadCoupons();
            } else {
                couponList.onPullRefreshCompleted();
            }
        }
    };

    private final IPullAction.OnLoadListener loadListener = new IPullAction.OnLoadListener() {
        @Override
        public final void onLoad(Object action) {
            // Load-more calls finish() rather than start() before the same request, which lets the
            // reply handler's isActive() check tell the two apart. Unlike refresh, there is no
            // network check here.
            refreshHelper.finish();
            loadCoupons();
        }
    };

    private void loadCoupons() {
        PagedListTask2 task = new PagedListTask2(refreshHelper);
        task.setId(1000);
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);

        switch (task.getId()){
            case 1000:
                // Both spinners are stopped on every reply, success or failure, because the
                // handler does not track which gesture started the request.
                if(couponList != null){
                    couponList.onPullRefreshCompleted();
                    couponList.onPullLoadCompleted();
                }
                if(result.isSuccess()){
                    CouponList coupons = ((PagedListTask2)task).getPagedList();
                    if(coupons != null && coupons.getData() != null && coupons.getData().size() > 0){
                        List<PointRecord> records = new ArrayList<>();
                        for(Coupon coupon : coupons.getData()){
                            PointRecord record = new PointRecord();
                            record.setFrom(coupon.getSourceText());
                            record.setDate(coupon.getExpire());
                            record.setRightNumber(coupon.getDenomination() +"");
                            // Example: denomination 500 with 200 used leaves 300; with all 500
                            // used, left is 0 and the full 500 is shown instead.
                            int left = coupon.getDenomination() - coupon.getUseDenomination();
                            if(left == 0){
                                record.setLeftNumber(coupon.getDenomination() +"");
                            } else {
                                record.setLeftNumber(left+"");
                            }
                            // viewType 1 maps to flag 3, viewType 2 to flag 1, and any other value
                            // to flag 2.
                            if(coupon.getViewType() == 1){
                                record.setFlag(3);
                            } else if(coupon.getViewType() == 2){
                                record.setFlag(1);
                            } else {
                                record.setFlag(2);
                            }
                            records.add(record);
                        }
                        // A refresh replaces all rows and puts an empty PointRecord at index 0 as
                        // a head row; a load-more appends rows without one.
                        if(refreshHelper.isActive()){
                            records.add(0, new PointRecord());
                            couponAdapter.setCoupons(records);
                        } else {
                            couponAdapter.appendCoupons(records);
                        }
                        // On a refresh, the size checked here includes that head row, so a page of
                        // N coupons counts as N+1 against the threshold. A smaller count turns
                        // load-more off.
                        if(records.size() < refreshHelper.getThreshold()){
                            couponList.setPullLoadEnabled(false);
                        } else {
                            couponList.setPullLoadEnabled(true);
                        }
                        emptyView.setVisibility(View.GONE);
                    } else {
                        // No rows: on a refresh the list is cleared and the empty view is shown;
                        // on a load-more the existing rows stay and load-more is switched off.
                        if(refreshHelper.isActive()){
                            couponAdapter.setCoupons(new ArrayList<PointRecord>());
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            couponList.setPullLoadEnabled(false);
                        }
                    }
                }
                break;

            case 1001:// 获取个人账户信息
                if(result.isSuccess()){
                    EpointBalance epointBalance = ((HomeDataTask)task).getHomeData();
                    if(epointBalance != null){
                        // A null balance body leaves the previous text in place.
                        balanceText.setText(epointBalance.getEponint() + "");
                    }
                }
                break;
        }
    }

}
