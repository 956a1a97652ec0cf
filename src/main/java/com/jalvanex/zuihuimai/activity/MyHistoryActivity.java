/*
 * Shows the user's browsing history in one tab per history type, taking the tab list from
 * AppTabHelper. Each tab page is a MyListFragment whose position argument is read back in
 * getLoadListener to pick the type, load that type's history from DataCacheDAO and put date
 * headers between days. productTypeList is shared by the pager adapter and the load listeners, so
 * it must be filled in onCreateView before initViewPager attaches the adapter. The options menu
 * offers a clear action only when stored history exists; confirming it wipes all history and
 * rebuilds every page so they reload empty.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.TabTypeEntity;
import com.jalvanex.zuihuimai.entity.mall.LapinMallItem;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.BrowserHistoryHeaderViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.DateItem;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.manager.AppTabHelper;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的浏览记录
 */
public class MyHistoryActivity extends BaseActivity implements ListFragmentListener {
    /**
     * Holds this activity; set at the start of onCreateView and used to inflate the empty-state
     * view.
     */
    private Context mContext;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Tab definitions, one per pager page; replaced in onCreateView, and both page titles and each
     * page's history type are looked up by position in it.
     */
    private List<TabTypeEntity> productTypeList = new ArrayList<>();

    private ViewPagerAdapter3ListTab adapter3ListTab;

    /**
     * Starts this screen from the given activity and replaces the default transition with a
     * slide-in and zoom animation.
     */
    public static void open(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, MyHistoryActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_history;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the system bar translucent so the layout draws beneath it; onCreateView
        // compensates with the status bar placeholder.
        ScreenTools.change2TranslucentSystemBar(this);
    }


    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        mContext = this;
        initAppbar(toolbar);
        // On KitKat and later the placeholder is shown and sized to the status bar height so the
        // app bar starts below the translucent bar; the cast requires the placeholder's parent to
        // be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            layoutParams.height = ScreenTools.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(layoutParams);
        }

        setActivityTitle(getString(R.string.toolbar_title_my_history));

        // Must be loaded before initViewPager, since the adapter's getCount and getPageTitle read
        // this list.
        productTypeList = AppTabHelper.getInstance().getLapinTabs();
        initViewPager();
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // The app bar, status bar strip and pager overscroll glow take their colours from the
        // current theme here.
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        EdgeChanger.setEdgeGlowColor(viewPager, ThemeHelper.getInstance().getColorPrimary());
    }


    /**
     * Builds the adapter and tab strip on the first call only; every call still forces a refresh
     * and reapplies the custom tabs.
     */
    private void initViewPager() {
        if (adapter3ListTab == null) {
            adapter3ListTab = new ViewPagerAdapter3ListTab(getSupportFragmentManager());
            viewPager.setAdapter(adapter3ListTab);
            // Keeps up to five pages on each side of the current one alive, so switching tabs
            // usually does not recreate them.
            viewPager.setOffscreenPageLimit(5);
            tablayout.setupWithViewPager(viewPager);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager discard and recreate
        // all its fragments.
        viewPager.getAdapter().notifyDataSetChanged();
        CommonTools.applyCustomTab(this, viewPager, tablayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    /**
     * Supplies each list fragment's loader; the fragment passes the bundle built in getItem, so
     * position identifies its tab. Each call makes a separate listener with its own result list
     * and history type.
     */
    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle bundle) {
        return new ListFragment.OnLoadRequestListener() {
            final List<Object> list = new ArrayList<>();
            final int position = bundle.getInt("position", 0);
            // Resolved once when the listener is created, so a later change to productTypeList
            // does not affect an existing listener; a position outside the list throws here.
            final int producttype = productTypeList.get(position).getType();

            @Override
            public void loadDataSync(List<Object> loadedData, int currentPageIndex, SuperAdapter adapter, ListFragment.LoadDataListener listener) {
                // Loads the tab's whole history in one call. When the DAO returns null the list is
                // not cleared, so the previous result is delivered again (empty on the first
                // load); any exception reports a null result instead.
                try {
                    List<LapinItem> lapinItemList = DataCacheDAO.with(BaseApplication.CONTEXT).getBrowserHistoryList(producttype);
                    if (lapinItemList != null) {
                        list.clear();
                        convertLapin(lapinItemList);
                    }
                    listener.onResult(list, null);
                } catch (Exception e) {
                    listener.onResult(null, null);
                }
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                adapter.register(DateItem.class, new BrowserHistoryHeaderViewProvider());
                ListItemViewProvider productItemViewProvider = new ListItemViewProvider();
                // Only types 0, 1 and 3 register a provider for LapinItem rows, each with its own
                // list name; any other type leaves LapinItem without a provider.
                switch (producttype) {
                    case 0:
                        adapter.register(LapinItem.class, productItemViewProvider.setListName("足迹——商品","足迹"));
                        break;
                    case 1:
                        adapter.register(LapinItem.class, productItemViewProvider.setListName("足迹——福包","足迹"));
                        break;
                    case 3:
                        adapter.register(LapinItem.class, productItemViewProvider.setListName("足迹——文章","足迹"));
                        break;
                }
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup parent, boolean isError, int responseCode) {
                // The custom "no history" tip is only used when the load did not fail. A failed
                // load keeps the default empty view.
                if (!isError) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.loading_empty, null, false);
                    TextView tv_tip = view.findViewById(R.id.tv_tip);
                    tv_tip.setText("暂无浏览记录");
                    return view;
                } else {
                    return super.loadEmptyTipView(inflater, parent, isError, responseCode);
                }
            }

            // Inserts a date header before the first item of each day
            private void convertLapin(List<LapinItem> lapinItemList) {
                // Example: items viewed at 10:00 and 09:00 on one day, then 20:00 the day before,
                // give [date, item, item, date, item]. Only neighbouring items are compared, so a
                // day whose items are not adjacent gets a header for each run.
                for (int i = 0; i < lapinItemList.size(); i++) {
                    if (i == 0) {
                        list.add(new DateItem().setDate(lapinItemList.get(i).getBrowserHistoryTime()));
                    } else {
                        if (!DateUtils.isSameDayOfMillis(lapinItemList.get(i).getBrowserHistoryTime(), lapinItemList.get(i - 1).getBrowserHistoryTime())) {
                            list.add(new DateItem().setDate(lapinItemList.get(i).getBrowserHistoryTime()));
                        }
                    }
                    list.add(lapinItemList.get(i));
                }
            }

            // Same day grouping as convertLapin, applied to mall items.
            private void convertMall(List<LapinMallItem> lapinMallItemList) {
                for (int i = 0; i < lapinMallItemList.size(); i++) {
                    if (i == 0) {
                        list.add(new DateItem().setDate(lapinMallItemList.get(i).getBrowserHistoryTime()));
                    } else {
                        if (!DateUtils.isSameDayOfMillis(lapinMallItemList.get(i).getBrowserHistoryTime(), lapinMallItemList.get(i - 1).getBrowserHistoryTime())) {
                            list.add(new DateItem().setDate(lapinMallItemList.get(i).getBrowserHistoryTime()));
                        }
                    }
                    list.add(lapinMallItemList.get(i));
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single, menu);
        // The clear item starts hidden and is kept in a field so the dialog can hide it again
        // after clearing.
        clear = menu.findItem(R.id.action_btn).setTitle("清空").setVisible(false);
        boolean flag = false;
        // Checks history types 0 to 3; once a non-empty type is found, the flag short-circuits the
        // remaining DAO queries.
        for (int i = 0; i < 4; i++) {
            if (!flag && DataCacheDAO.with(BaseApplication.CONTEXT).getBrowserHistoryList(i).size() > 0) {
                flag = true;
            }
        }
        clear.setVisible(flag);
        return true;
    }

    private MenuItem clear;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection reaches this handler and opens the confirmation dialog; history is
        // cleared only if the user confirms.
        CommonTools.getCommonAlertDialogBuilder(this)
                .setTitle(R.string.history_msg_all)
                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears history for all types at once; refreshing the adapter then
                        // recreates every page, which reloads and shows the empty tip.
                        DataCacheDAO.with(MyHistoryActivity.this).clearBrowserHistory();
                        viewPager.getAdapter().notifyDataSetChanged();
                        clear.setVisible(false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_no, null)
                .create().show();

        return super.onOptionsItemSelected(item);
    }

    public class ViewPagerAdapter3ListTab extends FragmentStatePagerAdapter {
        long pageCreatTime = System.currentTimeMillis();

        public ViewPagerAdapter3ListTab(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MyListFragment getItem(int position) {
            // The position is the only argument a page gets; getLoadListener reads it back to find
            // the tab's history type.
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);

            ListFragment.Options options = new ListFragment.Options();
            // The whole history arrives in one load, so paging is turned off; the list also uses
            // the current primary colour.
            options.setSupportLoadMore(false);
            options.setThemeColor(ThemeHelper.getInstance().getColorPrimary());

            MyListFragment fragment4List = new MyListFragment();
            fragment4List.init(bundle, options);
            return fragment4List;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return productTypeList.get(position).getName();
        }

        @Override
        public int getCount() {
            return productTypeList != null ? productTypeList.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every fragment as gone makes notifyDataSetChanged rebuild all pages, which
            // is how a clear becomes visible.
            return POSITION_NONE;
        }
    }

}
