/*
 * Keeps one process-wide registry of open payment activities and fragments so the whole flow can
 * be torn down at once. Screens push activities onto the stack and add fragments to the shared
 * static list. finishAll and clearActivities both empty the stack and the list and reset the key
 * buffer; only finishAll also finishes each activity.
 */
package com.mivaro.mobile.rechargepaysdk.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.rechargepaysdk.pay.base.RechargeBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class PayActivityManager {
	private static final PayActivityManager instance = new PayActivityManager();
	private Stack<Activity> activityStack;
	/**
	 * Accumulates keys, each followed by a dash: appendKey("a") then appendKey("b") gives "a-b-".
	 * Both teardown methods reset it to empty.
	 */
	private StringBuffer keyBuffer;
	/** fragment列表 **/
	public static final List<Fragment> fragments = new ArrayList<Fragment>();

	public static PayActivityManager getInstance() {
		return instance;
	}

	private PayActivityManager() {
		activityStack = new Stack<Activity>();
		keyBuffer = new StringBuffer();
	}

	/**
	 * Returns the buffer field itself, so a caller holding it sees later appends and resets.
	 */
	public final StringBuffer appendKey(final String key) {
		keyBuffer.append(key).append("-");
		return keyBuffer;
	}

	public final void pushActivity(final Activity activity) {
		this.activityStack.push(activity);
	}

	/**
	 * Called when a pushed activity is destroyed, so the stack holds no destroyed activity.
	 */
	public final void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	public final void finishAll() {
		while (this.activityStack != null && activityStack.size() > 0) {
			// Each activity is popped before it is finished, and one that is already finishing is
			// dropped without a second finish call.
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		this.keyBuffer.setLength(0);
		this.fragments.clear();
	}

	public final void clearActivities() {
		while (this.activityStack != null && activityStack.size() > 0) {
			activityStack.pop();
		}
		this.keyBuffer.setLength(0);
		this.fragments.clear();
	}

	/**添加RechargeBaseFragment**/
	public static void addFragment(final RechargeBaseFragment fragment) {
		fragments.add(fragment);
	}

	/**移除RechargeBaseFragment**/
	public static void removeFragment(final RechargeBaseFragment fragment) {
		if (fragments != null && fragments.size() > 0) {
			fragments.remove(fragment);
		}
	}
}
