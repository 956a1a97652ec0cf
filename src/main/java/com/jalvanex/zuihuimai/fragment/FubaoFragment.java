/*
 * Shows the 福包 column pages: a collapsing app bar with a search box and a menu, a sliding tab
 * strip, and a ViewPager with one page per entry of mUserSections. initData copies the column
 * lists from FubaoColumnHelper, and the pager adapter reads mUserSections on every call, so
 * refilling that list and resetting or notifying the adapter changes the pages. The category
 * toggle opens a LapinColumnCustomHelper panel over the user and all-column lists. When it closes,
 * the edited list is compared with the current one, saved through SPUtils and FubaoColumnHelper if
 * it differs, and the requested column is selected. EventBus events select a column by title or
 * reload both lists.
 */
package com.jalvanex.zuihuimai.fragment;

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
import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.MaterialSearchActivity;
import com.jalvanex.zuihuimai.activity.QrCameraActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.SettingsActivity;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.helper.FubaoColumnHelper;
import com.jalvanex.zuihuimai.helper.LapinColumnCustomHelper;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FubaoFragment extends BaseMainFragment{

    /**
     * Assigned again in onCreateBaseView because the retained instance can outlive the activity it
     * was first attached to.
     */
    private MainActivity mActivity;
    private Unbinder unbinder;

    @BindView(R.id.v_statusBar_placeholder)View v_statusBar_placeholder;
    @BindView(R.id.ll_loading)LinearLayout ll_loading;
    @BindView(R.id.main_appbar)AppBarLayout main_appbar;
    @BindView(R.id.ctl_main)CollapsingToolbarLayout ctl_main;
    @BindView(R.id.main_toolbar)Toolbar main_toolbar;
    @BindView(R.id.ib_searchBtn)ImageButton ib_searchBtn;
    @BindView(R.id.tv_hot_search_word)TextView tv_hot_search_word;
    @BindView(R.id.ib_mic)ImageButton ib_mic;
    @BindView(R.id.rl_tab)RelativeLayout rl_tab;
    @BindView(R.id.tabLayout)SlidingTabLayout mTabLayout;
    @BindView(R.id.ib_toggle_cat)ImageButton ib_toggle_cat;
    @BindView(R.id.viewPager)ViewPager mViewPager;

    @BindView(R.id.sv_filter_pannel) ViewGroup sv_filter_pannel;
    @BindView(R.id.tv_filter_tip) TextView tv_filter_tip;
    @BindView(R.id.tv_custom_all)TextView tv_custom_all;

    private ViewPagerFubaoAdapter mViewPagerAdapter;
    /**
     * mUserSections holds the columns shown as pages, in tab order, and mAllSections holds every
     * column offered in the panel; both are new ArrayList copies, so edits here leave the helper's
     * own lists alone.
     */
    private List<LapinColumnEntity> mUserSections,mAllSections;

    /**
     * Bound to the main looper; used to post the column swap after the panel closes.
     */
    private Handler mHandler;

    /**
     * Holds views from the current layout, so onDestroyView sets it back to null.
     */
    private LapinColumnCustomHelper columnCustomHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so mUserSections and mAllSections
        // keep their values, while the views are bound again in each onCreateBaseView.
        setRetainInstance(true);

        mActivity  = (MainActivity) getActivity();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fubao, container,false);
        unbinder = ButterKnife.bind(this, view);
        mActivity = (MainActivity) getActivity();

        // initData must come before initView, because setAdapter makes the pager call getCount,
        // which reads mUserSections.
        initData();
        initView();
        return view;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        ib_toggle_cat.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary(getContext()));
        tv_filter_tip.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary(getContext()));
        EdgeChanger.setEdgeGlowColor(mViewPager,ThemeHelper.getInstance().getColorPrimary(getContext()));
        if (columnCustomHelper!=null)
        columnCustomHelper.onApplyTheme();
    }

    private void initData(){
        //生成数据
        mUserSections = new ArrayList<>(FubaoColumnHelper.getInstance().getUserSections(mActivity));
        mAllSections = new ArrayList<>(FubaoColumnHelper.getInstance().getAllSections(mActivity));
    }
    private void initView(){
        initAppbar();
        HomeUISetting mHomeUISetting = HomeUISettingManager.getInstance().getDataFromLocal();
        // The placeholder text is set only when a local setting with a search box exists;
        // otherwise the layout's own text stays.
        if (mHomeUISetting!=null&&mHomeUISetting.getSearchBox()!=null){
            tv_hot_search_word.setText(mHomeUISetting.getSearchBox().getFubaoPlaceholder());
        }

        // Keeps up to three pages on each side of the current one alive rather than rebuilding
        // them on each swipe.
        mViewPager.setOffscreenPageLimit(3);
        mViewPagerAdapter = new ViewPagerFubaoAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);

        // The tab strip takes its titles from the adapter's getPageTitle, so it is attached after
        // setAdapter.
        mTabLayout.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CommonTools.vibrateHapticFeedback(mViewPager);
                // The position indexes mUserSections directly, the same list the adapter builds
                // pages from, so the logged title matches the page shown.
                LapinColumnEntity curColumn = mUserSections.get(position);
                ClickAgent.customEvent(mActivity, "fubaoCatClick"
                        , new String[][]{{"catName", curColumn.getTitle()}});
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initAppbar() {
        // 导航 Toolbar 自身占位的状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            // Sizes the placeholder to the status bar height so the toolbar sits below it.
            layoutParams.height = ScreenTools.getStatusBarHeight(mActivity);
            v_statusBar_placeholder.setLayoutParams(layoutParams);
        }

        main_toolbar.inflateMenu(R.menu.home_toolbar);
        main_toolbar.setOverflowIcon(ThemeHelper.getTintDrawable(R.drawable.ic_home_plus_dark,ThemeHelper.getInstance().getToolbarIconColor()));
        ThemeHelper.setOptionMenuIcon(mActivity,main_toolbar.getMenu());
        main_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_feedback:
                        SettingsActivity.open(mActivity, SettingsActivity.SETTING_FEEDBACK);
                        break;
                    case R.id.action_timer:
                        TimerPickerDialogHelper.INSTANCE.show(mActivity, new TimerPickerCallBack() {
                            @Override
                            public void onSuccess(int result) {
                                // A new float-window helper is created for each picked time and
                                // given the picked value; cancelling the picker does nothing.
                                TimerFloatWindowHelper timerFloatWindowHelper= new TimerFloatWindowHelper();
                                timerFloatWindowHelper.get().show();
                                timerFloatWindowHelper.setTimerAction(result);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                    case R.id.action_qr:
                        QrCameraActivity.open(mActivity);
                        break;
                    case R.id.action_tb_cart:
                        SchemeActivity.analyze(mActivity, "zuihuimai://tbcart");
                        break;
                    default:
                        break;
                }
                // Logged for every menu item, including ids not matched above; returning true
                // marks the click as consumed.
                ClickAgent.customEvent(mActivity, "commonBtnClick", new String[][]{{"btnName", "右上角更多" + item.getTitle().toString()}});
                return true;
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled in steps: the open customize panel first, then child fragments through
        // BackHandlerHelper, then a jump to the first tab. It returns false only on tab 0 with
        // nothing handled. The app bar is expanded even in that case.
        if(columnCustomHelper!=null&&columnCustomHelper.handleBackPress())
            return true;
        main_appbar.setExpanded(true,true);
        if(BackHandlerHelper.handleBackPress(this)) {
            return true;
        }else {
            if (mViewPager.getCurrentItem()!=0){
                mViewPager.setCurrentItem(0);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageRefresh() {
        main_appbar.setExpanded(true,true);
        BackHandlerHelper.refresh(this);
    }

    @OnClick(R.id.ib_toggle_cat)
    public void onToggleCustomPannel(){

        // The helper is created on the first toggle after the views are bound. Later toggles reuse
        // it, and onApplyTheme skips it until then.
        if (columnCustomHelper==null){
            columnCustomHelper = new LapinColumnCustomHelper(sv_filter_pannel, rl_tab, new LapinColumnCustomHelper.ColumnListener() {
                @Override
                public void onClose(List<LapinColumnEntity> userSections,String targetTitle) {
                    // Shows the bottom bar again, matching the hide posted when the panel opened.
                    EventBus.getDefault().post(new ChangeBottomBarState(true,true));
                    // Read before the list can change. An empty target title falls back to it, so
                    // the current column stays selected.
                    String curTitle = mUserSections.get(mViewPager.getCurrentItem()).getTitle();
                    if (TextUtils.isEmpty(targetTitle)) targetTitle = curTitle;
                    List<LapinColumnEntity> sections_old = mUserSections;
                    final List<LapinColumnEntity> sections_new = userSections;
                    // A null or empty result from the panel leaves columns and selection
                    // untouched.
                    if(sections_new!=null&&!sections_new.isEmpty()){
                        final List<LapinColumnEntity> user_sections = new ArrayList<>();

                        boolean isChanged = false;
                        // Compares tokens index by index. Old [A,B,C] with new [A,C,B] differs at
                        // index 1, so it counts as changed. New [A,B] differs in size and counts
                        // as changed without any comparison. The same tokens in the same order
                        // count as unchanged.
                        if (sections_new.size()==sections_old.size()){

                            for(int i = 0;i<sections_new.size();i++){
                                LapinColumnEntity mLapinColumnEntity_new = sections_new.get(i);
                                if (!mLapinColumnEntity_new.getToken().equals(sections_old.get(i).getToken()))
                                    isChanged = true;
                                user_sections.add(mLapinColumnEntity_new);
                            }
                        }else {
                            isChanged = true;
                            user_sections.addAll(sections_new);
                        }
                        if (isChanged){
                            final String finalTargetTitle = targetTitle;
                            // Posted to the main looper, so the swap runs after onClose has
                            // returned.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //更新数据
                                    if (mUserSections==null)
                                        mUserSections = new ArrayList<LapinColumnEntity>();
                                    // The list is refilled in place, and that same object is then
                                    // handed to FubaoColumnHelper.
                                    mUserSections.clear();
                                    mUserSections.addAll(sections_new);
                                    //刷新ViewPagerAdapter、TabLayout

                                    mViewPager.setAdapter(mViewPagerAdapter);
                                    mTabLayout.setViewPager(mViewPager);
                                    SPUtils.put(mActivity,"alreadyEditFubaoColumn",true);
                                    // Stores a flag and the JSON of user_sections, which holds the
                                    // same entries as sections_new in both branches.
                                    SPUtils.put(mActivity,"user_sections_fubao",new Gson().toJson(user_sections));

                                    FubaoColumnHelper.getInstance().setUserSections(mUserSections);
                                    // Runs after the rebuild, so the title is looked up in the new
                                    // order.
                                    selectColumnByName(finalTargetTitle);
                                }
                            });
                        }else {
                            // With unchanged columns, the pager moves only when a different column
                            // was requested.
                            if (!curTitle.equals(targetTitle)) {
                                selectColumnByName(targetTitle);
                            }
                        }
                    }
                }
            });
        }

        // Opening hands over the current and full column lists and hides the bottom bar; a second
        // click while the panel is open closes it.
        if (!columnCustomHelper.isOpened()) {
            columnCustomHelper.open(mUserSections,mAllSections);
            EventBus.getDefault().post(new ChangeBottomBarState(false,true));
        }else {
            columnCustomHelper.close();
        }
    }

    /**
     * Scans the whole list and keeps the last title that matches, falling back to 0. For titles
     * [A,B,A], "A" gives 2 and "Z" gives 0. The pager jumps there without a scroll animation.
     */
    public void selectColumnByName(String name){
        int index = 0;
        for (int i = 0;i<mUserSections.size();i++){
            if (mUserSections.get(i).getTitle().equals(name)) index = i;
        }
        mTabLayout.setCurrentTab(index);
        mViewPager.setCurrentItem(index, false);
    }

    /**
     * Carries a column title to onSelectColumn.
     */
    public static class SelectColumnEvent{
        String name;

        public SelectColumnEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Runs on the main thread because it moves the tab strip and the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectColumn(SelectColumnEvent event){
        selectColumnByName(event.getName());
    }

    @OnClick(R.id.main_toolbar)
    public void openSearchView() {
        HomeUISetting mHomeUISetting = HomeUISettingManager.getInstance().getDataFromLocal();
        String preSearchWord = "";
        // The preset search word stays empty when no local setting or search box exists.
        if (mHomeUISetting!=null&&mHomeUISetting.getSearchBox()!=null) preSearchWord = mHomeUISetting.getSearchBox().getFubaoSearchText();
        MaterialSearchActivity.openSearchView(mActivity,new MaterialSearchActivity.Msger4SearchView("福包").setPreSearchWord(preSearchWord));
    }

    @OnClick(R.id.ib_mic)
    public void OnMicSearchClick() {
        MaterialSearchActivity.openSearchView(mActivity,new MaterialSearchActivity.Msger4SearchView("福包").setOpenWithSpeech(true));
    }

    /**
     * Builds each page from mUserSections at request time, so a changed list shows up once the
     * adapter is set again or notified.
     */
    private class ViewPagerFubaoAdapter extends FragmentStatePagerAdapter {

        public ViewPagerFubaoAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            LapinColumnEntity curColumn = mUserSections.get(position);
            Fragment fragment;
            Bundle bundle = new Bundle();
            // Only positions 0, 1 and 2 are flagged to load at the start. The flag is written on
            // the shared entity object before it goes into the bundle.
            curColumn.setNeedInitAtBeginning(position==0 || position==1 || position==2);
            bundle.putSerializable("lapinColumnEntity",curColumn);
            bundle.putInt("position",position);
            ListFragment.Options options = new ListFragment.Options().setLoadDataAsync(true).setThemeColor(ThemeHelper.getInstance().getColorPrimary(getContext()));
            // The column with this token gets a FubaoIndexFragment with plain arguments. Every
            // other column gets a CommonListFragment set up through init with the bottomNav label
            // and the themed options.
            if("PreDefined28".equals(curColumn.getToken())){
                fragment = new FubaoIndexFragment();
                fragment.setArguments(bundle);
            }
            else {
                fragment = new CommonListFragment();
                bundle.putString("bottomNav","福包");
                ((CommonListFragment)fragment).init(bundle,options);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Creates an empty list when none exists, so the pager shows no pages rather than
            // failing.
            if (mUserSections==null){
                mUserSections = new ArrayList<LapinColumnEntity>();
            }
            return mUserSections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mUserSections.get(position).getTitle();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reporting every page as gone makes notifyDataSetChanged recreate all pages; without
            // it, reset or reordered columns would keep their old fragments.
            return POSITION_NONE;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnReset(ColumnResetEvent event){
        // initData swaps in new list objects, and the adapter reads the field on every call, so
        // notifying the adapter and the tab strip shows the reset columns.
        initData();
        // Before the views exist the adapter is null, and only the data is reloaded. Any exception
        // while refreshing is printed and dropped.
        if (mViewPagerAdapter!=null){
            try {
                mViewPagerAdapter.notifyDataSetChanged();
                mTabLayout.notifyDataSetChanged();
                mViewPager.setCurrentItem(0,false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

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
        // Clears every bound view field. The helper is dropped so the next toggle builds a new one
        // against the new views.
        unbinder.unbind();
        columnCustomHelper = null;
        super.onDestroyView();
    }

    /**
     * Has no fields; posting it triggers onColumnReset.
     */
    public static class ColumnResetEvent {

    }
}
