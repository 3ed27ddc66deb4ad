/*
 * Keeps one process-wide stack of open activities, a shared fragment list and a dash-separated
 * trace, so the whole flow can be closed in one call. pushActivity adds an activity and
 * removeActivity drops one. finishAll pops every entry, finishes each one not already finishing,
 * then empties the trace and the fragment list.
 */
package com.mivaro.mobile.paysdk.kernel;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Description: 页面管理栈
 */
public final class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    public static final List<Fragment> fragments = new ArrayList<Fragment>();

    private Stack<Activity> activities = new Stack<Activity>();
    private StringBuffer trace = new StringBuffer();

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public final StringBuffer appendTrace(String s) {
        // Each call appends the text and then "-", so appendTrace("a") followed by
        // appendTrace("b") gives "a-b-". The live buffer is returned.
        trace.append(s).append("-");
        return trace;
    }

    public final void pushActivity(Activity activity) {
        activities.push(activity);
    }

    /**
     * Called when a pushed activity is destroyed, so the stack holds no destroyed activity.
     */
    public final void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public final void finishAll() {
        while (activities != null && activities.size() > 0) {
            // Popping from the top finishes activities newest first, and null entries are skipped.
            Activity activity = activities.pop();
            if (activity == null) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        trace.setLength(0);
        fragments.clear();
    }
}
