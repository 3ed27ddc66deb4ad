/*
 * Lets a ViewPager show framework Fragments as pages by batching fragment changes into one
 * transaction per update pass. The pager calls startUpdate, then instantiateItem and destroyItem
 * for pages entering or leaving, then setPrimaryItem for the current page, then finishUpdate.
 * finishUpdate commits the shared transaction held in mCurTransaction. Fragments are found again
 * by a tag built from the container id and getItemId, so a page detached earlier is reattached
 * instead of rebuilt.
 */
package com.mivaro.service.ebuy.utils;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager的Fragment适配器 for framework fragments: each page is a fragment that stays in the manager
 * (detached when it leaves the window of kept pages, attached again when it comes back).
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Null outside an update pass. The first add, attach or detach opens it, and finishUpdate
     * clears it.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /** the fragment of a page */
    public abstract Fragment getItem(int position);

    /** a page's id in the manager; by default its position */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id is part of every fragment tag and is the add target, so without it the
        // fragments could not be placed or found again.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Container id 7 and item id 2 give "android:switcher:7:2". Because the tag comes from
        // getItemId, an override must keep each page's id stable for the page to be found again.
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // New and reattached pages start with menus and the user-visible hint off; only
        // setPrimaryItem turns them on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detach keeps the fragment and its state in the manager, so a later instantiateItem finds
        // it by tag.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // The commit is allowed after the host has saved its state. executePendingTransactions
            // then applies it at once, so added fragments already have the views that
            // isViewFromObject compares.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
