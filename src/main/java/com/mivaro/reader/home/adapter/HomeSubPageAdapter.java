/*
 * Pages through a fixed list of already created fragments, adding each to the fragment manager the
 * first time it is shown. The fragment's root view serves as the page key. notifyDataSetChanged
 * arms a counter so that the following getItemPosition calls, one per page, report POSITION_NONE
 * and every page is rebuilt.
 */
package com.mivaro.reader.home.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomeSubPageAdapter extends PagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int pendingRefreshCount;

    @Override
    public int getCount() {
        // Same as the list size, with a null list counted as zero.
        return fragments != null && fragments.size()>0 ? fragments.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the fragment's view as the page object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one pending refresh, and after getCount() calls the default answer
        // returns. Example: with 3 fragments, the first three calls after a refresh return
        // POSITION_NONE.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = fragments.get(position);
        View view = fragment.getView();
        // Only the view is detached; the fragment stays added to the manager and is reused by
        // instantiateItem.
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        // A fragment not yet added is committed without a container and the transaction runs at
        // once, so its view exists before it is attached below. State loss is tolerated if the
        // host has already saved its state.
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        // Adding a view that still has a parent would throw, so the view is attached only when it
        // is detached.
        if (fragment.getView() != null && fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before calling the base class so the counter is ready when the pager re-queries item
        // positions.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();

    }
}
