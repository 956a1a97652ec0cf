package com.jalvanex.zuihuimai.fragment;

import com.jalvanex.zuihuimai.base.BaseFragment;

/**
 * Base of the main screen's tab fragments (home, welfare, guess-like, web tab, me), the pages of
 * MainActivity's ViewPagerAdapter.
 */
public abstract class BaseMainFragment extends BaseFragment {
}
