/*
 * Hands out ImageLoaderBooster instances tied to an Activity, or else an application-wide booster
 * or a shared error booster when no live activity is usable on the main thread. Context and
 * fragment requests are reduced to an activity, whose FragmentManager holds one BoosterFragment
 * carrying a booster built from that activity. Because a newly added fragment cannot be found by
 * tag until its transaction runs, it waits in pendingBoosterFragments until a main-looper message
 * queued after the commit removes it. The application booster is created once, with double-checked
 * locking, from the first caller's application context.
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

import com.bumptech.glide.util.Util;
import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.BoosterFragment;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ErrorBooster;
import com.mivaro.mobile.ebuy.snsdk.meteor.booster.ImageLoaderBooster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

public class ImageLoaderManager implements Handler.Callback, BoosterManager
{
    private static final String TAG               = "ImageLoaderManager";
    private static final int    ID_REMOVE_FRAGMENT_MANAGER = 1;
    private static final String FRAGMENT_TAG      = "meteor.manager.ImageLoaderManager";


    /**
     * Passed to each booster when created; later changes do not reach boosters already built.
     */
    private int                 defaultPlaceHolderResId = -1;
    /**
     * Volatile so the double-checked locking in getApplicationBooster publishes a fully built
     * booster to other threads.
     */
    private volatile Booster    applicationBooster;
    private Booster             errorBooster;

    /**
     * Pending adds for BoosterFragments waiting to be added.
     */
    final Map<FragmentManager, BoosterFragment> pendingBoosterFragments = new HashMap<>();

    private final Handler handler;

    /**
     * Constructor
     *
     * @param defaultPlaceHolderResId Default place holder.
     */
    public ImageLoaderManager(int defaultPlaceHolderResId)
    {
        this.defaultPlaceHolderResId = defaultPlaceHolderResId;
        // Bound to the main looper so removal is ordered after the fragment commit queued on the
        // same looper.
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
                // Unwraps recursively until an Activity is found; a chain ending in a non-wrapper
                // context falls through to the application booster.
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
            // The context overload sees a background thread and returns the application booster.
            return getBooster(activity.getApplicationContext());
        }
        else
        {
            FragmentManager fragmentManager = activity.getFragmentManager();
            Booster booster;
            // The tag lookup finds the fragment only once its add transaction has run, hence the
            // pending map checked next.
            BoosterFragment boosterFragment = (BoosterFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (boosterFragment == null)
            {
                boosterFragment = pendingBoosterFragments.get(fragmentManager);
                if (boosterFragment == null)
                {
                    boosterFragment = new BoosterFragment();
                    // Built from the activity itself, unlike the application booster, which uses
                    // the application context.
                    booster = new ImageLoaderBooster(activity, defaultPlaceHolderResId);
                    boosterFragment.setBooster(booster);
                    // Parked before the commit so a repeat call before the transaction runs reuses
                    // it rather than adding a second fragment.
                    pendingBoosterFragments.put(fragmentManager, boosterFragment);

                    // Use .commitAllowingStateLoss to avoid throwing exception when the app's state is saved.
                    try
                    {
                        fragmentManager.beginTransaction().add(boosterFragment, FRAGMENT_TAG).commitAllowingStateLoss();
                    }
                    catch (IllegalStateException e)
                    {
                        // Dropping the parked entry lets a later call retry, while this call gets
                        // the error booster.
                        pendingBoosterFragments.remove(fragmentManager);
                        return getErrorBooster();
                    }
                    // Runs after the queued commit, so the fragment can then normally be found by
                    // tag.
                    handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fragmentManager).sendToTarget();
                    SuningLog.d(TAG, "create booster " + activity.toString());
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

            // A BoosterFragment holding no booster falls back to the application booster.
            if (null == booster)
            {
                SuningLog.w(TAG, "No Booster found in " + activity +
                        ", use application's.");
                booster = getApplicationBooster(activity.getApplicationContext());
            }
            return booster;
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
        else
        {
            // Always scoped to the hosting activity, so all fragments of one activity share its
            // booster; a fragment with no activity passes null and gets the error booster.
            return getBooster(fragment.getActivity());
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
        // Context must be non-null: its application context is read on first creation and toString
        // is called on every path.
        if (applicationBooster == null)
        {
            synchronized (this)
            {
                if (applicationBooster == null)
                {
                    applicationBooster = new ImageLoaderBooster(context.getApplicationContext(), defaultPlaceHolderResId);
                }
            }
        }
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
        // Only ID_REMOVE_FRAGMENT_MANAGER is handled; false hands other codes back to the Handler.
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
        if (handled && removed == null)
        {
            SuningLog.w(TAG, "Failed to remove expected request manager fragment, manager: " + key);
        }
        return handled;
    }
}
