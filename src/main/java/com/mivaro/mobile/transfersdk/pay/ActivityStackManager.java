/*
 * Keeps the activities of one SDK flow on a last-in-first-out stack, and a shared list of
 * fragments, so the flow can be closed or dropped in one call. finishAll closes whatever is still
 * open, newest first, while reset only empties the stack and the fragment list without finishing
 * any screen.
 */
package com.mivaro.mobile.transfersdk.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.transfersdk.pay.cashierpay.newPayFragment.NewTransferBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity堆栈管理类
 */
public final class ActivityStackManager {

	// 使用饿汉式创建此类的一个实例
	private final static ActivityStackManager instance = new ActivityStackManager();
	private Stack<Activity> activityStack;

	// 防止其他类直接实例化此类
	private ActivityStackManager() {
		activityStack = new Stack<Activity>();
	}

	public static ActivityStackManager getInstance() {
		return instance;
	}

	/**
	 * 将Activity添加至堆栈
	 */
	public final void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * Called when a pushed activity is destroyed, so the stack holds no destroyed activity.
	 */
	public final void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 遍历堆栈，直至它为空则结束SDK
	 */
	public final void finishAll() {
		while (activityStack != null && activityStack.size() > 0) {
			// Each entry is popped before it is checked, so null or already-finishing entries
			// still leave the stack and the loop always ends.
			Activity activity = activityStack.pop();
			if (null != activity && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public final void reset() {
		while (activityStack != null && activityStack.size() > 0) {
			activityStack.pop();
		}
		// reset is an instance method but also clears the static fragment list.
		fragments.clear();
	}

	/**
	 * Static and public, so it is one list for the whole process; addFragment and removeFragment
	 * reach it without the singleton.
	 */
	public static final List<Fragment> fragments = new ArrayList<Fragment>();

	public static void addFragment(NewTransferBaseFragment fragment) {
		fragments.add(fragment);
	}

	public static void removeFragment(NewTransferBaseFragment fragment) {
		if (null != fragments && fragments.size() > 0) {
			fragments.remove(fragment);
		}
	}
}
