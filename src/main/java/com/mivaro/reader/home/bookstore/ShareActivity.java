/*
 * Presents a share sheet for a title, summary, link and image taken from the launching intent, and
 * sends it to QQ, Qzone, WeChat chat or WeChat Moments. onCreate trims and defaults the inputs,
 * creates the WeChat and Tencent handles, and prepares the share bitmap. onClick checks that the
 * target app is installed, then hands off to Tencent or ShareUtil. Outcomes return through
 * separate listeners: Tencent's IUiListener via onActivityResult, the WeChat listener registered
 * in ShareUtil, and Weibo responses via onNewIntent. The QQ and Weibo paths post a sticky
 * ShareEvent (1 success, 2 error, 3 cancel); shareStarted lets closing report a cancel only when
 * nothing was handed off.
 */
package com.mivaro.reader.home.bookstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.reader.reader.event.ShareEvent;
import com.mivaro.reader.utils.SuningImageUtil;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareActivity extends SuningActivity implements
        View.OnClickListener, IWeiboHandler.Response {

	private TextView wechatButton;
	private TextView wechatFriendButton;
	private TextView qqButton;
	private TextView qzoneButton;

	private Tencent tencent;


	/**
	 * onCreate always overwrites this from the "webpageUrl" extra, so this initial value is never
	 * what gets shared. An empty extra is replaced there by a fallback address instead.
	 */
	private String webpageUrl = "http://m.reader.example";
	private String content;
	private String title = "";
	String imageUrl;
	/**
	 * Holds the image used by the Qzone and WeChat shares. It is set from imgUrl on a worker
	 * thread, or from a bundled drawable when no URL is given.
	 */
	Bitmap shareBitmap;

	@Override
	public final String getPageName() {
		return null;
	}

	@Override
	protected boolean refreshMessageMenuItem() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		//检查传入的参数是否为空
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// Titles and contents longer than 20 characters are cut to their first 20 and get "..."
		// appended, so a 25-character title becomes 23 characters. Null passes through unchanged.
		if (title != null && title.length() > 20) {
			title = title.substring(0, 20) + "...";
		}
		content = intent.getStringExtra("content");
		if (content != null && content.length() > 20) {
			content = content.substring(0, 20) + "...";
		}
		webpageUrl = intent.getStringExtra("webpageUrl");
		imageUrl = intent.getStringExtra("imgUrl");
		// The sheet closes only when title, content and link are all empty. finish() does not
		// return from onCreate, so the rest of the method still runs. When any of the three is
		// present, an empty link falls back to the default address.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(webpageUrl)) {
			finish();
		} else if (TextUtils.isEmpty(webpageUrl)){
			webpageUrl = "http://c.m.reader.example";
		}

		wechatButton = (TextView) findViewById(R.id.tv_share_wechat);
		wechatFriendButton = (TextView) findViewById(R.id.tv_share_wechat_friend);
		qqButton = (TextView) findViewById(R.id.tv_share_qq);
		qzoneButton = (TextView) findViewById(R.id.tv_share_qzone);
		findViewById(R.id.close).setOnClickListener(this);
		findViewById(R.id.btn_close).setOnClickListener(this);
		//微信实例初始化
		ShareUtil.getWXapi(this);
		//腾讯实例初始化
		tencent = Tencent.createInstance(ShareUtil.TECENT_APP_ID, getApplicationContext());
		wechatButton.setOnClickListener(this);
		wechatFriendButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		findViewById(R.id.ll_pop_layout).setOnClickListener(this);
		// A non-empty imgUrl is fetched by SuningImageUtil.returnBitmap off the main thread.
		// Otherwise the bundled drawable is decoded synchronously here.
		if (!TextUtils.isEmpty(imageUrl)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					shareBitmap = SuningImageUtil.returnBitmap(imageUrl, false);
				}
			}).start();
		}else{
			shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_version_decription);
		}

		// A new WeChat listener is registered on each creation. The close branch and onDestroy set
		// it back to null, so ShareUtil is left with no listener pointing at this activity.
		ShareUtil.setWXLisener(new WeChatShareListener());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This activity is passed as the response handler, so the Weibo result arrives in
		// onResponse below.
		ShareUtil.mWeiboShareAPI.handleWeiboResponse(intent, this);//当前应用唤起微博分享后，返回当前应用
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.anim_fade_out);
	}

	/**
	 * 腾讯分享回调方法
	 */
	public IUiListener qqShareListener;

	{
		// Each QQ outcome posts a sticky ShareEvent (3 for cancel, 1 for complete, 2 for error),
		// shows a toast and finishes. Sticky posting lets a subscriber that registers later still
		// receive the event.
		qqShareListener = new IUiListener() {
			@Override
			public void onCancel() {
				SuningLog.e("QQShare", "IUiListener onCancel ");
				EventBusProvider.postSticky(new ShareEvent(3));
				SuningToast.showMessage(ShareActivity.this, R.string.share_send_cancel);
				ShareActivity.this.finish();
			}

			@Override
			public void onComplete(Object response) {
				SuningLog.e("QQShare", "IUiListener onComplete ");
				EventBusProvider.postSticky(new ShareEvent(1));
				SuningToast.showMessage(ShareActivity.this, R.string.share_send_success);
				ShareActivity.this.finish();
			}

			@Override
			public void onError(UiError e) {
				SuningLog.e("QQShare", "IUiListener onError ");
				EventBusProvider.postSticky(new ShareEvent(2));
				SuningToast.showMessage(ShareActivity.this, R.string.share_send_reject);
				ShareActivity.this.finish();
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResultData routes the SDK's result to qqShareListener. The check below
		// additionally passes the data to handleResultData for one request code and three listed
		// result codes.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);

		if (requestCode == 10100) {
			if (resultCode == 10103 ||
					resultCode == 10104 ||
					resultCode == 11103) {
				Tencent.handleResultData(data, qqShareListener);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the Tencent instance and detaches the WeChat listener before the base class
		// tears down.
		if (tencent != null) {
			tencent.releaseResource();
		}
		ShareUtil.setWXLisener(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
			case R.id.btn_close:
				// If no share was handed off, closing counts as a cancel and posts ShareEvent 3.
				// Once a share has started, that target's own listener reports the outcome
				// instead.
				if (!shareStarted){
					EventBusProvider.postSticky(new ShareEvent(3));

				}
				ShareUtil.setWXLisener(null);
				finish();
				break;
	        /*
	         * 点击分享到QQ好友
	         */
			case R.id.tv_share_qq:
				// For isAppInstalled, 1 means share, 0 shows "no QQ", and 2 shows a generic
				// message. Any other value does nothing. The check is repeated in each branch.
				if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 1) {
					shareStarted = true;
					// QQ chat gets the image only as a URL, never shareBitmap, and only when
					// imgUrl was non-empty.
					Bundle params = new Bundle();
					params.putInt("req_type", 1);
					params.putString("title", this.title);
					params.putString("summary", this.content);
					params.putString("targetUrl", this.webpageUrl);
					if (!TextUtils.isEmpty(this.imageUrl)) {
						params.putString("imageUrl", this.imageUrl);
					}
					params.putString("appName", "示例阅读");
					this.tencent.shareToQQ(this, params, this.qqShareListener);
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 0) {
					showToast(R.string.app_share_no_qq);
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 2) {
					showToast(R.string.app_share);
				}
				break;

			/*
			 * 点击分享到QQ圈子
			 */
			case R.id.tv_share_qzone:
				// Qzone receives both imageUrl and shareBitmap and reports through the same
				// qqShareListener as QQ chat.
				if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 1) {
					shareStarted = true;
					ShareUtil.shareToQzone(this, this.tencent, this.title, this.content,this.imageUrl,this.shareBitmap, this.webpageUrl, this.qqShareListener);
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 0) {
					showToast(R.string.app_share_no_qq);
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mobileqq") == 2) {
					showToast(R.string.app_share);
				}
				break;

	        /*
	         * 点击分享到微信好友
	         */
			case R.id.tv_share_wechat_friend:
				if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 1) {
					shareStarted = true;
					// The two WeChat branches differ only in this last argument, " " here and "1"
					// in the Moments branch, which is handed to ShareUtil.shareToWeiXin. Besides 0
					// and 2, the WeChat checks also map result 3 to the app_share_low_weixin
					// message.
					ShareUtil.shareToWeiXin(this, this.title, this.content, this.shareBitmap, this.webpageUrl, " ");
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 0) {
					showToast(R.string.app_share_no_weixin);
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 2) {
					showToast(R.string.app_share);
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 3) {
					showToast(R.string.app_share_low_weixin);
				}
				break;

			/*
			 * 点击分享到微信朋友圈
			 */
			case R.id.tv_share_wechat:
				if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 1) {
					shareStarted = true;
					ShareUtil.shareToWeiXin(this, this.title, this.content,this.shareBitmap, this.webpageUrl, "1");
					SuningLog.e("---sharewx---","wx friend,title:"+this.title+",content:"+this.content);
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 0) {
					showToast(R.string.app_share_no_weixin);
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 2) {
					showToast(R.string.app_share);
				} else if (ShareUtil.isAppInstalled(this, "com.tencent.mm") == 3) {
					showToast(R.string.app_share_low_weixin);
				}
				break;
		}
	}
	
	/**
	 * Set to true only once a share has actually been handed to QQ, Qzone or WeChat; it is read
	 * only by the close branch.
	 */
	private boolean shareStarted = false;
	
	/**
	 * Unlike the QQ and Weibo paths, WeChat outcomes only show a toast and finish. No ShareEvent
	 * is posted, and a failure reuses the cancel message.
	 */
	public final class WeChatShareListener implements ShareUtil.WXShareLisener{

		@Override
		public void onWXshareSuccess() {
			showToast(R.string.share_send_success);
			ShareActivity.this.finish();
		}

		@Override
		public void onWXShareFailed() {
			showToast(R.string.share_send_cancel);
			ShareActivity.this.finish();
		}
		
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		// errCode 0 posts event 1 and returns RESULT_OK with "weibo_share_result" set to "1". Code
		// 1 posts event 3 and finishes without a result. Code 2 posts event 2 and still returns
		// RESULT_OK, but with "0". Any other code leaves the screen open.
		if (baseResponse != null) {
			switch (baseResponse.errCode) {
	            case 0:
	                EventBusProvider.postSticky(new ShareEvent(1));
	                showToast(R.string.share_send_success);
	                Intent intent = new Intent();
	                intent.putExtra("weibo_share_result", "1");
	                setResult(RESULT_OK, intent);
	                finish();
	                break;
	            case 1:
	                EventBusProvider.postSticky(new ShareEvent(3));
	                showToast(R.string.share_send_cancel);
	                finish();
	                break;
	            case 2:
	                EventBusProvider.postSticky(new ShareEvent(2));
	                Intent intent2 = new Intent();
	                intent2.putExtra("weibo_share_result", "0");
	                setResult(RESULT_OK, intent2);
	                finish();
	                break;
	        }
		}
	}

	/**
	 * 新浪博客分享回调
	 */
	ShareUtil.SinaBlogShareLisener sinaBlogShareListener = new ShareUtil.SinaBlogShareLisener() {

		@Override
		public void onSinaBlogshareSuccess() {
			finishActivity();
		}

		@Override
		public void onSinaBlogShareFailed() {
			finishActivity();
		}

		@Override
		public void onSinaBlogShareReturn() {
			finishActivity();
		}

		// All three callbacks end the same way: the Sina listener is cleared in ShareUtil first,
		// then the screen finishes.
		private void finishActivity() {
			ShareUtil.setSinaBlogLisener(null);
			finish();
		}
	};
}
