/*
 * Stores reader preferences in the app's default SharedPreferences and holds color, theme,
 * page-mode and screen arrays loaded from resources. Each getter reads one key with a fixed
 * default. Most setters write with commit, so the value is on disk when the call returns. One
 * lazily created instance is shared, and ReaderLayout reads font size and row spacing through
 * SNApplication.
 */
package com.mivaro.mobile.subook.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.util.ScreenUtils;

/**
 * 阅读设置
 */
public final class ReaderSettings {
	private SharedPreferences preferences;
	private static ReaderSettings instance;
	public static String defaultTag = "SuBook";
	public static String defaultPrefsName = "SuBook";

	/**
	 * Creates the instance on the first call; later calls ignore their context argument and return
	 * that same instance.
	 */
	public static ReaderSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ReaderSettings(context);
		}

		return instance;
	}

	private String[] colorNames;
	private int[] colorValues;
	private int[] colorTbValues;
	private String[] themeNames;
	private String[] pageModeNames;
	private String[] bgColorNames;
	private int[] bgColorValues;
	private String[] screenModels;

	/**
	 * Uses the application context for preferences, and reads each resource array only once, here.
	 */
	private ReaderSettings(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
		colorNames = context.getResources().getStringArray(R.array.colorNames);
		colorValues = context.getResources().getIntArray(R.array.colorValues);
		colorTbValues = context.getResources().getIntArray(R.array.colorTBValues);
		themeNames = context.getResources().getStringArray(R.array.themeNames);
		pageModeNames = context.getResources().getStringArray(R.array.pagemodeNames);
		bgColorNames = context.getResources().getStringArray(R.array.bgColorNames);
		bgColorValues = context.getResources().getIntArray(R.array.bgColorValues);
		screenModels = context.getResources().getStringArray(R.array.screenModel);

	}

	/**
	 * 获取字体大小
	 */
	public final float getFontSize() {
		return preferences.getFloat("font_size", 25);
	}

	/**
	 * 设置字体大小
	 */
	public final boolean setFontSize(float size) {

		// commit writes synchronously and returns false if the write fails; most other setters
		// follow the same pattern.
		return preferences.edit().putFloat("font_size", size).commit();
	}

	/**
	 * 获取朗读速度
	 */
	public final int getReadSpeed() {
		return preferences.getInt("read_speed", 5);
	}

	/**
	 * 设置朗读速度
	 */
	public final boolean setReadSpeed(int speed) {

		return preferences.edit().putInt("read_speed", speed).commit();
	}

	/**
	 * 获取字体颜色
	 */
	public final int getFontColor() {
		// The stored position indexes colorValues, so it must lie within that array; the default 0
		// picks its first entry.
		int fontColorPosition = preferences.getInt("font_color_position", 0);
		return colorValues[fontColorPosition];
	}

	/**
	 * 获取亮度值
	 */
	public final float getBrightness() {
		// Falls back to the ScreenUtils default brightness until a value has been saved.
		return preferences.getFloat("bright", ScreenUtils.getDefaultBrightness());

	}

	/**
	 * 设置亮度值
	 */
	public final boolean setBrightness(float brightness) {
		return preferences.edit().putFloat("bright", brightness).commit();

	}

	/**
	 * 获取阅读背景颜色主题
	 */
	public final int getBgTheme() {
		return preferences.getInt("bg_theme", 1);

	}

	/**
	 * 设置阅读背景颜色主题
	 */
	public final boolean setBgTheme(int index) {
		return preferences.edit().putInt("bg_theme", index).commit();

	}

	/**
	 * 获取阅读时行间距
	 */
	public final int getRowSpacing() {
		// The default 16 is one of the values ReaderLayout.updateLineSpacing maps, giving a 1.2
		// scale; despite the setter's parameter name, the raw spacing value is stored.
		return preferences.getInt("row_spacing", 16);

	}

	/**
	 * 设置阅读时行间距
	 */
	public final boolean setRowSpacing(int index) {
		return preferences.edit().putInt("row_spacing", index).commit();

	}

	/**
	 * 获取阅读翻页模式
	 */
	public final int getPageMode() {
		return preferences.getInt("page_mode", 1);

	}

	/**
	 * 设置阅读翻页模式
	 */
	public final boolean setPageMode(int index) {
		return preferences.edit().putInt("page_mode", index).commit();

	}

	/**
	 * 获取阅读时屏幕亮度模式
	 */
	public final int getBrightMode() {
		return preferences.getInt("bright_mode", 0);

	}

	/**
	 * 设置阅读时屏幕亮度模式
	 */
	public final boolean setBrightMode(int index) {
		return preferences.edit().putInt("bright_mode", index).commit();

	}

	/**
	 * Returns the internal array, so changes made by callers alter what getFontColor reads.
	 */
	public final int[] getColorValues() {
		return colorValues;
	}

	public final int[] getColorTbValues() {
		return colorTbValues;
	}

	public final int getLockTime() {
		return preferences.getInt("lock_time", 5);
	}

	public final String getDefaultFont() {
		return preferences.getString("book_default_font", "book_self_font");
	}
	
	/**
	 * Unlike most setters, the commit result is dropped, so callers cannot tell whether the mode
	 * was saved.
	 */
	public final void setVoiceMode(int mode){
		preferences.edit().putInt("voice_mode", mode).commit();
	}
	
	public final int getVoiceMode(){
		return preferences.getInt("voice_mode", 0);
	}
	
	public final void setOfflineVoiceMode(String modeFile){
		preferences.edit().putString("offline_voice_mode", modeFile).commit();
	}
	
	public final String getOfflineVoiceMode(){
		return preferences.getString("offline_voice_mode", "");
	}
	
}
