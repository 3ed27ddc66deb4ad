/*
 * Shows a share panel for a book and sends its title, summary, link and cover image to two WeChat
 * targets, QQ or Qzone through the ShareUtil helpers and the Tencent SDK. onCreate reads the share
 * data from the launching intent, derives summary and the link text, and starts loading the cover
 * bitmap; the click handlers then read these fields. WeChat, QQ and Weibo results come back
 * through WeChatShareListener, qqListener (fed by onActivityResult) and onResponse (fed by
 * onNewIntent), and each of these closes the screen. Every close goes through the overridden
 * finish, so the fade animation always plays.
 */
package com.mivaro.reader.home.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.utils.SuningImageUtil;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class FriendFreeShareActivity extends SuningActivity implements View.OnClickListener, IWeiboHandler.Response {
    private TextView wechatText;
    private TextView wechatFriendText;
    private TextView qqText;
    private TextView qzoneText;

    private String title = "";
    private String content;
    private String summary;
    private String webpageUrl = "http://m.store.example";
    /**
     * Written by the loader thread started in onCreate and read by the click handlers on the main
     * thread, hence volatile; it stays null when neither an image URL nor a resource id was given.
     */
    volatile Bitmap bitmap = null;

    private Tencent tencent;

    private static String shareImageName;
    String imageUrl;
    /**
     * Read from the "localUrl" extra with default 0, and 0 is taken to mean no local image.
     */
    private int localImageResId;
    private String pictureUrl;
    private ImageView bookImage;
    private ImageView copyImage;
    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    private Handler handler;
    private String combinedContent;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_friend_free);
        // Both constructor arguments are this activity, so the handler can use it as a Context and
        // cast it to the base activity type.
        handler = new ShareHandler(FriendFreeShareActivity.this, FriendFreeShareActivity.this);
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        // Replaces the field's initial value; if the extra is missing, webpageUrl becomes null and
        // is filled by the fallback below.
        webpageUrl = intent.getStringExtra("webpageUrl");
        imageUrl = intent.getStringExtra("imgUrl");
        localImageResId = intent.getIntExtra("localUrl", 0);
        pictureUrl = intent.getStringExtra("pictureUrl");

        // The screen closes only when every share input is empty; if any one is present, the share
        // data is prepared.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(webpageUrl)
                && TextUtils.isEmpty(imageUrl) && localImageResId == 0
                && TextUtils.isEmpty(combinedContent)) {

            finish();
        } else {
            if (TextUtils.isEmpty(combinedContent)) {
                combinedContent = title + "," + content;
            }
            if (TextUtils.isEmpty(webpageUrl)) {
                webpageUrl = "http://c.m.store.example";
            }

            if (!TextUtils.isEmpty(content) && content.contains("http")) {
                summary = content.substring(0, content.indexOf("http"));
            } else {
                summary = content;
                content += " " + webpageUrl;
            }

            SuningLog.d("NormalShareContent", "title:" + title + "; content:" + content);
            if (!TextUtils.isEmpty(imageUrl)) {
                // A remote image is fetched off the main thread, so a share tapped before the
                // fetch ends sends whatever bitmap holds at that moment.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        bitmap = SuningImageUtil.returnBitmap(imageUrl, false);
                    }
                }).start();
            } else if (localImageResId != 0) {
                // A local resource is decoded right away on the main thread, so bitmap is ready
                // before any click.
                bitmap = BitmapFactory.decodeResource(getResources(), localImageResId);
            }

        }
        // These run even after finish() above, so the views and SDK objects exist for the rest of
        // the activity's life.
        initViews();
        setListeners();
        ShareUtil.getWXapi(this);
        tencent = Tencent.createInstance(ShareUtil.TECENT_APP_ID, getApplicationContext());

        // Registers the listener that closes this screen when ShareUtil reports a WeChat result.
        ShareUtil.setWXLisener(new WeChatShareListener());
    }

    private void initViews() {
        wechatText = (TextView) findViewById(R.id.tv_share_wechat);
        wechatFriendText = (TextView) findViewById(R.id.tv_share_wechat_friend);
        qqText = (TextView) findViewById(R.id.tv_share_qq);
        qzoneText = (TextView) findViewById(R.id.tv_share_qzone);

        bookImage = (ImageView)findViewById(R.id.book);
        copyImage = (ImageView)findViewById(R.id.copy);
        // Sizes the cover and copy images from base dimensions of 171x229 and 180x229.
        ScaleManager.getInstance().scaleView(bookImage, 171.0, 229.0);
        ScaleManager.getInstance().scaleView(copyImage, 180.0, 229.0);

        Glide.with(this).load(imageUrl).into(bookImage);

        titleText = (TextView) findViewById(R.id.title);
        String name = getIntent().getStringExtra("name");
        titleText.setText(name);

        priceText = (TextView) findViewById(R.id.price);
        String price = getIntent().getStringExtra("price");
        if(!TextUtils.isEmpty(price)){
            priceText.setText(price);
        }
    }
    private TextView titleText,priceText;

    private void setListeners() {
        wechatText.setOnClickListener(this);
        wechatFriendText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        qzoneText.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        // The popup layout gets this listener too, but onClick falls into its default branch for
        // it, so tapping it neither shares nor closes.
        findViewById(R.id.ll_pop_layout).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo API reads the result from the new intent and reports it back through
        // onResponse on this activity.
        ShareUtil.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public final String getPageName() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // The WeChat and QQ cases finish and return on their own; Qzone and close break out to the
        // shared finish() at the end; the default case returns without closing.
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                // Only a return value of 1 leads to a share; 0, 2 and 3 each show a different
                // toast. Each branch calls isAppInstalled again instead of keeping one result.
                if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 1) {
                    // Sends summary as the description with a last argument of "1". The next case
                    // differs only in sending title as the description and " " as the last
                    // argument.
                    ShareUtil.shareToWeiXin(this, title, summary, bitmap, webpageUrl, "1");
                    SuningLog.e("---sharewx---", "wx friend,title:" + title + ",content:" + summary);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 0) {
                    showToast(R.string.app_share_no_weixin);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 2) {
                    showToast(R.string.app_share);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 3) {
                    showToast(R.string.app_share_low_weixin);
                }
                finish();
                return;
            case R.id.tv_share_wechat_friend:
                if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 1) {
                    // The log line shows combinedContent, but the text actually shared is title in
                    // both positions.
                    ShareUtil.shareToWeiXin(this, title, title, bitmap, webpageUrl, " ");
                    SuningLog.e("---share2wx---", "wx friend,title:" + title + ",content:" + combinedContent);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 0) {
                    showToast(R.string.app_share_no_weixin);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 2) {
                    showToast(R.string.app_share);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 3) {
                    showToast(R.string.app_share_low_weixin);
                }
                finish();
                return;
            case R.id.tv_share_qq:
                if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 1) {
                    Bundle params = new Bundle();
                    // The image URL goes in only when present, so the share can be sent without an
                    // image key; the outcome arrives at qqListener through onActivityResult.
                    params.putInt("req_type", 1);
                    params.putString("title", title);
                    params.putString("summary", summary);
                    params.putString("targetUrl", webpageUrl);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        params.putString("imageUrl", imageUrl);
                    }
                    params.putString("appName", "Example Reader");
                    tencent.shareToQQ(this, params, qqListener);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 0) {
                    showToast(R.string.app_share_no_qq);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 2) {
                    showToast(R.string.app_share);
                }
                finish();
                return;
            case R.id.tv_share_qzone:
                if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 1) {
                    // Qzone sends the remote imageUrl, not the decoded bitmap, and passes null for
                    // the argument between image and link.
                    ShareUtil.shareToQzone(this, tencent, title, summary, imageUrl, null, webpageUrl, qqListener);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 0) {
                    showToast(R.string.app_share_no_qq);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 2) {
                    showToast(R.string.app_share);
                }
                break;
            case R.id.close:
                // Clears the WeChat listener before closing, so a late WeChat callback no longer
                // reaches this activity.
                ShareUtil.setWXLisener(null);
                break;
            default:
                return;
        }
        finish();
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // A null response is ignored, so the screen stays open.
        if (baseResp != null) {
            Intent intent = new Intent();
            // Weibo result codes: 0 success, 1 cancelled, 2 failed
            switch (baseResp.errCode) {
                case 0:
                    showToast(R.string.share_send_success);
                    // The caller gets RESULT_OK with weibo_share_result "1" on success and "0" on
                    // failure; a cancel closes the screen with no result set.
                    intent.putExtra("weibo_share_result", "1");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case 1:
                    showToast(R.string.share_send_cancel);
                    finish();
                    break;
                case 2:
                    intent.putExtra("weibo_share_result", "0");
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both outcomes show a toast and close the screen; a failure shows the same cancel text as a
     * user cancel.
     */
    public final class WeChatShareListener implements ShareUtil.WXShareLisener {
        @Override
        public void onWXshareSuccess() {
            showToast(R.string.share_send_success);
            finish();
        }

        @Override
        public void onWXShareFailed() {
            showToast(R.string.share_send_cancel);
            finish();
        }
    }

    /**
     * Static, so it holds no implicit reference to the outer activity; it keeps only the two
     * references handed to its constructor.
     */
    private static final class ShareHandler extends Handler {

        private Context context;
        private SuningActivity activity;

        public ShareHandler(Context context, Activity act) {
            this.context = context;
            this.activity = (SuningActivity) act;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The shared file is looked up in a fixed folder by the static shareImageName,
                    // so that name must be set before message 1 arrives.
                    File file = new File("/sdcard/example.app/image/share/", shareImageName);
                    ShareUtil.sharePicToTimeLine(context, file, " ");
                    break;
                case 2:
                    // Message 2 only hides the loading indicator and leaves the screen open.
                    activity.dismissLoading();
                    break;
                default:
                    break;
            }
        }
    }



    // shareListener声明
    public IUiListener qqListener = new IUiListener() {
        @Override
        public final void onComplete(Object response) {
            SuningLog.e("QQShare", "IUiListener onComplete ");
            // Each callback shows a toast and closes the screen, so a QQ share ends the activity
            // whatever its outcome.
            SuningToast.showMessage(FriendFreeShareActivity.this, R.string.share_send_success);
            finish();
        }

        @Override
        public final void onError(UiError error) {
            SuningLog.e("QQShare", "IUiListener onError ");
            SuningToast.showMessage(FriendFreeShareActivity.this, R.string.share_send_reject);
            finish();
        }

        @Override
        public final void onCancel() {
            SuningLog.e("QQShare", "IUiListener onCancel ");
            SuningToast.showMessage(FriendFreeShareActivity.this, R.string.share_send_cancel);
            finish();
        }
    };

    /**
     * Every outcome, including a plain return, takes the same path through finishShare.
     */
    ShareUtil.SinaBlogShareLisener sinaBlogListener = new ShareUtil.SinaBlogShareLisener() {

        @Override
        public final void onSinaBlogshareSuccess() {
            finishShare();
        }

        @Override
        public final void onSinaBlogShareFailed() {
            finishShare();
        }

        @Override
        public final void onSinaBlogShareReturn() {
            finishShare();
        }

        private void finishShare() {
            // The listener is cleared before closing, so ShareUtil does not call back into a
            // finished activity.
            ShareUtil.setSinaBlogLisener(null);
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the QQ result to qqListener first; the check below handles the listed result codes
        // of request 10100 a second time with the same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        // QQ SDK request and result codes
        if (requestCode == 10100) {
            if ((resultCode == 10103) || (resultCode == 10104)
                    || (resultCode == 11103)) {
                Tencent.handleResultData(data, qqListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 调用SDK注销方法
        if (tencent != null) {
            // tencent is set near the end of onCreate; the check skips releasing the SDK when it
            // was never created.
            tencent.releaseResource();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Because every close path calls this finish, the fade pair always replaces the default
        // exit animation.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }
}
