/*
 * Shows daily push lists as one tab per day, starting today and going back up to ten days, each
 * tab a MyListFragment that fetches that day's items from the push API. onCreateOptionsMenu reads
 * the intent extras, limits the requested date and then calls initViewPager, which fills dateItems
 * and builds the pager, so the pager exists only after the menu has been created. Each fragment
 * gets its tab position in a bundle, and getLoadListener uses that position to index dateItems
 * when building the request and cache key. currentListStyle is shared among the menu toggle, the
 * adapter and the fragments, which are brought into line whenever the style changes or the pager
 * scrolls.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rensadex.multitypeadapter.FooterViewProviderInterface;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.Time;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.PushFooterViewProvider;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushListActivity extends BaseActivity implements ListFragmentListener {

    /**
     * Extras are added only when non-empty; leaving out dateStr makes the activity open on today
     * and move on to yesterday if today's list is empty.
     */
    public static void openPushList(Activity activity, String dateStr, String name) {
        Intent intent = new Intent(activity, PushListActivity.class);
        if (!TextUtils.isEmpty(dateStr)) {
            intent.putExtra("dateStr", dateStr);
        }
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra("name", name);
        }
        activity.startActivity(intent);
        // The enter animation is paired with the reverse pair played in finish.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * List style 0 or 1, read from SuperAdapter's stored user preference; 0 shows the big-style
     * icon and 1 the small-style icon.
     */
    int currentListStyle;
    /**
     * Kept so onPageSelected can hide or show the go-to-today action as the pages change.
     */
    MenuItem todayMenu;

    ViewPagerAdapter4ListTab adapter4ListTab;
    String dateStr;
    String todayStr;
    /**
     * Entry i describes the day i days before today, so tab 0 is always today; fragments index
     * this list by their bundle position.
     */
    List<DateItem> dateItems = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_push_list;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initAppbar(toolbar);
        // The translucent system bar set in onPreCreate lets content draw under the status bar, so
        // on KitKat and later this placeholder is sized to the status bar height to push the
        // toolbar down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder = findViewById(R.id.v_statusBar_placeholder);
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            lp.height = ScreenTools.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(lp);
        }
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());//设置背景色
        v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());//设置背景色
        EdgeChanger.setEdgeGlowColor(viewPager, ThemeHelper.getInstance().getColorPrimary());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tip_single_menu, menu);
        MenuItem listStyleBtn = menu.findItem(R.id.action_list_style);
        listStyleBtn.setVisible(true);
        // The icon is chosen from the stored style so the toggle below starts from the right
        // state.
        currentListStyle = SuperAdapter.getUserListType(this);
        if (currentListStyle == 0) {
            listStyleBtn.setIcon(R.drawable.toolbar_list_style_big);
        } else {
            listStyleBtn.setIcon(R.drawable.toolbar_list_style_small);
        }
        todayMenu = menu.findItem(R.id.go_to_today);
        menu.findItem(R.id.action_search).setVisible(false);
        String name = getIntent().getStringExtra("name");
        setActivityTitle(TextUtils.isEmpty(name) ? getString(R.string.toolbar_title_daily_chosen) : name);

        // The requested date is replaced by today when it is ten or more days before today; for
        // example, a date twelve days back gives diffDays 12 and falls back to today. A future
        // date gives a negative difference and is kept, but then matches no tab, so the pager
        // opens on tab 0.
        dateStr = getIntent().getStringExtra("dateStr");
        todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis());
        if (!TextUtils.isEmpty(dateStr) && diffDays(todayStr, dateStr) >= 10) {//最大显示范围为10天
            dateStr = todayStr;
        }

        // Only when no date was requested does the first empty list trigger an automatic move to
        // the next tab in onLoaded.
        if (TextUtils.isEmpty(dateStr)) {
            needAutoSelectNextDay = true;
        }

        // The pager is set up here and not in onCreateView, so todayMenu is already assigned
        // before the page listener that uses it is attached.
        initViewPager();
        return true;
    }

    boolean needAutoSelectNextDay;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_list_style) {
            // Flips between the two styles and stores the new one through SuperAdapter, so later
            // screens and newly created fragments start with it.
            if (currentListStyle == 0) {
                SuperAdapter.setUserListType(this, 1);
                currentListStyle = 1;
                item.setIcon(R.drawable.toolbar_list_style_small);
            } else {
                SuperAdapter.setUserListType(this, 0);
                currentListStyle = 0;
                item.setIcon(R.drawable.toolbar_list_style_big);
            }
            // Every list fragment, visible or not, is switched right away so no page keeps the old
            // layout.
            BackHandlerHelper.foreach(this, new BackHandlerHelper.GetListener() {
                @Override
                public void foreach(Fragment fragment, boolean isCurrent) {
                    if (fragment instanceof ListFragment) {
                        ListFragment listFragment = (ListFragment) fragment;
                        if (listFragment.getListType() != currentListStyle) {
                            listFragment.setListType(currentListStyle);
                        }
                    }
                }
            });
            return true;
        } else if (i == R.id.go_to_today) {
            // Tab 0 is always today, as built in initViewPager.
            viewPager.setCurrentItem(0);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stays 0, today's tab, unless a tab's day equals the requested date.
     */
    int initPosition = 0;

    private void initViewPager() {
        //判断要补齐几天的信息栏目
        int lessDays = diffDays(todayStr, "2017-04-02");
        // The default of three tabs is kept only when the difference from the fixed start date is
        // negative, which also covers diffDays failing and returning -99999.
        int dayInterval = 3;
        if (lessDays >= 0) {
            // Tabs count the start day itself up to a cap of ten: four days after the start date
            // gives lessDays 4 and five tabs, and ten or more days gives ten tabs.
            dayInterval = lessDays < 10 ? (lessDays + 1) : 10;
        }
        if (dayInterval > 0) {
            Time current = new Time(new Date(System.currentTimeMillis()));
            for (int i = 0; i < dayInterval; i++) {
                // Whole 24-hour periods are subtracted from the current instant; at most i = 9
                // gives 777,600,000 ms, which still fits in int arithmetic.
                Time needTime = new Time(new Date(current.getTimeStamp() - i * 24 * 60 * 60 * 1000));
                if (i == 0) {
                    // The first two tabs are labelled 'today' and 'yesterday', and older tabs show
                    // month and day; param holds the yyyy-MM-dd value sent as the push date.
                    dateItems.add(new DateItem().setDate("今天").setParam(needTime.getYYYYMMDD()));
                } else if (i == 1) {
                    dateItems.add(new DateItem().setDate("昨天").setParam(needTime.getYYYYMMDD()));
                } else {
                    dateItems.add(new DateItem().setDate(needTime.getMonth() + "月" + needTime.getDay() + "日").setParam(needTime.getYYYYMMDD()));
                }
                // Tab dates are compared by day difference, so only the tab whose day equals
                // dateStr sets initPosition.
                if (!TextUtils.isEmpty(dateStr)) {
                    int tabDates = diffDays(needTime.getYYYYMMDD(), dateStr);
                    if (tabDates == 0) {
                        initPosition = i;
                    }
                }
            }
        }

        adapter4ListTab = new ViewPagerAdapter4ListTab(getSupportFragmentManager());
        viewPager.setAdapter(adapter4ListTab);

        viewPager.setOffscreenPageLimit(50);
        //绑定
        tablayout.setupWithViewPager(viewPager);
        CommonTools.applyCustomTab(this, viewPager, tablayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Created once and reused so that removeCallbacks can cancel the exact runnable posted
            // earlier.
            Runnable runnable;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (runnable == null) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            checkCurrentFragmentListStyle();
                        }
                    };
                }
                // Each scroll event cancels the pending check and posts a new one, so the style
                // check runs only once scrolling has been quiet for 100 ms.
                viewPager.removeCallbacks(runnable);
                viewPager.postDelayed(runnable, 100);
            }

            private void checkCurrentFragmentListStyle() {
                BackHandlerHelper.foreach(PushListActivity.this, new BackHandlerHelper.GetListener() {
                    @Override
                    public void foreach(Fragment fragment, boolean isCurrent) {
                        // Only the current fragment is updated here; the menu toggle handles the
                        // rest.
                        if (!isCurrent || !(fragment instanceof ListFragment))
                            return;
                        ListFragment listFragment = (ListFragment) fragment;
                        if (listFragment.getListType() != currentListStyle) {
                            listFragment.setListType(currentListStyle);
                        }
                    }
                });
            }

            @Override
            public void onPageSelected(int position) {
                // The go-to-today action appears only away from tab 0, and flinging back is
                // enabled only on tab 0.
                todayMenu.setVisible(position != 0);
                if (position != 0) {
                    setEnableFlitingBack(false);
                } else {
                    setEnableFlitingBack(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // This call replaces the limit of 50 set above, so the pager keeps up to five pages on
        // each side of the current one.
        viewPager.setOffscreenPageLimit(5);
        // Opens on the tab for the requested date and moves the tab strip there without animation
        // so both agree from the start.
        viewPager.setCurrentItem(initPosition);
        tablayout.setScrollPosition(initPosition, 0, false);
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle bundle) {
        return new ListFragment.OnLoadRequestListener() {
            // Read once from the bundle built in getItem; it selects both the tab's date and the
            // fragment checked in onLoaded.
            final int position = bundle.getInt("position", 0);
            // Empty until the first loadDataSync, so a cache read before any request falls through
            // to the default result.
            String cacheKey;

            @Override
            public List<Object> loadFirstPageCache(SuperAdapter adapter) {
                List<Object> objectList = new ArrayList<>();
                if (!TextUtils.isEmpty(cacheKey)) {
                    // A non-empty cached list is returned on its own; an empty or missing cache
                    // defers to the default behaviour.
                    List<LapinItem> cache = DataProvider.getLapinListCache(cacheKey);
                    if (cache != null && cache.size() > 0) {
                        objectList.addAll(cache);
                        return objectList;
                    }
                }
                return super.loadFirstPageCache(adapter);
            }

            @Override
            public void loadDataSync(final List<Object> objectList, int index, SuperAdapter adapter, final ListFragment.LoadDataListener listener) {
                final List<Object> list = new ArrayList<>();
                // The cache key holds only the push date, without image type, platform or version,
                // so both list styles share one cache entry per day.
                cacheKey = new Api(CloudConfigManager.getInstance().getApi().getPush())
                        .addParam("pushdate", dateItems.get(position).getParam())
                        .toString();
                String url = new Api(CloudConfigManager.getInstance().getApi().getPush())
                        .addParam("pushdate", dateItems.get(position).getParam())
                        .addParam("imagetype", SuperAdapter.getImageType(PushListActivity.this, currentListStyle))
                        .addPlatformLapin()
                        .addAppVerLapin()
                        .toString();
                LogUtil.e("request", "url: " + url);
                ApiRequest.getService().getLapinList(url).enqueue(new Callback<LapinApiListMsg<LapinItem>>() {
                    @Override
                    public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {
                        boolean success = false;
                        // Success needs an HTTP success code and non-null content; an empty
                        // content list still counts, which lets onLoaded detect an empty day.
                        if (response.isSuccessful() && response.body() != null) {
                            LapinApiListMsg<LapinItem> msg = response.body();
                            if (msg != null && msg.getContent() != null) {
                                success = true;//网络请求成功
                                List<LapinItem> datas = msg.getContent();
                                list.addAll(datas);
                                listener.onResult(list, null);
                                // The result goes to the fragment before the response is cached.
                                DataProvider.saveLapinListCache(cacheKey, msg);
                            }
                        }
                        if (!success) {
                            // The HTTP status code is carried in the exception; a body with null
                            // content also lands here, with whatever code the response had.
                            listener.onResult(null, new ListFragment.RequestException(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {
                        // A transport failure carries no status code, unlike the
                        // unsuccessful-response case above.
                        listener.onResult(null, new ListFragment.RequestException());
                    }
                });
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                ListItemViewProvider listItemViewProvider = new ListItemViewProvider();
                listItemViewProvider.setListName("栏目——每日精选", "栏目");
                adapter.register(LapinItem.class, listItemViewProvider);
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int responseCode) {
                return inflater.inflate(R.layout.loading_empty, container, false);
            }

            @Override
            public FooterViewProviderInterface customFooterViewProvider() {
                return new PushFooterViewProvider();
            }

            @Override
            public void onLoaded(List<Object> objectList) {
                // Advances only when no date was requested, the list came back empty rather than
                // failing, and this fragment is the visible page; offscreen pages load too, and
                // the position check stops their results from moving the pager.
                if (needAutoSelectNextDay && objectList != null && objectList.size() == 0 && viewPager != null
                        && position == viewPager.getCurrentItem()) {
                    if (viewPager.getAdapter() == null)
                        return;
                    // Cleared before moving, so an empty day moves the pager on at most once in
                    // the life of the activity.
                    needAutoSelectNextDay = false;
                    int nextPosition = viewPager.getCurrentItem() + 1;
                    if (nextPosition >= viewPager.getAdapter().getCount()) {//防止越界
                        return;
                    }
                    // With an empty today at position 0, the pager animates to position 1,
                    // yesterday.
                    viewPager.setCurrentItem(nextPosition, true);
                }
            }
        };
    }

    public class ViewPagerAdapter4ListTab extends FragmentStatePagerAdapter {
        long pageCreatTime;

        public ViewPagerAdapter4ListTab(FragmentManager fm) {
            super(fm);
            pageCreatTime = System.currentTimeMillis();
        }

        @Override
        public MyListFragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);

            ListFragment.Options options = new ListFragment.Options();
            options.setSupportLoadMore(false);
            options.setListStyle(currentListStyle);
            options.setThemeColor(ThemeHelper.getInstance().getColorPrimary());
            MyListFragment myListFragment = new MyListFragment();
            myListFragment.init(bundle, options);

            return myListFragment;
        }

        @Override
        public int getCount() {
            // The tab count equals the number of days built in initViewPager, between three and
            // ten.
            return dateItems.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return dateItems.get(position).getDate();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;//防止数据发生改变时，viewpager的内容没有跟到变化
        }

    }

    /**
     * One tab's data: date is the label shown on the tab and param is the yyyy-MM-dd value sent to
     * the API.
     */
    public class DateItem {

        String date;
        String param;

        public String getDate() {
            return date;
        }

        public DateItem setDate(String date) {
            this.date = date;
            return this;
        }

        public String getParam() {
            return param;
        }

        public DateItem setParam(String param) {
            this.param = param;
            return this;
        }
    }

    /**
     * 比较date1和date2两个日期相差的天数
     * date1 - date2
     * @param date1 字符串，"yyyy-MM-dd"格式
     * @param date2 字符串，"yyyy-MM-dd"格式
     */
    public static int diffDays(String date1, String date2) {
        // -99999 marks failure: an empty first date returns it, an empty second date returns
        // +99999, and an unparseable date also returns -99999.
        int days = -99999;
        if (TextUtils.isEmpty(date1)) {
            return days;
        } else if (TextUtils.isEmpty(date2)) {
            return -days;
        } else {
            Date startTime = getDateFormStr(date1);
            Date endTime = getDateFormStr(date2);
            if (startTime != null && endTime != null) {
                long startMSTime = startTime.getTime();
                long endMSTime = endTime.getTime();
                long diff = startMSTime - endMSTime;
                // Integer division truncates toward zero, so a partial day counts as nothing; a
                // first date twelve days after the second gives 12.
                days = (int) (diff / (24 * 60 * 60 * 1000));
            }
        }
        return days;
    }

    /**
     * 本工程约定的日期格式字符串转Date
     */
    public static Date getDateFormStr(@NonNull String dateStr) {
        if (TextUtils.isEmpty(dateStr))
            return null;
        // Expects exactly three parts; anything else returns null, and so do a null or empty
        // string.
        String[] temp = dateStr.split("-");
        if (temp.length == 3) {
            String type = "";
            // Builds the pattern from the part lengths: four digits map to yyyy and others to yy,
            // and a one-digit month or day uses M or d, so a string like "17-4-2" is parsed with
            // "yy-M-d".
            if (temp[0].length() == 4) {
                type += "yyyy-";
            } else {
                type += "yy-";
            }
            if (temp[1].length() == 1) {
                type += "M-";
            } else {
                type += "MM-";
            }
            if (temp[2].length() == 1) {
                type += "d";
            } else {
                type += "dd";
            }
            // Uses the default locale and time zone, so both dates in diffDays are read as local
            // midnight.
            SimpleDateFormat dateFormat = new SimpleDateFormat(type);
            try {
                return dateFormat.parse(dateStr);
            } catch (ParseException e) {
                return null;
            }
        } else
            return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the pair used by openPushList when leaving.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

}
