package com.jalvanex.zuihuimai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvanex.zuihuimai.fragment.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the main screen, one tab fragment each. The user-visible hint is kept, because the tab
 * fragments react to setUserVisibleHint.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseMainFragment> fragments;

    @SuppressWarnings("deprecation")
    public ViewPagerAdapter(FragmentManager fm, ArrayList<BaseMainFragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
