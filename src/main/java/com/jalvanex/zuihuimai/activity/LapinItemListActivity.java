/*
 * Shows a paged, scrollable list of LapinItem products in one of three modes, chosen by the
 * "pageType" intent extra: a tag list described by a serialized LapinListMsg, a time-limited
 * coupon list, or a category list. The static launchers put the extras, and onCreateOptionsMenu
 * inflates the menu and then calls initList. initList reads the extras, sets the title, adds an
 * optional FilterBar and attaches a MyListFragment. The fragment pulls pages through the loader
 * from getLoadListener, which builds a URL per mode, enqueues a Retrofit call and hands the items
 * back. The first page is cached under the base API string. Filter parameters and the list style
 * are shared fields, updated by the filter bar and the menu toggle.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.ItemViewOutlet;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.controls.FilterBar;
import com.jalvanex.zuihuimai.controls.FilterBarSupportLayout;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.ProductCat;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.ListItemFanliProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemTopicProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.TimeCouponPageListHeader;
import com.jalvanex.zuihuimai.listitemprovider.TimeCouponPageListHeaderViewProvider;
import com.jalvanex.zuihuimai.manager.CatListManager;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LapinItemListActivity extends BaseActivity implements ListFragmentListener {
    /**
     * Values of the "pageType" extra read in initList; a missing extra reads as -1, which matches
     * none of them.
     */
    public final static int PAGE_TYPE_TAG = 1;// 标签页面
    public final static int PAGE_TYPE_TIME_COUPON = 2;// 限时优惠券页面
    public final static int PAGE_TYPE_CATEGORY = 3;// 分类页面

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.rl_main)
    FilterBarSupportLayout rl_main;
    @BindView(R.id.fl_tag_container)
    FrameLayout fl_tag_container;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_labang_filter)
    RelativeLayout rl_labang_filter;

    /**
     * Created in initList, so it stays null until the options menu has been built.
     */
    MyListFragment fragmentList;
    FilterBar filter;

    MenuItem styleChanger;

    /**
     * Set only when the intent carries a "listmsg" extra, which only showLapinList puts; null for
     * coupon and category pages.
     */
    LapinListMsg msg;


    /**
     * Overwritten in initList by the intent extra, or by -1 when it is absent.
     */
    int pageType = PAGE_TYPE_TAG;
    String pageTitle;
    /**
     * Query string from the filter bar, appended to tag and coupon URLs; null until the FilterBar
     * first reports a query.
     */
    String filterParames;

    /**
     * Current list style; switchListStyle reads it to choose the icon and flips it on each toggle.
     */
    int listStyle;
    int mallid;

    /**
     * Read from the intent only for category pages; used both in the title lookup and in the
     * request's catid parameter.
     */
    int catId;

    /**
     * Tag page launcher; msg travels as a Serializable bundle extra under "listmsg", so
     * LapinListMsg must stay Serializable.
     */
    public static void showLapinList(Activity activity, @NonNull LapinListMsg msg){
        Intent intent = new Intent(activity, LapinItemListActivity.class);
        intent.putExtra("pageType",PAGE_TYPE_TAG);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listmsg", msg);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * Needs no extra besides pageType, because the coupon API address comes from the cloud config
     * when each page loads.
     */
    public static void openTimeLimitCoupon(Activity activity) {
        Intent intent = new Intent(activity, LapinItemListActivity.class);
        intent.putExtra("pageType",PAGE_TYPE_TIME_COUPON);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * A negative catId makes initList finish the activity.
     */
    public static void openCategory(Activity activity, int catId) {
        Intent intent = new Intent(activity, LapinItemListActivity.class);
        intent.putExtra("pageType", PAGE_TYPE_CATEGORY);
        intent.putExtra("catId", catId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Makes the status bar translucent before content is set; onCreateView then pads the app
        // bar by the status bar height so the toolbar sits below it.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // Uses the bound toolbar field, so the view binding must already have run.
        initAppbar(toolbar);

        appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        // filter exists only after initList has created a filter bar, so a theme change before
        // that only recolors the app bar.
        if(filter != null)filter.applyTheme();
    }

    /**
     * Runs from onCreateOptionsMenu, after styleChanger is set, so that switchListStyle(true) can
     * set the icon instead of returning early.
     */
    private void initList(){
        pageType = getIntent().getIntExtra("pageType", -1);
        msg = (LapinListMsg) getIntent().getSerializableExtra("listmsg");

        fragmentList = new MyListFragment();
        // Starts from the user's saved list style; tag pages replace it with the style carried in
        // msg.
        ListFragment.Options listOptions = new ListFragment.Options().setThemeColor(ThemeHelper.getInstance().getColorPrimary()).setListStyle(SuperAdapter.getUserListType(this));

        boolean isFilterDejian = false;
        if(pageType == PAGE_TYPE_TAG && msg != null){
            pageTitle = msg.getName();
            isFilterDejian = msg.isFilter();
            listOptions.setListStyle(msg.getListStyle());
            // pagedType -1 turns off load-more; the values 0, 1 and 2 choose the paging parameters
            // in loadDataSync.
            if(msg.getPagedType() == -1) listOptions.setSupportLoadMore(false);
        }else if(pageType == PAGE_TYPE_TIME_COUPON) {
            pageTitle = "限时优惠券";
            isFilterDejian = true;
        }else if(pageType == PAGE_TYPE_CATEGORY) {
            // Category pages never show the filter bar.
            rl_labang_filter.setVisibility(View.GONE);
            catId = getIntent().getIntExtra("catId", -1);
            if(catId < 0)finish();
            // The category title arrives asynchronously: the callback looks up the name for catId
            // in the loaded list and sets it on the action bar.
            CatListManager.getInstance(this).getCatList(new CloudDataLoadListener<List<ProductCat>>() {
                @Override
                public void beforeLoad(List<ProductCat> o) {

                }

                @Override
                public void afterLoad(int code, int listType, List<ProductCat> catList) {
                    pageTitle = CatListManager.getInstance(LapinItemListActivity.this).getNameById(catList, catId);
                    getSupportActionBar().setTitle(pageTitle);
                }
            });

        }

        // An empty title leaves the action bar untouched; category pages rely on the callback
        // above instead.
        if(!TextUtils.isEmpty(pageTitle))getSupportActionBar().setTitle(pageTitle);


        // Enabled for tag pages whose msg asks for it, and for every coupon page.
        if(isFilterDejian) {
            filter = new FilterBar(rl_labang_filter, listOptions.getListStyle(), new FilterBar.OnFilterClickListener() {
                @Override
                public void listStyleChanged(int toListType) {
                    fragmentList.setListType(toListType);
                }

                @Override
                public void query(FilterBar.LabangParams params, boolean isSortFliter) {
                    // Stores the new filter string and then refreshes, so the reload from page 0
                    // builds its URL with these parameters.
                    filterParames =  params.getFilterParams();
                    fragmentList.onRefresh();
                }
            });
            filter.setUpWithFilterBarSupportLayout(rl_main);
            // The style button inside the bar is hidden because the toolbar menu item already
            // toggles the style.
            filter.enableStyleChangeBtn(false);
            // Pushes the list content down by 40 so the first rows are not covered by the filter
            // bar above them.
            listOptions.setPaddingTop(40);
        }
        else {
            rl_labang_filter.setVisibility(View.GONE);
        }

        // Records the style actually chosen (saved user style or msg style) before
        // switchListStyle(true) picks the matching icon.
        listStyle = listOptions.getListStyle();
        switchListStyle(true);
        fragmentList.init(listOptions);
        fragmentList.addTo(this, R.id.fl_tag_container);
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle savedInstanceState) {
        return  new ListFragment.OnLoadRequestListener() {
            String cacheKey;
            @Override
            public void loadDataSync(final List<Object> lastedDataList, final int currentPageIndex, final SuperAdapter adapter, final ListFragment.LoadDataListener listener) {

                final List<Object> list = new ArrayList<Object>();
                String apiStr;
                String url = "";
                Api api;

                if(pageType == PAGE_TYPE_TAG && msg != null){
                    LapinListMsg msg = (LapinListMsg) getIntent().getSerializableExtra("listmsg");
                    apiStr = msg.getApi();
                    api = new Api(apiStr);
                    if (msg.getPagedType() == 0) {
                        api.addEndStr("count=20");
                        api.addLastId("productid", lastedDataList);
                    } else if (msg.getPagedType() == 1) {
                        api.addEndStr("pagesize=20");
                        api.addParam("pagenumber", currentPageIndex + 1);
                    } else if(msg.getPagedType() == 2){
                        api.addEndStr("count=20");
                        api.addLastId("productid", lastedDataList);
                        api.addEndStr("pagesize=20");
                        api.addParam("pagenumber", currentPageIndex + 1);
                    }
                    // The image type depends on the adapter's current list type, so switching
                    // between normal and grid changes what later requests ask for.
                    api.addParam("imagetype", SuperAdapter.getImageType(LapinItemListActivity.this, adapter.getListType()));
                    api.addPlatform()
                            .addChannel()
                            .addEndStr(filterParames);
                    url = api.toString();
                }
                else if (pageType == PAGE_TYPE_TIME_COUPON){
                    apiStr = CloudConfigManager.getInstance().getApi().getTimeCoupon();
                    api = new Api(apiStr);
                    api.addEndStr("pagesize=20");
                    // The first coupon page leaves out pagenumber; later pages send index+1, so
                    // index 1 requests pagenumber=2.
                    if(currentPageIndex > 0)api.addParam("pagenumber", currentPageIndex + 1);
                    api.addParam("imagetype", SuperAdapter.getImageType(LapinItemListActivity.this, adapter.getListType()));
                    api.addPlatform()
                            .addChannel()
                            .addEndStr(filterParames);
                    url = api.toString();
                }
                else if (pageType == PAGE_TYPE_CATEGORY) {
                    // apiStr keeps only the base address plus catid, without paging, user or IP
                    // parameters, so the cache key is the same on every load of this category.
                    apiStr = new Api(CloudConfigManager.getInstance().getApi().getSc()).addParam("catid", catId).toString();
                    api = new Api(CloudConfigManager.getInstance().getApi().getSc())
                            .addParam("catid", catId)
                            .addEndStr("count=20")
                            .addLastId("productid", lastedDataList)
                            .addPlatform()
                            .addChannel()
                            .addParam("userid", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().getUserID() : "")
                            .addParam("ip", NetUtils.getLocalHostIp());

                    url = api.toString();
                }
                else {
                    apiStr = "";
                }

                LogUtil.e("request", "url: " + url);
                // Set before the request so loadFirstPageCache looks up the same key under which
                // page 0 is saved.
                cacheKey = apiStr;

                ApiRequest.getService()
                        .getLapinList(url)
                        .enqueue(new Callback<LapinApiListMsg<LapinItem>>() {
                            @Override
                            public void onResponse(Call<LapinApiListMsg<LapinItem>> call, Response<LapinApiListMsg<LapinItem>> response) {
                                // Becomes true only for a successful HTTP status with a non-null
                                // body and non-null content; any other response is reported as an
                                // error.
                                boolean isListAvailable = false;
                                if (response.isSuccessful() && response.body() != null) {
                                    LapinApiListMsg<LapinItem> msg = response.body();
                                    if (msg.getContent() != null) {
                                        isListAvailable = true;
                                        List<LapinItem> lapinList = msg.getContent();

                                        // On the first coupon page a countdown header goes ahead
                                        // of the items, using the expiry timestamp of the first
                                        // item.
                                        if(pageType == PAGE_TYPE_TIME_COUPON && currentPageIndex == 0 && lapinList != null && lapinList.size() > 0){
                                            long lastExpiredTime = lapinList.get(0).getExpiredTimestamp();
                                            list.add(new TimeCouponPageListHeader().setEndTime(lastExpiredTime));
                                        }

                                        if (lapinList != null && lapinList.size() > 0) {
                                            // The items go through DataProvider.handleLegalData
                                            // before being added.
                                            DataProvider.handleLegalData(lapinList);
                                            list.addAll(lapinList);
                                        }
                                        // Non-null but empty content still counts as success: an
                                        // empty list, or only the header, is delivered.
                                        listener.onResult(list, null);

                                        if (currentPageIndex == 0) {
                                            // Only page 0 is cached, and the whole response
                                            // message is stored under cacheKey.
                                            DataProvider.saveLapinListCache(cacheKey, msg);
                                        }
                                    }
                                }

                                if (!isListAvailable) {
                                    // Reports the HTTP status code; the analytics event is sent
                                    // only when a title is known and carries the one-based page
                                    // number.
                                    listener.onResult(null, new ListFragment.RequestException(response.code()));
                                    if (!TextUtils.isEmpty(pageTitle))
                                        ClickAgent.requestErrorEvent(LapinItemListActivity.this, "福包——" + pageTitle, response.code(), currentPageIndex + 1);
                                }
                            }

                            @Override
                            public void onFailure(Call<LapinApiListMsg<LapinItem>> call, Throwable t) {
                                // A transport failure has no status code, so the exception is
                                // built without one and the event records -1.
                                listener.onResult(null, new ListFragment.RequestException());
                                if (!TextUtils.isEmpty(pageTitle))
                                    ClickAgent.requestErrorEvent(LapinItemListActivity.this, "福包——" + pageTitle, -1, currentPageIndex + 1);
                            }
                        });

            }

            @Override
            public List<Object> loadFirstPageCache(SuperAdapter adapter) {
                List<Object> list = new ArrayList<>();
                if (!TextUtils.isEmpty(cacheKey)) {
                    List<LapinItem> lapinList = DataProvider.getLapinListCache(cacheKey);
                    if(lapinList != null && lapinList.size() > 0){
                        list.addAll(lapinList);
                    }
                    return list;
                }
                return null;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // The click path is "channel——name" for tag pages, with a fixed label when the
                // channel is empty, a fixed path for coupon pages, and empty for category pages.
                String clickPath = "";
                if(msg != null){
                    clickPath = (TextUtils.isEmpty(msg.getChannel()) ? "栏目" : msg.getChannel()) + "——" + msg.getName();
                }else if(pageType == PAGE_TYPE_TIME_COUPON){
                    clickPath = "栏目——限时优惠券";
                }

                // A single registration for LapinItem: the converter maps each item to its show
                // type, and ItemViewOutlet uses that to choose among the three providers. Sort
                // numbers appear only when msg exists and asks for them.
                adapter.register(LapinItem.class, ItemViewOutlet.to(new ListItemViewProvider().setListName(clickPath, "栏目").setShowSortNum(msg != null && msg.isShowSortNumber()),
                        new ListItemTopicProvider().setListName(clickPath, "栏目").setShowSortNum(msg != null && msg.isShowSortNumber()),
                        new ListItemFanliProvider().setListName(clickPath, "栏目").setShowSortNum(msg != null && msg.isShowSortNumber()))
                        .by(new ItemViewOutlet.Converter() {
                            @Override
                            public int onConvert(Object modal) {
                                return ((LapinItem) modal).getShowType();
                            }
                        }));

                // The header provider is registered only on coupon pages, the only pages where
                // loadDataSync adds a header.
                if(pageType == PAGE_TYPE_TIME_COUPON){
                    adapter.register(TimeCouponPageListHeader.class, new TimeCouponPageListHeaderViewProvider());
                }
            }

            @Override
            public void onScrollDirectionChanged(boolean isUp) {
                // Scrolling up hides the filter bar and scrolling down shows it; pages without a
                // filter bar ignore scrolling.
                if(filter == null)return;
                if(isUp) filter.hideBar(true);
                else filter.showBar(true);
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search action is hidden, and styleChanger is captured before initList runs, which
        // depends on it.
        getMenuInflater().inflate(R.menu.common_tool_bar_menu, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        styleChanger = menu.findItem(R.id.action_list_style);
        ThemeHelper.initOptionMenuColor(toolbar, menu, this);
        // setIconTintList on a MenuItem needs API 26, so older devices keep the tint from
        // initOptionMenuColor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            styleChanger.setIconTintList(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.gray333)));
        }

        // List setup is driven by menu creation, so the fragment and filter bar exist only after
        // this point.
        initList();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_list_style) {
            // Each tap flips between normal and grid.
            switchListStyle(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * With isInit the method only shows the item and sets the icon for listStyle. Otherwise it
     * flips NORMAL to GRID or any other value to NORMAL, applies the new style to the fragment,
     * saves it as the user's preference and swaps the icon.
     */
    private void switchListStyle(boolean isInit){
        // Returns early if the menu or the fragment is not ready yet.
        if(fragmentList == null || styleChanger == null)return;
        if(isInit) {
            styleChanger.setVisible(true);
            if (listStyle == SuperAdapter.LIST_TYPE_NORMAL) {
                styleChanger.setIcon(R.drawable.ic_list_style_big);
            } else {
                styleChanger.setIcon(R.drawable.ic_list_style_small);
            }
        }else{
            if (listStyle == SuperAdapter.LIST_TYPE_NORMAL) {
                fragmentList.setListType(SuperAdapter.LIST_TYPE_GRID);
                listStyle = SuperAdapter.LIST_TYPE_GRID;
                SuperAdapter.setUserListType(this, SuperAdapter.LIST_TYPE_GRID);
                styleChanger.setIcon(R.drawable.ic_list_style_small);
            } else {
                fragmentList.setListType(SuperAdapter.LIST_TYPE_NORMAL);
                listStyle = SuperAdapter.LIST_TYPE_NORMAL;
                SuperAdapter.setUserListType(this, SuperAdapter.LIST_TYPE_NORMAL);
                styleChanger.setIcon(R.drawable.ic_list_style_big);
            }
        }
    }


    @Override
    public int getContentViewId() {
        return R.layout.activity_lapin_tag;
    }

    @Override
    public boolean onBackPressSupport() {
        // Back closes an open filter panel first, then an open sort panel, and only then reaches
        // BackHandlerHelper and the default handling.
        if (filter != null) {
            if (filter.isFilterPanelIsShowing()) {
                filter.showFilterPanel(false);
                return true;
            }
            if (filter.isSortTypePannelIsOpen()) {
                filter.switchSortTypePannel();
                return true;
            }
        }

        if (BackHandlerHelper.handleBackPress(this)) {
            return true;
        } else {
            return super.onBackPressSupport();
        }
    }

    /**
     * Launch settings for a tag page, serialized into the intent by showLapinList. Every setter
     * except setToken returns this, so calls can be chained.
     */
    public static class LapinListMsg implements Serializable {

        String token;
        String channel;
        boolean filter;
        String api;
        int filterType;
        String name;
        /**
         * -1 turns off load-more; 0, 1 and 2 select cursor paging, page-number paging or both in
         * loadDataSync.
         */
        int pagedType;
        int listStyle;
        boolean showSortNumber;

        /**
         * The default style comes from the user's saved preference, read through the application
         * context because no activity is at hand.
         */
        public LapinListMsg() {
            listStyle = SuperAdapter.getUserListType(BaseApplication.CONTEXT);
        }

        public String getChannel() {
            // Never returns null; null or empty becomes "", which registerListItemViewProvider
            // replaces with a default label.
            return !TextUtils.isEmpty(channel) ? channel : "";
        }

        public LapinListMsg setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public int getListStyle() {
            return listStyle;
        }

        public LapinListMsg setListStyle(int listStyle) {
            this.listStyle = listStyle;
            return this;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getApi() {
            return api;
        }

        public LapinListMsg setApi(String api) {
            this.api = api;
            return this;
        }

        public int getFilterType() {
            return filterType;
        }

        public LapinListMsg setFilterType(int filterType) {
            this.filterType = filterType;
            return this;
        }

        public boolean isFilter() {
            return filter;
        }

        public LapinListMsg setFilter(boolean filter) {
            this.filter = filter;
            return this;
        }

        public String getName() {
            // Never returns null, so the title and the click path can use it without checks.
            return TextUtils.isEmpty(name) ? "" : name;
        }

        public LapinListMsg setName(String name) {
            this.name = name;
            return this;
        }

        public int getPagedType() {
            return pagedType;
        }

        public LapinListMsg setPagedType(int pagedType) {
            this.pagedType = pagedType;
            return this;
        }

        public boolean isShowSortNumber() {
            return showSortNumber;
        }

        public LapinListMsg setShowSortNumber(boolean showSortNumber) {
            this.showSortNumber = showSortNumber;
            return this;
        }
    }

}
