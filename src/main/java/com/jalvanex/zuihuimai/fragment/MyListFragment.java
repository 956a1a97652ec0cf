/*
 * A paged list fragment that sets itself up once its view is created. It registers for theme
 * events, adds a vertical divider if the options ask for one, and inflates one of three filter
 * bars chosen by the "filterBarType" argument. Each bar gets its host query callback from this
 * fragment, its parent fragment or its activity. The bar forwards each filter query to that
 * callback and then refreshes the list. Scroll direction hides or shows whichever bars exist, a
 * back press first closes an open filter or sort panel, and theme events repaint the list and
 * bars; the event registration made at view creation is undone in onDestroyView.
 */
package com.jalvanex.zuihuimai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rensadex.multitypeadapter.ListFragment;
import com.jalvanex.zuihuimai.Events.ChangeThemeEvent;
import com.jalvanex.zuihuimai.Interface.FragmentHandlerHelper;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.FilterBar;
import com.jalvanex.zuihuimai.controls.FilterBarFanli;
import com.jalvanex.zuihuimai.controls.FilterBarMall;
import com.jalvanex.zuihuimai.controls.FilterBarSupportLayout;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.views.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分页列表
 */
public class MyListFragment extends ListFragment implements FragmentHandlerHelper {

    /**
     * Created only when the options enable the default divider, otherwise stays null.
     */
    private DividerItemDecoration mDivider;
    private boolean useDivider;
    private FilterBar filterBar;
    private FilterBarFanli filterBarFanli;
    private FilterBarMall filterBarMall;

    /**
     * 是否在视图获取焦点时刷新数据
     */
    boolean needRefreshWhenReVisible;

    /**
     * Callers set this to ask for one refresh the next time onVisible runs; onVisible clears it
     * again after refreshing.
     */
    public void setNeedRefreshWhenReVisible(boolean needRefreshWhenReVisible) {
        this.needRefreshWhenReVisible = needRefreshWhenReVisible;
    }

    /**
     * Host callbacks resolved when the matching bar is bound; the bar's own listener forwards to
     * them, so each is non-null whenever its bar exists.
     */
    private FilterBar.OnFilterClickListener filterClickListener;
    private FilterBarFanli.OnFilterFanliClickListener filterFanliClickListener;
    private FilterBarMall.OnFilterMallClickListener filterMallClickListener;

    /**
     * The values match the codes the switch in onCreateViewFinished reads from the "filterBarType"
     * argument, though that switch compares plain ints rather than this enum.
     */
    public enum FilterBarType {
        LAPIN(0),
        FANLI(1),
        MALL(2);

        public int value;

        FilterBarType(int value) {
            this.value = value;
        }
    }

    @Override
    public void onCreateViewFinished(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard avoids registering twice if the view is recreated while the subscriber is
        // still registered, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        useDivider = getOptions().isUseDefaultDivider();
        if (useDivider) {
            setDivider();
        }

        if (getArguments() != null) {
            // A missing key gives -1, which matches no case, so no bar is added; with no arguments
            // at all no bar is added either, while a value of 1 binds the fanli bar.
            int filterbarType = getArguments().getInt("filterBarType", -1);
            switch (filterbarType) {
                case 1://返利列表筛选
                    setFilterBarFanli(inflater);
                    break;

                case 0://拉品列表筛选
                    setFilterBarLapin(inflater);
                    break;
                case 2://商城列表筛选
                    setFilterBarMall(inflater);
                    break;
            }
        }

        // Sets the starting theme color; later changes arrive through OnChangeThemeEvent.
        applyThemeColor(ThemeHelper.getInstance().getColorPrimary());

    }
    /**
     * 绑定返利筛选栏
     */
    private void setFilterBarFanli(LayoutInflater inflater) {
        // Inflated against the base view so its layout params resolve, but not attached until the
        // explicit addView on the next line.
        RelativeLayout filterBarView = (RelativeLayout) inflater.inflate(R.layout.bar_filter_fanli, getBaseView(), false);
        getBaseView().addView(filterBarView);

        Fragment parentFragment = getParentFragment();
        FragmentActivity parentActivity = getActivity();

        //检查宿主视图是否实现了FilterQueryFanliListener
        if (this instanceof FilterQueryFanliListener) {
            filterFanliClickListener = ((FilterQueryFanliListener) this).getQueryFanliListener(getArguments());

        } else if (parentFragment != null) {
            if (parentFragment instanceof FilterQueryFanliListener) {
                filterFanliClickListener = ((FilterQueryFanliListener) parentFragment).getQueryFanliListener(getArguments());
            } else {
                throw new GetQueryListenerErrorException(parentFragment.getClass());
            }
            //TODO: 增加后面的fragment栈的查询，以防层数过深？
        } else if (parentActivity != null) {

            if (parentActivity instanceof FilterQueryFanliListener) {
                filterFanliClickListener = ((FilterQueryFanliListener) parentActivity).getQueryFanliListener(getArguments());
            } else {
                throw new GetQueryListenerErrorException(parentActivity.getClass());
            }

        } else {
            // Reached only when there is neither a parent fragment nor an activity, as happens
            // when the fragment is not attached.
            throw new GetQueryListenerErrorException();
        }

        // Wraps the host callback so a list style change also updates this list's layout type, and
        // each query reaches the host before onRefresh(false) reloads the list.
        filterBarFanli = new FilterBarFanli(filterBarView, getListType(), new FilterBarFanli.OnFilterFanliClickListener() {
            @Override
            public void listStyleChanged(int listStyleValue) {
                setListType(listStyleValue);
                filterFanliClickListener.listStyleChanged(listStyleValue);
            }

            @Override
            public void query(FilterBarFanli.Params queryParams, boolean needLogin) {
                filterFanliClickListener.query(queryParams, needLogin);
                onRefresh(false);
            }

        });

    }
    /**
     * 绑定拉品筛选栏
     */
    private void setFilterBarLapin(LayoutInflater inflater) {
        RelativeLayout filterBarView = (RelativeLayout) inflater.inflate(R.layout.bar_labang_filter, getBaseView(), false);
        getBaseView().addView(filterBarView);

        Fragment parentFragment = getParentFragment();
        FragmentActivity parentActivity = getActivity();

        // Kept so the support-layout lookup further down follows the same host that supplied the
        // listener.
        boolean isSelfListener = this instanceof FilterQueryListener;
        //检查宿主视图是否实现了FilterQueryListener
        if (isSelfListener) {
            filterClickListener = ((FilterQueryListener) this).getQueryListener(getArguments());

        } else if (parentFragment != null) {
            if (parentFragment instanceof FilterQueryListener) {
                filterClickListener = ((FilterQueryListener) parentFragment).getQueryListener(getArguments());
            } else {
                throw new GetQueryListenerErrorException(parentFragment.getClass());
            }
            //TODO: 增加后面的fragment栈的查询，以防层数过深？
        } else if (parentActivity != null) {

            if (parentActivity instanceof FilterQueryListener) {
                filterClickListener = ((FilterQueryListener) parentActivity).getQueryListener(getArguments());
            } else {
                throw new GetQueryListenerErrorException(parentActivity.getClass());
            }

        } else {
            throw new GetQueryListenerErrorException();
        }

        filterBar = new FilterBar(filterBarView, getListType(), new FilterBar.OnFilterClickListener() {
            @Override
            public void listStyleChanged(int listStyleValue) {
                setListType(listStyleValue);
                filterClickListener.listStyleChanged(listStyleValue);
            }

            @Override
            public void query(FilterBar.LabangParams queryParams, boolean needLogin) {
                filterClickListener.query(queryParams, needLogin);
                onRefresh(false);
            }

        });
        
        // Uses the same host order as the listener lookup; each cast holds because a host lacking
        // the interface would already have thrown above.
        if (isSelfListener) {
            filterBar.setUpWithFilterBarSupportLayout(((FilterQueryListener) this).getFilterBarSupportLayout());
        } else if (parentFragment != null) {
            filterBar.setUpWithFilterBarSupportLayout(((FilterQueryListener) parentFragment).getFilterBarSupportLayout());
        } else if (parentActivity != null) {
            filterBar.setUpWithFilterBarSupportLayout(((FilterQueryListener) parentActivity).getFilterBarSupportLayout());
        }

    }

    /**
     * 绑定商城列表筛选栏
     */
    private void setFilterBarMall(LayoutInflater inflater) {
        RelativeLayout filterBarView = (RelativeLayout) inflater.inflate(R.layout.bar_filter_mall, getBaseView(), false);
        getBaseView().addView(filterBarView);

        Fragment parentFragment = getParentFragment();
        FragmentActivity parentActivity = getActivity();

        boolean isSelfListener = this instanceof FilterQueryMallListener;
        //检查宿主视图是否实现了FilterQueryMallListener
        if (isSelfListener) {
            filterMallClickListener = ((FilterQueryMallListener) this).getQueryMallListener(getArguments());

        } else if (parentFragment != null) {
            if (parentFragment instanceof FilterQueryMallListener) {
                filterMallClickListener = ((FilterQueryMallListener) parentFragment).getQueryMallListener(getArguments());
            } else {
                throw new GetQueryListenerErrorException(parentFragment.getClass());
            }
            //TODO: 增加后面的fragment栈的查询，以防层数过深？
        } else if (parentActivity != null) {

            if (parentActivity instanceof FilterQueryMallListener) {
                filterMallClickListener = ((FilterQueryMallListener) parentActivity).getQueryMallListener(getArguments());
            } else {
                throw new GetQueryListenerErrorException(parentActivity.getClass());
            }

        } else {
            throw new GetQueryListenerErrorException();
        }

        // The mall bar gets only a query hook; there is no list-style callback to forward.
        filterBarMall = new FilterBarMall(filterBarView, getListType(), new FilterBarMall.OnFilterMallClickListener() {

            @Override
            public void query(FilterBarMall.MallParams queryParams, boolean needLogin) {
                filterMallClickListener.query(queryParams, needLogin);
                onRefresh(false);
            }
        });
        // Same host order and cast reasoning as the listener lookup above.
        if (isSelfListener) {
            filterBarMall.setUpWithFilterBarSupportLayout(((FilterQueryMallListener) this).getFilterBarSupportLayout());
        } else if (parentFragment != null) {
            filterBarMall.setUpWithFilterBarSupportLayout(((FilterQueryMallListener) parentFragment).getFilterBarSupportLayout());
        } else if (parentActivity != null) {
            filterBarMall.setUpWithFilterBarSupportLayout(((FilterQueryMallListener) parentActivity).getFilterBarSupportLayout());
        }
    }

    private void setDivider() {
        // Vertical divider built from the line_divider drawable, with the two 15 values passed to
        // DividerItemDecoration as given.
        mDivider = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, R.drawable.line_divider,
                15, 15);
        setListItemDivider(mDivider);
    }

    /**
     * Returns only the mall bar, which is null unless filterBarType was 2.
     */
    public FilterBarMall getFilterBar() {
        return filterBarMall;
    }


    @Override
    public void onVisible() {
        if (needRefreshWhenReVisible) {
            // Cleared before refreshing, so one request leads to exactly one reload rather than
            // one on every later visibility.
            needRefreshWhenReVisible = false;
            onRefresh(false);
        }

    }

    @Override
    public View getEmptyView(ViewGroup parent, boolean isError, int reason) {
        if (isError) {
            // The error reason is passed to LoadingTip, and tapping the fail view retries with
            // onRefresh(false); a null view is returned as is with no listener.
            View errorView = LoadingTip.with(getContext()).getFailTipView(parent, reason);
            if (errorView != null) {
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh(false);
                    }
                });
            }
            return errorView;
        } else {
            return super.getEmptyView(parent, isError, reason);
        }
    }

    /**
     * 滚动方向变化时的影响
     */
    @Override
    public void onScrollDirectionChanged(boolean scrollUp) {

        // Scrolling up hides each bound bar and scrolling down shows it; unbound bars are null and
        // skipped, and the superclass handling runs afterwards.
        if (filterBar != null) {
            if (scrollUp) {
                filterBar.hideBar(true);
            } else {
                filterBar.showBar(true);
            }
        }
        if (filterBarFanli != null) {
            if (scrollUp) {
                filterBarFanli.hideBar(true);
            } else {
                filterBarFanli.showBar(true);
            }
        }
        if (filterBarMall != null) {
            if (scrollUp) {
                filterBarMall.hideBar(true);
            } else {
                filterBarMall.showBar(true);
            }
        }
        super.onScrollDirectionChanged(scrollUp);
    }

    /**
     * 回退键
     */
    @Override
    public boolean onBackPressed() {
        // The filter panel is checked before the sort panel, and returning true at the first one
        // closed means each press closes a single panel.
        if (filterBar != null) {
            if (filterBar.isFilterPanelIsShowing()) {
                filterBar.showFilterPanel(false);
                return true;
            } else if (filterBar.isSortTypePannelIsOpen()) {
                filterBar.switchSortTypePannel();
                return true;
            }
        }
        if (filterBarMall != null) {
            if (filterBarMall.isFilterPanelIsShowing()) {
                filterBarMall.showFilterPanel(false);
                return true;
            } else if (filterBarMall.isSortTypePannelIsOpen()) {
                filterBarMall.switchSortTypePannel();
                return true;
            }
        }
        // With no panel open, the result of scrollToTop decides whether the press is consumed.
        return scrollToTop();
    }

    @Override
    public void onPageRefresh() {
        onRefresh(true);

    }


    @Override
    public void onDestroyView() {
        // Matches the registration made in onCreateViewFinished, so the fragment stops receiving
        // theme events once its view is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because it touches views; it repaints the list and then any
     * bound lapin or mall bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeThemeEvent(ChangeThemeEvent event) {
        applyThemeColor(ThemeHelper.getInstance().getColorPrimary());
        if (filterBar!=null) {
            filterBar.applyTheme();
        }
        if (filterBarMall!=null) {
            filterBarMall.applyTheme();
        }
    }


    /**
     * Hosts implement this to build the query callback from this fragment's arguments and to
     * supply the support layout that the lapin bar is set up with.
     */
    public interface FilterQueryListener {
        FilterBar.OnFilterClickListener getQueryListener(Bundle args);

        FilterBarSupportLayout getFilterBarSupportLayout();
    }

    public interface FilterQueryFanliListener {
        FilterBarFanli.OnFilterFanliClickListener getQueryFanliListener(Bundle args);

        FilterBarSupportLayout getFilterBarSupportLayout();
    }

    public interface FilterQueryMallListener {
        FilterBarSupportLayout getFilterBarSupportLayout();
        FilterBarMall.OnFilterMallClickListener getQueryMallListener(Bundle args);
    }

    /**
     * Thrown while the view is being created when no host in the lookup chain can supply the
     * needed callback.
     */
    public class GetQueryListenerErrorException extends RuntimeException {
        public GetQueryListenerErrorException(Class<?> parentFragmentType) {
            // The host's simple class name replaces "{className}", so a host class named
            // HomeFragment yields "The host fragment or activity HomeFragment.class must implement
            // FilterQueryListener".
            super("The host fragment or activity {className}.class must implement FilterQueryListener".replace("{className}",parentFragmentType.getSimpleName()));
        }

        public GetQueryListenerErrorException() {
            super("The host fragment or activity must not be Null.");
        }
    }


}
