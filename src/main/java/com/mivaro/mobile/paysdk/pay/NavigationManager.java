/*
 * Tracks the screens and fragments of a payment flow in one process-wide instance. It holds three
 * pieces of state: a stack of activities, a path string built from keys, and a public static list
 * of fragments. finishActivities pops the stack, finishes every activity that is not already
 * finishing, and then empties the path and the fragment list. clearActivities empties the same
 * state but leaves the activities running. The add and remove overloads for the two fragment types
 * share the one fragment list.
 */
package com.mivaro.mobile.paysdk.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.paysdk.pay.cashierpay.newFragment.NewPayBaseFragment;
import com.mivaro.mobile.paysdk.pay.fastpay.ui.FastPayHandlerFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class NavigationManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock or null check.
     */
    private static final NavigationManager instance = new NavigationManager();
    /**
     * Both fragment overloads and both clearing methods act on this one list.
     */
    public static final List<Fragment> fragments = new ArrayList<>();

    private NavigationManager() {
    }

    public static NavigationManager getInstance() {
        return instance;
    }

    private Stack<Activity> activityStack = new Stack<Activity>();
    /**
     * Each key is stored followed by a dash, so appendPath("a") then appendPath("b") gives "a-b-".
     * Both clearing methods reset it to empty.
     */
    private StringBuffer pathBuffer = new StringBuffer();

    /**
     * Returns the live buffer rather than a copy, so a caller that appends to it also changes what
     * getPath returns.
     */
    public final StringBuffer appendPath(String key) {
        this.pathBuffer.append(key).append("-");
        return this.pathBuffer;
    }

    public final String getPath() {
        return this.pathBuffer.toString();
    }

    public final void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Pops until the stack is empty, so the most recently pushed activity is finished first. The
     * isFinishing check skips activities already on their way out.
     */
    public final void finishActivities() {
        while (activityStack != null && activityStack.size() > 0) {
            Activity popActivity = activityStack.pop();
            if (popActivity != null && !popActivity.isFinishing()) {
                popActivity.finish();
            }
        }
        this.pathBuffer.setLength(0);
        fragments.clear();
    }

    /**
     * Unlike finishActivities, this only drops the references and leaves the activities open.
     */
    public final void clearActivities() {
        while (activityStack != null && activityStack.size() > 0) {
            activityStack.pop();
        }
        this.pathBuffer.setLength(0);
        fragments.clear();
    }

    public static void addFragment(NewPayBaseFragment fgt) {
        fragments.add(fgt);
    }

    /**
     * The size check skips empty lists, and remove drops only the first equal entry.
     */
    public static void removeFragment(NewPayBaseFragment fgt) {
        if (fragments != null && fragments.size() > 0) {
            fragments.remove(fgt);
        }
    }

    public static void addFragment(FastPayHandlerFragment fgt) {
        fragments.add(fgt);
    }

    public static void removeFragment(FastPayHandlerFragment fgt) {
        if (fragments != null && fragments.size() > 0) {
            fragments.remove(fgt);
        }
    }
}
