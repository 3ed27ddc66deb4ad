/*
 * Shows a purchase confirmation that starts downloading the bought book, reports progress and
 * opens it in the reader when progress reaches 100. onCreate reads the download URL, product code
 * and size in KB from the intent, then decides whether to start at once. startDownload downloads
 * only when the book is found for the current user. Progress arrives through the
 * DownloadProgressEvent handler, which updates the texts and finally closes the screen.
 */
package com.mivaro.reader.home.bookstore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.bookmanager.BookManager2;
import com.mivaro.reader.bookmanager.DownloadManager;
import com.mivaro.reader.bookmanager.UserIdProvider;
import com.mivaro.reader.home.event.DownloadProgressEvent;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.utils.FileUtil;
import com.mivaro.reader.utils.MobileInfoUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;

public class BuySuccessActivity extends SuningActivity implements View.OnClickListener {

    TextView titleText;
    TextView progressText;
    TextView tipsText;
    View bgShadow;
    TextView titleView;
    TextView downloadButton;
    View bgBuy;
    View bgTitle;
    View divider;
    /**
     * Size in KB from the intent. fileSizeBytes is this times 1024 and stays 0 when no positive
     * size is given.
     */
    int fileSizeKb;
    int fileSizeBytes;
    String downloadUrl;
    String productCode = "";
    boolean isNetworkConnected = false;

    @Override
    public final String getPageName() {
        return getString(R.string.page_buy_success);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_success);
        getPageStatisticsData().setPageName(getString(R.string.page_buy_success));
        getPageStatisticsData().setLayer1("10006");
        getPageStatisticsData().setLayer3("null" + "/" + "null");
        getPageStatisticsData().setLayer4(getString(R.string.page_buy_success_tag));

        TranslucentBarUtil.setTranslucentBar(this, true);
        downloadUrl = getIntent().getStringExtra("downloadURL");
        productCode = getIntent().getStringExtra("productCode");
        fileSizeKb = getIntent().getIntExtra("fileSize", 0);
        // Connectivity is read once here and is not updated later.
        isNetworkConnected = MobileInfoUtil.isNetworkConnected(this);
        tipsText = (TextView) findViewById(R.id.tips);
        titleText = (TextView) findViewById(R.id.txt_title);
        progressText = (TextView) findViewById(R.id.txt_progress);
        if (fileSizeKb > 0) {
            // For example, 2048 KB becomes 2,097,152 bytes for the start-download text.
            fileSizeBytes = fileSizeKb * 1024;
            progressText.setText("开始下载" + FileUtil.formatFileSize(fileSizeBytes));
        }
        bgBuy = findViewById(R.id.bg_buy);
        bgTitle = findViewById(R.id.bg_title);
        divider = findViewById(R.id.divider1);
        downloadButton = (TextView) findViewById(R.id.btn_download);
        bgShadow = findViewById(R.id.bg_shadow);
        bgShadow.setOnClickListener(this);

        ScaleManager.getInstance().scaleView(bgShadow, 720.0, 443.0);
        ScaleManager.getInstance().scaleView(bgTitle, 720.0, 96.0);
        ScaleManager.getInstance().scaleView(divider, 720.0, 2.9f);
        ScaleManager.getInstance().scaleView(downloadButton, 326.4f, 76.8f);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("购买成功");
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        // With a connection, the download starts whenever a URL exists. Without one, it starts if
        // the auto-download preference is on, or if the size is under 3 MiB (3,145,728 bytes),
        // which includes an unknown size of 0. Otherwise a notice says the download did not start
        // and the download button is left for the user.
        if (isNetworkConnected) {
            if (!TextUtils.isEmpty(downloadUrl)) {
                startDownload(downloadUrl);
            }
        } else {
            boolean mAutoDownload = SuningSP.getInstance().getPreferencesVal("read_auto_download", false);
            if (mAutoDownload) {
                if (!TextUtils.isEmpty(downloadUrl)) {
                    startDownload(downloadUrl);
                }
            } else {
                if (fileSizeBytes < 3 * 1024 * 1024) {
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        startDownload(downloadUrl);
                    }
                } else {
                    titleText.setText("（已购书籍可在个人中心购买记录中查找）");
                    tipsText.setText(getString(R.string.txt_download_no_start));
                    tipsText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes with the top-out exit animation instead of the default one.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_top_out);
    }

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.bg_shadow:
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_download:
                startDownload(downloadUrl);
                break;
        }
    }

    /**
     * The button is hidden and the title changed even when no book is found for this user and
     * product code. In that case no download is started.
     */
    private void startDownload(String url) {
        downloadButton.setVisibility(View.GONE);
        titleText.setText(getString(R.string.txt_download_start));
        Book book = BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), productCode);
        if (null != book) {
            DownloadManager.getInstance().downloadFile(this, UserIdProvider.getInstance().getUserId(), url, book.getProductCode());
        }
    }

    /**
     * The event's getSavePath() value is shown as the percentage. Only the exact string "100"
     * opens the book in the reader, when it is found, and then closes this screen.
     */
    public void onSuningEvent(DownloadProgressEvent event) {
        SuningLog.e("BuySuccessActivity", event.getSavePath());
        progressText.setText(getString(R.string.txt_downloading, event.getSavePath() + "%"));
        tipsText.setText("（关闭当前窗口不影响操作）");
        tipsText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        if (event.getSavePath().equals("100")) {
            Book book = BookManager2.getInstance().findBook(UserIdProvider.getInstance().getUserId(), productCode);
            if (null != book) {
                BookManager2.getInstance().openReader(this, book, 0, false);
            }
            finish();
        }
    }
}
