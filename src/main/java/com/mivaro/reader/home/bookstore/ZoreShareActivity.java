/*
 * Builds a share poster from intent extras, including a QR code of the web page URL with the app
 * icon, and offers four share buttons. The WeChat and QQ buttons send a link through ShareUtil or
 * the Tencent SDK. The other two capture the poster layout into a bitmap and save it on a worker
 * thread with ShareImageSaver. ShareHandler then runs on the main thread and starts an image share
 * of the saved file to the WeChat timeline or to QQ. Each share tap sets sharePending, so the next
 * onResume shows a toast, posts a ShareEvent and closes the screen.
 */
package com.mivaro.reader.home.bookstore;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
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
import com.mivaro.reader.home.bookstore.view.CircleImageView;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.home.event.ShareEvent;
import com.mivaro.reader.home.image.ScaleManager;
import com.mivaro.reader.utils.SuningFunctionUtils;
import com.mivaro.reader.utils.SuningImageUtil;
import com.mivaro.reader.utils.TranslucentBarUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * onNewIntent hands Weibo responses to ShareUtil.mWeiboShareAPI, which reports them to onResponse.
 */
public class ZoreShareActivity extends SuningActivity implements View.OnClickListener, IWeiboHandler.Response {
   private ImageView qrCodeView;
   private CircleImageView headView;
   private ImageView copyView, bookView;
   private ImageView bgView, logoView, bottomView;
   private TextView nameView, wechatView, wechatFriendView, qzoneView, qqView;
   private TextView titleView, subtitleView, descView;
   private TextView bookNameView;
   private TextView priceView;
   /**
    * Thumbnail for the WeChat link share; it is written by a background download or decoded from
    * the local resource, and is still null if a tap comes before the download ends.
    */
   Bitmap thumbBitmap = null;
   private String content;
   private String title = "";
   private String shareText;
   /**
    * Replaced in onCreate by the webpageUrl extra, which may be null; an empty result then falls
    * back to a fixed address.
    */
   private String webpageUrl = "http://m.shop.example";
   private Bitmap qrBitmap;
   private String bookId;
   private Tencent tencent;
   String shareTitle;
   String shareSubtitle;
   String bookDes;
   private int localImageRes;
   boolean sharePending = false;
   View statusBarView;
   FrameLayout sharePicLayout;
   Bitmap iconBitmap;
   public Bitmap shareBitmap;
   /**
    * Static, so it holds the last saved name across instances; ShareHandler uses the name carried
    * in its message instead of this field.
    */
   static String imageFileName;
   /**
    * Created on the main thread in onCreate, so worker threads can post results here and have them
    * handled on the UI thread.
    */
   Handler shareHandler;
   String imageUrl;
   String pictureUrl;
   Bitmap pictureBitmap;
   String savedImagePath;
   /**
    * Size of sharePicLayout, read in a post after layout; both stay 0 until then, and a poster
    * capture needs both above 0.
    */
   int viewWidth;
   int viewHeight;
   @Override
   public final String getPageName() {
      return null;
   }

   @Override
   protected final boolean refreshMessageMenuItem() {
      return false;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      TranslucentBarUtil.setTranslucentBar(this, true);
      setContentView(R.layout.activity_zore_share);
      shareHandler = new ShareHandler(this, this);
      Intent intent = getIntent();
      shareTitle = intent.getStringExtra("share.title");
      shareSubtitle = intent.getStringExtra("share.sub.title");
      bookDes = intent.getStringExtra("book.des");
      bookId = intent.getStringExtra("id");
      title = intent.getStringExtra("title");
      content = intent.getStringExtra("content");
      webpageUrl = intent.getStringExtra("webpageUrl");
      imageUrl = intent.getStringExtra("imgUrl");
      localImageRes = intent.getIntExtra("localUrl", 0);
      pictureUrl = intent.getStringExtra("pictureUrl");
      // The screen closes only when every source is empty; shareText is still unset here, so its
      // term is true. finish() does not return, so the setup below still runs.
      if(TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(webpageUrl)
            && TextUtils.isEmpty(imageUrl) && localImageRes == 0 && TextUtils.isEmpty(shareText)) {
         finish();
      } else {
         if(TextUtils.isEmpty(shareText)) {
            // Plain concatenation: title "A" and content "B" give "A,B", and a missing extra
            // appears as "null".
            shareText = title + "," + content;
         }
         if(TextUtils.isEmpty(webpageUrl)) {
            webpageUrl = "http://c.m.shop.example";
         }
         if(!TextUtils.isEmpty(pictureUrl)){
            // Downloads off the main thread; message 2 then makes ShareHandler dismiss the loading
            // indicator, whether or not a bitmap came back.
            new Thread(new Runnable() {
               @Override
               public void run() {
                  pictureBitmap = SuningImageUtil.returnBitmap(pictureUrl, false);
                  shareHandler.sendEmptyMessage(2);
               }
            }).start();
         }
         // A URL takes precedence over the local resource; the resource is decoded on the main
         // thread at once.
         if(!TextUtils.isEmpty(imageUrl)) {
            new Thread(new Runnable() {
               @Override
               public void run() {
                  thumbBitmap = SuningImageUtil.returnBitmap(imageUrl, false);
               }
            }).start();
         } else if(localImageRes != 0) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), localImageRes);
         }
      }
      descView = (TextView)findViewById(R.id.des);
      statusBarView = (View)findViewById(R.id.bg_status_bar);
      int statusBarOffsetPx = TranslucentBarUtil.getStatusBarOffsetPx(this);
      // The status-bar spacer is sized to the offset and shown only from API 23 with a positive
      // offset; otherwise it is hidden.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && statusBarOffsetPx > 0) {
         LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)statusBarView.getLayoutParams();
         layoutParams.height = statusBarOffsetPx;
         statusBarView.setLayoutParams(layoutParams);
         statusBarView.setVisibility(View.VISIBLE);
      } else {
         statusBarView.setVisibility(View.GONE);
      }
      sharePicLayout = (FrameLayout)findViewById(R.id.share_pic);
      qrCodeView = (ImageView)findViewById(R.id.qrcode);
      bgView = (ImageView)findViewById(R.id.share_bg);
      logoView = (ImageView)findViewById(R.id.logo);
      bottomView = (ImageView)findViewById(R.id.book_bottom);
      nameView = (TextView)findViewById(R.id.name);
      headView = (CircleImageView)findViewById(R.id.head);
      wechatView = (TextView)findViewById(R.id.tv_share_wechat);
      wechatFriendView = (TextView)findViewById(R.id.tv_share_wechat_friend);
      qqView = (TextView)findViewById(R.id.tv_share_qq);
      qzoneView = (TextView)findViewById(R.id.tv_share_qzone);
      bookView = (ImageView)findViewById(R.id.book);
      copyView = (ImageView) findViewById(R.id.copy);
      ScaleManager.getInstance().scaleView(bookView, 171.0, 229.0);
      ScaleManager.getInstance().scaleView(copyView, 180.0, 229.0);
      SuningFunctionUtils.downloadImage(this, imageUrl, bookView);
      SuningFunctionUtils.downloadImage(this, SuningApplication.getInstance2().headImageUrl, headView);
      nameView.setText(SuningApplication.getInstance2().nickname);
      titleView = (TextView)findViewById(R.id.title);
      subtitleView = (TextView)findViewById(R.id.subtitle);
      if(!TextUtils.isEmpty(bookDes)) {
         descView.setText(bookDes);
      }
      if(!TextUtils.isEmpty(shareTitle)) {
         titleView.setText(shareTitle);
      }
      if(!TextUtils.isEmpty(shareSubtitle)) {
         subtitleView.setText(shareSubtitle);
      }
      bookNameView = (TextView)findViewById(R.id.book_name);
      String bgImageUrl = getIntent().getStringExtra("img.bg");
      SuningFunctionUtils.downloadImage(this, bgImageUrl, bgView);
      String logoImageUrl = getIntent().getStringExtra("img.logo");
      SuningFunctionUtils.downloadImage(this, logoImageUrl, logoView);
      String bottomImageUrl = getIntent().getStringExtra("img.bottom");
      // Only the bottom image is gated: its view is shown when a URL exists, while the background
      // and logo downloads run with whatever the extras hold.
      if(!TextUtils.isEmpty(bottomImageUrl)) {
         SuningFunctionUtils.downloadImage(this, bottomImageUrl, bottomView);
         bottomView.setVisibility(View.VISIBLE);
      }

      String bookNameText = getIntent().getStringExtra("book.name");
      if(!TextUtils.isEmpty(bookNameText)) {
         bookNameView.setText(bookNameText);
      }
      priceView = (TextView)findViewById(R.id.book_price);
      String bookPriceText = getIntent().getStringExtra("book.price");
      if(!TextUtils.isEmpty(bookPriceText)) {
         priceView.setText(bookPriceText);
      }
      findViewById(R.id.close).setOnClickListener(this);
      iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_read);
      // webpageUrl is non-empty unless the closing branch ran, where it may be null; createQrCode
      // then returns null and the view is left as it is.
      qrBitmap = createQrCode(webpageUrl, iconBitmap);
      if(qrBitmap != null) {
         qrCodeView.setImageBitmap(qrBitmap);
      }
      // Posted to the view's queue, so the size is read once the frame has been measured, for
      // later captures.
      sharePicLayout.post(new Runnable() {
         @Override
         public void run() {
            viewWidth = sharePicLayout.getWidth();
            viewHeight = sharePicLayout.getHeight();
         }
      });
      ShareUtil.getWXapi(this);
      tencent = Tencent.createInstance(ShareUtil.TECENT_APP_ID, getApplicationContext());
      wechatView.setOnClickListener(this);
      wechatFriendView.setOnClickListener(this);
      qqView.setOnClickListener(this);
      qzoneView.setOnClickListener(this);
      // onDestroy and the close button clear this listener again.
      ShareUtil.setWXLisener(new WeChatShareListener());
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The flag is set by a share tap and not cleared here, because finish() ends the screen
      // right after.
      if(sharePending) {
         SuningToast.showMessage(this, R.string.share_zore_text);
         postShareEvent();
         finish();
      }
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // The Weibo API reads the response out of the new intent and reports it to onResponse.
      ShareUtil.mWeiboShareAPI.handleWeiboResponse(intent, this);
   }

   /**
    * High error correction lets the code still scan with part of it hidden under the centred icon;
    * returns null for a null or empty url or when encoding fails.
    */
   private Bitmap createQrCode(String url, Bitmap bitmap) {
      Bitmap bitmap1 = null;

      try {
         if(url != null && !"".equals(url) && url.length() > 0) {
            Map hints = new HashMap();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            // Square side in pixels: if dip2px yields 1440, the pixel array holds 1440 x 1440 =
            // 2,073,600 ints.
            int dimen = DimenUtils.dip2px(this, 480.0F);
            BitMatrix bitMatrix = (new QRCodeWriter()).encode(url, BarcodeFormat.QR_CODE, dimen, dimen, hints);
            int[] pixels = new int[dimen * dimen];

            for(int i = 0; i < dimen; ++i) {
               for(int j = 0; j < dimen; ++j) {
                  // BitMatrix.get takes column then row, so j is x and i is y in the row-major
                  // index. Set modules become opaque black; clear ones get alpha 0, so the view
                  // background shows through.
                  if(bitMatrix.get(j, i)) {
                     pixels[i * dimen + j] = -16777216;
                  } else {
                     pixels[i * dimen + j] = 16777215;
                  }
               }
            }
            Bitmap writeableBitmap = Bitmap.createBitmap(dimen, dimen, Bitmap.Config.ARGB_8888);
            writeableBitmap.setPixels(pixels, 0, dimen, 0, 0, dimen, dimen);
            // bitmap is the app icon passed in; without it the plain code is returned.
            if(bitmap != null) {
               Bitmap mergedBitmap = overlayBitmap(writeableBitmap, bitmap);
               return mergedBitmap;
            } else {
               return writeableBitmap;
            }
         }else{
            return null;
         }
      } catch (WriterException e) {
         SuningLog.e(this, e);
      }
      return bitmap1;
   }

   // Draws the icon, scaled to a fifth of the code's width, in the middle of the QR code
   private static Bitmap overlayBitmap(Bitmap setupBitmap, Bitmap iconBitmap) {
      if (setupBitmap == null) {
         return null;
      }
      if (iconBitmap == null) {
         return setupBitmap;
      }
      int setupBitW = setupBitmap.getWidth();
      int setupBitH = setupBitmap.getHeight();
      int iconBitW = iconBitmap.getWidth();
      int iconBitH = iconBitmap.getHeight();
      // A zero-size code gives null, and a zero-size icon leaves the code unchanged.
      if (setupBitW == 0 || setupBitH == 0) {
         return null;
      }
      if (iconBitW == 0 || iconBitH == 0) {
         return setupBitmap;
      }
      // This scale makes the icon a fifth of the code's width: a 1440 px code and a 144 px icon
      // give 2.0, so the icon is drawn at 288 px.
      float radio = (float) setupBitW * 1.0f / 5 / iconBitW;
      Bitmap mergedBitmap = null;
      mergedBitmap = Bitmap.createBitmap(setupBitW, setupBitH, Bitmap.Config.ARGB_8888);
      try {
         Canvas canvas = new Canvas(mergedBitmap);
         canvas.drawBitmap(setupBitmap, 0f, 0f, null);
         // Because scaling happens about the centre, the icon drawn at its unscaled centred spot
         // stays centred after scaling; the pivots use integer halves.
         canvas.scale(radio, radio, setupBitW / 2, setupBitH / 2);
         canvas.drawBitmap(iconBitmap, (setupBitW - iconBitW) / 2, (setupBitH - iconBitH) / 2, null);
         canvas.save(Canvas.ALL_SAVE_FLAG);
         canvas.restore();
      } catch (Exception e) {
         // Any drawing failure returns null, which createQrCode passes on.
         mergedBitmap = null;
         e.getStackTrace();
      }
      return mergedBitmap;
   }

   /**
    * Posts a sticky ShareEvent for bookId through EventBusProvider; it is sent by onResume, both
    * qqListener paths other than an error, the WeChat listener and the 101 and 102 activity
    * results.
    */
   public final void postShareEvent() {
      EventBusProvider.postSticky(new ShareEvent(bookId));
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The Tencent request code goes to the SDK with qqListener; for the three listed result
      // codes the data is also passed to handleResultData.
      if(requestCode == 10100) {
         Tencent.onActivityResultData(requestCode, resultCode, data, this.qqListener);
         if(resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
            Tencent.handleResultData(data, qqListener);
         }
      } else if(requestCode == 101) {
         SuningToast.showMessage(this, R.string.share_zore_text);
         postShareEvent();
         finish();
      } else if(requestCode == 102) {
         SuningToast.showMessage(this, R.string.share_zore_text);
         postShareEvent();
         finish();
      } else {
         // Any other request also goes to the Tencent SDK.
         Tencent.onActivityResultData(requestCode, resultCode, data, this.qqListener);
      }
   }

   @Override
   protected void onDestroy() {
      // Releases the Tencent instance made in onCreate and unregisters the WeChat listener so
      // ShareUtil stops calling back into this activity.
      if(tencent != null) {
         tencent.releaseResource();
      }
      ShareUtil.setWXLisener(null);
      super.onDestroy();
   }

   @Override
   public void onClick(View v) {
      switch(v.getId()) {
         case R.id.tv_share_wechat:
            // isAppInstalled results used here: 1 shares, 0, 2 and 3 each show their own toast;
            // any other value shows nothing.
            if(ShareUtil.isAppInstalled(this, "com.tencent.mm") == 1) {
               // Link share; thumbBitmap may still be null if its download has not finished.
               ShareUtil.shareToWeiXin(this, title, shareTitle, thumbBitmap, webpageUrl, "1");
            } else if(ShareUtil.isAppInstalled(this, "com.tencent.mm") == 0) {
               showToast(R.string.app_share_no_weixin);
            } else if(ShareUtil.isAppInstalled(this, "com.tencent.mm") == 2) {
               showToast(R.string.app_share);
            } else if(ShareUtil.isAppInstalled(this, "com.tencent.mm") == 3) {
               showToast(R.string.app_share_low_weixin);
            }
            // Set whatever the check returned, so even a tap that only showed a toast makes the
            // next onResume close the screen.
            this.sharePending = true;
            break;
         case R.id.tv_share_wechat_friend:
            if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 1) {
               // Posted to the view's queue so the capture runs on the UI thread; it needs the
               // size measured earlier and does nothing while that is still 0. A 1080 x 1920
               // poster in ARGB_8888 takes 1080 x 1920 x 4 = 8,294,400 bytes.
               sharePicLayout.post(new Runnable() {
                  @Override
                  public void run() {
                     Bitmap b;
                     if(viewWidth > 0 && viewHeight > 0) {
                        b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                        sharePicLayout.draw(new Canvas(b));
                     } else {
                        b = null;
                     }
                     if(b != null) {
                        shareBitmap = b;
                        // Message code 1 makes ShareHandler open the WeChat timeline share with
                        // the saved file.
                        new Thread(new ShareImageSaver(ZoreShareActivity.this, b, 1)).start();
                     }
                  }
               });
            } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 0) { // 没有安装
               showToast(R.string.app_share_no_weixin);
            } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 2) {
               showToast(R.string.app_share);
            } else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 3) { // 版本过低
               showToast(R.string.app_share_low_weixin);
            }
            this.sharePending = true;
            break;
         case R.id.tv_share_qq:
           // Link share through the Tencent SDK; the image URL is added only when present, and a
           // result of 3 shows no toast here.
           if(ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 1) {
              Bundle params = new Bundle();
              params.putInt("req_type", 1);
              params.putString("title", title);
              params.putString("summary", this.shareTitle);
              params.putString("targetUrl", webpageUrl);
              if(!TextUtils.isEmpty(imageUrl)) {
                 params.putString("imageUrl", imageUrl);
              }
              params.putString("appName", "\u793a\u4f8b\u9605\u8bfb");
              tencent.shareToQQ(this, params, qqListener);
           } else if(ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 0) {
              showToast(R.string.app_share_no_qq);
           } else if(ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 2) {
              showToast(R.string.app_share);
           }
            this.sharePending = true;
            break;
         case R.id.tv_share_qzone:
            if(ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 1) {
               sharePicLayout.post(new Runnable() {
                  @Override
                  public void run() {
                     Bitmap b;
                     if(viewWidth > 0 && viewHeight > 0) {
                        b = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                        sharePicLayout.draw(new Canvas(b));
                     } else {
                        b = null;
                     }
                     if(b != null) {
                        shareBitmap = b;
                        // Code 3 makes ShareHandler share the saved file as a local QQ image, not
                        // as a link.
                        new Thread(new ShareImageSaver(ZoreShareActivity.this, b, 3)).start();
                     }
                  }
               });
            } else if(ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 0) {
               showToast(R.string.app_share_no_qq);
            } else if(ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 2) {
               showToast(R.string.app_share);
            }
            this.sharePending = true;
            break;
         case R.id.close:
            // Cleared here as well as in onDestroy, before the screen goes.
            ShareUtil.setWXLisener(null);
            finish();
            break;
         default:
            break;
      }
   }

   @Override
   public void onResponse(BaseResponse baseResp) {
      if(baseResp != null) {
         Intent intent = new Intent();
         switch(baseResp.errCode) {
            case 0:
               this.showToast(R.string.share_send_success);
               intent.putExtra("weibo_share_result", "1");
               this.setResult(RESULT_OK, intent);
               this.finish();
               break;
            case 1:
               this.showToast(R.string.share_send_cancel);
               this.finish();
               break;
            case 2:
               intent.putExtra("weibo_share_result", "0");
               this.setResult(RESULT_OK, intent);
               this.finish();
               break;
         }
      }
   }

   /**
    * Complete and cancel both show the same text, post the ShareEvent and close; an error shows a
    * reject text and posts nothing.
    */
   public IUiListener qqListener = new IUiListener() {
      @Override
      public void onComplete(Object response) {
         SuningLog.e("QQShare", "IUiListener onComplete ");
         postShareEvent();
         SuningToast.showMessage(ZoreShareActivity.this, R.string.share_zore_text);
         ZoreShareActivity.this.finish();
      }

      @Override
      public void onError(UiError e) {
         SuningLog.e("QQShare", "IUiListener onError ");
         SuningToast.showMessage(ZoreShareActivity.this, R.string.share_send_reject);
         ZoreShareActivity.this.finish();
      }

      @Override
      public void onCancel() {
         SuningLog.e("QQShare", "IUiListener onCancel ");
         SuningToast.showMessage(ZoreShareActivity.this, R.string.share_zore_text);
         postShareEvent();
         ZoreShareActivity.this.finish();
      }
   };

   /**
    * Success and failure are handled alike: toast, ShareEvent, close.
    */
   public final class WeChatShareListener implements ShareUtil.WXShareLisener {
      @Override
      public void onWXshareSuccess() {
         SuningLog.e("WXListener", "WXListener onWXshareSuccess ");
         SuningToast.showMessage(ZoreShareActivity.this, R.string.share_zore_text);
         postShareEvent();
         ZoreShareActivity.this.finish();
      }

      @Override
      public void onWXShareFailed() {
         SuningLog.e("WXListener", "WXListener onWXShareFailed ");
         SuningToast.showMessage(ZoreShareActivity.this, R.string.share_zore_text);
         postShareEvent();
         ZoreShareActivity.this.finish();
      }

   }


   /**
    * Every callback clears the Sina listener and closes without a toast or ShareEvent.
    */
   ShareUtil.SinaBlogShareLisener sinaListener = new ShareUtil.SinaBlogShareLisener() {

      @Override
      public void onSinaBlogshareSuccess() {
         finishShare();
      }

      @Override
      public void onSinaBlogShareFailed() {
         finishShare();
      }

      @Override
      public void onSinaBlogShareReturn() {
         finishShare();
      }

      private void finishShare() {
         ShareUtil
               .setSinaBlogLisener(null);
         ZoreShareActivity.this.finish();
      }
   };

   /**
    * Shares a local image file to QQ; an empty path does nothing. ShareHandler passes the share
    * directory joined with the saved file name.
    */
   public final void shareImageToQQ(String icon) {
      if(!TextUtils.isEmpty(icon)) {
         Bundle params = new Bundle();
         params.putInt("req_type", 5);
         params.putString("imageLocalUrl", icon);
         params.putInt("cflag", 1);
         tencent.shareToQQ(this, params, this.qqListener);
      }
   }

   /**
    * getPackageInfo throws for an unknown package; that is caught and logged, so the answer is
    * false, as it is for any other failure.
    */
   private boolean isPackageInstalled(String packagename) {
      PackageManager pm = getPackageManager();
      boolean installed = false;
      try {
         if(pm.getPackageInfo(packagename, 0) != null) {
            installed = true;
         }
      } catch (Exception e) {
         SuningLog.e("dev", e);
      }
      return installed;
   }

   /**
    * Sends the image straight to WeChat's timeline activity as a file Uri; a missing file does
    * nothing, and a missing WeChat shows a toast. The handler passes " " as descr, which is not
    * empty, so the description extra is set. The result comes back to onActivityResult under 101.
    */
   public final void shareImageToWeChatTimeline(File imagePath, String descr) {
      if(imagePath.exists()) {
         if(!isPackageInstalled("com.tencent.mm")) {
            showToast("您未安装微信客户端，无法分享");
         } else {
            Intent it = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            it.setComponent(comp);
            it.setAction(Intent.ACTION_SEND);
            it.setType("image/*");
            if(!TextUtils.isEmpty(descr)) {
               it.putExtra("Kdescription", descr);
            }
            it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
            startActivityForResult(it, 101);
         }
      }
   }

   /**
    * Static nested handler that routes worker-thread messages to the activity it was given.
    */
   private static final class ShareHandler extends Handler {
      private ZoreShareActivity activity;
      private Context context;

      public ShareHandler(Context context, ZoreShareActivity activity) {
         this.context = context;
         this.activity = activity;
      }

      // 1: saved image to WeChat timeline, 2: picture loaded, 3: saved image to QQ
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 1:
               // Rebuilds the path from the name ShareImageSaver put in the message; the directory
               // must be the one ShareUtil.saveBitmap writes to.
               File imageFile = new File("/sdcard/example.shop/image/share/", (String) msg.obj);
               activity.shareImageToWeChatTimeline(imageFile, " ");
               break;
            case 2:
               // Ends the loading indicator after the picture download.
               activity.dismissLoading();
               break;
            case 3:
               // Plain concatenation works because the directory string ends in a slash, matching
               // the path ShareImageSaver passed to the media store.
               activity.shareImageToQQ("/sdcard/example.shop/image/share/" + msg.obj);
               break;
            default:
               break;
         }
      }
   }
}
