/*
 * Feeds a state-saving fragment pager from a list of FragmentPagerItem descriptors, taking each
 * page's fragment, title and width from the item at that position. Live fragments are tracked by
 * position in a sparse array of soft references. Entries are added as pages are instantiated and
 * removed as they are destroyed.
 */
package com.mivaro.reader.home.adapter;

import android.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.ref.SoftReference;
import java.util.List;

public class FragmentStatePagerItemAdapter extends FragmentStatePagerAdapter {

    private List<FragmentPagerItem> pagerItems;
    private String logTag;
    private SparseArrayCompat<SoftReference<Fragment>> fragmentRefs;

    @Override
    public int getItemPosition(Object object) {
        // Always POSITION_NONE, so each notifyDataSetChanged makes the pager destroy and recreate
        // every page.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pagerItems == null ? 0 : pagerItems.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // A new fragment is built each time the base class asks, with its position placed in the
        // arguments.
        return (pagerItems == null ? null : getPagerItem(position).getFragment(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object != null && object instanceof Fragment) {
            // Soft references let the garbage collector reclaim a cached fragment without this map
            // keeping it alive.
            fragmentRefs.put(position, new SoftReference<>((Fragment) object));
        }
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // Removing before the base class destroys the page keeps the map limited to live
            // positions. Any exception here is only logged, so the page is still destroyed.
            fragmentRefs.remove(position);
        } catch (Exception e) {
            SuningLog.e(logTag, e.getMessage());
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPagerItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return getPagerItem(position).getWidth();
    }

    private FragmentPagerItem getPagerItem(int position) {
        return pagerItems == null ? null : pagerItems.get(position);
    }
}
