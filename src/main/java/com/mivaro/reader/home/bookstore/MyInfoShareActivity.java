/*
 * Shows a card with the user's reading stats and a QR code, and shares a snapshot of that card to
 * WeChat or QQ. When a share button is tapped, a runnable posted to the card draws it into a
 * bitmap. A background thread saves the bitmap to a file, registers it with the media store and
 * sends a message to ShareResultHandler. The handler runs on the main thread and calls the WeChat
 * or QQ share method chosen by the message code. The WeChat, QQ and Weibo result paths show a
 * toast or set a result, then finish the page.
 */
package com.mivaro.reader.home.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.bookstore.view.shadowimageview.ShadowImageView;
import com.mivaro.reader.home.view.XCRoundProgressBar;
import com.mivaro.reader.utils.StringUtil;
import com.mivaro.reader.utils.SuningImageUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MyInfoShareActivity extends SuningActivity implements View.OnClickListener, IWeiboHandler.Response {
    private static final int QZONE = 102;

    private static final int QQ_FRIEND = 101;

    private CardView shareCard;

    private ImageView qrCodeView;

    private TextView tvShareWechat;
    private TextView tvShareWechatFriend;
    private TextView tvShareQq;
    private TextView tvShareQzone;

    private Tencent tencentApi;


    private static final int PRE_SHARE_WX_FRIEND = 1;
    private static final int PRE_SHARE_WX_TIMELINE = 5;
    private static final int PRE_SHARE_DONE = 2;
    private static final int SHARE_QQ_ZONE = 3;
    private static final int SHARE_QQ = 4;
    /**
     * Card size in pixels. It is 0 until the runnable posted in onCreate runs after layout; while
     * either value is 0, captureShareCard returns null and no share starts.
     */
    int shareWidth;
    int shareHeight;
    String sharedImagePath;
    /**
     * Static, so every instance shares it. The save thread overwrites it with the newest file
     * name.
     */
    static String shareFileName;

    /**
     * Created in onCreate on the main thread, so the default Handler constructor binds it to the
     * main looper and handleMessage runs there even though the save thread sends the messages.
     */
    Handler shareHandler;
    /**
     * Maps a message code to a share action. The codes come from the click handlers through
     * saveShareBitmap; for the QQ codes, msg.obj holds the saved file name.
     */
    private static final class ShareResultHandler extends Handler {
        private Context context;
        private MyInfoShareActivity activity;

        public ShareResultHandler(Context context, MyInfoShareActivity activity) {
            this.context = context;
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PRE_SHARE_WX_FRIEND:
                    // The WeChat cases send the in-memory shareBitmap, not the saved file: "0" is
                    // used for the friend code and "1" for the timeline code.
                    ShareUtil.sharePicToWX(activity, activity.shareBitmap, "0");
                    break;
                case PRE_SHARE_WX_TIMELINE:
                    ShareUtil.sharePicToWX(activity, activity.shareBitmap, "1");
                    break;
                case PRE_SHARE_DONE:
                    activity.dismissLoading();
                    break;
                case SHARE_QQ_ZONE:
                    // QQ and Qzone get the path built from the file name carried in the message,
                    // not sharedImagePath.
                    activity.shareImageToQzone("/sdcard/suning.ebuy/image/share/" + msg.obj);
                    break;
                case SHARE_QQ:
                    activity.shareImageToQq("/sdcard/suning.ebuy/image/share/" + msg.obj);
                    break;
            }
        }
    }

    /**
     * @param shareView 需要转bitmap的view
     */
    private Bitmap captureShareCard(View shareView) {
        // The view is drawn at the size recorded after layout into an ARGB_8888 bitmap that takes
        // 4 bytes per pixel, so a 1000x1400 card needs 5,600,000 bytes.
        Bitmap bitmap = null;

        if (shareWidth > 0 && shareHeight > 0) {
            bitmap = Bitmap.createBitmap(shareWidth, shareHeight, Bitmap.Config.ARGB_8888);
            shareView.draw(new Canvas(bitmap));
        }

        return bitmap;
    }


    public Bitmap shareBitmap;
    /**
     * A null bitmap, meaning the card was not measured yet, does nothing: no file is written and
     * no message is sent, so the tap has no visible effect.
     */
    private void saveShareBitmap(final Bitmap bitmap, final int what) {
        if (bitmap != null) {
            // Stored before the thread starts so the WeChat handler cases can read it when the
            // message arrives.
            shareBitmap = bitmap;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 保存需要分享的图片
                    final String fileName = System.currentTimeMillis() + ".jpg";
                    shareFileName = fileName;
                    final String imagePath = ShareUtil.saveBitmap(bitmap, fileName);
                    sharedImagePath = imagePath;

                    // An empty path from ShareUtil.saveBitmap means the save produced no file, so
                    // the gallery insert and the share message are both skipped.
                    if (!imagePath.isEmpty()) {
                        try {
                            // The gallery insert uses the fixed share directory plus the file
                            // name, while the scan broadcast uses the path returned by saveBitmap.
                            // If insertImage throws FileNotFoundException, the error is logged and
                            // no share message is sent.
                            MediaStore.Images.Media.insertImage(getContentResolver(), "/sdcard/suning.ebuy/image/share/" + fileName, fileName, null);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
                            shareHandler.sendMessage(shareHandler.obtainMessage(what, fileName));
                        } catch (FileNotFoundException e) {
                            SuningLog.e(this, e);
                        }
                    }

                }
            }).start();
        }
    }

    ShadowImageView myHead;
    ShadowImageView myHead1;

    private TextView tvName;
    private TextView tvName1;

    private TextView tvCheckIn;

    private TextView tvAllTime;
    private TextView tvTodayTime;
    private TextView tvAllBooks;
    private TextView tvAllPeople;

    private TextView tvAllTime1;
    private TextView tvTodayTime1;
    private TextView tvAllBooks1;
    private TextView tvAllPeople1;

    private XCRoundProgressBar progressBar;
    private XCRoundProgressBar progressBar1;

    private ImageView ivVip;

    private int percent;

    private Bitmap qrBitmap;
    private Bitmap logoBitmap;

    View statusBarBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TranslucentBarUtil.setTranslucentBar(this, true);
        setContentView(R.layout.activity_my_info_share);
        // Must exist before any click, because every share path ends in shareHandler.sendMessage.
        shareHandler = new ShareResultHandler(this,this);

        statusBarBg = findViewById(R.id.bg_status_bar);
        int statusBarOffsetPx = TranslucentBarUtil.getStatusBarOffsetPx(this);
        // The status bar spacer takes the height of the translucent status bar only on API 23+
        // with a positive offset; otherwise the spacer is hidden and the layout starts at the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarOffsetPx > 0) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)statusBarBg.getLayoutParams();
            linearParams.height = statusBarOffsetPx;
            statusBarBg.setLayoutParams(linearParams);
            statusBarBg.setVisibility(View.VISIBLE);
        } else {
            statusBarBg.setVisibility(View.GONE);
        }

        shareCard = (CardView) findViewById(R.id.share_pic);

        qrCodeView = (ImageView) findViewById(R.id.qrcode);

        tvShareWechat = (TextView) findViewById(R.id.tv_share_wechat);
        tvShareWechatFriend = (TextView) findViewById(R.id.tv_share_wechat_friend);
        tvShareQq = (TextView) findViewById(R.id.tv_share_qq);
        tvShareQzone = (TextView) findViewById(R.id.tv_share_qzone);

        findViewById(R.id.close).setOnClickListener(this);

        //第一个布局里面各个控件
        progressBar = (XCRoundProgressBar) findViewById(R.id.progress);
        tvAllPeople = (TextView) findViewById(R.id.tv_all_people);
        tvAllTime = (TextView) findViewById(R.id.tv_all_time);
        tvTodayTime = (TextView) findViewById(R.id.tv_today_time);
        tvAllBooks = (TextView) findViewById(R.id.tv_all_books);

        myHead = (ShadowImageView) findViewById(R.id.my_head);
        ivVip = (ImageView) findViewById(R.id.iv_vip);

        tvName = (TextView) findViewById(R.id.tv_name);

        tvCheckIn = (TextView) findViewById(R.id.tv_qiandao);

        //第二个布局里面各个控件
        progressBar1 = (XCRoundProgressBar) findViewById(R.id.progress1);
        tvAllPeople1 = (TextView) findViewById(R.id.tv_all_people1);
        tvAllTime1 = (TextView) findViewById(R.id.tv_all_time1);
        tvTodayTime1 = (TextView) findViewById(R.id.tv_today_time1);
        tvAllBooks1 = (TextView) findViewById(R.id.tv_all_books1);

        myHead1 = (ShadowImageView) findViewById(R.id.my_head1);
        tvName1 = (TextView) findViewById(R.id.tv_name1);

        // The QR code is built only when homeModel is loaded. Without it, qrBitmap stays null and
        // qrCodeView keeps whatever the layout sets.
        if (SuningApplication.getInstance2().homeModel != null) {
            logoBitmap = BitmapFactory.decodeResource(getResources(),  R.drawable.icon_read);
            // The QR code encodes the share URL head from the home model, or the fixed URL below
            // when that value is empty.
            if (!TextUtils.isEmpty(SuningApplication.getInstance2().homeModel.getShareModule().getNewShareUrlHead())) {
                qrBitmap = createQrBitmap(SuningApplication.getInstance2().homeModel.getShareModule().getNewShareUrlHead(), logoBitmap);
            } else {
                qrBitmap = createQrBitmap("https://reader.example/middle_page.html?id=RTv1.0.1", logoBitmap);
            }
        }

        if (qrBitmap != null) {
            qrCodeView.setImageBitmap(qrBitmap);
        }

        // Runs after the first layout pass, when the card has real dimensions; reading them
        // directly here in onCreate would give 0.
        shareCard.post(new Runnable() {
            @Override
            public void run() {
                shareWidth = shareCard.getWidth();
                shareHeight = shareCard.getHeight();
            }
        });


        /* 初始化分享模块 */

        // 微信
        ShareUtil.getWXapi(this);

        // qq qzone
        tencentApi = Tencent.createInstance(ShareUtil.TECENT_APP_ID, this.getApplicationContext());

        tvShareWechat.setOnClickListener(this);
        tvShareWechatFriend.setOnClickListener(this);
        tvShareQq.setOnClickListener(this);
        tvShareQzone.setOnClickListener(this);

        // All stats come from mineModel. Each stat is written to both layouts so the two views
        // show the same numbers; when mineModel is null, both keep their layout defaults.
        if (SuningApplication.getInstance2().mineModel != null) {
            tvCheckIn.setText(SuningApplication.getInstance2().mineModel.getTotalSign());

            // The "more than" percentage drives both the text and the two round progress bars set
            // at the end of this block.
            percent = SuningApplication.getInstance2().mineModel.getMoreThen();
            tvAllPeople.setText("已超越全国" + SuningApplication.getInstance2().mineModel.getMoreThen() + "%用户");
            tvAllPeople1.setText("已超越全国" + SuningApplication.getInstance2().mineModel.getMoreThen() + "%用户");

            tvAllBooks.setText(StringUtil.getShowTxtFromInt(SuningApplication.getInstance2().mineModel.getTotalReadBook()));
            tvAllBooks1.setText(StringUtil.getShowTxtFromInt(SuningApplication.getInstance2().mineModel.getTotalReadBook()));

            // 昵称设置为默认时，activity_my_info_share昵称控件不可见
            String name = SuningApplication.getInstance2().mineModel.getNick();
            tvName.setText(name);
            // The first layout always shows the nickname. The second hides its name view when the
            // nickname contains the masked pattern.
            if (name.contains("******")) {
                tvName1.setVisibility(View.GONE);
            } else {
                tvName1.setText(name);
            }


            // Total read time is divided as seconds into whole hours, using integer division, so
            // 7300 gives 2.
            long alltime = SuningApplication.getInstance2().mineModel.getReadTimeAll();
            long allHours = alltime / 3600;
            tvAllTime.setText(StringUtil.getShowTxtFromInt(allHours));
            tvAllTime1.setText(StringUtil.getShowTxtFromInt(allHours));

            long todayTime = SuningApplication.getInstance2().mineModel.getReadTimeToday();
            // Today's time is divided into whole minutes, so 150 gives 2.
            long todayMinutes = todayTime / 60;
            tvTodayTime.setText(StringUtil.getShowTxtFromInt(todayMinutes));
            tvTodayTime1.setText(StringUtil.getShowTxtFromInt(todayMinutes));

            int vip = SuningApplication.getInstance2().mineModel.getType();

            // Any positive type shows the VIP badge; 0 or a negative value hides it.
            if (vip > 0) {
                ivVip.setVisibility(View.VISIBLE);
            } else {
                ivVip.setVisibility(View.GONE);
            }

            // 不为空，加载bitmap,否则头像取服务器下载的头像
            if (SuningApplication.getInstance2().headBitmap != null) {
                myHead.setImageBitmap(SuningApplication.getInstance2().headBitmap);
                myHead1.setImageBitmap(SuningApplication.getInstance2().headBitmap);
            } else {
                if (TextUtils.isEmpty(SuningApplication.getInstance2().mineModel.getFaceUrl())) {
                    myHead.setImageResource(R.drawable.user_head);
                    myHead1.setImageResource(R.drawable.user_head);

                } else {

                    // The download runs off the main thread. Every view update is sent back
                    // through runOnUiThread, and a failed download falls back to the default
                    // avatar.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SuningApplication.getInstance2().headBitmap = SuningImageUtil.returnBitmap(SuningApplication.getInstance2().mineModel.getFaceUrl(), false);
                            if (SuningApplication.getInstance2().headBitmap != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myHead.setImageBitmap(SuningApplication.getInstance2().headBitmap);
                                        myHead1.setImageBitmap(SuningApplication.getInstance2().headBitmap);
                                    }
                                });
                            } else {
                                SuningApplication.getInstance2().headBitmap = null;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myHead.setImageResource(R.drawable.user_head);
                                        myHead1.setImageResource(R.drawable.user_head);
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }

            progressBar.setProgress(percent);
            progressBar1.setProgress(percent);
        }

        // Registered last and cleared when close is tapped or the page is destroyed. Both
        // success and failure close the page.
        ShareUtil.setWXLisener(new WxShareCallback());
    }

    @Override
    protected final boolean refreshMessageMenuItem() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its share result in a new intent; handleWeiboResponse passes it to
        // onResponse on this activity.
        ShareUtil.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade transition to every finish, including the ones started by share
        // callbacks.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    private Bitmap createQrBitmap(String content, Bitmap logo) {
        Bitmap bitmap = null;
        // The QR bitmap is 480dp square in pixels, so at density 2 it is 960x960 and the pixel
        // array holds 921,600 ints.
        int width = DimenUtils.dip2px(this, 480);
        int height = DimenUtils.dip2px(this, 480);
        try {
            // An empty or null string returns null, so qrBitmap stays null and nothing is placed
            // in qrCodeView.
            if (content == null || "".equals(content) || content.length() <= 0) {
                return null;
            }
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            // Level H is the highest ZXing error correction, which lets the code still scan with
            // the logo covering its centre. The logo covers 1/5 of the width, which is 1/25 of the
            // area.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hst.put(EncodeHintType.MARGIN, 1);

            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and all other pixels become fully
                    // transparent, so the card background shows through the QR code.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000; // 黑色
                    } else {
                        pixels[y * width + x] = 0x00ffffff; // 透明
                    }


                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (logo != null) {
                bitmap = overlayLogo(bitmap, logo);
            }
        } catch (WriterException e) {
            SuningLog.e(this, e);
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Draws the QR code, then the logo scaled to one fifth of the QR width around its centre. It
     * returns null for a missing or zero-size QR, and the QR unchanged when the logo is missing or
     * has zero size.
     */
    private static Bitmap overlayLogo(Bitmap orgBitmap, Bitmap logoBitmap) {

        if (orgBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return orgBitmap;
        }

        int orgWidth = orgBitmap.getWidth();
        int orgHeight = orgBitmap.getHeight();
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();

        if (orgWidth == 0 || orgHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return orgBitmap;
        }

        float scaleSize = 1.0f;

        // logo宽度缩放为二维码宽度的五分之一
        scaleSize = orgWidth * 1.0f / 5.0f / logoWidth;

        Bitmap bmpOut = null;
        try {
            bmpOut = Bitmap.createBitmap(orgWidth, orgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpOut);
            canvas.drawBitmap(orgBitmap, 0, 0, null);
            // The logo is drawn at its unscaled centred position, and the canvas is scaled about
            // the centre. For a 960 QR and a 120 logo the scale is 960/5/120 = 1.6, so the logo
            // drawn at 420 moves to 480+(420-480)*1.6 = 384 and becomes 192 wide, still centred.
            // The height is scaled by the same factor, so the logo keeps its aspect ratio.
            canvas.scale(scaleSize, scaleSize, orgWidth / 2, orgHeight / 2);
            canvas.drawBitmap(logoBitmap, (orgWidth - logoWidth) / 2, (orgHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();


        } catch (Exception e) {
            bmpOut = null;

            e.getStackTrace();
        }

        return bmpOut;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Clears the static WeChat listener before finishing, so a share result that
                // arrives later does not call into this page.
                ShareUtil.setWXLisener(null);
                finish();
                break;


            case R.id.tv_share_wechat:
                // Only code 1 starts a share. The capture is posted to the card so it runs on the
                // main thread after any pending layout, and a WeChat app version that is too low
                // (code 3) gets its own toast.
                if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 1) {
                    shareCard.post(new Runnable() {
                        @Override
                        public void run() {
                            saveShareBitmap(captureShareCard(shareCard), PRE_SHARE_WX_TIMELINE);
                        }
                    });
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 0) {
                    showToast(R.string.app_share_no_weixin);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 2) {
                    showToast(R.string.app_share);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 3) {
                    showToast(R.string.app_share_low_weixin);
                }
                break;

            case R.id.tv_share_wechat_friend:
                if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 1) {
                    shareCard.post(new Runnable() {
                        @Override
                        public void run() {
                            saveShareBitmap(captureShareCard(shareCard), PRE_SHARE_WX_FRIEND);
                        }
                    });
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 0) {
                    showToast(R.string.app_share_no_weixin);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 2) {
                    showToast(R.string.app_share);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 3) {
                    showToast(R.string.app_share_low_weixin);
                }
                break;

            case R.id.tv_share_qq:
                // The QQ checks have no branch for code 3, so that result shows no toast and
                // starts no share.
                if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 1) {
                    shareCard.post(new Runnable() {
                        @Override
                        public void run() {
                            saveShareBitmap(captureShareCard(shareCard), SHARE_QQ);
                        }
                    });
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 0) {
                    showToast(R.string.app_share_no_qq);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 2) {
                    showToast(R.string.app_share);
                }
                break;

            case R.id.tv_share_qzone:

                if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 1) {
                    shareCard.post(new Runnable() {
                        @Override
                        public void run() {
                            saveShareBitmap(captureShareCard(shareCard), SHARE_QQ_ZONE);
                        }
                    });
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 0) {
                    showToast(R.string.app_share_no_qq);
                } else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 2) {
                    showToast(R.string.app_share);
                }
                break;

        }
    }


    /**
     * Each result shows a toast and closes the page; failure uses the cancel message.
     */
    public final class WxShareCallback implements ShareUtil.WXShareLisener {
        @Override
        public void onWXshareSuccess() {
            SuningLog.e("WXListener", "WXListener onWXshareSuccess ");
            SuningToast.showMessage(MyInfoShareActivity.this, R.string.act_share_send_success);
            finish();
        }

        @Override
        public void onWXShareFailed() {
            SuningLog.e("WXListener", "WXListener onWXShareFailed ");
            SuningToast.showMessage(MyInfoShareActivity.this, R.string.act_share_send_cancel);
            finish();
        }
    }


    /**
     * qq分享的回调
     */
    public IUiListener qqShareListener = new IUiListener() {

        /**
         * 分享成功的回调
         */
        @Override
        public void onComplete(Object response) {
            SuningLog.e("QQShare", "IUiListener onComplete ");
            SuningToast.showMessage(MyInfoShareActivity.this, R.string.act_share_send_success);
            finish();
        }

        /**
         * 分享失败的回调
         */
        @Override
        public void onError(UiError error) {
            SuningLog.e("QQShare", "IUiListener onError ");
            SuningToast.showMessage(MyInfoShareActivity.this, R.string.act_share_send_reject);
            finish();
        }

        /**
         * 分享取消的回调
         */
        @Override
        public void onCancel() {
            SuningLog.e("QQShare", "IUiListener onCancel ");
            SuningToast.showMessage(MyInfoShareActivity.this, R.string.act_share_send_cancel);
            finish();
        }
    };

    /**
     * 分享图片到qq
     */
    final void shareImageToQq(String filePath) {
        // The only difference between the QQ and Qzone shares is cflag: 2 here and 1 for Qzone.
        // Paths from the handler always start with the fixed directory, so they are never empty.
        if (!TextUtils.isEmpty(filePath)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", filePath);
            params.putInt("cflag", 2);
            tencentApi.shareToQQ(this, params, qqShareListener);
        }
    }

    /**
     * 分享图片到qzone
     */
    public final void shareImageToQzone(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Bundle params = new Bundle();
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", filePath);
            params.putInt("cflag", 1);
            tencentApi.shareToQQ(this, params, qqShareListener );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for this request code go to the Tencent SDK, which reports them through
        // qqShareListener; for three result codes they are also passed to handleResultData.
        if (requestCode == 10100) {
            //分享后回调QQ登陆回调
            Tencent.onActivityResultData(requestCode, resultCode, data,qqShareListener);
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        } else if (requestCode == QQ_FRIEND) {
            SuningToast.showMessage(MyInfoShareActivity.this, R.string.act_share_send_success);
            SuningLog.e("share", requestCode + "   " + resultCode);
            finish();
        } else if (requestCode == QZONE) {
            finish();
        } else {
            //默认回调
            Tencent.onActivityResultData(requestCode, resultCode, data,qqShareListener);
        }
    }

    @Override
    protected void onDestroy() {

        // Clears the static WeChat listener and releases the Tencent instance before the activity
        // is destroyed.
        ShareUtil.setWXLisener(null);
        if (tencentApi != null) {
            tencentApi.releaseResource();
        }
        super.onDestroy();
    }

    @Override
    public final String getPageName() {
        return null;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null) {
            Intent intent = new Intent();
            // Code 0 reports success with "1" and code 2 reports failure with "0", both under
            // RESULT_OK. Code 1 shows a cancel toast and finishes without setting a result. Any
            // other code leaves the page open.
            switch (baseResp.errCode) {
                case 0:
                    showToast(R.string.share_send_success);
                    intent.putExtra("weibo_share_result", "1"); // 分享成功标志为1
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case 1:
                    showToast(R.string.share_send_cancel);
                    finish();
                    break;
                case 2:
                    intent.putExtra("weibo_share_result", "0"); // 分享失败标志为0
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Every Weibo outcome takes the same path: the Sina listener in ShareUtil is cleared, then the
     * page finishes.
     */
    ShareUtil.SinaBlogShareLisener sinaShareListener = new ShareUtil.SinaBlogShareLisener() {
        @Override
        public void onSinaBlogshareSuccess() {
            finishAfterShare();
        }

        @Override
        public void onSinaBlogShareFailed() {
            finishAfterShare();
        }

        @Override
        public void onSinaBlogShareReturn() {
            finishAfterShare();
        }

        private void finishAfterShare() {
            ShareUtil.setSinaBlogLisener(null);
            finish();
        }
    };
}
