/*
 * Lists the user's recharge orders with pull-to-refresh and paging, and loads the first page once
 * in onCreate. loadRecords sends one MinePageTask (id 1000) built with a shared
 * ConfigurableRefreshCounter. Refresh calls start() and load-more calls finish() on that counter
 * first, and onJsonResult reads isActive() to replace or append rows. Each DepositOrder becomes a
 * ConsumeRecord with an amount, a time, a payment label and a points text before it goes to
 * RechargeRecordAdapter.
 */
package com.mivaro.reader.home.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.view.pading.IPullAction;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.mine.model.ConsumeRecord;
import com.mivaro.reader.home.mine.model.DepositOrder;
import com.mivaro.reader.home.mine.model.DepositOrderList;
import com.mivaro.reader.home.mine.adapter.RechargeRecordAdapter;
import com.mivaro.reader.home.task.MinePageTask;
import com.mivaro.reader.home.view.PullRefreshListView;
import com.mivaro.reader.home.view.ptr.ConfigurableRefreshCounter;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.TranslucentBarUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordActivity extends SuningActivity implements View.OnClickListener {

    View statusBarView;
    View topBackground;
    View divider;
    View emptyView;

    PullRefreshListView recordList;
    RechargeRecordAdapter recordAdapter;

    ConfigurableRefreshCounter refreshHelper;

    @Override
    public final String getPageName() {
        return getString(R.string.txt_recharge_record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        TranslucentBarUtil.setTranslucentBar(this,true);

        emptyView = findViewById(R.id.empty_bg);

        divider = findViewById(R.id.divider);
        SuningFunctionUtils.initWidgetDimens(this,divider,0.004027778F);

        statusBarView = findViewById(R.id.bg_status_bar);
        int statusBarHeight = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // The status bar spacer is sized only on API 23+ with a positive offset and is removed
        // otherwise. The cast requires a LinearLayout parent.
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
        SuningFunctionUtils.initWidgetDimens(this,topBackground,96f/720);

        recordList = (PullRefreshListView) findViewById(R.id.list);
        // Load-more starts off and is turned on only after onJsonResult receives a page whose real
        // count reaches the threshold.
        recordList.setPullLoadEnabled(false);
        recordList.setPullAutoLoadEnabled(false);

        recordAdapter = new RechargeRecordAdapter(this);
        ListView listView = (ListView)recordList.getContentView();
        listView.setAdapter(recordAdapter);

        recordList.setOnRefreshListener(refreshListener);
        recordList.setOnLoadListener(loadListener);

        refreshHelper = new ConfigurableRefreshCounter();
        refreshHelper.start();

        findViewById(R.id.btn_back).setOnClickListener(this);

        // The first page is requested here only; unlike the account screen, resuming does not
        // reload the list.
        loadRecords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_test:
                List<ConsumeRecord> records = new ArrayList<>();
                ConsumeRecord record1 = new ConsumeRecord();
                record1.setRmb("1");
                record1.setTime("2018-01-20  10:20:29");
                record1.setType("苏宁支付充值");
                record1.setYidian("100");
                records.add(record1);

                ConsumeRecord record2 = new ConsumeRecord();
                record2.setRmb("5");
                record2.setTime("2018-01-10  12:15:29");
                record2.setType("苏宁支付充值");
                record2.setYidian("500");
                records.add(record2);

                ConsumeRecord record3 = new ConsumeRecord();
                record3.setRmb("8");
                record3.setTime("2018-01-5  12:15:29");
                record3.setType("支付宝支付充值");
                record3.setYidian("500");
                records.add(record3);

                recordAdapter.setRecords(records);
                emptyView.setVisibility(View.GONE);

                break;
        }
    }

    private final IPullAction.OnRefreshListener refreshListener = new IPullAction.OnRefreshListener() {
        @Override
        public final void onRefresh(Object action) {
            // Offline, the refresh spinner is stopped and no request is made.
            if (isNetworkAvailable()) {
                refreshHelper.start();
                loadRecords();
            } else {
                recordList.onPullRefreshCompleted();
            }
        }
    };

    private final IPullAction.OnLoadListener loadListener = new IPullAction.OnLoadListener() {
        @Override
        public final void onLoad(Object action) {
            // finish() before the request makes the reply's isActive() check take the append
            // branch instead of the replace branch.
            refreshHelper.finish();
            loadRecords();
        }
    };

    private void loadRecords() {
        MinePageTask task = new MinePageTask(refreshHelper);
        task.setId(1000);
        task.setLoadingType(0);
        executeTask(task);
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);

        switch (task.getId()){
            case 1000:
                // Both spinners are stopped on every reply, whether it succeeded or not.
                if(recordList != null){
                    recordList.onPullRefreshCompleted();
                    recordList.onPullLoadCompleted();
                }
                if(result.isSuccess()){
                    DepositOrderList orderList = ((MinePageTask)task).getResult();
                    if(orderList != null && orderList.getData() != null && orderList.getData().size() > 0){
                        List<ConsumeRecord> records = new ArrayList<>();
                        for(DepositOrder order : orderList.getData()){
                            ConsumeRecord record = new ConsumeRecord();
                            // Payment is divided by 100 as a float: 1250 gives 12.5, and 600
                            // prints as 6.0 before the currency suffix.
                            float payment = order.getPayment()/100f;
                            record.setRmb(payment + getString(R.string.yuan));
                            record.setTime(order.getOrderTime());

                            // Only pay modes 1 to 4 get a label; any other mode leaves the type
                            // unset.
                            if (order.getPayMode() == 1) {
                                record.setType("苏宁支付充值");
                            }
                            else if (order.getPayMode() == 4) {
                                record.setType("苹果支付充值");
                            }
                            else if (order.getPayMode() == 2) {
                                record.setType("支付宝支付充值");
                            }
                            else if (order.getPayMode() == 3) {
                                record.setType("微信支付充值");
                            }

                            record.setYidian(order.getEponint() + getString(R.string.epoint));
                            records.add(record);
                        }
                        // A refresh replaces the adapter's rows; a load-more appends to them.
                        if(refreshHelper.isActive()){
                            recordAdapter.setRecords(records);
                        } else {
                            recordAdapter.appendRecords(records);
                        }
                        // Paging uses getRealCount() from the response, not the number of
                        // converted rows, to decide whether another page may be loaded.
                        if(orderList.getRealCount() < refreshHelper.getThreshold()){
                            recordList.setPullLoadEnabled(false);
                        } else {
                            recordList.setPullLoadEnabled(true);
                        }
                        emptyView.setVisibility(View.GONE);
                    } else {
                        // An empty first page only shows the empty view; the adapter keeps
                        // whatever rows it already held.
                        if(refreshHelper.isActive()){
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            recordList.setPullLoadEnabled(false);
                        }
                    }
                }
                break;
        }
    }

}
