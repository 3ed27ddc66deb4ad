/*
 * Builds and shows the overflow popup menu for a BusyWebView page and dispatches its item clicks.
 * showMenu waits 100 ms on the main looper, fills missing share fields from the page title and
 * URL, then buildMenu creates either a fixed menu or one built from the page-supplied MenuEntry
 * list set through setMenuItems. Clicks go to share (which starts ShareActivity), goHome,
 * refreshPage, the message-center route, or a JavaScript function in the page. shareInfo and
 * popupMenu are shared state: setShareInfo must arrive before the delayed build, and
 * updateMessageNum only affects the last menu built.
 */
package com.mivaro.reader.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.ui.BusyWebView;
import com.mivaro.mobile.ucwv.ui.title.MenuItem;
import com.mivaro.mobile.ucwv.ui.title.ShareInfo;
import com.mivaro.mobile.ucwv.ui.title.WebViewPopupMenu;
import com.mivaro.reader.R;
import com.mivaro.reader.home.bookstore.ShareActivity;
import com.mivaro.service.ebuy.utils.routerUtil.PageRouterUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单管理, 包括菜单展示(事件注册)和其他菜单相关的处理(更新数据)
 */
public final class MenuManager {

	Activity activity;
	private WebViewPopupMenu popupMenu;

	/**
	 * Entries supplied by page JavaScript; when null or empty buildMenu falls back to the fixed
	 * menu, and for a non-empty list the indices double as item ids.
	 */
	List<MenuEntry> menuItems;
	BusyWebView webView;
	protected ShareInfo shareInfo;

	public MenuManager(Activity activity, BusyWebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
     * js注入的菜单配置项
     */
    public final class MenuEntry {
        /**
         * A field is left null when its key is missing or not convertible, because getStringOrNull
         * logs the JSONException instead of throwing it.
         */
        public MenuEntry(JSONObject jObject) {
            title    = getStringOrNull(jObject, "title");
            callBack = getStringOrNull(jObject, "callBack");
            params   = getStringOrNull(jObject, "params");
        }

        private String getStringOrNull(JSONObject jobj, String key) {
            String ret = null;
            try {
                ret = jobj.getString(key);
            } catch (JSONException e) {
                SuningLog.e("getString", e);
            }
            return ret;
        }

        private String title;
        String callBack;
        String params;
    }

	public final void setShareInfo(ShareInfo shareinfo) {
		shareInfo = shareinfo;
	}

	public final void updateMessageNum(boolean flag, String num) {
		SuningLog.e("---message---", "MenuManager updateMessageNum into");
		SuningLog.e("---message---", "MenuManager mWebViewPopupMenu = " + popupMenu);
		// Has no effect until buildMenu has run at least once, since popupMenu is only assigned
		// there.
		if (popupMenu != null) {
			popupMenu.updateMsgNum(flag, num);
		}
	}

    public final void setMenuItems(List<MenuEntry> items) {
        menuItems = items;
    }

    /**
     * param number 消息数量
     * isShowMessagePoint 消息数量和消息点事件两者只能二者取其一，true显示消息点  false显示消息数量 不得与消息数量同时设定
     * isShowMessageNumber 消息数量和消息点事件两者只能二者取其一,true显示出消息数量  false隐藏消息数量
     */
	public final void showMenu(final View anchorView, final String title, final String url, final boolean isShowMessagePoint, final boolean isShowMessageNumber, final String number) {
		// Cleared so that only a ShareInfo passed to setShareInfo during the 100 ms delay is used;
		// otherwise the handler creates a default with appType "0", which keeps the share item out
		// of the menu.
		shareInfo = null;
		/** 延迟100毫秒显示菜单 */
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (shareInfo == null) {
					shareInfo = new ShareInfo();
					shareInfo.appType = "0";
				} else {
					/** 前端没有传过来, 就manual, 设为webview自身提供的内容 */
					if (android.text.TextUtils.isEmpty(shareInfo.title)) {
						String passinTitle = title == null ? "" : title;
						shareInfo.title = passinTitle;
					}
					String passinShareUrl = url == null ? "" : url;
					if (android.text.TextUtils.isEmpty(shareInfo.shareurl)) {
						// String.replace swaps every occurrence, e.g. "p_1.html" becomes
						// "p_0.html".
						shareInfo.shareurl = passinShareUrl.replace("_1.", "_0.");
					}

					if (android.text.TextUtils.isEmpty(shareInfo.context)) {
						String content = activity.getString(R.string.act_webview_shareinfo_default);
						shareInfo.context = content;
					}
				}

                // The count is shown only when requested and non-empty; otherwise the dot variant
                // is built, with isShowMessagePoint deciding whether the dot appears.
                if (isShowMessageNumber && !TextUtils.isEmpty(number)) {
					/** 用数字 */
					buildMenu(anchorView, false, false, isShowMessageNumber, number);
				} else {
                    /** 用圆点 */
					buildMenu(anchorView, true, isShowMessagePoint, false, "");
				}
			}
		};
		h.sendEmptyMessageDelayed(0, 100);
	}

	private void buildMenu(View anchorView, boolean isUseDrawable, boolean isShowMessagePoint, boolean isShowMessageNumber, String number) {
		WebViewPopupMenu menu = new WebViewPopupMenu(activity);
		int itemsCount = menuItems != null ? menuItems.size() : 0;
		// With no page-supplied entries the fixed ids 10 to 13 are used, and the listener below
		// switches on those ids.
		if (itemsCount == 0) {
			// 菜单项id: 10 主页, 11 分享, 12 刷新, 13 消息中心
			if (isUseDrawable) {
				menu.add(13, R.string.msg_center_tab, isShowMessagePoint)
						.setIcon(activity.getResources().getDrawable(R.drawable.ucwv_msg_center_icon));
			} else {
				menu.add(13, R.string.msg_center_tab, isShowMessageNumber, number)
						.setIcon(activity.getResources().getDrawable(R.drawable.ucwv_msg_center_icon));
			}

			// Share is offered only when the ShareInfo has appType "1".
			if ("1".equals(shareInfo.appType)) {
				menu.add(11, R.string.act_webview_menu_share)
						.setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_share));
			}
			menu.add(10, R.string.act_webview_menu_home)
					.setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_home));
			menu.add(12, R.string.act_webview_menu_refresh)
					.setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_refresh));
			menu.setOnItemSelectedListener(new WebViewPopupMenu.OnItemSelectedListener() {
				@Override
				public void onItemSelected(MenuItem item) {
					switch (item.getItemId()) {
					case 11:
						share(shareInfo);
						break;
					case 10:
						goHome();
						break;
					case 12:
						refreshPage();
						break;
					case 13:
                        String stringId = "";
                        PageRouterUtils.getInstance().route(0,1008,stringId);
						break;
					default:
						break;
					}
				}
			});
		} else {
			// Item ids are the list indices. Entries whose params is an http or https URL become
			// items using that URL as icon, with the message-center title getting the dot or
			// count; codes 100, 101 and 102 map to share, home and refresh; any other params adds
			// no item, so that index is skipped.
			for (int i = 0; i < itemsCount; ++i) {
				MenuEntry menuEntry = menuItems.get(i);
                if (!TextUtils.isEmpty(menuEntry.params) && (menuEntry.params.startsWith("http://") || menuEntry.params.startsWith("https://"))) {
					if (activity.getString(R.string.msg_center_tab).equals(menuEntry.title)) {
                            if (isUseDrawable) {
								MenuItem msgItem = menu.add(i);
								msgItem.setIconStr(menuEntry.params);
								msgItem.setTitle(menuEntry.title);
								msgItem.setShowCircle(isShowMessagePoint);
                            } else {
								MenuItem item = menu.add(i);
								item.setIconStr(menuEntry.params);
								item.setTitle(menuEntry.title);
								item.setShowMsgNum(isShowMessageNumber, number);
                            }
					} else {
						MenuItem item = menu.add(i);
						item.setIconStr(menuEntry.params);
						item.setTitle(menuEntry.title);
					}
                } else if ("100".equals(menuEntry.params)) {
					if ("1".equals(shareInfo.appType)) {
						menu.add(i, R.string.act_webview_menu_share)
								.setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_share));
					}
                } else if ("101".equals(menuEntry.params)) {
					menu.add(i, R.string.act_webview_menu_home)
							.setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_home));
                } else if ("102".equals(menuEntry.params)) {
					menu.add(i, R.string.act_webview_menu_refresh)
							.setIcon(activity.getResources().getDrawable(R.drawable.ucwv_navi_refresh));
				}
			}

			menu.setOnItemSelectedListener(new WebViewPopupMenu.OnItemSelectedListener() {
				@Override
				public void onItemSelected(MenuItem item) {
					int itemId = item.getItemId();
                    // Wraps ids past the end of the list back into range, e.g. id 4 with 3 entries
                    // becomes 1.
                    int size = menuItems.size();
					if (itemId >= size) {
						itemId = itemId % size;
					}

					MenuEntry menuEntry = menuItems.get(itemId);

					if ("100".equals(menuEntry.params)) {// infocode 100，表示触发分享
						share(shareInfo);
                    } else if ("101".equals(menuEntry.params)) {// infocode 101，表示触发home
						goHome();
                    } else if ("102".equals(menuEntry.params)) {// infocode 102，表示触发刷新
						refreshPage();
					} else {// 其他默认回调给前端js
						// 执行前端javascript回调函数
						webView.loadUrl("javascript:" + menuEntry.callBack + "()");
					}
				}
			});
		}
		popupMenu = menu;
		// A list whose entries all fail the checks above yields an empty menu, which is not shown.
		if (popupMenu.size() != 0) {
			popupMenu.show(anchorView);
		}
	}

	/**
	 * 到主页
	 */
	private void goHome() {
        PageRouterUtils.getInstance().route(0,1001,null);
	}

	/**
	 * 刷新
	 */
	private void refreshPage() {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			// A stored first load URL is loaded once and then cleared, so later refreshes fall
			// through to reload().
			if (webView.getFirstLoadUrl() == null || TextUtils.isEmpty(webView.getFirstLoadUrl().trim())) {
				webView.reload();
			} else {
				webView.loadUrl(webView.getFirstLoadUrl());
				webView.setFirstLoadUrl("");
			}
		} else {
			// With no active network nothing is reloaded; only the plugin, if present, is given
			// progress 15.
			SNPluginInterface plugin = webView.getPluginInterface();
			if (plugin != null) {
				plugin.setLoadingProgress(15);
			}
		}

	}

	/**
	 * 处理分享逻辑
	 * @param shareinfo 分享内容
	 */
	private void share(ShareInfo shareinfo) {
		SuningLog.e("---share from ... ---", "title:" + shareinfo.title + " content:" + shareinfo.context + " wxcircletitle" + shareinfo.wxCircleTitle + "   shareimg:" + shareinfo.shareimg);
		// ShareActivity reads these four extras by key.
		Intent intent = new Intent(activity, ShareActivity.class);
		intent.putExtra("title", shareinfo.title);
		intent.putExtra("content", shareinfo.context);
		intent.putExtra("imgUrl", shareinfo.shareimg);
		intent.putExtra("webpageUrl", shareinfo.shareurl);
		activity.startActivity(intent);
	}

}
