/*
 * Shows and hides the soft keyboard for an EditText and reports whether an Activity's window is
 * active for input, each through the InputMethodManager fetched from the given Context. The check
 * returns false before the window's decor view exists.
 */
package com.mivaro.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeybordUtil {

	public static void openKeybord(EditText mEditText, Context context) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 这两个方法不一样但是效果相同
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		// With SHOW_FORCED the keyboard stays up until hidden explicitly, e.g. by closeKeybord.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

	public static void closeKeybord(EditText mEditText, Context context) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Uses the EditText's window token, so the view must be attached to a window; flag 0 hides
		// without extra conditions.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * 方法描述：判断所给Activity键盘是否显示 方法参数：@param activity 需要判断的Activity 方法参数：@return 方法返回：boolean类型
	 */
	public static boolean isSoftInputShow(Activity activity) {
		View view = activity.getWindow().peekDecorView(); // 当前界面视图
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// InputMethodManager.isActive() with no argument reports whether any view is active
			// for input, not directly whether the keyboard is visible.
			return imm.isActive();
		}
		return false;
	}
}
