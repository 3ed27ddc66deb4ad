/*
 * Computes page layout once at class load from screen metrics and saved reader settings: margins
 * scale with density, and content size is the screen minus margins.
 */
package com.mivaro.mobile.subook.data;

import com.mivaro.mobile.subook.SNApplication;
import com.mivaro.mobile.subook.util.DeviceUtil;
import com.mivaro.mobile.subook.util.ScreenUtils;

/**
 * 阅读布局转换
 */
public final class ReaderLayout {
	public static float density = ScreenUtils.getDensity();

	public static int horizontalMargin = (int) (20 * density);
	public static int topMargin = ScreenUtils.getStatusBarHeight()
			+ (int) (40 * density);
	public static float lineSpacingScale;
	public static float pageWidth = DeviceUtil.measure(SNApplication.getReaderSettings().getFontSize(), "WIDTH");
	public static float edgeRatio = 0.3f;
	public static int screenWidth = ScreenUtils.getScreenWidth();
	public static int screenHeight = ScreenUtils.getScreenHeight();
	/**
	 * Text width after both side margins, e.g. a 1080-pixel screen at density 3 gives 1080 - 2 *
	 * 60 = 960.
	 */
	public static int contentWidth = (screenWidth - horizontalMargin * 2);
	public static int contentHeight = (screenHeight - topMargin);

	public static String charset = "UTF-8";

	static {
		updateLineSpacing();

	}

	public static float getColumnCount() {
		return pageWidth / (8.0f * density);
	}

	public static void setPageWidth(float width) {
		pageWidth = DeviceUtil.measure(width, "WIDTH");
	}

	// 根据行间距设置更新行距缩放比例
	public static void updateLineSpacing() {
		// Maps row spacing 10, 16 or 20 to a scale of 1.1, 1.2 or 1.3; any other value leaves the
		// previous scale, which is 0 on first load.
		ReaderSettings setting = SNApplication.getReaderSettings();
		if(setting.getRowSpacing() == 10){
			lineSpacingScale = 1.1F;
		}else if(setting.getRowSpacing() == 16){
			lineSpacingScale = 1.2F;
		}else if (setting.getRowSpacing() == 20){
			lineSpacingScale = 1.3F;
		}
	}
}
