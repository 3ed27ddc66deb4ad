/*
 * Static helpers for a reader app. They normalize image URLs, build price and discount text with
 * different text sizes for parts of a string, split countdown milliseconds into unit strings, and
 * parse dates and numbers with fallback values. They also estimate a RecyclerView's scroll offset
 * to step a search bar's background alpha, and map a book path to a format code. The methods keep
 * no shared state and are independent except for the search bar chain: updateSearchBar calls
 * getScollYDistance, then updateSearchBarState, which resolves a color through getCurrentColor and
 * passes it through updateNormalSearchBar to setSearchBarState.
 */
package com.mivaro.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.mivaro.mobile.SuningNetworkActivity;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.subook.core.entity.Book;
import com.mivaro.reader.R;
import com.mivaro.reader.SuningApplication;
import com.mivaro.reader.base.widget.SuningActivity;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/*
 * 工具类
 */
public class Utils {
    /**
     * 处理图片Url
     */
    public static String getImgUrl(String urlStr) {
        if (urlStr != null) {
            if (!urlStr.contains("http") && urlStr.contains("//")) {
                urlStr = new StringBuffer().append("http:").append(urlStr).toString();
            } else if (!urlStr.contains("http") && !urlStr.contains("//") && urlStr.contains("/")) {
                // Handles a relative path with a single slash. Everything from the first "/"
                // onward is appended to IMAGE_SUNING_CN, so "abc/x.jpg" becomes IMAGE_SUNING_CN +
                // "/x.jpg". Strings of three characters or fewer, and strings with no slash, come
                // back unchanged.
                if (urlStr.length() > 3) {
                    urlStr = SuningUrl.IMAGE_SUNING_CN + urlStr.substring(urlStr.indexOf("/"), urlStr.length());
                }
            }
        } else {
            urlStr = null;
        }
        return urlStr;
    }


    public static String getCMSImgUrl(String urlStr) {
        // Only paths starting with "/" are rewritten, and the leading slash is dropped before
        // appending. "/a/b.jpg" gives IMAGE_SUNING_CN + "a/b.jpg", unlike getImgUrl, which keeps
        // the slash.
        if (urlStr != null && urlStr.indexOf("/") == 0) {
            return new StringBuffer().append(SuningUrl.IMAGE_SUNING_CN).append(urlStr.substring(urlStr.indexOf("/") + 1, urlStr.length())).toString();
        }
        return urlStr;
    }

    /**
     * 将价格转化成SpannableString。
     */
    public static SpannableString getFormatPriceStr(Context context, String price, int spYuan, int spNum) {
        SpannableString spanString;
        if (TextUtils.isEmpty(price)) {
            spanString = new SpannableString("");
        } else {
            Context globalContext = context != null ? context : SuningApplication.getInstance2();
            // An unparsable price is logged and formatted as 0.
            float pPrice = 0;
            try {
                pPrice = Float.parseFloat(price);
            } catch (Exception e) {
                SuningLog.e("Utils", e.getMessage());
            }
            // "0.##" drops trailing zeros: "12.50" formats as "12.5" and "3.00" as "3".
            DecimalFormat fmt = new DecimalFormat("0.##");
            String formattedPrice = String.format(globalContext.getString(R.string.home_price), fmt.format(pPrice));
            // Styling happens only when the template output contains "¥" and a caller context
            // exists. The first character gets spYuan and the rest gets spNum. Otherwise the raw
            // input string is returned, unformatted and unstyled.
            if (formattedPrice.contains("¥")) {
                int len = formattedPrice.length();
                if (len > 0 && context != null) {
                    spanString = new SpannableString(formattedPrice);
                    spanString.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(context, spYuan)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanString.setSpan(new AbsoluteSizeSpan(DimenUtils.sp2px(context, spNum)), 1, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spanString = new SpannableString(price);
                }
            } else {
                spanString = new SpannableString(price);
            }
        }
        return spanString;
    }

    /**
     * 将textView中，从索引start到索引end的字体大小设置成Size（各自独立的Size，均为小数）
     */
    public static SpannableString showDiffSize(Context context, String totalPrice, float firstSize, float secondSize,
            boolean isNewTeam) {
        SpannableString spanString;
        if (totalPrice == null || totalPrice.trim().isEmpty()) {
            spanString = new SpannableString("");
        } else {
            // The parse is not guarded, so non-numeric input throws NumberFormatException; context
            // must also be non-null.
            Float totalPriceFloat = Float.parseFloat(totalPrice);
            // With isNewTeam the value keeps two decimals, so "5" becomes "5.00"; otherwise it
            // becomes "5".
            DecimalFormat df = new DecimalFormat(isNewTeam ? "0.00" : "0.##");
            totalPrice = df.format(totalPriceFloat);
            totalPrice = context.getString(R.string.home_global_yuan) + totalPrice;
            spanString = new SpannableString(totalPrice);
            int start = 0;
            int end = totalPrice.length();
            // The dot search runs after the currency prefix is added. If the prefix is "¥", then
            // "12.5" becomes "¥12.5": firstSize covers index 0..1 and secondSize covers ".5" at
            // 3..5, while the integer digits keep the normal size.
            int dotIndex = totalPrice.indexOf(".");
            if (dotIndex > 0) {
                spanString.setSpan(new RelativeSizeSpan(firstSize), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new RelativeSizeSpan(secondSize), dotIndex, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanString.setSpan(new RelativeSizeSpan(firstSize), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanString;
    }

    /**
     * 获取倒计时小时，分钟，秒
     */
    public static List<String> getCountDownTimeList(long countDownTimeMilliseconds) {
        List list = new ArrayList();
        // Zero gives an empty list. Otherwise there are four entries, smallest unit first:
        // seconds, minutes, hours, days.
        if (countDownTimeMilliseconds != 0) {
            int seconds = (int) (countDownTimeMilliseconds / 1000);
            // The milliseconds are counted in tenths of a second, modulo 600 tenths (one minute).
            // For 3,725,400 ms that is 37254 % 600 = 54, i.e. 5.4 seconds.
            float second = (int) (countDownTimeMilliseconds / 100) % 600f; // 秒
            float secondNew = second / 10f;
            // Values below 10 get a leading "0". For the 3,725,400 ms example the list is "05.4",
            // "02", "01", "0".
            list.add(secondNew < 10 ? "0" + secondNew : String.valueOf(secondNew));
            int minutes = seconds / 60;
            int minute = minutes % 60; // 分钟
            list.add(minute < 10 ? "0" + minute : String.valueOf(minute));
            int hours = minutes / 60; // 小时；
            int hour = hours % 24; // 小时
            list.add(hour < 10 ? "0" + hour : String.valueOf(hour));
            int day = hours / 24; // 天
            list.add(String.valueOf(day));
        }
        return list;
    }

    /**
     * 获取倒计时小时，分钟，秒
     */
    public static List<String> getCountDownTimeNo(long countDownTimeMilliseconds) {
        List<String> list = new ArrayList<>();
        if (countDownTimeMilliseconds != 0) {
            int seconds = (int) (countDownTimeMilliseconds / 1000);
            float second = (int) (countDownTimeMilliseconds / 100) % 600f; // 秒
            // Same arithmetic as getCountDownTimeList but without padding: 3,725,400 ms gives
            // "5.4", "2", "1", "0".
            list.add(String.valueOf(second / 10f));
            int minute = (seconds / 60) % 60; // 分钟
            list.add(String.valueOf(minute));
            int hour = (seconds / 60 / 60) % 24; // 小时
            list.add(String.valueOf(hour));
            int day = seconds / 60 / 60 / 24; // 天
            list.add(String.valueOf(day));
        }
        return list;
    }

    /**
     * 获取当天23:59:59的时间戳
     */
    public static long getDayTime23_59_59() {
        Date date = new Date();
        // Today's date is formatted in the default time zone, "23:59:59" is appended and the
        // result is parsed back. If parsing fails, the current time is returned instead.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormater.format(date);
        dateStr = dateStr + " 23:59:59";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            SuningLog.e("获取" + "每天23点59分59秒的时间戳" + e.getMessage());
        }
        return date.getTime();
    }

    /**
     * 获取后台返回date对应的毫秒数
     */
    public static long getTime2Milliseconds(String date) {
        Date sdate = new Date();
        // Empty input, like unparsable input, falls back to the current time. Parsing uses the
        // device's default time zone.
        if (TextUtils.isEmpty(date)) {
            return sdate.getTime();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            sdate = sdf.parse(date);
        } catch (Exception e) {
            SuningLog.e("获取" + "毫秒指" + e.getMessage());
        }
        return sdate.getTime();
    }

    /**
     * 获取折扣。
     */
    public static String getDiscount(float discount) {
        // Zero and values above 9.9 return null; negative values still pass this check.
        if (discount == 0.0 || discount > 9.9) {
            return null;
        }
        String discountStr = null;
        try {
            DecimalFormat fmt = new DecimalFormat("0.#");
            // Rounding UP with one decimal moves away from zero, so 8.21 and 8.25 both give "8.3",
            // and 8.0 gives "8".
            fmt.setRoundingMode(RoundingMode.UP);
            discountStr = fmt.format(discount);
        } catch (Exception e) {
            SuningLog.e("getDiscount" + e.getMessage());
        }
        return discountStr;
    }

    /**
     * 获取折扣。
     */
    public static String getDiscount(String strDiscount) {
        // Missing or unparsable input returns null; otherwise it works like the float overload.
        if (TextUtils.isEmpty(strDiscount)) {
            return null;
        }
        String discountStr = null;
        try {
            float discount = Float.parseFloat(strDiscount);
            if (discount == 0.0 || discount > 9.9) {
                return null;
            }
            DecimalFormat fmt = new DecimalFormat("0.#");
            fmt.setRoundingMode(RoundingMode.UP);
            discountStr = fmt.format(discount);
        } catch (Exception e) {
            SuningLog.e("getDiscount" + e.getMessage());
        }
        return discountStr;
    }

    public static String getPresellDiscount(String strDiscount) {
        if (TextUtils.isEmpty(strDiscount)) {
            return null;
        }
        String discountStr = null;
        try {
            float discount = Float.parseFloat(strDiscount);
            if (discount == 0.0 || discount > 9.9) {
                return null;
            }
            // BigDecimal takes the float's exact binary value and rounds HALF_UP to one decimal.
            // The float concatenation keeps ".0", so "8" gives "8.0", unlike getDiscount's "8".
            // Exceptions are swallowed and give null.
            BigDecimal bid = new BigDecimal(discount);
            float result = bid.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            discountStr = result + "";
        } catch (Exception e) {
        }
        return discountStr;
    }

    /**
     * 获取时间字符串
     */
    public static String getSubTimeStr(long specialTime) {
        String specialTimeStr = null;
        // Values 0–9 are padded to two digits (7 gives "07"), larger ones are kept as they are
        // (123 gives "123"), and negatives become "00".
        if (specialTime >= 0) {
            if (specialTime < 10L) {
                specialTimeStr = "0" + specialTime;
            } else {
                specialTimeStr = String.valueOf(specialTime);
            }
        } else {
            specialTimeStr = "00";
        }
        return specialTimeStr;
    }

    /**
     * 三目合辑图下载链接拼接
     *
     * @param pcode 商品编码
     * @param vcode 促销编码
     * @param x     图片宽
     * @param y     图片高
     */
    public static String buildMpImgURI(String pcode, String vcode, int x, int y) {
        if (TextUtils.isEmpty(pcode) || TextUtils.isEmpty(vcode)) {
            return "";
        } else {
            StringBuffer sbBuffer = new StringBuffer();
            // In the "prd" environment the host number is picked at random from 1–5 on every call,
            // so the same product can map to different hosts.
            if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                sbBuffer.append("http://image");
                sbBuffer.append(new Random().nextInt(5) + 1);
                sbBuffer.append(".images.example/");
            } else {
                sbBuffer.append("http://uimgpre.images.example/");
            }
            sbBuffer.append("uimg/mcmp/tm/");
            // An 8-character vcode is padded with "00" and a 9-character pcode with nine zeros;
            // other lengths are appended as they are. pcode "123456789", vcode "12345678" at
            // 400x400 ends in "tm/0012345678000000000123456789_400x400.jpg".
            if (vcode.length() == 8) {
                sbBuffer.append("00");
            }
            sbBuffer.append(vcode);
            if (pcode.length() == 9) {
                sbBuffer.append("000000000");
            }
            sbBuffer.append(pcode);
            sbBuffer.append("_").append(x).append("x").append(y);
            return sbBuffer.append(".jpg").toString();
        }
    }

    /**
     * 转换浮点
     */
    public static float parseFloat(String floatAble) {
        // Empty input returns -1 while unparsable input returns 0, so callers can tell a missing
        // value from an invalid one.
        if (TextUtils.isEmpty(floatAble)) {
            return -1f;
        }
        float priceStr = 0f;
        try {
            priceStr = Float.parseFloat(floatAble);
        } catch (Exception e) {
            SuningLog.e("CommonUtil", e.getMessage());
        }
        return priceStr;
    }

    public static int getScreenWidth(SuningActivity activity) {
        DeviceInfoService deviceInfoService = null;
        // The activity is only checked for null; either way the width is read for the application.
        // 720 is used when no device service is found.
        if (activity != null) {
            deviceInfoService = (DeviceInfoService) SuningActivity.getService("device_info");
        } else {
            deviceInfoService = (DeviceInfoService) SuningApplication.getInstance2().getService("device_info");
        }
        int screenWidth = 720;
        if (deviceInfoService != null) {
            screenWidth = deviceInfoService.getScreenWidth(SuningApplication.getInstance2());
        }
        return screenWidth;
    }

    public static int getItemDecoration(Activity activity) {
        // With no activity, a fixed 8 is returned instead of the dimension resource.
        return activity != null ? activity.getResources().getDimensionPixelOffset(R.dimen
                .android_public_space_4dp) : 8;
    }

    public static String getTowBitString(String str, int number) {
        StringBuffer sb = new StringBuffer();
        // The "00" pattern pads to at least two digits: ("Day ", 5) gives "Day 05", and 123 stays
        // "123".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        sb.append(str);
        if (!TextUtils.isEmpty(decimalFormat.format(number))) {
            sb.append(decimalFormat.format(number));
        } else {
            sb.append("00");
        }
        return sb.toString();
    }

    public static String getTowBitStringMore(String str, int number) {
        StringBuffer sb = new StringBuffer();
        // Pads to at least four digits: ("No.", 42) gives "No.0042".
        DecimalFormat decimalFormat = new DecimalFormat("0000");
        sb.append(str);
        if (!TextUtils.isEmpty(decimalFormat.format(number))) {
            sb.append(decimalFormat.format(number));
        } else {
            sb.append("0000");
        }
        return sb.toString();
    }

    /**
     * 把一个字符串按照指定分隔符分割成字符串数组
     *
     * @param str  要分隔的字符串
     * @param flag 分隔符
     * @return 返回的字符串集合
     */
    public static List<String> getStrListByColon(String str, String flag) {
        List<String> strList = new ArrayList<>();
        // Input without the separator returns an empty list, not a one-element list.
        if (str == null || TextUtils.isEmpty(str) || !str.contains(flag)) {
            return strList;
        }
        // split treats flag as a regular expression, so "." or "|" would need escaping; trailing
        // empty strings are dropped, so "a:b::" gives [a, b].
        String[] strs = str.split(flag);
        strList.addAll(Arrays.asList(strs));
        return strList;
    }

    /**
     * 转换整数
     */
    public static int parseInt(String intAble) {
        int priceStr = 0;
        try {
            // Null and invalid input both throw inside the try and give 0 after logging.
            priceStr = Integer.parseInt(intAble);
        } catch (Exception e) {
            SuningLog.e("CommonUtil", e.getMessage());
        }
        return priceStr;
    }

    /**
     * 获取recyclerview的内容y轴滑动距离
     */
    public static int getScollYDistance(LinearLayoutManager lm) {
        int position;
        if (null != lm) {
            // Scroll position and dimensions
            position = lm.findFirstVisibleItemPosition();
            View firstVisibleChild = lm.findViewByPosition(position);
            int itemHeight = (firstVisibleChild != null) ? firstVisibleChild.getHeight() : 0;
            // The estimate multiplies the first visible position by that item's height and
            // subtracts its top, so it is exact only when every item above has the same height.
            // Position 3, height 100 and top -40 give 340. When nothing is visible the result is
            // 0.
            return position * itemHeight - (firstVisibleChild != null ? firstVisibleChild.getTop() : 0);
        }
        return 0;
    }

    private void moveToPosition(LinearLayoutManager manager, RecyclerView mRv, int n) {
        if (manager != null) {
            int firstItem = manager.findFirstVisibleItemPosition();
            int lastItem = manager.findLastVisibleItemPosition();
            // Targets before the first visible item or after the last visible one go through
            // scrollToPosition. For visible targets, getChildAt takes an index relative to the
            // first visible child.
            if (n <= firstItem) {
                mRv.scrollToPosition(n);
            } else if (n <= lastItem) {
                int top = mRv.getChildAt(n - firstItem).getTop();
                if (top == 0) {
                    mRv.smoothScrollBy(0, top);
                }
            } else {
                mRv.scrollToPosition(n);
            }
        }
    }

    /**
     * 更新搜索框背景颜色、透明度
     */
    public static void updateSearchBar(RecyclerView mRv, View viewSearchBar, String bgColor) {
        if (mRv != null && mRv.getLayoutManager() instanceof LinearLayoutManager) {
            // The offset maps to flags in 74-pixel bands: 0 gives flag 1, 74–147 flag 2, 148–221
            // flag 3, 222–295 flag 4, and 296 or more flag 5. Offsets 1–73 and negatives match no
            // band and leave the bar as it is; for example, 200 gives flag 3.
            int scrolledY = Utils.getScollYDistance((LinearLayoutManager) mRv.getLayoutManager());
            if (scrolledY == 0) {
                // 第一个item置顶
                updateSearchBarState(viewSearchBar, bgColor, 1);
            } else if (scrolledY >= 74 && scrolledY < 148) {
                updateSearchBarState(viewSearchBar, bgColor, 2);
            } else if (scrolledY >= 148 && scrolledY < 222) {
                updateSearchBarState(viewSearchBar, bgColor, 3);
            } else if (scrolledY >= 222 && scrolledY < 296) {
                updateSearchBarState(viewSearchBar, bgColor, 4);
            } else if (scrolledY >= 296) {
                updateSearchBarState(viewSearchBar, bgColor, 5);
            }
        }
    }

    /**
     * 正常更新搜索框背景颜色、透明度
     *
     * @param searchBar 搜索框
     * @param color     背景色
     * @param flag      透明度flag
     */
    private static void updateNormalSearchBar(View searchBar, int color, int flag) {
        // Flags 2–5 keep the color with alpha 0x00, 0x80, 0xbf and 0xff. Any other flag, including
        // 1, sets color 0 with alpha 0. Flags 1 and 2 both show nothing.
        if (flag == 2) {
            setSearchBarState(searchBar, color, 0x00);
        } else if (flag == 3) {
            setSearchBarState(searchBar, color, 0x80);
        } else if (flag == 4) {
            setSearchBarState(searchBar, color, 0xbf);
        } else if (flag == 5) {
            setSearchBarState(searchBar, color, 0xff);
        } else {// flag == 1,初始化透明色
            setSearchBarState(searchBar, 0, 0x00);
        }

    }

    /**
     * 设置控件的背景颜色和透明度
     */
    private static void setSearchBarState(final View view, int color, int alpha) {
        if (view != null) {
            // The color is set first because setBackgroundColor supplies the background drawable
            // that the following setAlpha changes.
            view.setBackgroundColor(color);
            view.getBackground().setAlpha(alpha);
        }
    }

    /**
     * 更新搜索框背景颜色、透明度
     *
     * @param flag 标记
     */
    public static void updateSearchBarState(View searchBar, String bgColor, int flag) {
        if (searchBar != null) {
            // The color_ffaa00 resource is used when bgColor is empty or cannot be parsed.
            int bgResId = searchBar.getContext().getResources().getColor(R.color.color_ffaa00);
            int bgColorRes = getCurrentColor(bgColor, bgResId);
            updateNormalSearchBar(searchBar, bgColorRes, flag);
        }
    }

    public static int getCurrentColor(String color, int defaultColorRes) {
        int _color = defaultColorRes;
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a color name, e.g. "#FF0000"
                // gives 0xFFFF0000. Invalid text throws IllegalArgumentException, which is logged
                // and replaced by the default.
                _color = Color.parseColor(color);
            } catch (Exception e) {
                SuningLog.e(String.valueOf(e));
            }
        }
        return _color;
    }

    public static String getLoactionCityId(SuningActivity activity) {
        String cityId = "";
        // The activity is only checked for null, which returns an empty string. A missing location
        // service falls back to "025".
        if (activity == null) {
            return cityId;
        }
        LocationService locationService = (LocationService) SuningNetworkActivity.getService("location");
        if (locationService != null) {
            cityId = locationService.getCityPDCode();
        } else {
            // 如果未获取到定位城市，使用默认城市编码
            cityId = "025";
        }
        return cityId;
    }

    /**
     * 把字符串中指定的字符颜色变色
     *
     * @param searchString 整个字符串
     * @param color        指定的颜色
     * @param start        开始
     * @param end          结束
     */
    public static Spannable getSpannable(Context context, String searchString, int color, int start, int end) {
        Spannable searchResult = new SpannableString(searchString);
        // color is a color resource id, not a color value. start and end must satisfy 0 <= start
        // <= end <= length, or setSpan throws.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources
                ().getColor(color));
        searchResult.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return searchResult;
    }

    /**
     * 根据书本路径 获取书格式
     *
     * @param bookPath 书路径
     */
    public static int getBookType(String bookPath) {
        int bookType = -1;
        // The order matters: ".sue" is tested before ".su" because ".su" also matches ".sue"
        // paths. contains matches anywhere in the path, a null path throws, and no match gives -1.
        if (bookPath.contains(".epub")) {
            bookType = Book.Format.EPUB.value;
        } else if (bookPath.contains(".sue")) {
            bookType = Book.Format.SUE.value;
        } else if (bookPath.contains(".txt")) {
            bookType = Book.Format.TXT.value;
        } else if (bookPath.contains(".su")) {
            bookType = Book.Format.SU.value;
        }

        return bookType;
    }

}
