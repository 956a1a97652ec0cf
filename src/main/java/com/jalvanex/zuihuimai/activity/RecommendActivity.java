/*
 * Shows a row of category tabs, each page a list that loads pages of items from the recommend
 * endpoint with the device model attached. The tabs come from the device categories DataProvider
 * holds, with a fixed entry put first, and the same cats list drives tab titles, page count and
 * each tab's request URL. The pager is set up during options-menu creation, after the stored list
 * style has been read, because new page fragments copy that style. A menu toggle saves a big or
 * small list style and pushes it to every list fragment, while a delayed page-scroll check
 * corrects only the visible one.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Events.GetDeviceRelatedCatEvent;
import com.jalvanex.zuihuimai.Events.RefreshDeviceCatListShowEvent;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.DeviceRelatedCat;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendActivity extends BaseActivity implements ListFragmentListener {
    /**
     * Index of the tab selected when the pager is set up; nothing shown changes it from 0.
     */
    int currentPosition = 0;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(com.jph.takephoto.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    /**
     * Saved list style, 0 or 1; new page fragments, each request's image type and the menu icon
     * all follow it.
     */
    int currentListStyle;

    ViewPagerAdapter4ListTab adapter4ListTab;

    /**
     * Tab categories, where tab i is cats.get(i) and index 0 is the fixed entry, so it is never
     * empty once initCatList has run.
     */
    List<DeviceRelatedCat> cats = new ArrayList<>();

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_push_list;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initAppbar(toolbar);
        // On KitKat and later the placeholder is shown and given the status bar's height, so the
        // views below it start beneath the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder = findViewById(R.id.v_statusBar_placeholder);
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams paramsTablayout = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            paramsTablayout.height = ScreenTools.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(paramsTablayout);
        }
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        EdgeChanger.setEdgeGlowColor(viewPager, ThemeHelper.getInstance().getColorPrimary());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tip_single_menu, menu);
        MenuItem findItem = menu.findItem(R.id.action_search);
        findItem.setVisible(true);
        MenuItem listStyle = menu.findItem(R.id.action_list_style);
        listStyle.setVisible(true);
        // Read here, before initViewPager below, because getItem copies this value into each new
        // fragment's options.
        currentListStyle = SuperAdapter.getUserListType(this);
        // Style 0 shows the big-style icon and style 1 the small-style one; onOptionsItemSelected
        // changes icon and value together.
        if (currentListStyle == 0) {
            listStyle.setIcon(R.drawable.toolbar_list_style_big);
        } else {
            listStyle.setIcon(R.drawable.toolbar_list_style_small);
        }
        String title = getIntent().getStringExtra("title");
        // A null or empty title extra falls back to the default title.
        setActivityTitle(TextUtils.isEmpty(title)? "量身推荐": title);
        // The pager is built only from menu creation, so adapter4ListTab stays null until the
        // options menu exists.
        initViewPager();
        // Only posts a request; the tabs are replaced later only when a
        // RefreshDeviceCatListShowEvent reaches refreshDeviceRelatedCat.
        EventBus.getDefault().post(new GetDeviceRelatedCatEvent());
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                MaterialSearchActivity.openSearchView(this, new MaterialSearchActivity.Msger4SearchView("我的设备").setUseRipple(true));
                return true;
            case R.id.action_list_style:
                // Flips 0 to 1 or 1 to 0 and saves the new value before any fragment is updated.
                if (currentListStyle == 0) {
                    SuperAdapter.setUserListType(this, 1);
                    currentListStyle = 1;
                    item.setIcon(R.drawable.toolbar_list_style_small);
                } else {
                    SuperAdapter.setUserListType(this, 0);
                    currentListStyle = 0;
                    item.setIcon(R.drawable.toolbar_list_style_big);
                }
                // Walks the activity's fragments and updates every ListFragment whose type
                // differs, whether shown or offscreen.
                BackHandlerHelper.foreach(this, new BackHandlerHelper.GetListener() {
                    @Override
                    public void foreach(Fragment fragment, boolean isCurrent) {
                        if (fragment instanceof ListFragment) {
                            ListFragment myListFragment = (ListFragment) fragment;
                            if (myListFragment.getListType() != currentListStyle) {
                                myListFragment.setListType(currentListStyle);
                            }
                        }
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An empty or null title is not put in the intent, so the default title shows.
     */
    public static void openRecommendList(Activity activity, String title){
        Intent intent =new Intent(activity, RecommendActivity.class);
        if(!TextUtils.isEmpty(title)){
            intent.putExtra("title",title);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    private void initViewPager() {
        // Cats must be filled before the adapter is set, since getCount and getPageTitle read it.
        initCatList(DataProvider.getInstance().getDeviceRelatedCats());
        adapter4ListTab = new ViewPagerAdapter4ListTab(getSupportFragmentManager());
        viewPager.setAdapter(adapter4ListTab);

        tablayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager so it acts on the tabs built from the adapter's titles.
        CommonTools.applyCustomTab(this, viewPager, tablayout);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            Runnable runnable;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The runnable is made once and reused so removeCallbacks can cancel the pending
                // one; a scroll firing every 16 ms thus checks only once, 100 ms after its last
                // callback.
                if(runnable == null){
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            checkCurrentFragmentListStyle();
                        }
                    };
                }
                // Debounce: only check the list style once scrolling has settled
                viewPager.removeCallbacks(runnable);
                viewPager.postDelayed(runnable, 100);
            }

            private void checkCurrentFragmentListStyle() {
                BackHandlerHelper.foreach(RecommendActivity.this, new BackHandlerHelper.GetListener() {
                    @Override
                    public void foreach(Fragment fragment, boolean isCurrent) {
                        // Only the fragment currently shown is corrected here; the menu toggle
                        // updates all of them.
                        if (isCurrent && fragment instanceof ListFragment) {
                            ListFragment myListFragment = (ListFragment) fragment;
                            if (myListFragment.getListType() != currentListStyle) {
                                myListFragment.setListType(currentListStyle);
                            }
                        }
                    }
                });
            }

            @Override
            public void onPageSelected(int position) {
                // The fliting-back gesture is on only while the first tab is selected and off on
                // every other tab.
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
        // Keeps up to five pages on each side of the current one alive, so nearby tabs keep their
        // loaded lists.
        viewPager.setOffscreenPageLimit(5);

        viewPager.setCurrentItem(currentPosition);
        tablayout.setScrollPosition(currentPosition, 0, false);
    }

    /**
     * Rebuilds cats in place with the fixed entry first, so three categories give four tabs and
     * tab 2 is list element 1; list must not be null, as addAll throws on null.
     */
    private void initCatList(List<DeviceRelatedCat> list){
        cats.clear();
        cats.add(new DeviceRelatedCat().setText("全部"));
        cats.addAll(list);
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(final Bundle extra) {
        return new ListFragment.OnLoadRequestListener() {
            final List<Object> list = new ArrayList<>();
            // Defaults to 0, the first tab, when the key is absent.
            final int position = extra.getInt("position", 0);
            // Empty until loadDataSync has run once; loadFirstPageCache treats empty as no cache.
            private String cacheKey = "";
            @Override
            public void loadDataSync(List<Object> lastdata, int currentPageIndex, SuperAdapter adapter, final ListFragment.LoadDataListener listener) {
                String pb_recommend_host = CloudConfigManager.getInstance().getApi().getRecommend();
                // For tab 3 the key is the recommend host with categorykey set to cats.get(3)'s
                // key; the first tab ends the host with an empty categorykey= instead.
                if (position != 0) {
                    Api api = new Api(pb_recommend_host).addParam("categorykey", cats.get(position).getKey());
                    cacheKey = api.toString();
                } else {
                    cacheKey = new Api(pb_recommend_host).addEndStr("categorykey=").toString();
                }

                // Extends the cache key with platform, channel, image type, the URI-encoded device
                // model, a page size of 20 and a productid value taken from lastdata; these stay
                // out of cacheKey, so the cache is per category, not per page or style.
                Api api = new Api(cacheKey).addPlatform().addChannel()
                        .addParam("imagetype", SuperAdapter.getImageType(RecommendActivity.this, currentListStyle))
                        .addParam("device", Uri.encode(DataProvider.getDeviceModel(BaseApplication.CONTEXT)))
                        .addEndStr("count=20")
                        .addLastId("productid", lastdata);

                final String url = api.toString();
                LogUtil.e("request", "url: " + url);
                ApiRequest.getService().getLapinList(url).enqueue(new Callback<LapinApiListMsg<LapinItem>>() {
                    @Override
                    public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {
                        boolean isOK = false;

                        // Counts as success only with an HTTP success code, a body and non-null
                        // content; an empty content list still succeeds and delivers no items.
                        if (response.isSuccessful() && response.body() != null) {
                            LapinApiListMsg<LapinItem> data = response.body();
                            if (data != null && data.getContent() != null) {
                                isOK = true;
                                List<LapinItem> content = data.getContent();
                                // The list lives as long as the listener, so it is cleared to pass
                                // only this page; the list fragment appends it to what it holds.
                                list.clear();
                                list.addAll(content);
                                listener.onResult(list, null);
                                // Only the first page is cached, under the per-category key, so
                                // loadFirstPageCache returns what that category's first request
                                // last fetched.
                                if (currentPageIndex == 0) {
                                    DataProvider.saveLapinListCache(cacheKey, data);
                                }
                            }
                        }
                        // Any other response reports its HTTP status code; onFailure below, for
                        // network or conversion errors, reports an exception with no code.
                        if (!isOK) {
                            listener.onResult(null, new ListFragment.RequestException(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {
                        listener.onResult(null, new ListFragment.RequestException());
                    }
                });
            }

            @Override
            public List<Object> loadFirstPageCache(SuperAdapter adapter) {
                // Returns cached items only when the key is set and the cache holds at least one
                // item; otherwise the superclass default is used.
                List<Object> list = new ArrayList<>();
                if (!TextUtils.isEmpty(cacheKey)) {
                    List<LapinItem> lapinListCache = DataProvider.getLapinListCache(cacheKey);
                    if (lapinListCache != null && lapinListCache.size() > 0) {
                        list.addAll(lapinListCache);
                    } else {
                        list = super.loadFirstPageCache(adapter);
                    }
                } else {
                    list = super.loadFirstPageCache(adapter);
                }

                return list;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                String tabTitle;
                // Uses the position number as the title when position lies past the end of cats,
                // such as after a refresh shortened the list.
                if(cats != null && position < cats.size()){
                    tabTitle = cats.get(position).getText();
                }else {
                    tabTitle = position+"";
                }
                ListItemViewProvider listItemViewProvider = new ListItemViewProvider();
                // The provider's list name joins a fixed prefix with this tab's title.
                adapter.register(LapinItem.class, listItemViewProvider.setListName("栏目——我的设备-" + tabTitle, "栏目"));
            }
        };
    }
     /**
      * Ignored until initViewPager has made the adapter; otherwise cats takes the event's list
      * behind the fixed entry and, since getItemPosition returns POSITION_NONE, every page is
      * rebuilt. Custom tabs are applied again because the tab layout repopulates its tabs when the
      * adapter changes.
      */
     @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDeviceRelatedCat(RefreshDeviceCatListShowEvent event){
        if(adapter4ListTab != null){
            initCatList(event.getList());
            adapter4ListTab.notifyDataSetChanged();
            CommonTools.applyCustomTab(this, viewPager, tablayout);
        }
    }

    /**
     * Each page is a fresh MyListFragment; as a FragmentStatePagerAdapter, pages beyond the
     * offscreen limit are destroyed with their state saved.
     */
    public class ViewPagerAdapter4ListTab extends FragmentStatePagerAdapter {
        long pageCreatTime = System.currentTimeMillis();

        public ViewPagerAdapter4ListTab(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MyListFragment getItem(int position) {
            Bundle args = new Bundle();
            // This is the position getLoadListener later reads to choose the page's category.
            args.putInt("position", position);
            ListFragment.Options options = new ListFragment.Options();
            // A new fragment starts in the style current at creation; later changes reach it
            // through the menu toggle or the scroll check.
            options.setListStyle(currentListStyle);
            options.setThemeColor(ThemeHelper.getInstance().getColorPrimary());
            MyListFragment listFragment = new MyListFragment();
            listFragment.init(args, options);
            return listFragment;
        }

        @Override
        public int getCount() {
            // At least 1 once initCatList has run, because of the fixed entry.
            return cats.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return cats.get(position).getText();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE for every page makes notifyDataSetChanged recreate all pages, so each
            // page's position and title match the rebuilt cats.
            return POSITION_NONE;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Reverses the transition used when openRecommendList starts this activity.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    /**
     * Holds a date and a parameter string; setters return the item so calls can be chained.
     */
    public class DateItem {
        String date;
        String param;

        public String getDate() {
            return date;
        }

        public RecommendActivity.DateItem setDate(String date) {
            this.date = date;
            return this;
        }

        public String getParam() {
            return param;
        }

        public RecommendActivity.DateItem setParam(String param) {
            this.param = param;
            return this;
        }
    }

}
