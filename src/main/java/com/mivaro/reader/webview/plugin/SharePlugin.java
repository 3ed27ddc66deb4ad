/*
 * Handles two web page actions through execute. callDirectShare builds share text and links from
 * five arguments and sends them to one target. saveShareInfo passes a JSON string to the plugin
 * interface. WeChat targets (types 1 and 2) run on a new ShareTask thread that downloads the logo
 * first, or else directly with a bundled icon; QQ, Qzone, message and copy-link targets (3, 4, 5,
 * 8) follow on the calling thread. Outcomes reach the page through the shared callback field,
 * which callDirectShare sets and which the WeChat listeners, ShareListener and onActivityResult
 * use to send "1" for success or "0".
 */
package com.mivaro.reader.webview.plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningToast;
import com.mivaro.mobile.ucwv.plugin.CallbackContext;
import com.mivaro.mobile.ucwv.plugin.Plugin;
import com.mivaro.mobile.ucwv.plugin.PluginResult;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.utils.SuningImageUtil;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.utils.shareUtil.ShareUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * WebView 分享插件
 */
public class SharePlugin extends Plugin {
	/**
	 * Set once in pluginInitialize; every toast, clipboard and share call below needs it, so
	 * execute must not run before initialization.
	 */
	Activity activity ;
	/**
	 * Overwritten by each callDirectShare, so a late result from an earlier share is delivered to
	 * the most recent caller's context.
	 */
	CallbackContext callback ;
	/**
	 * Recreated for every QQ or Qzone share and released only in onDestroy; onActivityResult
	 * forwards Tencent request codes only while it is non-null.
	 */
	private Tencent mTencent;

	@Override
	protected void pluginInitialize() {
		activity  = mWebviewInterface.getActivity();
	}
	
	/**
	 * 执行插件动作
	 * 参数从JSONArray args中得到
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Target codes expected in args[4]; values 6, 7 or any other unlisted number match no case
		// in either switch, so nothing is shared.
		final int WX_FRIEND = 1;
		final int WX_FRIENDSIRC = 2;
		final int QQ = 3;
		final int QZONE = 4;
		final int MESSAGE = 5;
	    final int COPY_LINK = 8;
		if ("callDirectShare".equals(action)) {
			callback = callbackContext;
			// Any other argument count is ignored silently, and execute still returns true.
			if (args.length() == 5) {
				String title = args.optString(0);
				final String content = args.optString(1);
				final String url = args.optString(2);
				String logoUrl = args.optString(3);
				final int type = args.optInt(4);
				if(TextUtils.isEmpty(title)){
					title = ShareUtil.getShareTitle();
				}
				String newContent = content ;
				String messageContent = content;
				if (!TextUtils.isEmpty(content) && content.contains("http")){
					newContent = content.substring(0, content.indexOf("http")) ;
				} else {
					messageContent = content+" http://m.shop.example";
				}
				String shareurl = url;
				if(TextUtils.isEmpty(shareurl)){
					shareurl = "http://m.shop.example";
				}
				// When a filter is installed, both the logo URL and the share URL are rewritten
				// through it before use.
				SuningHurlStack.UrlFilter filter = SuningCaller.getInstance().getTaskUrlFilter();
					if (filter != null) {
						// Both conversions share one try block, so a failure on the logo URL
						// leaves the share URL unfiltered, while a failure on the share URL keeps
						// the already filtered logo.
						try {
							URL temp;
							if(!TextUtils.isEmpty(logoUrl)){
							temp = filter.performFiltering(new URL(logoUrl));
								logoUrl = temp.toString();
							}
							if(!TextUtils.isEmpty(shareurl)){
							temp = filter.performFiltering(new URL(shareurl));
							 shareurl = temp.toString();
							}
						} catch (Exception e) {
							SuningLog.e("SnappApp", e);
						}
					}
				 // Title and link joined with no separator; used only by the message and copy-link
				 // targets.
				 String shareTitle = title + shareurl;
				final int shareType = type;
				final String titleStr = title;
				final String contentstr = newContent;
				final String twoContent = title+","+messageContent;
				final String linkUrl = shareurl; 
				// One-element array so the bitmap slot can be filled later while the reference
				// stays final.
				final Bitmap[] logoBitmap = new Bitmap[1];
				
				// With a logo URL, the download and the WeChat share move to a background thread;
				// without one, the bundled icon_info drawable is decoded and the WeChat share runs
				// here.
				if (!TextUtils.isEmpty(logoUrl)){
					new Thread(new ShareTask(type,logoUrl,title,contentstr,twoContent,linkUrl)).start();
				} else {
					if (logoBitmap[0] == null) {
						logoBitmap[0] = BitmapFactory.decodeResource(
								activity.getResources(), R.drawable.icon_info);
					}
					switch (shareType) {
					case WX_FRIEND:// 微信好友分享
						ShareUtil.getWXapi(activity);
						shareWxFriend(titleStr, contentstr, logoBitmap[0], linkUrl);
						break;
					case WX_FRIENDSIRC:// 微信朋友圈分享
						ShareUtil.getWXapi(activity);
						shareWxCombined(titleStr,twoContent, logoBitmap[0], linkUrl);
						break;
					}
				}
	
				// Runs whether or not a ShareTask was started; types 1 and 2 fall to default here
				// since they were handled above.
				switch (shareType) {
				case QQ:
					mTencent = Tencent.createInstance(ShareUtil.TECENT_APP_ID,SuningApplication.getInstance2());
					// Only state 1 proceeds to share; 0 and 2 show the app_share_no_qq or
					// app_share_huawei message and nothing is sent to the callback.
					int state = ShareUtil.isAppInstalled(activity,"com.tencent.mobileqq");
					if(state == 1){
						// When a logo URL was given, logoBitmap[0] is still null here, and logoUrl
						// is passed alongside it.
						ShareUtil.shareToQQfriends(activity, mTencent,title,contentstr,logoUrl,logoBitmap[0],linkUrl,new ShareListener());
					} else if(state == 0){
						SuningToast.showMessage(activity, R.string.app_share_no_qq);
					} else if (state == 2) {
						SuningToast.showMessage(activity, R.string.app_share_huawei);
	        		}
					break;
				case QZONE:
					mTencent = Tencent.createInstance(ShareUtil.TECENT_APP_ID,SuningApplication.getInstance2());
					if(ShareUtil.isAppInstalled(activity,"com.tencent.mobileqq") == 1){
						ShareUtil.shareToQzone(activity,mTencent,title,contentstr,logoUrl,logoBitmap[0],linkUrl,new ShareListener());
					} else if(ShareUtil.isAppInstalled(activity,"com.tencent.mobileqq") == 0){
						SuningToast.showMessage(activity, R.string.app_share_no_qq);
					} else if (ShareUtil.isAppInstalled(activity,"com.tencent.mobileqq") == 2) {
						SuningToast.showMessage(activity, R.string.app_share_huawei);
		        	}
					break;
				case MESSAGE:
					StatisticsTools.setClickEvent("121409");
					ShareUtil.shareToMessage(activity, shareTitle);
					break;
				case COPY_LINK:
					// Copies the same title-plus-link text used for the message target, then
					// confirms with a toast.
					ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
	                cmb.setPrimaryClip(ClipData.newPlainText("sn", shareTitle));
	                SuningToast.showMessage(activity, R.string.act_shake_cloudbox_copy_toast);
	                StatisticsTools.setClickEvent("121410");//链接复制
	                SuningLog.e("clipboard_content",shareTitle);
					break;
				default:
					break;
				}
			}
		} else if ("saveShareInfo".equals(action)) {
			// Expects exactly one argument; the string is stored only when a plugin interface is
			// attached, otherwise it is logged and dropped.
			if (args.length() == 1) {
				String sharejsonStr = args.optString(0);
				SuningLog.d("==webview saveShareInfo==", sharejsonStr);
				if (mPluginInterface != null) {
					mPluginInterface.setShareInfoStr(sharejsonStr);
				}
			}
		}
		// Returns true for every action, including unknown ones and calls with the wrong argument
		// count.
		return true;
	}

	// 微信好友分享
	private void shareWxFriend(final String title, final String conetnt, Bitmap bitmap, String linkUrl) {
		StatisticsTools.setClickEvent("121405");
		int shareState = ShareUtil.isAppInstalled(activity,"com.tencent.mm");
		if(shareState == 1){
			// Registers a listener for each share, which reports "1" on success and "0" on
			// failure; both use Status.OK, so the page tells them apart only by the string.
			ShareUtil.setWXLisener(new ShareUtil.WXShareLisener() {

				@Override
				public void onWXshareSuccess() {
					callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, "1"));
				}

				@Override
				public void onWXShareFailed() {
					callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, "0"));
				}
			});
			// The trailing "1" is the only argument that differs from shareWxCombined's call,
			// which passes an empty string.
			ShareUtil.shareToWeiXin(activity, title, conetnt, bitmap,
				linkUrl, "1");
			SuningLog.e("---sharewx---", "wx friend,title:" + title + ",content:"+conetnt);
		} else if(shareState == 0){
			SuningToast.showMessage(activity, R.string.app_share_no_weixin);
		} else if (shareState == 2) {
			SuningToast.showMessage(activity, R.string.app_share_huawei);
		} else if (shareState == 3) {
			SuningToast.showMessage(activity, R.string.app_share_low_weixin);
		}
	}

	// 微信朋友圈分享
	private void shareWxCombined(final String title, final String conetnt, Bitmap bitmap, String linkUrl) {
		// Same installation checks and callback reporting as shareWxFriend; it gets the
		// title-comma-content text and passes "" as the last share argument.
		StatisticsTools.setClickEvent("121406");
		int shareState = ShareUtil.isAppInstalled(activity,"com.tencent.mm");
		if(shareState == 1){
			ShareUtil.setWXLisener(new ShareUtil.WXShareLisener() {

				@Override
				public void onWXshareSuccess() {
					callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, "1"));
				}

				@Override
				public void onWXShareFailed() {
					callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, "0"));
				}
			});
			ShareUtil.shareToWeiXin(activity, title, conetnt, bitmap, linkUrl,"");
			SuningLog.e("---share2wx---", "wx friend,title:" + title + ",content:" + conetnt);
		} else if(shareState == 0){
			SuningToast.showMessage(activity, R.string.app_share_no_weixin);
		} else if (shareState == 2) {
			SuningToast.showMessage(activity, R.string.app_share_huawei);
		} else if (shareState == 3) {
			SuningToast.showMessage(activity, R.string.app_share_low_weixin);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the most recently created Tencent instance; earlier ones were replaced without
		// release.
		if(mTencent!=null){
			mTencent.releaseResource();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 203 with RESULT_OK reads wx_share_result and falls back to qq_share_result; if
		// both are empty or absent, that value is still sent.
		if (resultCode == Activity.RESULT_OK && requestCode == 203){
			String result = intent.getStringExtra("wx_share_result");
			if (TextUtils.isEmpty(result)) {
				result = intent.getStringExtra("qq_share_result");
			}
			callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, result));
		} else if ((requestCode == 10103 || requestCode == 10104) && mTencent != null) {
			// QQ / QQ空间分享回调
			Tencent.onActivityResultData(requestCode, resultCode, intent, new ShareListener());
		}
	}
	 /**
	  * Receives QQ and Qzone outcomes from ShareUtil and from onActivityResult; each event shows a
	  * toast and reports through the shared callback.
	  */
	 public final class ShareListener implements IUiListener {
	 	    
	 	    @Override
	 	    public final void onError(UiError error) {
	 	        SuningLog.i("share" + " onError " + error.errorCode + "  " + error.errorMessage);
	 	       SuningToast.showMessage(activity, R.string.act_share_send_reject);
		 	   reportResult(false);
	 	    }
	 	    @Override
	 	    public final void onComplete(Object response) {
	 	       SuningToast.showMessage(activity, R.string.act_share_send_success);
		 	 reportResult(true);
	 	    }
	 	    @Override
	 	    public final void onCancel() {
	 	    	SuningToast.showMessage(activity, R.string.act_share_send_cancel);
	 	       reportResult(false);
	 	    }
	 	    /**
	 	     * Maps the outcome to "1" or "0", both sent with Status.OK, matching what the WeChat
	 	     * listeners send.
	 	     */
	 	    private void reportResult(boolean isSuccess){
	 	    	if(isSuccess){
	 	    		callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, "1"));
	 	    	} else {
	 	    		callback.sendPluginResult(new PluginResult(PluginResult.Status.OK, "0"));
	 	    	}
	 	    }
	 	    
	 	}
	 /**
	      * 分享线程
	      * 
	      */
		private final class ShareTask implements Runnable {
			/**
			 * Holds a copy of the share inputs so the worker thread does not read execute's
			 * locals.
			 */
			private int shareType;
			private String imageUrl;
			private Bitmap bitmap;
			private String title;
			private String content;
			private String contentWithLink;
			private String link;
	
			public ShareTask(int shareType,String imageUrl,String title,String content,String contentWithLink,String link) {
				this.shareType = shareType;			
				this.imageUrl = imageUrl;
				this.title = title;
				this.content = content;			
				this.contentWithLink = contentWithLink;
				this.link = link;
			}
			@Override
			public final void run() {
				// 获取分享图片
				bitmap = SuningImageUtil.returnBitmap(imageUrl,false);				
				// Only types 1 and 2 act here; the other targets were already handled by execute's
				// second switch.
				switch (shareType) {
				case 1:
					// 微信好友分享
					ShareUtil.getWXapi(activity);
					shareWxFriend(title, content, bitmap, link);
					break;
				case 2:
					// 微信朋友圈分享
					ShareUtil.getWXapi(activity);
					shareWxCombined(title, contentWithLink, bitmap, link);
					break;
				}
			}
		}
}
