/*
 * Full-screen form of the recharge page: it loads recharge levels, and on a tap either starts a
 * login or requests an order and pays through SNPay or Alipay according to the stored payment
 * type. onCreate starts the level task (id 1000), onItemClick the purchase task (1001), and
 * onResume the home-config task (1002) when the shared homeModel is missing; onJsonResult
 * dispatches all three by id. Payment outcomes only show toasts. The page sets no result for its
 * caller and stays open after success.
 */
package com.mivaro.reader.home.bookstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.adapter.RechargeAdapter;
import com.mivaro.reader.home.bookstore.model.AlipayResultParser;
import com.mivaro.reader.home.bookstore.model.CouponInfo;
import com.mivaro.reader.home.bookstore.model.CouponListResponse;
import com.mivaro.reader.home.bookstore.model.PriceInfo;
import com.mivaro.reader.home.bookstore.model.PurchaseParams;
import com.mivaro.reader.home.bookstore.model.UnifiedOrderResponse;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.task.BookstoreInfoTask;
import com.mivaro.reader.home.task.DepositPurchaseTask;
import com.mivaro.reader.home.task.HomeConfigTask;
import com.mivaro.reader.home.view.NoScrollGridView;
import com.mivaro.reader.utils.StringUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RechargeFullScreenActivity extends SuningActivity implements View.OnClickListener {
    TextView typeButton;

    View buyBackground;

    View titleBackground;
    View divider1;
    View divider2;
    TextView titleView;
    NoScrollGridView gridView;

    RechargeAdapter adapter;

    UnifiedOrderResponse orderResult;

    int rechargeType = 1;
    /**
     * Spacer that pushes the content below the translucent status bar.
     */
    View statusBarView;

    @Override
    public final String getPageName() {
        return getString(R.string.title_recharge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_recharge_full_screen);

        TranslucentBarUtil.setTranslucentBar(this, true);
        statusBarView = findViewById(R.id.bg_status_bar);
        // The spacer is sized to the offset only on API 23 and above with a positive offset; an
        // offset of 0, or an older device, hides it instead.
        int offset = TranslucentBarUtil.getStatusBarOffsetPx(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && offset > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            lp.height = offset;
            statusBarView.setLayoutParams(lp);
        } else {
            statusBarView.setVisibility(View.GONE);
        }

        gridView = (NoScrollGridView) findViewById(R.id.grid_charge);
        adapter = new RechargeAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击统计
                StatisticsTools.setSPMClick("OeC", "11", StringUtil.appendEventNo("11", position), null, null);
                // The item is kept local, and a login check comes first: a logged-out user is sent
                // to login2 and no order is requested, so they must tap again after logging in.
                PriceInfo item = adapter.getItemAt(position);
                adapter.setSelected(position);
                if (item != null) {
                    if (!isLogin2()) {
                        login2();
                    } else {
                        PurchaseParams param = new PurchaseParams();
                        // The pay mode is the current type as a string, so the order matches the
                        // branch onJsonResult takes.
                        param.setPayMode(String.valueOf(rechargeType));
                        param.setDepositLevel(item.getId());

                        DepositPurchaseTask task = new DepositPurchaseTask(param);
                        task.setId(1001);
                        task.setLoadingType(1);
                        executeTask(task);
                    }
                }
            }
        });
        typeButton = (TextView) findViewById(R.id.btn_type);
        // This check runs during onCreate, before any config fetched in onResume arrives, so a
        // config loaded by this page takes effect only the next time onCreate runs.
        if (SuningApplication.getInstance2().homeModel != null
                && SuningApplication.getInstance2().homeModel.getBuyModule().getAlipayAndroidButton() == 1) {
            typeButton.setOnClickListener(this);
            typeButton.setTextColor(getResources().getColor(R.color.color_43a1ff));
            Drawable drawable = getResources().getDrawable(R.drawable.buy_type_next);
            typeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            typeButton.setCompoundDrawablePadding(4);
        }

        buyBackground = findViewById(R.id.bg_buy);
        titleBackground = findViewById(R.id.bg_title);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        ScaleManager.getInstance().scaleView(titleBackground, 720.0, 100.0);
        ScaleManager.getInstance().scaleView(divider1, 720.0, 1.899999976158142);
        ScaleManager.getInstance().scaleView(divider2, 720.0, 1.899999976158142);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.title_recharge));
        findViewById(R.id.btn_back).setOnClickListener(this);

        SuningLog.e("getUserService().getCustNum():" + getUserService2().getCustNum());

        BookstoreInfoTask bookstoreInfoTask = new BookstoreInfoTask();
        bookstoreInfoTask.setId(1000);
        bookstoreInfoTask.setLoadingType(1);
        executeTask(bookstoreInfoTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing home config is fetched without a loading indicator (loading type 0) and stored
        // in the shared application field by case 1002.
        if (SuningApplication.getInstance2().homeModel == null) {
            HomeConfigTask task = new HomeConfigTask();
            task.setId(1002);
            task.setLoadingType(0);
            executeTask(task);
        }
        // The type is re-read from the stored preference (default 2) on every resume, which is
        // also the only way a choice made in the picker reaches this page.
        payType = SuningSP.getInstance().getPreferencesVal("pay_type", 2);
        rechargeType = payType;
        // A type outside 1 to 3 leaves the button label unchanged.
        switch (rechargeType) {
            case 1:
                typeButton.setText(R.string.recharge_item_suning);
                break;
            case 2:
                typeButton.setText(R.string.recharge_item_alipay);
                break;
            case 3:
                typeButton.setText(R.string.recharge_item_wechat);
                break;
        }
    }

    private int payType = 2;

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            case 1000:
                if (result.isSuccess()) {
                    // Each level becomes one cell with price, points and, only for a non-zero
                    // percent, the bonus flag and coupon text; an empty or missing list leaves the
                    // adapter unchanged.
                    CouponListResponse data = ((BookstoreInfoTask) task).parseBookstoreInfo();
                    if (data != null) {
                        if (data.getData() != null && data.getData().size() > 0) {
                            List<PriceInfo> infos = new ArrayList<>();
                            for (CouponInfo couponInfo : data.getData()) {
                                PriceInfo info = new PriceInfo();
                                info.setId(couponInfo.getId());
                                info.setRmb(couponInfo.getPreset() + getString(R.string.yuan));
                                info.setYidian(couponInfo.getEpoint() + getString(R.string.epoint));
                                if (couponInfo.getPercent() != 0) {
                                    info.setFlag("送" + couponInfo.getPercent() + "%");
                                    info.setDaijinquan("+" + couponInfo.getRealCoupon() + getString(R.string.coupon));
                                }
                                infos.add(info);
                            }
                            adapter.setData(infos);
                        }
                    }
                }
                break;
            case 1001:
                if (result.isSuccess()) {
                    // 苏宁支付
                    if (rechargeType == 1) {
                        orderResult = ((DepositPurchaseTask) task).getDepositResult();
                        // Only response code "0000" opens the cashier; any other outcome ends
                        // without a message.
                        if (orderResult != null && orderResult.getResponseCode().equals("0000")) {
                            String order = orderResult.toQueryString();
                            // Registered before pay() so the outcome reaches this page; success
                            // only shows a toast and leaves the page open.
                            SNPay.getInstance().setCashierInterface(new CashierInterface() {

                                @Override
                                public void onCashierUpdate(SNPay.SDKResult resultCode, Map<String, Object> map) {
                                    switch (resultCode) {
                                        case SUCCESS:
                                            ToastUtil.showMessage("充值成功");
                                            break;
                                        case FAILURE:
                                            if (map != null && !TextUtils.isEmpty((String) map.get("payErrorMsg"))) {
                                                ToastUtil.showMessage((String) map.get("payErrorMsg"));
                                            } else {
                                                ToastUtil.showMessage("支付失败");
                                            }
                                            break;
                                        case ABORT:
                                            ToastUtil.showMessage("支付取消");
                                            break;
                                        case NEEDLOGON:
                                            // NEEDLOGON is shown to the user as a timeout.
                                            ToastUtil.showMessage("支付超时");
                                            break;
                                        case ERROR:
                                            if (map != null && !TextUtils.isEmpty((String) map.get("payErrorMsg"))) {
                                                ToastUtil.showMessage((String) map.get("payErrorMsg"));
                                            }
                                            break;
                                        default:
                                            break;

                                    }

                                }
                            });

                            SuningLog.e("epp", order);
                            Bundle bundle = new Bundle();
                            bundle.putString("orderInfo", order);
                            bundle.putString("appId", "YOUR_SNPAY_APP_ID");
                            SNPay.getInstance().pay(bundle, this);

                        }

                    // 支付宝支付
                    } else if ((rechargeType == 2)) {
                        final String payInfo = ((DepositPurchaseTask) task).getPayString();

                        // payV2 returns the result map only when the Alipay flow ends, so it runs
                        // on a new thread and hands the map to handler9 with what set to 1.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public final void run() {
                                PayTask alipay = new PayTask(RechargeFullScreenActivity.this);
                                Map<String, String> result = alipay.payV2(payInfo, true);

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                handler9.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
                break;

            case 1002:
                if (result.isSuccess()) {
                    // Replaces the shared homeModel whose Alipay button flag this page and
                    // RechargeActivity check in onCreate.
                    SuningApplication.getInstance2().homeModel = ((HomeConfigTask) task).parseResult();

                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler9 = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    AlipayResultParser alipayResult = new AlipayResultParser((Map<String, String>) msg.obj);
                    String resultStatus = alipayResult.getResultStatus();
                    // Only status "9000" is shown as success; neither outcome changes any state or
                    // closes the page.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showMessage("支付成功");
                    } else {
                        ToastUtil.showMessage("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_type:
                // Started without a request code, so nothing comes back through onActivityResult
                // and the new type is read in onResume.
                Intent intent = new Intent(this, RechargeTypeFullScreenActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
