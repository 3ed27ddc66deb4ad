/*
 * Shows a grid of recharge levels loaded from the server. When the user taps one, it requests an
 * order and hands it to the SNPay cashier or the Alipay SDK, depending on the current recharge
 * type. onCreate starts the level-list task (id 1000) and onItemClick starts the purchase task (id
 * 1001); both responses arrive in onJsonResult, which dispatches on the task id. The recharge type
 * comes from the intent, is replaced in onResume by the stored "pay_type" preference, and can be
 * changed through RechargeTypeActivity. A successful payment sets paySucceeded, which finish turns
 * into RESULT_OK for the caller, while the close actions report result code 2000.
 */
package com.mivaro.reader.home.bookstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.mivaro.reader.home.view.NoScrollGridView;
import com.mivaro.reader.utils.StringUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 充值
 */
public class RechargeActivity extends SuningActivity implements View.OnClickListener {
    /**
     * Shows the current payment method, and becomes a clickable picker only when the home config
     * enables it (see onCreate).
     */
    TextView typeButton;

    View buyBackground;

    View titleBackground;
    View divider1;
    View divider2;
    View shadowView;
    TextView titleView;
    NoScrollGridView gridView;

    /**
     * Holds the PriceInfo rows built from the level list and tracks which row is highlighted.
     */
    RechargeAdapter adapter;

    /**
     * Level tapped last; the SNPay success callback reads it again to pass its point and coupon
     * text to RechargeSuccessActivity, so it must be set before the purchase request starts.
     */
    PriceInfo selectedItem;
    UnifiedOrderResponse orderResult;

    /**
     * Payment method code: 1 leads to SNPay and 2 to Alipay, while 3 only changes the button
     * label; onJsonResult starts no payment for 3 or any other value.
     */
    int rechargeType = 1;

    /**
     * Entry point read from the intent (default 2) and forwarded unchanged to
     * RechargeTypeActivity.
     */
    private int fromSource = 0;

    @Override
    public final String getPageName() {
        return getString(R.string.page_recharge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_recharge);
        TranslucentBarUtil.setTranslucentBar(this, true);
        // The intent extras are read first, setRechargeType near the end of onCreate shows the
        // type on the button, and onResume then replaces it with the stored preference.
        fromSource = getIntent().getIntExtra("suning.recharge.from", 2);
        rechargeType = getIntent().getIntExtra("suning.recharge.type", 1);
        gridView = (NoScrollGridView) findViewById(R.id.grid_charge);
        adapter = new RechargeAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击统计
                StatisticsTools.setSPMClick("OeC", "11", StringUtil.appendEventNo("11", position), null, null);
                // The selection is stored before the request so the asynchronous SNPay callback
                // can tell which level was bought; a null item starts no purchase.
                selectedItem = adapter.getItemAt(position);
                adapter.setSelected(position);

                if (selectedItem != null) {
                    PurchaseParams param = new PurchaseParams();
                    // The server gets the current type as a string, e.g. type 2 sends "2", so the
                    // order it returns matches the branch onJsonResult takes for the same
                    // rechargeType.
                    param.setPayMode(String.valueOf(rechargeType));
                    param.setDepositLevel(selectedItem.getId());
                    DepositPurchaseTask task = new DepositPurchaseTask(param);
                    // Id 1001 routes the response to the payment case of onJsonResult.
                    task.setId(1001);
                    task.setLoadingType(1);
                    executeTask(task);
                }
            }
        });
        typeButton = (TextView) findViewById(R.id.btn_type);
        // The picker is wired up only when the home config is loaded and its Alipay button flag
        // equals 1; otherwise typeButton stays a plain label with no click listener.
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
        shadowView = findViewById(R.id.bg_shadow);
        ScaleManager.getInstance().scaleView(shadowView, 720.0, 443.0);
        ScaleManager.getInstance().scaleView(titleBackground, 720.0, 96.0);
        ScaleManager.getInstance().scaleView(divider1, 720.0, 1.899999976158142);
        ScaleManager.getInstance().scaleView(divider2, 720.0, 1.899999976158142);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.title_recharge));
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The shadow view shares the close button's case in onClick, so tapping it also reports
        // result 2000.
        findViewById(R.id.bg_shadow).setOnClickListener(this);
        // setRechargeType writes to typeButton, so it must run after the findViewById above.
        setRechargeType(rechargeType);

        // Id 1000 routes the level list to the first case of onJsonResult, which fills the
        // adapter.
        BookstoreInfoTask task = new BookstoreInfoTask();
        task.setId(1000);
        task.setLoadingType(1);
        executeTask(task);
        getPageStatisticsData().setPageName(getString(R.string.page_recharge));
        getPageStatisticsData().setLayer1("10006");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.page_recharge_tag));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the front, so the stored preference (default
        // 2) overrides the type given in the intent.
        payType = SuningSP.getInstance().getPreferencesVal("pay_type", 2);
        setRechargeType(payType);
    }

    /**
     * Stores the type and relabels typeButton; a value outside 1 to 3 keeps the old label but
     * still decides which payment branch runs.
     */
    private void setRechargeType(int type) {
        this.rechargeType = type;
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

    @Override
    public void finish() {
        // RESULT_OK is reported only after a Suning SUCCESS callback or an Alipay "9000" status
        // set paySucceeded. It is set before super.finish(), which hands the result over.
        if (paySucceeded) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
        overridePendingTransition(0, R.anim.anim_top_out);
    }

    /**
     * Set only by a successful SNPay or Alipay callback and read by finish.
     */
    boolean paySucceeded = false;

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        switch (task.getId()) {
            case 1000:
                // Each CouponInfo becomes one grid cell: preset 10 and epoint 1000 give "10" plus
                // the yuan string and "1000" plus the epoint string, and a percent of 5 adds the
                // flag "送5%" and the real coupon amount. A percent of 0 leaves flag and coupon
                // unset. An empty or missing list leaves the adapter unchanged.
                if (result.isSuccess()) {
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
                        // Only response code "0000" leads to the cashier; a null result or any
                        // other code ends here without a message.
                        if (orderResult != null && orderResult.getResponseCode().equals("0000")) {
                            String order = orderResult.toQueryString();
                            // The listener is registered before pay() so the cashier's outcome
                            // reaches this page.
                            SNPay.getInstance().setCashierInterface(new CashierInterface() {

                                @Override
                                public void onCashierUpdate(SNPay.SDKResult resultCode, Map<String, Object> map) {
                                    switch (resultCode) {
                                        case SUCCESS:
                                            // Success opens RechargeSuccessActivity with the
                                            // chosen level's point and coupon text, then sets
                                            // paySucceeded before calling finish so the caller
                                            // receives RESULT_OK.
                                            Intent intent = new Intent(RechargeActivity.this, RechargeSuccessActivity.class);
                                            intent.putExtra("yidian", selectedItem.getYidian());
                                            intent.putExtra("daijinquan", selectedItem.getDaijinquan());
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.anim_bottom_in, 0);
                                            paySucceeded = true;
                                            finish();
                                            break;
                                        case FAILURE:
                                            // Failure shows the SDK's payErrorMsg when present and
                                            // a generic failure toast otherwise; the ERROR case
                                            // below shows nothing when the message is missing.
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
                                            // NEEDLOGON is reported to the user as a timeout.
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
                            // The cashier receives the order as a query string under "orderInfo",
                            // together with an app id.
                            bundle.putString("orderInfo", order);
                            bundle.putString("appId", "YOUR_SNPAY_APP_ID");
                            SNPay.getInstance().pay(bundle, this);
                        }

                    // 支付宝支付
                    } else if ((rechargeType == 2)) {
                        final String payInfo = ((DepositPurchaseTask) task).getPayString();

                        // payV2 is given true for its second argument and returns the result map
                        // only when the Alipay flow ends, so it runs on a new thread and posts
                        // that map to handler8 with what set to 1.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public final void run() {
                                PayTask alipay = new PayTask(RechargeActivity.this);
                                Map<String, String> result = alipay.payV2(payInfo, true);

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                handler8.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    private int payType = 2;

    @SuppressLint("HandlerLeak")
    Handler handler8 = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    AlipayResultParser alipayResult = new AlipayResultParser((Map<String, String>) msg.obj);
                    String resultStatus = alipayResult.getResultStatus();
                    // Only status "9000" counts as success and sets paySucceeded. The page stays
                    // open, so RESULT_OK reaches the caller when the user later leaves through
                    // finish.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showMessage("支付成功");
                        paySucceeded = true;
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
    protected final boolean refreshMessageMenuItem() {
        return false;
    }


    @Override
    public void onClick(View v) {
        // Back finishes without a result of its own, so the caller gets RESULT_OK only after a
        // successful payment; close and shadow set 2000 first.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_close:
            case R.id.bg_shadow:
                setResult(2000);
                finish();
                break;
            case R.id.btn_type:
                // Started for result with request 1001 so onActivityResult can apply the chosen
                // type or pass a close on to the caller.
                Intent intent = new Intent(this, RechargeTypeActivity.class);
                intent.putExtra("suning.recharge.from", fromSource);
                startActivityForResult(intent, 1001);
                overridePendingTransition(R.anim.anim_bottom_in, 0);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the picker this runs before onResume, which then reapplies the stored
        // "pay_type" preference.
        switch (requestCode) {
            case 1001:
                // RESULT_OK applies the picked type, with 1 when the extra is missing. Code 2000
                // means the user closed the picker, so this page closes too and passes 2000 up.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        setRechargeType(data.getIntExtra("suning.recharge.type", 1));
                    }
                } else if (resultCode == 2000) {
                    setResult(2000);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
