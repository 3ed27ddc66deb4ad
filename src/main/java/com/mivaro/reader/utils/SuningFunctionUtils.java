/*
 * Static helpers for fading a title bar as a list scrolls, sizing views from 720-wide design
 * values against the screen width, trimming price strings, simple number checks, image loading,
 * the status-bar height, the customer number and a Wi-Fi check. The fade path runs from
 * updateSearchBar, which turns the list's estimated scroll offset into a state from 1 to 5,
 * through updateSearchBarState, which resolves the colour string, down to setSearchBarState, which
 * paints the bar at one of five alpha levels. Sizing runs from init720pDimens through initXDimens
 * to the private initWidgetDimens, and no state is kept between calls.
 */
package com.mivaro.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.mobile.SuningNetworkActivity;
import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.service.ebuy.service.user.UserService;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***************
 * 1、http地址转码
 * 2、计算状态栏高度
 *************/
public class SuningFunctionUtils {
	/******************** 状态栏和搜索栏相关 start *********************/
	/**
	 * 搜索栏渐变动画
	 *
	 * @param listView
	 * @param rlTitleBar
	 */
	public static void updateSearchBar(AbsListView listView, View rlTitleBar, String color) {
		SuningFunctionUtils.updateSearchBar(listView, rlTitleBar, color, null);
	}

	/**
	 * 根据LisView滚动位置动态改变自定义搜索框的透明度和改变图标
	 *
	 */
	public static void updateSearchBar(AbsListView listView, View rlTitleBar, String color, IconChangeListener listener) {
		// Maps the offset in steps of 74: 0 gives state 1, 74–147 state 2, 148–221 state 3,
		// 222–295 state 4 and 296 or more state 5. Offsets 1 to 73 match no branch, so the bar and
		// listener are left as they were. In each branch the listener gets the same state the bar
		// was just set to.
		if (listView != null) {
			// For example, first visible row 2 with rows 100 px high and the first child 30 px
			// above the top gives 230, which is state 4 (alpha 191).
			int scrollY = getScrollYH(listView);
			int a = 0;
			int b = 74 * 1;
			int c = 74 * 2;
			int d = 74 * 3;
			int e = 74 * 4;

			if (a == scrollY) {
				updateSearchBarState(rlTitleBar, color, 1);
				if (null != listener) {
					listener.change(1);
				}
			} else if (b <= scrollY && scrollY < c) {//透明度0
				updateSearchBarState(rlTitleBar, color, 2);
				if (null != listener) {
					listener.change(2);
				}
			} else if (c <= scrollY && scrollY < d) {//透明度0.5
				updateSearchBarState(rlTitleBar, color, 3);
				if (null != listener) {
					listener.change(3);
				}
			} else if (d <= scrollY && scrollY < e) {//透明度0.75
				updateSearchBarState(rlTitleBar, color, 4);
				if (null != listener) {
					listener.change(4);
				}
			} else if (e <= scrollY) {//透明度1.0不渐变
				updateSearchBarState(rlTitleBar, color, 5);
				if (null != listener) {
					listener.change(5);
				}
			}
		}
	}


	/**
	 * 切换搜索栏背景颜色状态
	 */

	public static void updateSearchBarState(View rlTitleBar, String color, int state) {
		if (null != rlTitleBar) {
			// A null, empty or unparsable colour string falls back to the resource colour.
			int argbColor = getCurrentColor(color, R.color.home_search_bar_bg_normal_color);
			updateNormalSearchBar(rlTitleBar, argbColor, state);
		}
	}

	/**
	 * States 2 to 5 keep the colour with alpha 0, 128, 191 or 255; state 1 and any other value
	 * paint colour 0 with alpha 0, a fully transparent bar.
	 */
	private static void updateNormalSearchBar(View rlTitleBar, int color, int state) {
		if (2 == state) {
			setSearchBarState(rlTitleBar, color, 0);
		} else if (3 == state) {
			setSearchBarState(rlTitleBar, color, 128);
		} else if (4 == state) {
			setSearchBarState(rlTitleBar, color, 191);
		} else if (5 == state) {
			setSearchBarState(rlTitleBar, color, 255);
		} else {
			setSearchBarState(rlTitleBar, 0, 0);
		}
	}

	/**
	 * 根据色值设置搜索栏的背景色,并设置透明度
	 */
	private static void setSearchBarState(View rlTitleBar, int color, int alpha) {
		if (null != rlTitleBar) {
			// Setting the colour first means getBackground returns the colour drawable just set,
			// not null or an earlier background, so the alpha applies to it.
			rlTitleBar.setBackgroundColor(color);
			rlTitleBar.getBackground().setAlpha(alpha);
		}
	}

	/**
	 * 根据色值获取该色值对应的argb值，如果色值格式非法，使用默认色值
	 */
	public static int getCurrentColor(String color, int defaultColor) {
		// The default is resolved first so it survives when Color.parseColor rejects the string;
		// parseColor accepts forms such as #RRGGBB and #AARRGGBB, and a rejected value is only
		// logged.
		Resources res = SuningApplication.getInstance2().getResources();
		int argbColor = res.getColor(defaultColor);
		if (!TextUtils.isEmpty(color)) {
			try {
				argbColor = Color.parseColor(color);
			} catch (Exception e) {
				SuningLog.e(String.valueOf(e));
			}
		}
		return argbColor;
	}

	/**
	 * Receives the state from 1 to 5 that updateSearchBar has just applied to the bar.
	 */
	public interface IconChangeListener {
		public void change(int state);
	}

	/*********************
	 * 状态栏和搜索栏相关 end
	 *********************/

	/**
	 * 设置布局宽高
	 *
	 * @param view      需要设置的view
	 * @param heightPar view高度算法参数
	 */
	public static void initWidgetDimens(SuningActivity topActivity, View view, float heightPar) {
		// A width factor of 1 makes the view exactly the screen width; heightPar is a fraction of
		// the screen width, not its height.
		initWidgetDimens(topActivity, view, 1f, heightPar);
	}

	public static void init720pDimens(SuningActivity topActivity, View view, float widthValue, float heightValue) {
		if (view != null) {
			initXDimens(topActivity, view, widthValue, heightValue);
		}
	}

	/**
	 * Turns 720-wide design values into fractions of the screen width, keeping two sentinels:
	 * about -1 (between -1.1 and -0.9) becomes -0.5 and about -2 becomes -1.5, which
	 * initWidgetDimens reads as match-parent and wrap-content. For example, widthValue 360 gives
	 * 0.5, half the screen width.
	 */
	private static void initXDimens(SuningActivity topActivity, View view, float widthValue, float heightValue) {
		float finalWidth;
		float finalHeight;

		if (widthValue < -0.9f && widthValue > -1.1f) {
			finalWidth = -0.5f;
		} else if (widthValue < -1.9f && widthValue > -2.1f) {
			finalWidth = -1.5f;
		} else {
			finalWidth = widthValue / 720.0f;
		}

		if (heightValue < -0.9f && heightValue > -1.1f) {
			finalHeight = -0.5f;
		} else if (heightValue < -1.9f && heightValue > -2.1f) {
			finalHeight = -1.5f;
		} else {
			finalHeight = heightValue * 1.0f / 720.0f;
		}

		initWidgetDimens(topActivity, view, finalWidth, finalHeight);

	}

	/**
	 * Both sides scale by the screen width, so heightPar 0.2 on a 1080 px wide screen gives
	 * (int)(216 + 0.5) = 216 px. A negative factor above -1.1 selects MATCH_PARENT and one below
	 * -1.1 WRAP_CONTENT; the view must already have layout params.
	 */
	private static void initWidgetDimens(SuningActivity topActivity, View view, float widthPar, float heightPar) {
		//计算宽度
		if (widthPar < 0 && widthPar > -1.1f) {
			view.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else if (widthPar < -1.1f) {
			view.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		} else {
			view.getLayoutParams().width = (int) (SuningNetworkActivity.getDeviceInfoService().getScreenWidth(topActivity) * widthPar + 0.5f);
		}
		//计算高度
		if (heightPar < 0 && heightPar > -1.1f) {
			view.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else if (heightPar < -1.1f) {
			view.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		} else {
			view.getLayoutParams().height = (int) (SuningNetworkActivity.getDeviceInfoService().getScreenWidth(topActivity) * heightPar + 0.5f);
		}
		// Handing the params back to the view makes it request a layout with the new sizes.
		view.setLayoutParams(view.getLayoutParams());
	}

	/**
	 * <p>Title:dealPrice</p>
	 * <p>Description:该价格是否需要精确</p>
	 *
	 * @param price
	 * @return
	 */
	public static String dealPrice(String price) {
		// Trims a decimal price: a zero fraction is dropped, at most two decimals are kept and a
		// zero in the second place is removed. Traces: "12.0" and "12.00" give "12", "12.50" gives
		// "12.5", "12.345" gives "12.34", "12.05" and "12.7" stay, "12." gives "12", and a string
		// without a dot is returned unchanged. A non-digit fraction throws NumberFormatException.
		String result = "";
		if (TextUtils.isEmpty(price)) {
			return result;
		}

		result = price;
		if (price.contains(".")) {
			// split takes a regex in which a bare dot matches any character, so the dot is swapped
			// for a literal comma first; split also drops an empty trailing fraction, leaving one
			// piece.
			String prices[] = price.replace(".", ",").split(",");
			if (prices.length > 1) {
				if (prices[1].length() == 1) {
					int last = Integer.parseInt(prices[1]);
					if (last < 0) {
						result = "";
					} else if (last == 0) {
						return prices[0];
					}
				} else if (prices[1].length() > 1) {
					//最多保留两位小数
					if (prices[1].length() > 2) {
						prices[1] = prices[1].substring(0, 2);
						// Cuts the string to the integer part, the dot and two digits, matching
						// the shortened fraction.
						price = price.substring(0, prices[0].length() + 3);
						result = price;
					}
					int last = Integer.parseInt(prices[1]);
					if (last == 0) {
						return prices[0];
					} else if (last > 0) {
						// Only fractions from 10 up have a second digit to drop; for "05" last is
						// 5 and the string is kept.
						if (last >= 10) {
							int right = Integer.parseInt(prices[1].substring(1, 2));
							if (right == 0) {
								result = price.substring(0, prices[0].length() + 2);
							} else if (right < 0) {
								result = "";
							}
						}
					} else if (last < 0) {
						result = "";
					}
				} else {
					result = "";
				}
			} else {
				result = prices[0];
			}
		}

		return result;
	}

	/**
	 * 处理价格显示
	 *
	 * @param price
	 * @param afcPrice
	 * @return
	 */
	public static String getReferencePriceString(String price, String afcPrice) {
		String result = "";
		// Falls back to afcPrice when price is empty or "0", "0.0" or "0.00"; if the fallback is
		// also empty or zero the result is "". For example, ("0", "9.90") gives "9.9".
		if (TextUtils.isEmpty(price) || "0.0".equals(price) || "0".equals(price) || "0.00".equals(price)) {
			price = afcPrice;
		}
		if (!TextUtils.isEmpty(price) && !"0.0".equals(price) && !"0".equals(price) && !"0.00".equals(price)) {
			try {
				result = dealPrice(price);
			} catch (NumberFormatException e) {
				result = "";
			}
		}
		return result;
	}

	/** 根据AbsListView的组件获取其滑动的距离 */
	private static int getScrollYH(AbsListView listView) {
		// Rows above the first visible one times the first child's height, plus how far that child
		// sits above the top; exact only when rows share one height, and an empty list gives 0.
		View c = listView.getChildAt(0);
		int scrollY = 0;
		if (c != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = -c.getTop();
			scrollY = firstVisiblePosition * c.getHeight() + top;
		}
		return scrollY;
	}

	/**
	 * 是否为整数的正则表达式
	 *
	 * @param str 传入的字符串
	 * @return 是纯数字则返回true
	 */
	public static boolean isNumeric(String str) {
		boolean isNumericData = false;
		if (!TextUtils.isEmpty(str)) {
			// Every dot is removed before matching digits, so "12.5" and "1.2.3" pass, "-1" fails,
			// and a string of only dots passes because the pattern matches an empty string.
			Pattern pattern = Pattern.compile("[0-9]*");
			//去掉可能存在的点号
			str = str.replace(".", "");
			Matcher isNum = pattern.matcher(str);
			if (isNum.matches()) {
				isNumericData = true;
			}
		}
		return isNumericData;
	}

	/**
	 * 为imageView 设置背景
	 *
	 * @param bitmap
	 * @param imageView
	 */
	public static void setImageViewBitmap(Bitmap bitmap, ImageView imageView) {
		if (bitmap != null && imageView != null) {
			SuningDrawable bd = new SuningDrawable(imageView.getResources(), bitmap);
			imageView.setImageDrawable(bd);
		}
	}

	/**
	 * 将中文字符进行编码
	 *
	 * @param deString 英汉混排字符
	 * @return 编码后的字符串
	 */
	private static String getEncodeResult(String deString) {
		// UTF-8 URL encoding turns spaces into + and non-ASCII characters into %XX bytes; null or
		// empty input, or an encoding failure, gives "".
		String result = "";
		if (!TextUtils.isEmpty(deString)) {
			try {
				result = URLEncoder.encode(deString, "UTF-8");
			} catch (Exception e) {
				SuningLog.e(String.valueOf(e));
			}
		}
		return result;
	}

	/**
	 * 获取状态栏高度
	 * @return statusHeight
	 */
	public static int getStatusBarH(Activity activity) {
		// The rect starts at zero, so 0 is returned when the activity, window or decor view is
		// null; the value is logged on every call.
		Rect frame = new Rect();
		//取得整个视图部分
		if (null != activity && null != activity.getWindow() && null != activity.getWindow().getDecorView()) {
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			//取得系统状态栏高度
		}
		SuningLog.e("frame.top----------------------->" + frame.top);
		return frame.top;

	}

	/**
	 * 获取用户的custNum，userService为空时返回空串
	 *
	 */
	public static String getCustomNo() {
		String customNo = "";
		UserService userService = SuningApplication.getInstance2().getUserService();
		if (userService != null) {
			customNo = userService.getCustNum();
		}
		return customNo;
	}

	/**
	 * 下载图片
	 *
	 * @param context
	 * @param urlStr        图片地址
	 * @param view          视图
	 * @param loadListener  图片加载监听
	 */
	public static void downloadImage(Context context, String urlStr, View view, LoadListener loadListener) {
		// Each overload does nothing unless context and view are non-null and the URL is
		// non-empty; this one hands loadListener to the loader instead of a resource id.
		if (null != context && null != view && !TextUtils.isEmpty(urlStr)) {
			Meteor.with(context).loadImage(urlStr, view, loadListener);
		}
	}

	/**
	 * 下载图片
	 *
	 * @param context
	 * @param urlStr  图片地址
	 * @param view    视图
	 */
	public static void downloadImage(Context context, String urlStr, View view) {
		if (null != context && null != view && !TextUtils.isEmpty(urlStr)) {
			Meteor.with(context).loadImage(urlStr, view, R.drawable.default_image);
		}
	}

	/**
	 * @param context
	 * @param urlStr
	 * @param view
	 * @param resId
	 */
	public static void downloadImage(Context context, String urlStr, View view, int resId) {
		if (null != context && !TextUtils.isEmpty(urlStr) && null != view) {
			Meteor.with(context).loadImage(urlStr, view, resId);
		}
	}

	/**
	 * 判断是否为整数
	 *
	 * @return 是整数返回true, 失败则返回false
	 */
	public static boolean isInteger(String str) {
		boolean result = false;
		if (!TextUtils.isEmpty(str)) {
			// An optional + or - followed by digits: "-12" passes and "1.0" fails, and because the
			// digits are optional a lone sign also passes.
			Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
			result = pattern.matcher(str).matches();
		}
		return result;
	}

	/**
	 * @return 网络连接通过wifi返回TRUE，失败则返回FALSE
	 */
	public static boolean isWifiConnected() {
		// True only with an active network, background data enabled, type Wi-Fi and a connected
		// state; no active network gives false.
		ConnectivityManager connectivityManager =
				(ConnectivityManager) SuningApplication.getInstance2().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return (networkInfo != null &&
				connectivityManager.getBackgroundDataSetting() &&
				networkInfo.getType() == ConnectivityManager.TYPE_WIFI) && networkInfo.isConnected();
	}




}
