/*
 * Pager adapter that serves pages from a fixed fragment list, position n giving the n-th fragment
 * and the count being the list size.
 */
package com.mivaro.reader.base;

import android.app.Fragment;
import android.app.FragmentManager;

import com.mivaro.service.ebuy.utils.FragmentPagerAdapter;

import java.util.List;

public class GuideAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    public GuideAdapter(FragmentManager fm,List<Fragment> list) {
        super(fm);
        fragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
