/*
 * Hands out Glide-backed Booster instances tied to the lifecycle of an Activity or Fragment. When
 * that is not possible it falls back to a single application-wide booster or a shared error
 * booster. The public getBooster overloads first normalise their input by unwrapping contexts and
 * checking the thread and destroyed state. On the main thread they all funnel into the private
 * getBooster, which keeps one BoosterFragment per FragmentManager holding that scope's booster. A
 * committed fragment cannot be found by tag until its transaction runs, so new fragments wait in
 * pendingBoosterFragments until a main-looper message removes them; the application request
 * manager and booster are created lazily with double-checked locking.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.BoosterFragment;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.GlideBooster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

public class GlideManager implements Handler.Callback, BoosterManager
{
    private static final String TAG               = "GlideManager";
    private static final int    ID_REMOVE_FRAGMENT_MANAGER = 1;
    private static final String FRAGMENT_TAG      = "meteor.manager.GlideManager";

    /**
     * Pending adds for BoosterFragments waiting to be added.
     */
    final Map<FragmentManager, BoosterFragment> pendingBoosterFragments = new HashMap<>();

    /**
     * Passed to each booster when it is created, so boosters already built keep the value they
     * were given.
     */
    private int                 defaultPlaceHolderResId = -1;
    /**
     * Volatile so the double-checked locking in ensureApplicationRequestManager publishes a fully
     * set field to other threads.
     */
    private volatile RequestManager applicationRequestManager;
    private volatile Booster             applicationBooster;
    /**
     * Created lazily, then shared by every call that has no usable context, activity or fragment.
     */
    private Booster             errorBooster;

    private final Handler handler;

    /**
     * Constructor
     *
     * @param defaultPlaceHolderResId Default place holder.
     */
    public GlideManager(int defaultPlaceHolderResId)
    {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
        // Bound to the main looper so pending-fragment removal runs on the same thread as the
        // fragment transactions, after the commit queued before it.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Set default place holder.
     *
     * @param defaultPlaceHolderResId Default place holder.
     */
    public void setDefaultPlaceHolderResId(int defaultPlaceHolderResId)
    {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
    }

    /**
     * Returns a booster.
     *
     * @param context Context used to find the requested booster.
     * @return A booster.
     */
    @Override
    public Booster getBooster(Context context)
    {
        if (context == null)
        {
            return getErrorBooster();
        }
        else if (Util.isOnMainThread() && !(context instanceof Application))
        {
            if (context instanceof Activity)
            {
                return getBooster((Activity) context);
            }
            else if (context instanceof ContextWrapper)
            {
                // Unwraps recursively, so a theme wrapper around an Activity resolves to that
                // Activity on the next call, while a chain ending in a context that is neither an
                // Activity nor a ContextWrapper falls through to the application booster.
                return getBooster(((ContextWrapper) context).getBaseContext());
            }
        }

        return getApplicationBooster(context);
    }

    /**
     * Returns a booster.
     *
     * @param activity Context used to find the requested booster.
     * @return A booster.
     */
    @Override
    public Booster getBooster(Activity activity)
    {
        if (activity == null)
        {
            return getErrorBooster();
        }
        else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? activity.isDestroyed()
                : activity.isFinishing())
        {
            return getErrorBooster();
        }
        else if (Util.isOnBackgroundThread())
        {
            // Fragment transactions need the main thread, so background callers are routed through
            // the context overload to the application booster.
            return getBooster(activity.getApplication());
        }
        else
        {
            return getBooster(activity, activity.getFragmentManager(), Glide.with(activity));
        }
    }

    /**
     * Returns a booster.
     *
     * @param fragment Fragment used to find the requested booster.
     * @return A booster.
     */
    @Override
    public Booster getBooster(Fragment fragment)
    {
        if (fragment == null)
        {
            return getErrorBooster();
        }
        else if (Util.isOnBackgroundThread())
        {
            return getBooster(fragment.getActivity().getApplication());
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return getBooster(fragment.getActivity(), fragment.getChildFragmentManager(), Glide.with(fragment));
        }
        else
        {
            return getBooster(fragment.getActivity());
        }
    }

    /**
     * Looks up or creates the BoosterFragment for fragmentManager and returns its booster. It is
     * reached only on the main thread, and the application request manager is ensured first
     * because the equality check below needs it non-null.
     */
    private Booster getBooster(Context context, FragmentManager fragmentManager, RequestManager requestManager)
    {
        // 以context.getApplicationContext()作为判断依据
        ensureApplicationRequestManager(context);

        Booster booster;
        // A request manager equal to the application one has no Activity or Fragment lifecycle to
        // follow, so the application booster is used instead.
        if (requestManager != null && !applicationRequestManager.equals(requestManager))
        {
            // 每一个Activity或者Fragment都会创建一个BoosterFragment，记录创建的Booster信息
            BoosterFragment boosterFragment = (BoosterFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (boosterFragment == null)
            {
                // 有可能Activity或者Fragment还未添加该BoosterFragment，那么就尝试从预添加的map中去查找
                // 如果预添加的map中不存在，那么就创建一个。
                boosterFragment = pendingBoosterFragments.get(fragmentManager);
                if (boosterFragment == null)
                {
                    boosterFragment = new BoosterFragment();
                    booster = new GlideBooster(requestManager, defaultPlaceHolderResId);
                    boosterFragment.setBooster(booster);
                    // Parked before the commit because the transaction runs later; a second call
                    // in between finds this entry instead of adding a second fragment under the
                    // same tag.
                    pendingBoosterFragments.put(fragmentManager, boosterFragment);

                    // Use .commitAllowingStateLoss to avoid throwing exception when the app's state is saved.
                    try
                    {
                        fragmentManager.beginTransaction().add(boosterFragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    }
                    catch (IllegalStateException e)
                    {
                        // Dropping the parked entry lets a later call try the add again, while
                        // this call gets the error booster.
                        pendingBoosterFragments.remove(fragmentManager);
                        return getErrorBooster();
                    }
                    // Queued after the commit on the main looper, so when it runs the fragment can
                    // normally be found by tag and the pending entry is no longer needed.
                    handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fragmentManager).sendToTarget();
                    SuningLog.d(TAG, "create booster " + context.toString());
                }
                else
                {
                    booster = boosterFragment.getBooster();
                }
            }
            else
            {
                booster = boosterFragment.getBooster();
            }
            // 如果传入的Context无法获取Booster，那么就降级处理，获取application的Booster
            if (null == booster)
            {
                SuningLog.w(TAG, "No Booster found in " + context +
                        ", use application's.");
                booster = getApplicationBooster(context);
            }
        }
        else
        {
            booster = getApplicationBooster(context);
        }
        return booster;
    }

    /**
     * Use double check to avoid multi thread issue.
     *
     * @param context Context.
     */
    private void ensureApplicationRequestManager(Context context)
    {
        // Only the application context is used, so the first caller's context decides the manager;
        // it must be non-null on that first call.
        if (applicationRequestManager == null)
        {
            synchronized (this)
            {
                if (applicationRequestManager == null)
                {
                    applicationRequestManager = Glide.with(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Returns a application booster.
     *
     * @param context Context.
     * @return A booster.
     */
    @Override
    public Booster getApplicationBooster(Context context)
    {
        ensureApplicationRequestManager(context);
        // The request manager is ensured first so the booster below never wraps a null manager.
        if (applicationBooster == null)
        {
            synchronized (this)
            {
                if (applicationBooster == null)
                {
                    applicationBooster = new GlideBooster(applicationRequestManager, defaultPlaceHolderResId);
                }
            }
        }
        // Called on every path, so context must be non-null here even when the booster already
        // exists.
        SuningLog.w(TAG, "Get application booster " + context.toString());
        return applicationBooster;
    }

    private Booster getErrorBooster()
    {
        if (errorBooster == null)
        {
            errorBooster = new ErrorBooster();
        }
        return errorBooster;
    }

    @Override
    public boolean handleMessage(Message msg)
    {

        boolean handled = true;
        Object removed = null;
        Object key = null;
        // Only ID_REMOVE_FRAGMENT_MANAGER is handled; returning false for other codes leaves them
        // to the Handler's own handleMessage.
        switch (msg.what)
        {
            case ID_REMOVE_FRAGMENT_MANAGER:
                FragmentManager fm = (FragmentManager) msg.obj;
                key = fm;
                removed = pendingBoosterFragments.remove(fm);
                break;
            default:
                handled = false;
                break;
        }
        // Logs when the expected pending entry is absent, yet still reports the message as
        // handled.
        if (handled && removed == null)
        {
            SuningLog.w(TAG, "Failed to remove expected request manager fragment, manager: " + key);
        }
        return handled;
    }
}
