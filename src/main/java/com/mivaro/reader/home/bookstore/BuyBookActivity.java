/*
 * Lets the user buy chapters of a book, or the whole book, paying from the account balance and
 * coupons or, when they fall short, through an external payment method. onCreate starts the
 * book-detail and purchase-info requests. The purchase-info response picks the mode. Chapter mode
 * chains chapter lookup, chapter detail and per-count price requests, while pricing mode 2 prices
 * the whole book at once; both then fetch the balance. Click handlers, the number field's
 * listeners and onJsonResult all share the selection fields (selectedOption, buyCount,
 * requestCount, maxCount), and updateBalanceView recomputes the pay channel whenever a price or
 * balance arrives. The buy button submits an order whose response either completes at once or
 * starts an Alipay or SNPay payment, and every success path ends in onPaymentSuccess.
 */
package com.mivaro.reader.home.bookstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.epa.kits.utils.ToastUtil;
import com.mivaro.mobile.paysdk.pay.CashierInterface;
import com.mivaro.mobile.paysdk.pay.SNPay;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookshelf.task.DownloadUrlTask;
import com.mivaro.reader.home.bookstore.model.AlipayResultParser;
import com.mivaro.reader.home.bookstore.model.BookItem;
import com.mivaro.reader.home.bookstore.model.ChapterPurchaseInfo;
import com.mivaro.reader.home.bookstore.model.EpointBalance;
import com.mivaro.reader.home.bookstore.model.PriceResponse;
import com.mivaro.reader.home.bookstore.model.PurchaseParams;
import com.mivaro.reader.home.bookstore.model.SimplePrice;
import com.mivaro.reader.home.bookstore.model.UnifiedOrderResponse;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.home.task.ChapterBatchTask;
import com.mivaro.reader.home.task.ChapterContentTask;
import com.mivaro.reader.home.task.ChapterPurchaseTask;
import com.mivaro.reader.home.task.HomeConfigTask;
import com.mivaro.reader.home.task.HomeDataTask;
import com.mivaro.reader.home.task.ProductInfoTask;
import com.mivaro.reader.home.task.ProductInfoTask2;
import com.mivaro.reader.home.view.TextEditTextView;
import com.mivaro.reader.reader.task.BookDetailTask;
import com.mivaro.reader.reader.task.ProductDetailTask;
import com.mivaro.reader.reader.event.BookBuyEvent;
import com.mivaro.reader.utils.KeybordUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;

import java.util.Map;

//章购
public class BuyBookActivity extends SuningActivity implements View.OnClickListener{
    /**
     * Ids attached to each network task so onJsonResult can tell which response has arrived and
     * route it to the matching case.
     */
    private static final int TASK_PURCHASE = 1000;
    private static final int HOME_DATA_EPOINT = 1001;
    private static final int DOWNLOAD_URL = 1002;
    private static final int BOOK_DETAIL = 1003;
    private static final int BOOK_BUY_INFO = 1004;
    private static final int BOOK_BUY_BATCH = 1005;//价格
    private static final int CHAPTER_NAME = 1006;
    private static final int CHAPTER_DETAIL = 1007;
    private static final int CHAPTER_HOME_CONFIG = 1008;

    /**
     * Purchase info from the BOOK_BUY_INFO response; createParams and onPaymentSuccess read its
     * pricing mode, so both need that response to have arrived first.
     */
    private PriceResponse buyInfo;
    /**
     * Book detail from the BOOK_DETAIL response; createParams, the DOWNLOAD_URL case and
     * onPaymentSuccess read its product code and book type.
     */
    private BookItem bookInfo;
    private ChapterPurchaseInfo chapterPurchaseInfo;
    /**
     * Kept so requestPrice can cancel the previous price request while it is still running before
     * starting a new one.
     */
    ChapterBatchTask priceTask;
    /**
     * totalPrice is what the current selection costs, set by the BOOK_BUY_BATCH response or, in
     * pricing mode 2, by BOOK_BUY_INFO; balance comes from HOME_DATA_EPOINT and starts at 0.
     */
    private int totalPrice, balance;
    /**
     * Unified order returned by the purchase response when payType is 1; its query string is
     * handed to SNPay.
     */
    UnifiedOrderResponse payOrder;

    /**
     * payChannel is sent as the order's pay mode: 5 whenever balance plus coupons covers
     * totalPrice, otherwise payType at submit time, and TASK_PURCHASE treats 5 as already paid.
     * payType is the external method (1, 2 or 3) shown on buyTypeButton and reloaded from
     * preferences on every resume.
     */
    private int payChannel = 5, payType = 1;

    /**
     * 书籍 product code
     */
    private String productCode = "";
    /**
     * Start chapter for pricing and ordering; -1 when the caller passed none, in which case the
     * CHAPTER_NAME response fills it in before the chapter detail is requested.
     */
    private int chapterId;
    /**
     * Coupon value from the balance response; it is added to balance whenever the code decides
     * whether the account covers totalPrice.
     */
    private int couponAmount = 0;
    private int extraBalance = 0;
    /**
     * True when the page was opened from the reading page; onPaymentSuccess then posts a sticky
     * BookBuyEvent.
     */
    private boolean fromReader = false;

    /**
     * maxCount caps every selection and becomes the remaining chapter count from CHAPTER_DETAIL;
     * serverCount is that response's suggested count; requestCount is the count last priced and
     * the one put in the order. All three start at 200 until the detail arrives.
     */
    int maxCount = 200, serverCount = 200, requestCount = 200;
    /**
     * Pricing mode copied from buyInfo: 2 takes the whole-book path, the DOWNLOAD_URL case closes
     * at once when it is 1, and it is passed to ExchangeRuleActivity.
     */
    private int exchangeType = 0;
    /**
     * Count held in the custom field, kept within 1..maxCount by the text watcher, the plus and
     * minus buttons and the keyboard-hide and focus listeners.
     */
    int buyCount;
    /**
     * Shortfall totalPrice - balance - couponAmount, shown through formatPrice when the account
     * does not cover the price.
     */
    private int remainingPrice;
    /**
     * Text seen by the last onTextChanged; the watcher compares against it to decide whether to
     * act, and the touch listener clears it so the next edit always counts.
     */
    String lastText;
    /**
     * realPriceView shows the struck-through list price when a differing promotion applies, while
     * originalPriceView shows the price actually charged.
     */
    TextView titleView, chapterTitleView, originalPriceView, couponView, payView,
            buyTypeButton, balanceView, realPriceView;
    TextView option1View, option2View, option3View, buyButton, rechargeButton, exchangeButton;
    View customOptionView, wangwenBackground, bottomBackground, helpBackground, buyTypeBackground;
    TextEditTextView numberInput;
    View buyBackground, titleBackground, firstDivider, secondDivider, shadowView, rechargeDivider;

    @Override
    public final String getPageName() {
        return getString(R.string.page_buy);
    }

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_book);
        TranslucentBarUtil.setTranslucentBar(this, true);

        // Product code is required, the chapter id is optional with -1 meaning unknown, and the
        // reader flag defaults to false.
        productCode = getIntent().getStringExtra("buy.productCode");
        chapterId = getIntent().getIntExtra("buyChapterIdFromPostion", -1);
        fromReader = getIntent().getBooleanExtra("buy.from.read", false);  //是否从阅读页过来的
        // Without a product code none of the requests below can be built, so the page closes.
        if(TextUtils.isEmpty(productCode)) {
            SuningLog.e("error", "书籍查询字段丢失");
            finish();
        }

        chapterTitleView = (TextView) findViewById(R.id.chapter_title);
        couponView = (TextView) findViewById(R.id.show_coupon);
        payView = (TextView) findViewById(R.id.show_pay);
        originalPriceView = (TextView) findViewById(R.id.price);
        realPriceView = (TextView) findViewById(R.id.real_price);
        balanceView = (TextView) findViewById(R.id.balance);
        buyTypeBackground = findViewById(R.id.bg_buy_type);
        buyTypeButton = (TextView) findViewById(R.id.btn_buy_type);
        joinBuyTypeButton();
        wangwenBackground = findViewById(R.id.bg_wangwen);
        numberInput = (TextEditTextView) findViewById(R.id.input_number);
        buyBackground = findViewById(R.id.bg_buy);
        titleBackground = findViewById(R.id.bg_title);
        firstDivider = findViewById(R.id.divider1);
        secondDivider = findViewById(R.id.divider2);
        rechargeDivider = findViewById(R.id.divider5);
        bottomBackground = findViewById(R.id.bg_bottom);
        buyButton = (TextView) findViewById(R.id.btn_buy);
        rechargeButton = (TextView) findViewById(R.id.btn_recharge);
        exchangeButton = (TextView) findViewById(R.id.btn_exchange);
        shadowView = findViewById(R.id.bg_shadow);
        shadowView.setOnClickListener(this);

        helpBackground = findViewById(R.id.bg_help);
        titleView = (TextView) findViewById(R.id.title);

        // The list price starts struck through; the price handlers clear the flag when no
        // differing promotion exists.
        realPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

        // The field stays unfocusable until the custom option or the field itself is tapped, so
        // the keyboard does not open on entry.
        numberInput.clearFocus();
        numberInput.setFocusable(false);

        ScaleManager.getInstance().scaleView(shadowView, 720, 443);
        ScaleManager.getInstance().scaleView(titleBackground, 720, 96);
        ScaleManager.getInstance().scaleView(firstDivider, 720, 2);
        ScaleManager.getInstance().scaleView(secondDivider, 720, 2);
        ScaleManager.getInstance().scaleView(bottomBackground, 720, 115);
        ScaleManager.getInstance().scaleView(buyButton, 172.8f, 72.3f);
        ScaleManager.getInstance().scaleView(exchangeButton, 115.2f, 38.9f);
        ScaleManager.getInstance().scaleView(helpBackground, 720, 96);
        ScaleManager.getInstance().scaleView(buyTypeBackground, 720, 96);


        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_question).setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        option1View = (TextView) findViewById(R.id.item1);
        option2View = (TextView) findViewById(R.id.item2);
        option3View = (TextView) findViewById(R.id.item3);
        customOptionView = findViewById(R.id.item4);
        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);
        option3View.setOnClickListener(this);
        customOptionView.setOnClickListener(this);
        numberInput.setOnClickListener(this);
        findViewById(R.id.btn_minus).setOnClickListener(this);
        findViewById(R.id.btn_plus).setOnClickListener(this);

        // The field first shows maxCount, 200, until the CHAPTER_DETAIL response replaces it with
        // real counts.
        buyCount = maxCount;
        numberInput.setText("" + buyCount);

        textChanged = false;
        inputEnabled = true;

        // onTextChanged marks a change when the text differs from lastText (or lastText is empty),
        // or when the start/before/count triple differs from the one last seen. afterTextChanged
        // acts only on a marked change. Because it calls setText, which re-enters this watcher
        // synchronously, the re-entry stops once both the text and the triple repeat.
        numberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(lastText)) {
                    lastText = s.toString();
                    textChanged = true;
                } else {
                    if(!lastText.equals(s.toString())) {
                        lastText = s.toString();
                        textChanged = true;
                    } else {
                        textChanged = false;
                    }
                }
                // This also flags a replacement with identical text, for example setText("1") over
                // a typed "1", so the normalising pass runs once more before the repeat ends it.
                if(changeStart != start || changeBefore != before || changeCount != count) {
                    textChanged = true;
                    changeStart = start;
                    changeBefore = before;
                    changeCount  = count;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(textChanged) {
                    // Cleared first so that a nested setText below can set it again for its own
                    // pass.
                    textChanged = false;
                    String text = numberInput.getEditableText().toString();
                    // An emptied field is left for one second so the user can keep typing; if it
                    // is still empty then, it becomes 1 with the custom option selected.
                    if (TextUtils.isEmpty(text)) {
                        numberInput.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String newStr = numberInput.getEditableText().toString();
                                if (TextUtils.isEmpty(newStr)) {
                                    selectedOption = 4;
                                    numberInput.setText("1");
                                    numberInput.setSelection(numberInput.getEditableText().toString().length());
                                }

                            }
                        }, 1000);
                    } else {
                        int number = 0;
                        // Text that cannot be parsed leaves number at 0, which the else branch
                        // turns into 1.
                        try {
                            number = Integer.parseInt(text);
                        } catch (NumberFormatException e) {}

                        // With maxCount 25, typing 300 rewrites the text to 25 and sets buyCount
                        // to 25; typing 0, or a non-number, rewrites it to 1 and sets buyCount to
                        // 1.
                        if(number > 1) {
                            if(number > maxCount) {
                                number = maxCount;
                                numberInput.setText(String.valueOf(number));
                            }
                            buyCount = number;
                            numberInput.setSelection(numberInput.getEditableText().toString().length());
                        } else {
                            int count = number <= 0 ? 1 : number;
                            numberInput.setText("1");
                            numberInput.setSelection(numberInput.getEditableText().toString().length());
                            buyCount = count;
                        }

                        // The price is requested only while the custom option is selected, so a
                        // setText from a preset path or from CHAPTER_DETAIL updates requestCount
                        // without a price call.
                        requestCount = buyCount;
                        if(selectedOption == 4) {
                            requestPrice(chapterId, requestCount);
                        }
                    }
                }
            }
        });

        numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key and IME_ACTION_DONE the soft keyboard's done key;
                // returning true consumes every action, so the editor does not move focus on its
                // own.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE ) {
                    KeybordUtil.closeKeybord(numberInput, getApplication());
                }
                return true;
            }
        });
        // When the keyboard hides, the text is normalised: empty becomes 1, a trailing 章 is
        // dropped, then the number is clamped to 1..maxCount, written back and priced. With
        // maxCount 25, "40章" becomes 25.
        numberInput.setKeyBorderHideLisner(new TextEditTextView.KeyBorderHideListener() {
            @Override
            public void onKeyBorderHide() {
                numberInput.clearFocus();
                numberInput.setFocusable(false);
                String input = numberInput.getEditableText().toString();
                if(TextUtils.isEmpty(input)){
                    input = "1";
                }
                if (input.endsWith("章")) {
                    input = input.substring(0,input.length() -1 );
                }
                int num = Integer.parseInt(input);
                if(num <= 0) {
                    num = 1;
                } else if(num > maxCount) {
                    num = maxCount;
                }
                buyCount = num;
                numberInput.setText(String.valueOf(num));
                KeybordUtil.closeKeybord(numberInput, getApplication());

                requestCount = buyCount;
                requestPrice(chapterId, requestCount);
            }
        });

        //设置输入框的touch事件
        numberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressing the field selects the custom option and prices the number shown, with
                // any trailing 章 removed; clearing lastText makes the next edit register.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetOptionBackgrounds();
                    customOptionView.setBackgroundResource(R.drawable.shape_buy_on);
                    numberInput.setFocusableInTouchMode(true);
                    numberInput.setFocusable(true);

                    String editTextNum = numberInput.getEditableText().toString().replace("章","");
                    lastText = "";
                    selectedOption = 4;
                    requestCount = Integer.parseInt(editTextNum);
                    requestPrice(chapterId, Integer.parseInt(editTextNum));
                }
                // Returning false lets the EditText still handle the touch, for example to place
                // the cursor.
                return false;//需要执行默认的处理，返回false
            }
        });

        numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus, buyCount and requestCount get the same normalisation as on
                // keyboard hide, but the text is not rewritten and no price is requested.
                if (!hasFocus) {
                    String input = numberInput.getEditableText().toString();
                    if(TextUtils.isEmpty(input)){
                        input = "1";
                    }
                    if (input.endsWith("章")) {
                        input = input.substring(0,input.length() -1 );
                    }
                    int num = Integer.parseInt(input);
                    if(num <= 0) {
                        num = 1;
                    } else if(num > maxCount) {
                        num = maxCount;
                    }
                    buyCount = num;

                    requestCount = buyCount;
                }
            }
        });

        // Book detail and purchase info are requested together; onJsonResult handles each response
        // whenever it arrives, in either order.
        BookDetailTask bookDetailTask = new BookDetailTask(productCode);
        bookDetailTask.setId(BOOK_DETAIL);
        bookDetailTask.setLoadingType(1);
        executeTask(bookDetailTask);

        requestBuyInfo();

        getPageStatisticsData().setPageName(this.getString(R.string.page_buy));
        getPageStatisticsData().setLayer1("10006");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(this.getString(R.string.page_buy_tag));
    }

    /** The pay-type button works when the home configuration offers a choice; it may arrive after onCreate. */
    private void joinBuyTypeButton() {
        // The button becomes clickable and is styled as a link only when the cached home
        // configuration reports flag 1; otherwise it stays a plain label. onJsonResult calls this
        // again once CHAPTER_HOME_CONFIG arrives.
        if(SuningApplication.getInstance2().homeModel != null && SuningApplication.getInstance2().homeModel.getBuyModule().getAlipayAndroidButton() == 1) {
            buyTypeButton.setOnClickListener(this);
            buyTypeButton.setTextColor(getResources().getColor(R.color.color_43a1ff));
            Drawable drawable = getResources().getDrawable(R.drawable.buy_type_next);
            buyTypeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            buyTypeButton.setCompoundDrawablePadding(4);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The home configuration is fetched only when the application holds no cached copy; its
        // response stores it and calls joinBuyTypeButton.
        if (SuningApplication.getInstance2().homeModel == null) {
            HomeConfigTask homeConfigTask = new HomeConfigTask();
            homeConfigTask.setId(CHAPTER_HOME_CONFIG);
            homeConfigTask.setLoadingType(0);
            executeTask(homeConfigTask);
        }

        // The pay type is reloaded from the "pay_type" preference, default 2, on every resume.
        // Android calls onActivityResult before onResume, so this read runs after any type
        // returned by RechargeTypeActivity has been applied.
        payType = SuningSP.getInstance().getPreferencesVal("pay_type", 2);
        updatePayType(payType);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit transition with the slide-out animation.
        overridePendingTransition(0, R.anim.anim_top_out);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.item1:
                StatisticsTools.setSPMClick("T7Pd", "1002", "100201", null, null);
                // Presets of 10, 40 and 100 chapters can be selected only when at least that many
                // remain; otherwise the tap does nothing, matching the grey text set in
                // CHAPTER_DETAIL.
                if(maxCount >= 10) {
                    selectedOption = 1;
                    resetOptionBackgrounds();
                    option1View.setBackgroundResource(R.drawable.shape_buy_on);

                    KeybordUtil.closeKeybord(numberInput, getApplication());
                    requestCount = 10;
                    requestPrice(chapterId, requestCount);
                }
                break;
            case R.id.item2:
                StatisticsTools.setSPMClick("T7Pd", "1002", "100202", null, null);
                if(maxCount >= 40) {
                    selectedOption = 2;
                    resetOptionBackgrounds();
                    option2View.setBackgroundResource(R.drawable.shape_buy_on);

                    KeybordUtil.closeKeybord(numberInput, getApplication());
                    requestCount = 40;
                    requestPrice(chapterId, requestCount);
                }
                break;
            case R.id.item3:
                StatisticsTools.setSPMClick("T7Pd", "1002", "100203", null, null);
                if(maxCount >= 100) {
                    selectedOption = 3;
                    resetOptionBackgrounds();
                    option3View.setBackgroundResource(R.drawable.shape_buy_on);

                    KeybordUtil.closeKeybord(numberInput, getApplication());
                    requestCount = 100;
                    requestPrice(chapterId, requestCount);
                }
                break;
            case R.id.item4:
            // Selecting the custom option focuses the field and prices the count already in it.
            case R.id.input_number:
                StatisticsTools.setSPMClick("T7Pd", "1002", "100204", null, null);
                selectedOption = 4;
                resetOptionBackgrounds();
                numberInput.setFocusable(true);
                numberInput.setFocusableInTouchMode(true);
                numberInput.requestFocus();
                numberInput.findFocus();
                numberInputSelected = true;
                customOptionView.setBackgroundResource(R.drawable.shape_buy_on);
                requestCount = buyCount;
                requestPrice(chapterId, requestCount);
                break;
            // Minus keeps buyCount at 1 or more. The setText re-enters the watcher, which already
            // requests a price because selectedOption is 4; the requestPrice below then cancels
            // that request if it is still running, so normally one price for the new count
            // remains.
            case R.id.btn_minus:
                selectedOption = 4;
                resetOptionBackgrounds();
                customOptionView.setBackgroundResource(R.drawable.shape_buy_on);
                if(buyCount > 1) {
                    buyCount -= 1;
                    numberInput.setText("" + buyCount);
                }

                requestCount = buyCount;
                requestPrice(chapterId, requestCount);
                break;
            case R.id.btn_plus:
                selectedOption = 4;
                resetOptionBackgrounds();
                customOptionView.setBackgroundResource(R.drawable.shape_buy_on);
                // Plus stops at maxCount; at the limit the tap only re-prices the unchanged count.
                if(buyCount < maxCount) {
                    buyCount += 1;
                    numberInput.setText("" + buyCount);
                }

                requestCount = buyCount;
                requestPrice(chapterId, requestCount);
                break;

            case R.id.btn_close:
            // Closing the page and tapping the shaded area above the sheet both finish the
            // activity.
            case R.id.bg_shadow:
                StatisticsTools.setSPMClick("T7Pd", "1001", "100101", null, null);
                finish();
                break;
            case R.id.btn_question:
                StatisticsTools.setSPMClick("T7Pd", "1003", "100301", null, null);
                Intent intent = new Intent(this, ExchangeRuleActivity.class);
                // The current pricing mode is passed on; a RESULT_OK from this page closes the
                // purchase page as well.
                intent.putExtra("ExchangeRuleActivity.type", exchangeType);
                startActivityForResult(intent, EXCHANGE_RULE);
                overridePendingTransition(R.anim.anim_bottom_in, 0);
                break;
            case R.id.btn_recharge://充值
                Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                // The current payType is passed to the recharge page; a successful recharge
                // reloads purchase info and balance in onActivityResult.
                rechargeIntent.putExtra("suning.recharge.type", payType);
                startActivityForResult(rechargeIntent, RECHARGE_REQUEST);
                overridePendingTransition(R.anim.anim_bottom_in, 0);
                break;
            case R.id.btn_exchange://兑换易点
                Intent exchangeIntent = new Intent(this, ExchangeYunzuanActivity.class);
                startActivityForResult(exchangeIntent, EXCHANGE_RULE);
                overridePendingTransition(R.anim.anim_bottom_in, 0);
                break;
            case R.id.btn_buy_type:
                Intent intentTypes = new Intent(this, RechargeTypeActivity.class);
                intentTypes.putExtra("suning.recharge.from", payType);
                startActivityForResult(intentTypes, RECHARGE_TYPE);
                overridePendingTransition(R.anim.anim_bottom_in, 0);
                break;
            case R.id.btn_buy://购买
                StatisticsTools.setSPMClick("T7Pd", "1004", "100401", null, null);
                if (!isNetworkAvailable2()) {
                    SuningToast.showMessage(getApplicationContext(), R.string.network_withoutnet);
                } else  if(balance + couponAmount >= totalPrice) {//余额充足
                    payChannel = 5;
                    showCancelableDialog(getString(R.string.buy_make_sure, totalPrice), "", true, getString(R.string.app_cancel), null, getString(R.string.mine_sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitOrder();
                        }
                    });
                } else {//余额不足
                    // submitOrder recomputes payChannel itself, so in this branch it is replaced
                    // by payType before the order is built.
                    payChannel = 1;
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the order from bookInfo and buyInfo, so both responses must already be present; the
     * order covers requestCount chapters starting at chapterId.
     */
    private PurchaseParams createParams() {
        PurchaseParams params = new PurchaseParams();
        params.setProductCode(bookInfo.getProductCode());
        params.setPricingMode(buyInfo.getData().getPricingMode());
        params.setPayMode("" + payChannel);//支付方式
        params.setChapterNum(requestCount);//章数
        params.setStartChapterNo(chapterId);
        return params;
    }

    /**
     * Types 1, 2 and 3 each get their own label; any other value is stored but leaves the current
     * label.
     */
    private void updatePayType(int payType) {
        //支付方式
        this.payType = payType;
        switch(payType) {
            case 1:
                buyTypeButton.setText(R.string.recharge_item_suning);
                break;
            case 2:
                buyTypeButton.setText(R.string.recharge_item_alipay);
                break;
            case 3:
                buyTypeButton.setText(R.string.recharge_item_wechat);
                break;
            default:
                break;
        }
    }

    /**
     * Request codes for started activities, a numbering separate from the task ids above;
     * EXCHANGE_RULE is shared by the rules page and the exchange page, so RESULT_OK from either
     * closes this page.
     */
    private static final int RECHARGE_TYPE = 1001;
    private static final int RECHARGE_REQUEST = 4001;
    private static final int EXCHANGE_RULE = 4000;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case RECHARGE_TYPE:
                if(resultCode == RESULT_OK) {
                    if(data != null) {
                        // The chosen type comes back in the result, defaulting to 1; result code
                        // 2000, here or from the recharge page, closes this page as well.
                        int type = data.getIntExtra("suning.recharge.type", 1);
                        updatePayType(type);
                    }
                } else if(resultCode == 2000) {
                    finish();
                }
                break;
            case EXCHANGE_RULE:
                if(resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case RECHARGE_REQUEST:
                if(resultCode == RESULT_OK) {
                    // After a recharge the whole chain runs again: purchase info, chapter name or
                    // detail, price and balance.
                    requestBuyInfo();
                } else if(resultCode == 2000) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 互斥部分点击后重置
     */
    final void resetOptionBackgrounds() {
        option1View.setBackgroundResource(R.drawable.shape_buy_off);
        option2View.setBackgroundResource(R.drawable.shape_buy_off);
        option3View.setBackgroundResource(R.drawable.shape_buy_off);
        customOptionView.setBackgroundResource(R.drawable.shape_buy_off);
        numberInput.clearFocus();
        numberInput.setFocusable(false);
    }

    private void submitOrder() {
        // The channel is fixed at submit time: 5 when balance plus coupons covers the price,
        // otherwise the chosen external method. The TASK_PURCHASE case handles the response.
        if(balance + couponAmount >= totalPrice) {
            payChannel = 5;
        } else {
            payChannel = payType;
        }

        PurchaseParams params = createParams();
        ChapterPurchaseTask chapterPurchaseTask = new ChapterPurchaseTask(params);
        chapterPurchaseTask.setId(TASK_PURCHASE);
        chapterPurchaseTask.setLoadingType(1);
        executeTask(chapterPurchaseTask);
    }

    @Override
    public final void onJsonResult(SuningJsonTask task, SuningNetResult result) {
        super.onJsonResult(task, result);
        // Each response is routed by task id; failed responses are ignored in every case except
        // TASK_PURCHASE.
        switch (task.getId()) {
            case CHAPTER_HOME_CONFIG:
                if(result.isSuccess()) {
                    // The parsed configuration is cached application-wide, so later visits skip
                    // the request, and the pay-type button is enabled if the configuration allows
                    // it.
                    SuningApplication.getInstance2().homeModel = ((HomeConfigTask)task).parseResult();
                    joinBuyTypeButton();
                }
                break;
            case CHAPTER_DETAIL:
                if(result.isSuccess()) {
                    chapterPurchaseInfo = ((ChapterContentTask)task).getResult();
                    chapterTitleView.setText(getString(R.string.buy_book_txt_chapter_title, chapterPurchaseInfo.getChapterName()));
                    // The remaining chapter count becomes the new cap, and the server's suggested
                    // count becomes serverCount.
                    maxCount = chapterPurchaseInfo.getRemainder();//剩余章节数
                    serverCount = chapterPurchaseInfo.getPurchase();

                    // The initial count is serverCount when positive, otherwise maxCount, and
                    // option 1 is preselected when that count is at least 10. The setText
                    // re-enters the watcher, which may overwrite buyCount and requestCount, so
                    // both are assigned again below.
                    if(serverCount > 0) {
                        if(serverCount >= 10) {
                            selectedOption = 1;
                            lastText = "" + buyCount;
                        } else {
                            selectedOption = 4;

                        }
                        numberInput.setText("" + serverCount);
                        buyCount = serverCount;
                    } else {
                        if(maxCount >= 10) {
                            selectedOption = 1;
                            lastText = "" + buyCount;
                        } else {
                            selectedOption = 4;

                        }
                        numberInput.setText("" + maxCount);
                        buyCount = maxCount;
                    }

                    wangwenBackground.setVisibility(View.VISIBLE);

                    // Final selection: a suggested count under 10, or with none suggested a
                    // remainder under 10, selects the custom option with that count; otherwise
                    // option 1 is priced for 10. Remainder 25 and suggestion 0 show 25 and price
                    // 10; remainder 6 and suggestion 0 select custom with 6; suggestion 3 selects
                    // custom with 3.
                    if(serverCount > 0 && serverCount < 10) {
                        selectedOption = 4;
                        buyCount = serverCount;

                        resetOptionBackgrounds();
                        numberInput.requestFocus();
                        numberInput.findFocus();
                        customOptionView.setBackgroundResource(R.drawable.shape_buy_on);

                        requestCount = buyCount;
                    }  else if(serverCount == 0 && maxCount < 10) {
                        selectedOption = 4;
                        buyCount = maxCount;

                        resetOptionBackgrounds();
                        numberInput.requestFocus();
                        numberInput.findFocus();
                        customOptionView.setBackgroundResource(R.drawable.shape_buy_on);

                        requestCount = buyCount;
                    } else {
                        selectedOption = 1;
                        requestPrice(chapterId, 10);
                        requestCount = 10;
                        resetOptionBackgrounds();
                        option1View.setBackgroundResource(R.drawable.shape_buy_on);
                    }

                    // Presets are greyed when fewer chapters remain than they would buy, matching
                    // the guards in onClick.
                    if (maxCount < 10){
                        option1View.setTextColor(getResources().getColor(R.color.color_c0c0c0));
                    }else {
                        option1View.setTextColor(getResources().getColor(R.color.color_444444));
                    }
                    if (maxCount < 40){
                        option2View.setTextColor(getResources().getColor(R.color.color_c0c0c0));
                    }else {
                        option2View.setTextColor(getResources().getColor(R.color.color_444444));
                    }
                    if (maxCount <100){
                        option3View.setTextColor(getResources().getColor(R.color.color_c0c0c0));
                    }else {
                        option3View.setTextColor(getResources().getColor(R.color.color_444444));

                    }
                }
                break;
            case CHAPTER_NAME:
                // This response is requested only when no chapter id was passed; it supplies the
                // chapter number used as chapterId and then asks for the chapter detail.
                if(result.isSuccess()) {
                    ChapterPurchaseInfo chapterPurchaseInfo = ((ProductInfoTask)task).getProduct();
                    if(chapterPurchaseInfo != null) {
                        chapterTitleView.setText(getString(R.string.buy_book_txt_chapter_title, chapterPurchaseInfo.getChapterName()));

                        chapterId = chapterPurchaseInfo.getChapterNums();

                        requestChapterDetail();
                    }
                }
                break;
            case BOOK_BUY_BATCH:
                if(result.isSuccess()) {
                    SimplePrice simplePrice = ((ChapterBatchTask) task).parseResult();
                    // A positive user type lowers the promotion price to insPrice when insPrice is
                    // cheaper. A positive promotion that differs from the list price is charged,
                    // with the list price struck through; otherwise the list price is charged in
                    // red. Example: price 100, promotion 90, insPrice 80, user type 1 charges 80
                    // and strikes 100.
                    if(simplePrice.getUserType() > 0 && simplePrice.getInsPrice() < simplePrice.getPromotionPrice()) {
                        simplePrice.setPromotionPrice(simplePrice.getInsPrice());
                    }
                    if(simplePrice.getPromotionPrice() > 0 && simplePrice.getPromotionPrice() != simplePrice.getPrice()) {
                        totalPrice = simplePrice.getPromotionPrice();
                        realPriceView.setText(simplePrice.getPrice() + getString(R.string.epoint));
                        originalPriceView.setText(totalPrice + getString(R.string.epoint));
                        realPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                        originalPriceView.setVisibility(View.VISIBLE);
                        realPriceView.setVisibility(View.VISIBLE);
                    } else {
                        originalPriceView.setVisibility(View.GONE);
                        realPriceView.setVisibility(View.VISIBLE);
                        totalPrice = simplePrice.getPrice();
                        realPriceView.setText(totalPrice + getString(R.string.epoint));
                        realPriceView.getPaint().setFlags(0);
                        realPriceView.setTextColor(getResources().getColor(R.color.color_ec3b3b));
                    }
                    payView.setText(totalPrice + getString(R.string.epoint));
                    // The coupon note is capped at the price: coupons of 60 against a total of 45
                    // show 45. updateBalanceView then rewrites the pay and coupon lines from the
                    // balance.
                    if(couponAmount > 0) {
                        if(couponAmount > totalPrice) {
                            couponView.setText(getString(R.string.include_coupon, totalPrice));
                        } else {
                            couponView.setText(getString(R.string.include_coupon, couponAmount));
                        }
                        couponView.setVisibility(View.VISIBLE);
                    } else {
                        couponView.setVisibility(View.GONE);
                    }

                    updateBalanceView();
                }
                break;
            case DOWNLOAD_URL://保存下载地址成功
                if (result.isSuccess()) {
                    // In pricing mode 1 the purchase simply ends with a toast; the break leaves
                    // the whole switch.
                    if(exchangeType == 1) {
                        ToastUtil.showMessage("购买成功");
                        finish();
                        break;
                    }
                    String downloadUrl = (String) result.getData();
                    // The URL is saved into BookManager2 for the current user and the success page
                    // opens with URL, file size and product code; an empty URL leaves this page
                    // open.
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        int fileSize = ((DownloadUrlTask)task).getFileSize();
                        BookManager2.getInstance().updateBookField(UserIdProvider.getInstance().getUserId(), bookInfo.getProductCode(), downloadUrl);

                        Intent intent = new Intent(BuyBookActivity.this, BuySuccessActivity.class);
                        intent.putExtra("downloadURL", downloadUrl);
                        intent.putExtra("fileSize", fileSize);
                        intent.putExtra("productCode", productCode);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_bottom_in, 0);
                        finish();
                    }
                }
                break;
            case BOOK_DETAIL:
                if(result.isSuccess()) {
                    // Only the title is shown here; bookInfo is kept for ordering and for
                    // onPaymentSuccess.
                    bookInfo = (BookItem) result.getData();
                    if(bookInfo != null) {
                        titleView.setText(bookInfo.getTitle());
                    }
                }
                break;
            case BOOK_BUY_INFO:
                if(result.isSuccess()) {
                    buyInfo = ((ProductInfoTask2)task).getProduct();
                    if(buyInfo != null) {
                        // Promotion prices are filled in before the pricing mode and prices are
                        // read.
                        buyInfo.fillPromotionPrice();
                        exchangeType = buyInfo.getData().getPricingMode();
                        // Any mode other than 2 goes through the chapter flow: the chapter name is
                        // looked up first when no chapter id is known, otherwise the detail is
                        // requested directly.
                        if(exchangeType != 2) {
                            if(chapterId == -1) {
                                requestChapterName();
                            } else {
                                requestChapterDetail();
                            }
                        } else {
                            // Whole-book pricing: when the promotion and insPrice are both
                            // positive and differ, the promotion is charged and insPrice is shown;
                            // otherwise insPrice is charged in red without a strike. The
                            // chapter-count area is hidden.
                            if(buyInfo.getData().getPromotionPrice() > 0 && buyInfo.getData().getInsPrice() > 0 && buyInfo.getData().getPromotionPrice() != buyInfo.getData().getInsPrice()) {
                                totalPrice = buyInfo.getData().getPromotionPrice();
                                realPriceView.setVisibility(View.VISIBLE);
                                realPriceView.setText(buyInfo.getData().getInsPrice() + getString(R.string.epoint));
                                originalPriceView.setText(buyInfo.getData().getPromotionPrice() + getString(R.string.epoint));
                            } else {
                                totalPrice = buyInfo.getData().getInsPrice();
                                originalPriceView.setVisibility(View.GONE);
                                realPriceView.setVisibility(View.VISIBLE);
                                realPriceView.setText(buyInfo.getData().getInsPrice() + getString(R.string.epoint));
                                realPriceView.getPaint().setFlags(0);
                                realPriceView.setTextColor(getResources().getColor(R.color.color_ec3b3b));
                            }
                            wangwenBackground.setVisibility(View.GONE);
                        }
                        // The balance is requested in both modes. In chapter mode totalPrice may
                        // still be 0 or an earlier value when it arrives, and the BOOK_BUY_BATCH
                        // response corrects the display through updateBalanceView.
                        requestBalance();
                    }
                }
                break;
            case HOME_DATA_EPOINT:
                if(result.isSuccess()) {
                    // Balance and coupons are stored and updateBalanceView runs; then the balance
                    // line is written with or without the coupon part, and the pay decision is
                    // applied again, which also hides exchangeButton when the account covers the
                    // price.
                    EpointBalance epointBalance = ((HomeDataTask)task).getHomeData();
                    if(epointBalance != null) {
                        balance = epointBalance.getEponint();//易点
                        couponAmount = epointBalance.getValidCoupons();//点劵

                        updateBalanceView();

                        if(couponAmount > 0) {
                            balanceView.setText(getString(R.string.recharge_balance_1, balance, couponAmount));
                        } else {
                            balanceView.setText(getString(R.string.recharge_balance, balance));
                        }

                        if(balance + couponAmount < totalPrice) {
                            rechargeButton.setVisibility(View.VISIBLE);
                            buyTypeBackground.setVisibility(View.VISIBLE);
                            rechargeDivider.setVisibility(View.VISIBLE);
                            if(extraBalance > 0) {
                            }
                        } else {
                            rechargeButton.setVisibility(View.GONE);
                            exchangeButton.setVisibility(View.GONE);
                        }

                        if(balance + couponAmount >= totalPrice) {
                            payChannel = 5;
                            payView.setText(totalPrice + getString(R.string.txt_yidian));
                            if(couponAmount > 0 & couponAmount < totalPrice) {
                                couponView.setText(getString(R.string.txt_coupon_with, couponAmount));
                                couponView.setVisibility(View.VISIBLE);
                            } else if(couponAmount >= totalPrice) {
                                couponView.setText(getString(R.string.txt_coupon_with, totalPrice));
                                couponView.setVisibility(View.GONE);
                                payView.setText(totalPrice + getString(R.string.txt_coupon));
                            } else {
                                couponView.setVisibility(View.GONE);
                            }
                        } else {
                            payChannel = 1;
                            remainingPrice = totalPrice - balance - couponAmount;
                            payView.setText(formatPrice(remainingPrice));
                        }
                    }
                }
                break;
            case TASK_PURCHASE://购买
                if(result.isSuccess()) {
                    // payChannel 5 means the order was paid from the account, so the purchase is
                    // already complete; otherwise payType 2 starts Alipay and 1 starts SNPay.
                    if(payChannel == 5) {
                        onPaymentSuccess();
                    } else {
                        if (payType == 2) {//阿里
                            final String payString = ((ChapterPurchaseTask)task).getPayString();
                            // PayTask.payV2 blocks until the payment finishes, so it runs on a new
                            // thread; the result map goes to payHandler as message 1 for handling
                            // on the main thread.
                            Thread payThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PayTask payTask = new PayTask(BuyBookActivity.this);
                                    Map<String, String> result = payTask.payV2(payString, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            });
                            payThread.start();
                        } else if (payType == 1) {//苏宁
                            payOrder = ((ChapterPurchaseTask)task).getPurchaseResult();//统一订单请求结果
                            // SNPay starts only when the order response exists with code "0000";
                            // the callback is registered before pay so that SUCCESS reaches
                            // onPaymentSuccess, while the other results show a message.
                            if (payOrder != null && payOrder.getResponseCode().equals("0000")) {
                                String orderInfo = payOrder.toQueryString();
                                SNPay.getInstance().setCashierInterface(new CashierInterface() {
                                    @Override
                                    public void onCashierUpdate(SNPay.SDKResult sdkResult, Map<String, Object> map) {
                                        switch (sdkResult) {
                                            case ERROR: // 支付返回结果错误
                                                if(map != null && !TextUtils.isEmpty((String) map.get("payErrorMsg")))
                                                    ToastUtil.showMessage((String) map.get("payErrorMsg"));
                                                break;
                                            case ABORT: // 支付页面关闭
                                                ToastUtil.showMessage("支付取消");
                                                break;
                                            case FAILURE: // 支付失败
                                                if(map == null || TextUtils.isEmpty((String) map.get("payErrorMsg")))
                                                    ToastUtil.showMessage("支付失败");
                                                else
                                                    ToastUtil.showMessage((String) map.get("payErrorMsg"));
                                                break;
                                            case NEEDLOGON: // 需要重新登录
                                                ToastUtil.showMessage("支付超时");
                                                break;
                                            case SUCCESS: // 支付成功
                                                onPaymentSuccess();
                                                break;
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                });
                                SuningLog.e("epp", orderInfo);
                                Bundle params = new Bundle();
                                params.putString("orderInfo", orderInfo);
                                params.putString("appId", "YOUR_APP_ID");
                                SNPay.getInstance().pay(params, BuyBookActivity.this);
                            }
                        }
                    }
                } else {
                    // v1102 is the only error code treated as a completed purchase; the other
                    // listed codes show a message and leave the page open, and unlisted codes do
                    // nothing.
                    if(result.getErrorMessage().equals("v1101")) {
                        ToastUtil.showMessage("该订单不存在");
                    } else if(result.getErrorMessage().equals("v1102")) {
                        onPaymentSuccess();
                    } else if(result.getErrorMessage().equals("v1103")) {
                        ToastUtil.showMessage("终端类型不对");
                    } else if(result.getErrorMessage().equals("v1104")) {
                        ToastUtil.showMessage("支付方式不对");
                    } else if(result.getErrorMessage().equals("v1105")) {
                        ToastUtil.showMessage("数据定价方式不对");
                    } else if(result.getErrorMessage().equals("v1106")) {
                        ToastUtil.showMessage("章节数量不对");
                    } else if(result.getErrorMessage().equals("v1107")) {
                        ToastUtil.showMessage("没有可买的章节");
                    } else if(result.getErrorMessage().equals("v1108")) {
                        ToastUtil.showMessage("剩余的易点或券不足");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新易点余额
     */
    private void updateBalanceView() {
        // Decides the pay channel and pay display from the latest balance, coupons and price. When
        // covered, the channel is 5 and the recharge controls are hidden; coupons alone covering
        // the price switch the pay line to the coupon label. Otherwise the channel is 1 and the
        // shortfall is shown: balance 30, coupons 20 and total 100 leave 50, shown as "0.5" plus
        // the yuan label.
        if(balance + couponAmount >= totalPrice) {
            payChannel = 5;
            payView.setText(totalPrice + getString(R.string.txt_yidian));

            if(couponAmount > 0 & couponAmount < totalPrice) {
                couponView.setText(getString(R.string.txt_coupon_with, couponAmount));
                couponView.setVisibility(View.VISIBLE);
            } else if(couponAmount >= totalPrice) {
                couponView.setText(getString(R.string.txt_coupon_with, totalPrice));
                couponView.setVisibility(View.GONE);
                payView.setText(totalPrice + getString(R.string.txt_coupon));
            } else {
                couponView.setVisibility(View.GONE);
            }
            rechargeButton.setVisibility(View.GONE);
            buyTypeBackground.setVisibility(View.GONE);
            rechargeDivider.setVisibility(View.GONE);
        } else {
            if(couponAmount > 0 & couponAmount < totalPrice) {
                couponView.setText(getString(R.string.txt_coupon_with, couponAmount));
                couponView.setVisibility(View.VISIBLE);
            }

            payChannel = 1;
            remainingPrice = totalPrice - balance - couponAmount;
            payView.setText(formatPrice(remainingPrice));
            rechargeButton.setVisibility(View.VISIBLE);
            buyTypeBackground.setVisibility(View.VISIBLE);
            rechargeDivider.setVisibility(View.VISIBLE);
        }
    }

    private void requestChapterDetail() {
        // Needs chapterId to be known; the response is handled in the CHAPTER_DETAIL case, which
        // sets counts and selection.
        ChapterContentTask chapterNameTask = new ChapterContentTask(productCode, chapterId);
        chapterNameTask.setId(CHAPTER_DETAIL);
        chapterNameTask.setLoadingType(1);
        executeTask(chapterNameTask);
    }

    /**
     * 章节名
     */
    private void requestChapterName() {
        // The response is handled in the CHAPTER_NAME case, which supplies chapterId and then
        // calls requestChapterDetail.
        ProductInfoTask productInfoTask = new ProductInfoTask(productCode);
        productInfoTask.setId(CHAPTER_NAME);
        productInfoTask.setLoadingType(1);
        executeTask(productInfoTask);
    }

    /**
     * 请求价格
     * @param chapterId 章节id
     * @param count 章数
     */
    private void requestPrice(int chapterId, int count) {
        // Cancelling a still-running request keeps an older count's price from overwriting
        // totalPrice after a newer selection.
        if(priceTask != null && priceTask.isRunning()) {
            priceTask.cancel();
        }
        priceTask = new ChapterBatchTask(productCode, chapterId, count);
        priceTask.setId(BOOK_BUY_BATCH);
        priceTask.setLoadingType(0);
        executeTask(priceTask);
    }

    /**
     * 易点
     */
    private void requestBalance() {
        // The response is handled in the HOME_DATA_EPOINT case, which stores balance and coupons.
        HomeDataTask homeDataTask = new HomeDataTask();
        homeDataTask.setId(HOME_DATA_EPOINT);
        homeDataTask.setLoadingType(0);
        executeTask(homeDataTask);
    }

    private void requestBuyInfo() {
        // Starts the chain that leads to chapter detail or whole-book pricing; it runs again after
        // a successful recharge.
        ProductInfoTask2 productInfoTask2 = new ProductInfoTask2(productCode);
        productInfoTask2.setId(BOOK_BUY_INFO);
        productInfoTask2.setLoadingType(0);
        executeTask(productInfoTask2);
    }

    /**
     * Created with the activity on the main thread, so the Alipay result posted from the worker
     * thread is handled where views may be touched. Only the result status "9000" counts as
     * success; any other status shows a failure toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Map<String, String> rawResult = (Map<String, String>) msg.obj;
                    AlipayResultParser parser = new AlipayResultParser(rawResult);
                    String resultStatus = parser.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast((CharSequence) "购买成功");
                        onPaymentSuccess();
                    } else {
                        ToastUtil.showMessage("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * textChanged and the change triple are the watcher's state; numberInputSelected is set when
     * the custom option is tapped; selectedOption is 1 to 3 for the 10, 40 and 100 presets and 4
     * for the custom count, and the watcher requests prices only for 4.
     */
    private boolean textChanged, inputEnabled;
    private int changeStart, changeBefore, changeCount;
    private boolean numberInputSelected;
    private int selectedOption = 1;

    private String formatPrice(int value) {
        // Divides by 100 as a float and appends the yuan label: 1250 becomes "12.5" and 50 becomes
        // "0.5".
        return "" + (value / 100.0f) + getString(R.string.yuan);
    }

    final void onPaymentSuccess() {
        // Shared by all success paths: account payment, Alipay, SNPay and error code v1102.
        if(fromReader) {
            EventBusProvider.postSticky(new BookBuyEvent());
        }

        // The bought book is added to BookManager2 for the current user; online and SU books with
        // a product code also get a detail request with no task id, so its result does not go
        // through onJsonResult.
        Book book = BookManager2.getInstance().resolveBook(bookInfo, UserIdProvider.getInstance().getUserId(), Book.SyncAction.ADD, true);
        if (book != null && (book.getBookType() == Book.Format.ONLINE.value || book.getBookType() == Book.Format.SU.value) && !TextUtils.isEmpty(book.getProductCode())) {
            new ProductDetailTask(book.getProductCode()).execute();
        }

        // For SUE books a download URL is requested, with the format chosen from the book kind:
        // publish gives SUE, network gives SU, anything else 0. The DOWNLOAD_URL case then closes
        // the page.
        if(book.getBookType() == Book.Format.SUE.value) {
            int bookFormat = 0;
            if (bookInfo.getBookType() == Book.BookKind.PUBLISH.value) {
                bookFormat = Book.Format.SUE.value;
            } else if (bookInfo.getBookType() == Book.BookKind.NETWORK.value) {
                bookFormat = Book.Format.SU.value;
            }
            DownloadUrlTask downloadTask = new DownloadUrlTask(bookInfo.getProductCode(), bookFormat, chapterId);
            downloadTask.setId(DOWNLOAD_URL);
            downloadTask.setLoadingType(0);
            executeTask(downloadTask);
        } else {
            // For other formats, pricing modes 1 and 3 end with a toast and close the page.
            if (buyInfo.getData().getPricingMode() == 1 || buyInfo.getData().getPricingMode() == 3) {
                showToast((CharSequence) "购买成功");
                finish();
            }
        }
        // A book type equal to 5 also ends with a toast and closes the page; the values are
        // compared as strings.
        if(("" + 5).equals("" + bookInfo.getBookType())) {
            showToast((CharSequence) "购买成功");
            finish();
        }
    }
}
