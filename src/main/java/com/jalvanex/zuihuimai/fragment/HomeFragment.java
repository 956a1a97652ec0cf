/*
 * Builds the home screen: a collapsing app bar with search entry, a toolbar menu and a dismissible
 * course banner, above a ViewPager with one tab per column the user subscribes to. The list
 * mUserSections drives the adapter's page count, titles and page fragments, so every change to it
 * is followed by an adapter reset or notify. The column panel helper edits the list, and its close
 * callback rewrites the list, rebinds the pager and tabs, persists the result and reselects a tab.
 * Event subscribers select a column by title or reload both lists from LapinColumnHelper. Back
 * presses go through panel closing, child pages and a return to the first tab.
 */
package com.jalvanex.zuihuimai.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.ListFragment;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.MaterialSearchActivity;
import com.jalvanex.zuihuimai.activity.QrCameraActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.SettingsActivity;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.controls.FilterBarSupportLayout;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.helper.LapinColumnCustomHelper;
import com.jalvanex.zuihuimai.helper.LapinColumnHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.HomeUISettingManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.TimerFloatWindowHelper;
import com.jalvanex.zuihuimai.manager.TimerPickerCallBack;
import com.jalvanex.zuihuimai.manager.TimerPickerDialogHelper;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BaseMainFragment calls onCreateBaseView to build the view; onApplyTheme, onBackPressed and
 * onPageRefresh are hooks that this class overrides.
 */
public class HomeFragment extends BaseMainFragment {
    private MainActivity mActivity;
    /**
     * Bound to the main looper, so runnables posted from the panel close callback run later on the
     * UI thread.
     */
    private Handler mHandler;

    @BindView(R.id.rl_course)
    RelativeLayout rl_course;

    @BindView(R.id.rl_main)
    FilterBarSupportLayout rl_main;
    /**
     * Gives other code access to the layout that hosts the drag-able filter panel.
     */
    public FilterBarSupportLayout getFilterBarSupportLayout(){
        return rl_main;
    }
    @BindView(R.id.sv_filter_pannel)
    ViewGroup sv_filter_pannel;

    @BindView(R.id.tabLayout)
    SlidingTabLayout mTabLayout;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * One adapter instance is created in initView; after a column edit it is set on the pager
     * again instead of being recreated.
     */
    private ViewPagerAdapter mViewPagerAdapter;

    @BindView(R.id.main_appbar)
    AppBarLayout main_appbar;

    @BindView(R.id.main_toolbar)
    Toolbar main_toolbar;

    @BindView(R.id.ctl_main)
    CollapsingToolbarLayout ctl_main;

    @BindView(R.id.ib_toggle_cat)
    ImageButton ib_toggle_cat;

    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    @BindView(R.id.tv_filter_tip)
    TextView tv_filter_tip;     //编辑一级频道tip

    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;

    @BindView(R.id.rl_tab)
    RelativeLayout rl_tab;

    @BindView(R.id.tv_hot_search_word)
    TextView tv_hot_search_word;

    /**
     * Created on the first toggle of the column panel and set to null in onDestroyView, because it
     * holds views from the old layout.
     */
    private LapinColumnCustomHelper columnCustomHelper;

    /**
     * The adapter reads this list directly, so any edit to it must be followed by an adapter
     * reset, or titles and pages will not match.
     */
    private List<LapinColumnEntity> mUserSections;           //我订阅的栏目
    private List<LapinColumnEntity> mAllSections;            //全部栏目

    private Unbinder unbinder;
    private View mBaseView;
    /**
     * Overwritten on every getItem call, so it only holds the value for the page built most
     * recently.
     */
    private String appinsidepage;

    /**
     * Carries a column title; onSelectColumn selects the tab whose title matches it.
     */
    public static class SelectColumnEvent {
        String name;

        public SelectColumnEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as mUserSections and mHandler across configuration
        // changes, while the view is rebuilt.
        setRetainInstance(true);
        mActivity = (MainActivity) getActivity();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again here because a retained fragment skips onCreate after recreation, and the
        // activity may then be a new instance.
        mActivity = (MainActivity) getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding has to come before initData and initView, since both write to bound views; the
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, mBaseView);

        // initData runs first because the adapter created in initView takes its page count from
        // mUserSections.
        initData();
        initView();

        return mBaseView;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Recolors the bound views with the current theme and forwards the call to the panel
        // helper if one exists.
        main_appbar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor(getContext()));
        ctl_main.setContentScrimColor(ThemeHelper.getInstance().getColorPrimary(getContext()));
        ctl_main.setStatusBarScrimColor(ThemeHelper.getInstance().getColorPrimary(getContext()));
        v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary(getContext()));
        ib_toggle_cat.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary(getContext()));
        tv_filter_tip.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary(getContext()));
        EdgeChanger.setEdgeGlowColor(mViewPager, ThemeHelper.getInstance().getColorPrimary(getContext()));
        if (columnCustomHelper != null) {
            columnCustomHelper.onApplyTheme();
        }
    }

    private void initData() {
        // The ArrayList copies let the fragment clear and refill its lists without changing the
        // lists held by LapinColumnHelper.
        mUserSections = new ArrayList<>(LapinColumnHelper.getInstance().getUserSections(mActivity));
        mAllSections = new ArrayList<>(LapinColumnHelper.getInstance().getAllSections(mActivity));

        HomeUISetting homeUISetting = HomeUISettingManager.getInstance().getDataFromLocal();
        // The placeholder is set only when both the setting and its search box exist; otherwise
        // the text from the layout stays.
        if (homeUISetting != null && homeUISetting.getSearchBox() != null) {
            tv_hot_search_word.setText(homeUISetting.getSearchBox().getFanliProductPlaceholder());
        }
        EventBus.getDefault().post(new DataProvider.GetDeviceNameEvent(mActivity));
    }

    private void initView() {
        // toolbar相关
        initAppbar();
        // Keeps three pages on each side of the current one alive, so nearby columns keep their
        // loaded state.
        mViewPager.setOffscreenPageLimit(3);
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        // Attached after setAdapter so the tab strip can read page titles from the adapter.
        mTabLayout.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CommonTools.vibrateHapticFeedback(mViewPager);
                // The position indexes mUserSections. The link's "filter" query decides the drag
                // gesture: "?filter=true" or "?filter=1" enables it, while "?filter=false",
                // "?filter=0" or a missing parameter disables it.
                LapinColumnEntity sectionBean = mUserSections.get(position);
                Uri uri = Uri.parse(sectionBean.getLink());
                boolean filter = uri.getBooleanQueryParameter("filter", false);
                rl_main.setEnablePannelDragGesture(filter);
                ClickAgent.customEvent(mActivity, "homeCatClick", new String[][]{
                        { "catName", sectionBean.getTitle() }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts disabled; onPageSelected then sets it for each column the user moves to.
        rl_main.setEnablePannelDragGesture(false);   //默认不开启面板拖动手势
    }

    /**
     * 初始化appbar相关
     */
    private void initAppbar() {

        // On KitKat and later the placeholder is shown and sized to the status bar height, so the
        // toolbar sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            params.height = ScreenTools.getStatusBarHeight(mActivity);
            v_statusBar_placeholder.setLayoutParams(params);
        }
		/**
         * 判断是否头部显示省钱课程
         */
        boolean homeCommCourse = (boolean) SPUtils.get("homeCommCourse", true);
        rl_course.setVisibility(homeCommCourse?View.VISIBLE:View.GONE);

        main_toolbar.inflateMenu(R.menu.home_toolbar);
        // The overflow icon and the menu icons are tinted to match the toolbar icon color from
        // ThemeHelper.
        main_toolbar.setOverflowIcon(ThemeHelper.getTintDrawable(R.drawable.ic_home_plus_dark, ThemeHelper.getInstance().getToolbarIconColor()));
        ThemeHelper.setOptionMenuIcon(mActivity, main_toolbar.getMenu());

        main_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Every item is logged and consumed by returning true, including ids that no case
                // handles.
                switch (item.getItemId()) {
                    case R.id.action_feedback:
                        SettingsActivity.open(mActivity, SettingsActivity.SETTING_FEEDBACK);
                        break;
                    case R.id.action_tb_cart:
                        SchemeActivity.analyze(mActivity, "zuihuimai://tbcart");
                        break;
                    case R.id.action_qr:
                        QrCameraActivity.open(mActivity);
                        break;
                    case R.id.action_timer:
                        // On success a new float window helper is shown and then given the chosen
                        // action; cancelling leaves everything unchanged.
                        TimerPickerDialogHelper.INSTANCE.show(mActivity, new TimerPickerCallBack() {
                            @Override
                            public void onSuccess(int TimerAction) {
                                TimerFloatWindowHelper timerFloatWindowHelper = new TimerFloatWindowHelper();
                                timerFloatWindowHelper.get().show();
                                timerFloatWindowHelper.setTimerAction(TimerAction);
                            }
                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                    default:
                        break;
                }
                // The logged button name is the fixed prefix followed by the item's title.
                ClickAgent.customEvent(mActivity, "commonBtnClick", new String[][]{
                        { "btnName", "右上角更多" + item.getTitle().toString() }
                });
                return true;
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // Order matters. The open column panel closes first; then the app bar expands and child
        // pages get a chance to handle back; then a non-first tab jumps to tab 0. Returning false
        // lets the caller handle back.
        if (columnCustomHelper != null && columnCustomHelper.handleBackPress()) {
            return true;
        }

        main_appbar.setExpanded(true, true);
        if (BackHandlerHelper.handleBackPress(this)) {
            return true;
        }

        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);
            return true;
        }

        return false;
    }

    @Override
    public void onPageRefresh() {
        // Expands the app bar and forwards the refresh request to the child pages through
        // BackHandlerHelper.
        main_appbar.setExpanded(true, true);
        BackHandlerHelper.refresh(this);
    }

    @OnClick(R.id.ib_toggle_cat)
    public void onToggleCustomPannel() {
        // The column panel helper is created on the first toggle after the views are bound. Later
        // toggles reuse it and switch between open and closed.
        if (columnCustomHelper == null) {
            columnCustomHelper = new LapinColumnCustomHelper(sv_filter_pannel, rl_tab, new LapinColumnCustomHelper.ColumnListener() {
                @Override
                public void onClose(final List<LapinColumnEntity> userSections, final String nameToBeSelected) {
                    EventBus.getDefault().post(new ChangeBottomBarState(true, true));
                    // Read before any change, while the pager index still points into the old
                    // list.
                    final String currentColumnName = mUserSections.get(mViewPager.getCurrentItem()).getTitle();
                    final String curNameToBeSelected = TextUtils.isEmpty(nameToBeSelected) ? currentColumnName : nameToBeSelected;

                    final List<LapinColumnEntity> oldSections = mUserSections;
                    // A null or empty result from the panel changes nothing, not even the selected
                    // tab.
                    if (userSections != null && !userSections.isEmpty()) {
                        boolean changed = false;
                        List<LapinColumnEntity> newSections = new ArrayList<>();
                        if (userSections.size() == oldSections.size()) {
                            // 数量相同时逐个比较token判断顺序或内容是否变化
                            for (int i = 0; i < userSections.size(); i++) {
                                if (!userSections.get(i).getToken().equals(oldSections.get(i).getToken())) {
                                    changed = true;
                                }
                                newSections.add(userSections.get(i));
                            }
                        } else {
                            newSections.addAll(userSections);
                            changed = true;
                        }

                        if (changed) {
                            final List<LapinColumnEntity> finalSections = newSections;
                            // Posted so the pager rebuild runs after the close callback has
                            // returned, not while the panel is still closing.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mUserSections == null) {
                                        mUserSections = new ArrayList<LapinColumnEntity>();
                                    }
                                    // Refills the same list instance the adapter reads, instead of
                                    // replacing the reference.
                                    mUserSections.clear();
                                    mUserSections.addAll(userSections);

                                    // Setting the adapter again, together with getItemPosition
                                    // returning POSITION_NONE, makes the pager rebuild all pages
                                    // in the new order.
                                    mViewPager.setAdapter(mViewPagerAdapter);
                                    mTabLayout.setViewPager(mViewPager);

                                    // Saves a flag that the user has edited columns, plus the new
                                    // order as JSON under "user_sections".
                                    SPUtils.put(mActivity, "alreadyEditLapinColumn", true);
                                    SPUtils.put(mActivity, "user_sections", new Gson().toJson(finalSections));
                                    //更新原有数据
                                    LapinColumnHelper.getInstance().setUserSections(mUserSections);

                                    // Runs after the rebuild, so the title is looked up in the new
                                    // order.
                                    selectColumnByName(curNameToBeSelected);
                                }
                            });
                        } else if (!currentColumnName.equals(curNameToBeSelected)) {
                            selectColumnByName(curNameToBeSelected);
                        }
                    }
                }
            });
        }
        // Opening passes the current lists and hides the bottom bar; onClose shows the bottom bar
        // again.
        if (!columnCustomHelper.isOpened()) {
            columnCustomHelper.open(mUserSections, mAllSections);
            EventBus.getDefault().post(new ChangeBottomBarState(false, true));
        } else {
            columnCustomHelper.close();
        }
    }

    /**
     * 根据栏目名选择
     *
     * @param sectionName
     */
    public void selectColumnByName(String sectionName) {
        // Each title is checked and the last match wins; with no match index stays 0. Example:
        // titles [a,b,a] and name "a" give index 2.
        int index = 0;
        for (int i = 0; i < mUserSections.size(); i++) {
            if (mUserSections.get(i).getTitle().equals(sectionName)) {
                index = i;
            }
        }

        mTabLayout.setCurrentTab(index);      //这里会触发onPageSelected(int position)
        // Jumps without a smooth scroll, so pages between the old tab and the new one are not
        // swiped through.
        mViewPager.setCurrentItem(index, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectColumn(SelectColumnEvent event) {
        selectColumnByName(event.getName());
    }

    @OnClick(R.id.btn_search_view)
    public void openSearchView() {
        // Uses the search text from the cached home settings and an empty string when none is
        // stored.
        HomeUISetting homeUISetting = HomeUISettingManager.getInstance().getDataFromLocal();
        String preSearchWord = "";
        if (homeUISetting != null && homeUISetting.getSearchBox() != null) {
            preSearchWord = homeUISetting.getSearchBox().getFanliProductSearchText();
        }
        MaterialSearchActivity.openSearchView(mActivity, new MaterialSearchActivity.Msger4SearchView("首页").setPreSearchWord(preSearchWord));
    }

    @OnClick(R.id.cap_mic)
    public void OnMicSearchClick(){
        // Opens the same search screen as the search box, but starts it in speech-input mode.
        MaterialSearchActivity.openSearchView(mActivity, new MaterialSearchActivity.Msger4SearchView("首页").setOpenWithSpeech(true));
    }

    @OnClick(R.id.ib_course)
    public void onBtnCourse() {
        // The course URL comes from the cloud config, and the Api wrapper's string form is the
        // address that is opened.
        String courseUrl = CloudConfigManager.getInstance().getApi().getCouponGuide();
        Api api = new Api(courseUrl);
        String url = api.toString();
        WebBrowserActivity.open(mActivity, url);
    }
    @OnClick(R.id.ib_course_close)
    public void onBtnClose() {
        // Shows a confirm dialog 70% of the screen wide, e.g. 756 px on a 1080 px screen. Back
        // cancels it and keeps the banner; touching outside does nothing.
        final Dialog mDialog = new Dialog(mActivity, R.style.dialog_transparent);
        final View view = View.inflate(mActivity, R.layout.dialog_home_course, null);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        mDialog.show();
        int screenWidth = CommonTools.getScreenWidth(mActivity);
        int dialogWidth = (int) (screenWidth * 0.7);
        mDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.btv_close).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                mDialog.dismiss();
                // Only confirming hides the banner and stores false, so it stays hidden on later
                // launches.
                rl_course.setVisibility(View.GONE);
                SPUtils.put("homeCommCourse", false);
            }
        });
    }


    /**
     * Builds one page fragment per entry of mUserSections, reading the list at call time rather
     * than from a snapshot.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LapinColumnEntity lapinColumnEntity = mUserSections.get(position);
            Bundle bundle = new Bundle();

            // Only positions 0, 1 and 2 are marked for loading at startup; the flag is set on the
            // shared entity itself before it is put into the bundle.
            boolean isNeedInitAtBeginning = position == 0 || position == 1 || position == 2;
            lapinColumnEntity.setNeedInitAtBeginning(isNeedInitAtBeginning);
            bundle.putSerializable("lapinColumnEntity", lapinColumnEntity);
            bundle.putInt("position", position);
            ListFragment.Options options = new ListFragment.Options().setLoadDataAsync(true).setThemeColor(
                    ThemeHelper.getInstance().getColorPrimary(getContext()));

            Uri uri = Uri.parse(lapinColumnEntity.getLink());
            // An "appinsidepage" value of "index" picks HomeIndexFragment; any other value, or
            // none, picks CommonListFragment.
            appinsidepage = UrlTools.getParamStr(uri, "appinsidepage");
            if (!TextUtils.isEmpty(appinsidepage) && appinsidepage.equals("index")) {
                HomeIndexFragment homeIndexFragment = new HomeIndexFragment();
                homeIndexFragment.setArguments(bundle);
                return homeIndexFragment;
            } else {
                CommonListFragment commonListFragment = new CommonListFragment();
                bundle.putString("bottomNav", "首页");
                try {
                    boolean filter = uri.getBooleanQueryParameter("filter", false);
                    // With filter on, the type starts at -1, becomes LAPIN for "lapinlist", and
                    // becomes FANLI when the host is "fanliproductlist", which overrides LAPIN.
                    // The list then gets 40 of top padding for the filter bar.
                    if (filter) {
                        int type = -1;
                        if (!TextUtils.isEmpty(appinsidepage) && appinsidepage.equals("lapinlist")) {
                            type = MyListFragment.FilterBarType.LAPIN.value;
                        }
                        String host = uri.getHost();
                        if (!TextUtils.isEmpty(host) && host.equals("fanliproductlist")) {
                            type = MyListFragment.FilterBarType.FANLI.value;
                        }
                        bundle.putInt("filterBarType", type);
                        options.setPaddingTop(40);
                    }
                } catch (Exception e) {
                }
                commonListFragment.init(bundle, options);
                return commonListFragment;
            }
        }

        @Override
        public int getCount() {
            // Creates an empty list when none exists, so the pager shows zero pages instead of
            // failing.
            if (mUserSections == null) {
                mUserSections = new ArrayList<>();
            }
            return mUserSections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mUserSections.get(position).getTitle();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is reported as gone, so notifyDataSetChanged and setAdapter recreate all
            // pages.
            return POSITION_NONE;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnReset(ColumnResetEvent event) {
        initData();
        if (mViewPagerAdapter != null) {
            try {
                mViewPagerAdapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(0, false);
                mTabLayout.setViewPager(mViewPager);
                mTabLayout.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries no data; posting it triggers onColumnReset.
     */
    public static class ColumnResetEvent {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Views are unbound, and the helper is dropped because it refers to views from this
        // layout; the next toggle creates a new one.
        unbinder.unbind();
        columnCustomHelper = null;
        super.onDestroyView();
    }
}
