/*
 * Shows keyword search results in a tab pager, with one list fragment per tab type from
 * AppTabHelper, and opens the search view, speech input or QR scanner to start new searches. A
 * search starts from intent extras, from a launch URI, or from a request-code-1 result; search()
 * records the word, saves it to history, then builds or refreshes the pager and selects the tab
 * that matches TAB_TYPE. Each fragment gets its loader and filter listeners from this activity,
 * keyed by the "position" bundle argument. Filter listeners store strings in filterParams, which
 * the loader appends to its request URL. Non-FUBAO loaders poll a per-load flag and the static
 * waiting flag until a pool thread has filled the result list.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ItemViewOutlet;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.Interface.BaseTCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.FilterBar;
import com.jalvanex.zuihuimai.controls.FilterBarFanli;
import com.jalvanex.zuihuimai.controls.FilterBarMall;
import com.jalvanex.zuihuimai.controls.FilterBarSupportLayout;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.controls.MyCollapsingToolbarLayout;
import com.jalvanex.zuihuimai.database.SearchHistoryDAO;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CloudConfigData;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.SearchResultEntity;
import com.jalvanex.zuihuimai.entity.TabTypeEntity;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.helper.PddBindHelper;
import com.jalvanex.zuihuimai.listitemprovider.ListItemFanliProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemTopicProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.manager.AppTabHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implements the loader listener and three filter-query listener interfaces, so every
 * MyListFragment in the pager takes its data and filter handling from this activity, matched by
 * the position it was created with.
 */
public class SearchActivity extends BaseActivity implements ListFragmentListener, MyListFragment.FilterQueryListener,
    MyListFragment.FilterQueryFanliListener, MyListFragment.FilterQueryMallListener {

    /**
     * Extra keys read in onCreateView, search and onActivityResult; results returned by the search
     * view and scanner use SEARCH_KEYWORD and SEARCH_FROM as well.
     */
    public static final String SEARCH_ITEMID = "searchItemId";
    public static final String SEARCH_KEYWORD = "searchKeyWord";
    public static final String SEARCH_FROM = "pathFrom";
    public static final String TAB_TYPE = "tabType";

    /**
     * Labels for where a search came from; they become searchFrom, which loaders send URL-encoded
     * as "from" or "pathFrom". SEARCH_TYPE_QR is the one used when a scanner result starts a
     * search.
     */
    public static final String SEARCH_TYPE_HISTORY = "搜索历史";
    public static final String SEARCH_TYPE_SUGGEST = "推荐词";
    public static final String SEARCH_TYPE_INPUT = "输入";
    public static final String SEARCH_TYPE_HOT = "热搜词";
    public static final String SEARCH_TYPE_AGREEMENT = "搜索协议";
    public static final String SEARCH_TYPE_QR = "二维码扫描";
    public static final String SEARCH_TYPE_CLIPBOARD = "剪切板弹窗";
    public static final String SEARCH_TYPE_INPUT_PRESET = "输入框预置词";

    /** Opens the results for keyword in the tab of tabType (0 = first tab). */
    public static void doSearch(Activity activity, String keyword, int tabType) {
        // Passes an empty from, so onCreateView takes the one-argument search path and searchFrom
        // stays null.
        doSearch(activity, "", keyword, tabType, "");
    }

    /** Opens the results for keyword; itemId and from travel as SEARCH_ITEMID and SEARCH_FROM. */
    public static void doSearch(Activity activity, String itemId, String keyword, int tabType, String from) {
        // The new instance reads these in onCreateView: a non-empty SEARCH_KEYWORD searches at
        // once, and TAB_TYPE picks the starting tab in initViewPager4Cat.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(SEARCH_ITEMID, itemId);
        intent.putExtra(SEARCH_KEYWORD, keyword);
        intent.putExtra(SEARCH_FROM, from);
        intent.putExtra(TAB_TYPE, tabType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @BindView(R.id.ib_searchBtn) ImageButton ib_searchBtn;
    @BindView(R.id.rl_main) FilterBarSupportLayout rl_main;
    @BindView(R.id.main_appbar) AppBarLayout main_appbar;
    @BindView(R.id.ctl_main) MyCollapsingToolbarLayout ctl_main;
    @BindView(R.id.vp_search) ViewPager vp_search;
    @BindView(R.id.tabLayout) SlidingTabLayout tabLayout;
    @BindView(R.id.v_statusBar_placeholder) View v_statusBar_placeholder;
    @BindView(R.id.tv_hot_search_word) TextView tv_hot_search_word;

    String searchItemId = ""; //搜索的 商品ID
    String searchWord; //搜索关键词
    String searchFrom; //搜索入口
    String backParam = "";//搜索完毕后返回的上下文
    /**
     * Type of the selected tab, set in onPageSelected and handed to the search view; it stays 0
     * until a page change fires.
     */
    private int mSearchType;

    /**
     * Reloaded from AppTabHelper on every search. The adapter, page listener, loaders and
     * getSearchFrom all index it by pager position, so its order must match the pages.
     */
    List<TabTypeEntity> tabTypeList = new ArrayList<>();
    boolean openQrFromOutside = false; //二维码扫描，是从本页面外部直接打开的
    boolean isFromShortCutSearch;// 是否是从手机的快捷方式中点击的搜索。
    boolean isFromMeiZuSearchShortcut;// 是否是从flyme 的快捷方式中点击的搜索。
    /**
     * Set once a shortcut has opened the search view; from then on, a resume with no search word
     * finishes the page.
     */
    boolean isFromShortCut = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The translucent system bar lets content draw under the status bar, which is why initView
        // sizes a placeholder to the bar's height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();

        // Both maps must exist before any fragment is created, because the filter listeners put
        // into them.
        filterParams = new HashMap<>();
        mallFilterParams = new HashMap<>();
        Intent intent = getIntent();
        intent.getStringExtra(SEARCH_ITEMID);
        String searchFrom = intent.getStringExtra(SEARCH_FROM);
        // A keyword in the extras takes the direct search path. The return skips URI handling, so
        // the shortcut flags stay false and onResume does nothing extra.
        if (!TextUtils.isEmpty(intent.getStringExtra(SEARCH_KEYWORD))) {
            tabTypeList = AppTabHelper.getInstance().getZhmTabs();
            if (!TextUtils.isEmpty(searchFrom)) {
                search(intent.getStringExtra(SEARCH_KEYWORD), searchFrom);
            } else {
                search(intent.getStringExtra(SEARCH_KEYWORD));
            }
            return;
        }
        // With no keyword, the launch URI or the doQrSearch extra decides whether to open the
        // scanner now or the search view in onResume.
        Uri uri = intent.getData();

        boolean doQrSearch = intent.getBooleanExtra("doQrSearch", false);

        // flyme 快捷方式打开二维码扫描
        final boolean isMeiZuQrShortCut = uri != null && TextUtils.equals("flyme_3dtouch", uri.getScheme()) &&
            TextUtils.equals("/qr", uri.getPath());
        // Compares the whole URI string, so a URI with a query or a trailing slash does not match.
        final boolean openQrUri = uri != null && "zuihuimai://search/qr".equals(uri.toString());
        // Consumed once in onResume, which opens the search view and then clears these flags.
        isFromMeiZuSearchShortcut = uri != null && TextUtils.equals("flyme_3dtouch", uri.getScheme()) &&
            TextUtils.equals("/search", uri.getPath());
        isFromShortCutSearch = uri != null && "zuihuimai://search/search".equals(uri.toString());

        // openQrFromOutside makes a cancelled scan finish the activity in onActivityResult,
        // instead of leaving an empty results page.
        if (openQrUri || isMeiZuQrShortCut || doQrSearch) {
            openQrFromOutside = true;
            OnQrSearchClick();
        }

    }

    private void initView() {
        // The back icon is tinted with the theme's additional color.
        Drawable bg_back = ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.top_bar_back), ThemeHelper.getInstance().getAdditionalColor(), false);
        ib_searchBtn.setImageDrawable(bg_back);

        //初始化状态栏占位布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder = findViewById(R.id.v_statusBar_placeholder);
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            layoutParams.height = ScreenTools.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        EdgeChanger.setEdgeGlowColor(vp_search, ThemeHelper.getInstance().getColorPrimary());
    }

    /**
     * Same as the three-argument form with a null source and a null result intent.
     */
    private void search(String searchKey) {
        search(searchKey, null);
    }

    private void search(String searchKey, String searchFrom) {
        search(searchKey, searchFrom, null);
    }

    /**
     * Reloads the tab list and clears openQrFromOutside, so a later cancelled scan no longer
     * finishes the page; an empty key does nothing further.
     */
    private void search(String searchKey, String searchFrom, Intent intent) {
        tabTypeList = AppTabHelper.getInstance().getZhmTabs();
        openQrFromOutside = false;
        if (TextUtils.isEmpty(searchKey)) return;
        TabTypeEntity tabTypeEntity = tabTypeList.get(vp_search.getCurrentItem());
        // A repeated word keeps the earlier item ID and source. For example, search("phone","A")
        // followed by search("phone","B") leaves searchFrom as "A".
        if (!searchKey.equals(this.searchWord)) {
            this.searchWord = searchKey;
            // The item ID always comes from the launching intent, never from a result intent.
            this.searchItemId = getIntent().getStringExtra(SEARCH_ITEMID);
            this.searchFrom = searchFrom;
        }
        tv_hot_search_word.setText(searchKey);
        // Each non-empty search goes to history, repeats included; how duplicates are handled is
        // up to SearchHistoryDAO.
        new SearchHistoryDAO(this).insertSearchHistory(searchKey);
        // The result intent, when given, supplies the tab type; on the first search from launch it
        // is null.
        initViewPager4Cat(intent);
    }

    /**
     * The first call installs the adapter, tab strip and page listener; later calls keep the
     * adapter and refresh the fragments for the new word. Both paths then select the requested
     * tab.
     */
    private void initViewPager4Cat(final Intent i) {
        if (vp_search.getAdapter() == null) {
            vp_search.setAdapter(new ViewPagerAdapter4Search(getSupportFragmentManager()));
            tabLayout.setViewPager(vp_search);
            vp_search.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 第一页才激活滑动手势
                    rl_main.setEnablePannelDragGesture(position == 0);
                    mSearchType = tabTypeList.get(position).getType();
                }
            });
        } else {
            // The visible list reloads now with the new searchWord. Hidden lists are only flagged,
            // so each tab reloads once, when it is next shown.
            BackHandlerHelper.foreach(this, new BackHandlerHelper.GetListener() {

                @Override
                public void foreach(Fragment fragment, boolean isVisibleToUser) {
                    if (!isVisibleToUser && fragment instanceof MyListFragment) {
                        MyListFragment listFragment = ((MyListFragment) fragment);
                        listFragment.setNeedRefreshWhenReVisible(true);
                    } else if (isVisibleToUser && fragment instanceof MyListFragment) {
                        MyListFragment listFragment = ((MyListFragment) fragment);
                        listFragment.onRefresh();
                    }
                }
            });
        }

        // TAB_TYPE from the result intent overrides the launching one; when absent the default is
        // 0.
        Intent in = getIntent();
        int tabType = in.getIntExtra(TAB_TYPE, 0);
        if (i != null) {
            tabType = i.getIntExtra(TAB_TYPE, 0);
        }
        // The last tab whose type matches wins, and no match means page 0. Example: tabType 3 with
        // tab types [0, 1, 3] gives replacePosition 2.
        int replacePosition = 0;
        for (int position = 0; position < tabTypeList.size(); position++) {
            if (tabType == tabTypeList.get(position).getType()) {
                replacePosition = position;
            }
        }
        vp_search.setCurrentItem(replacePosition);
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(final Bundle bundle) {
        return new ListFragment.OnLoadRequestListener() {

            // The position the adapter put into the bundle in getItem.
            final int position = bundle.getInt("position", 0);
            int tabType = tabTypeList.get(position).getType();
            // Server cursor of this tab only; written from the pool thread.
            volatile String backParam = "";

            @Override
            public List<Object> loadDataAsync(final List<Object> data, final int pagenumber,
                                              final SuperAdapter superAdapter) throws ListFragment.RequestException {
                // Returned to the list as the new page. On non-FUBAO tabs the pool thread fills it
                // before clearing loading; the AtomicBoolean write after addAll makes those items
                // visible to this thread once it sees false.
                List<Object> addData = new ArrayList<>();
                final AtomicBoolean loading = new AtomicBoolean(false);
                try {
                    // FUBAO tabs load synchronously on this thread from a different endpoint, with
                    // a fixed count of 20.
                    if (tabType == AppTabHelper.TabType.FUBAO.value) { //福包的api入口不同
                        String uri = CloudConfigManager.getInstance().getApi().getScp();
                        // The list's page numbers start at 0 and the server's start at 1:
                        // pagenumber 0 is sent as pagenumber=1. userid is empty when no user is
                        // logged in.
                        String url = new Api(uri, true).addEndStr("count=20")
                            .addParam("key", Uri.encode(searchWord))
                            .addParam("productType", tabType)
                            .addParam("pagenumber", pagenumber + 1)
                            .addParam("from", Uri.encode(searchFrom))
                            .addParam("imagetype", SuperAdapter.getImageType(mActivity, superAdapter.getListType()))//图片类型
                            .addParam("userid", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().getUserID() : "")
                            .addParam("ip", NetUtils.getLocalHostIp())
                            .toString();

                        String json = DataTools.getJsonFromCloud(mActivity, url);
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic item type for Gson. A null or
                        // unsuccessful response adds nothing, and a parse exception is swallowed
                        // by the outer catch, which leaves the page empty.
                        LapinApiListMsg<LapinItem> listMsg = gson.fromJson(json, new TypeToken<LapinApiListMsg<LapinItem>>() {
                        }.getType());
                        if (listMsg != null && listMsg.isSuccess()) {
                            List<LapinItem> detailList = listMsg.getContent();
                            if (detailList != null && !detailList.isEmpty()) {
                                addData.addAll(detailList);
                            }
                        }
                    } else {//淘宝等返利搜索
                        // Raised before the request starts, with this load's own flag; the loop at
                        // the end of this method blocks the loader thread until the background
                        // request, the bind error or the not-logged-in branch lowers that flag.
                        waiting = true;
                        // Set before any request starts, so the wait loop below cannot exit early
                        // while the request is still pending.
                        loading.set(true);
                        // 若 授权 成功则继续 后面的数据加载. 不是拼多多则不需要授权.
                        Function0<Unit> onSuccessAction = () -> {

                            // The first page clears the cursor, so a new search or a refresh does
                            // not continue the previous result set.
                            if (pagenumber == 0) {
                                backParam = "";
                            }
                            // Mall code sent to the server for this tab; any unmatched type falls
                            // back to 1, the same as ALI.
                            int mall;
                            if (tabType == AppTabHelper.TabType.ALI.value) {
                                mall = 1;
                            } else if (tabType == AppTabHelper.TabType.JD.value) {
                                mall = 2;
                            } else if (tabType == AppTabHelper.TabType.PDD.value) {
                                mall = 3;
                            } else if (tabType == AppTabHelper.TabType.SUNING.value) {
                                mall = 5;
                            } else if (tabType == AppTabHelper.TabType.VIPSHOP.value) {
                                mall = 6;
                            } else {
                                mall = 1;
                            }
                            String uri = CloudConfigManager.getInstance().getApi().getSearchFanliProduct();
                            // The filter string stored for this position by getQueryListener or
                            // getQueryFanliListener is appended as is. backParam continues from
                            // the previous page's response.
                            String url = new Api(uri, true)
                                .addParam("mall", mall)
                                .addEndStr(filterParams.get(position))
                                .addParam("keyword", Uri.encode(SearchActivity.this.searchWord))
                                .addParam("backParam", backParam)
                                .addParam("itemId", searchItemId)
                                .addParam("pathFrom", Uri.encode(SearchActivity.this.searchFrom))
                                .addParam("pageNumber", pagenumber + 1)
                                .addParam("pageSize", 20)
                                .toString();
                            // The network call and parsing run on the pool. loading is cleared
                            // after the try/catch, so the wait ends whether the request succeeded
                            // or threw.
                            ThreadPoolHelper.execute(() -> {
                                try {

                                    String json = DataTools.getJsonFromCloud(mActivity, url);

                                    Gson gson = new Gson();
                                    LapinApiItemMsg<SearchResultEntity> itemMsg = gson.fromJson(json, new TypeToken<LapinApiItemMsg<SearchResultEntity>>() {
                                    }.getType());
                                    if (itemMsg != null && itemMsg.isSuccess()) {
                                        SearchResultEntity search = itemMsg.getContent();
                                        if (search != null && search.getFanliProducts() != null) {
                                            // The cursor only moves when a page arrives with
                                            // products; a failed page keeps the old cursor for the
                                            // next try.
                                            backParam = search.getBackParam();
                                            addData.addAll(search.getFanliProducts());
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                loading.set(false);
                            });

                            return Unit.INSTANCE;
                        };

                        // Whether PDD search needs binding comes from the locally cached cloud
                        // config; with no config, no binding is done.
                        CloudConfigData cloudData = CloudConfigManager.getCloudDataFromLocal(true);
                        boolean searchNeedBind = cloudData != null && cloudData.isPddSearchNeedBind();
                        if (searchNeedBind && tabType == AppTabHelper.TabType.PDD.value) {
                            // PDD tabs that need binding require login first. After login the bind
                            // runs, and success starts the request. A bind error or a user who is
                            // still not logged in clears loading, and the page comes back empty.
                            doSomethingInLoginState(SearchActivity.this, new ResultCallback() {

                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    if (UserManager.getInstance().isLogin()) {

                                        PddBindHelper.INSTANCE
                                            .bindPddAndSearch(SearchActivity.this,
                                                new BaseTCallback<Boolean, String>() {
                                                    @Override
                                                    public void onSuccess(
                                                        Boolean aBoolean) {
                                                        // Posted to the main thread; the network part still
                                                        // runs on the pool.
                                                        HandlerUtils.post(onSuccessAction::invoke);
                                                    }

                                                    @Override
                                                    public void onError(String s) {
                                                        CommonKt.INSTANCE
                                                            .showToast(s);
                                                        loading.set(false);
                                                    }
                                                });
                                    } else {
                                        loading.set(false);
                                    }
                                }
                            });
                        } else {
                            // All other cases start the request straight from the loader thread.
                            onSuccessAction.invoke();
                        }
                    }
                    // 等待异步加载结束
                    while (waiting && loading.get()) {
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                }
                // Exceptions above, including an interrupted sleep, are swallowed, so the caller
                // gets whatever arrived, often an empty list.
                return addData;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter superAdapter) {
                // Name passed to each item provider; a tab type with no match keeps the generic
                // name.
                String listName = "搜索";
                if (tabType == AppTabHelper.TabType.ALI.value) {
                    listName = "搜索——淘宝";
                } else if (tabType == AppTabHelper.TabType.JD.value) {
                    listName = "搜索——京东";
                } else if (tabType == AppTabHelper.TabType.PDD.value) {
                    listName = "搜索——拼多多";
                } else if (tabType == AppTabHelper.TabType.SUNING.value) {
                    listName = "搜索——苏宁";
                } else if (tabType == AppTabHelper.TabType.VIPSHOP.value) {
                    listName = "搜索——唯品会";
                } else if (tabType == AppTabHelper.TabType.FUBAO.value) {
                    listName = "搜索——福包";
                }
                // LapinItem rows go to one of the three providers, chosen by the getShowType value
                // the converter returns.
                superAdapter.register(LapinItem.class, ItemViewOutlet.to(
                    new ListItemViewProvider().setListName(listName, "搜索"),
                    new ListItemTopicProvider().setListName(listName, "搜索"),
                    new ListItemFanliProvider().setListName(listName, "搜索"))
                    .by(new ItemViewOutlet.Converter() {
                        @Override
                        public int onConvert(Object o) {
                            return ((LapinItem) o).getShowType();
                        }
                    }));
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup parent, boolean isError, int responseCode) {
                // A failed load keeps the default empty view; an empty result shows the
                // search-specific tip and image.
                if (isError) {
                    return super.loadEmptyTipView(inflater, parent, isError, responseCode);
                }
                View v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.loading_empty, null, false);
                TextView tvem = v.findViewById(R.id.tv_tip);
                tvem.setText("没有搜到结果");
                ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
                iv_logo.setImageResource(R.drawable.ic_empty_search);

                return v;
            }
        };
    }

    @Override
    public FilterBar.OnFilterClickListener getQueryListener(Bundle bundle) {
        return new FilterBar.OnFilterClickListener() {

            final int position = bundle.getInt("position", 0);

            @Override
            public void query(FilterBar.LabangParams params, boolean isRefresh) {
                filterParams.put(position, params.getFilterParams());
            }

            @Override
            public void listStyleChanged(int style) {
            }
        };
    }

    @Override
    public boolean onBackPressSupport() {
        return super.onBackPressSupport();
    }

    /**
     * Creates one MyListFragment per entry of tabTypeList, at the same position.
     */
    public class ViewPagerAdapter4Search extends FragmentStatePagerAdapter {


        public ViewPagerAdapter4Search(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MyListFragment getItem(final int position) {
            MyListFragment listFragment = new MyListFragment();
            Bundle bundle = new Bundle();
            // The listener factories read this position back to find the tab type and filter slot.
            bundle.putInt("position", position);
            int tabType = tabTypeList.get(position).getType();
            // These five types get the FANLI filter bar and a top padding of 80; every other type
            // gets no filter bar type and no padding.
            if (tabType == AppTabHelper.TabType.ALI.value ||
                tabType == AppTabHelper.TabType.JD.value ||
                tabType == AppTabHelper.TabType.PDD.value ||
                tabType == AppTabHelper.TabType.SUNING.value ||
                tabType == AppTabHelper.TabType.VIPSHOP.value) {
                bundle.putInt("filterBarType", MyListFragment.FilterBarType.FANLI.value);
            }

            listFragment.init(bundle,
                new ListFragment.Options().setPaddingTop((tabType == AppTabHelper.TabType.ALI.value ||
                    tabType == AppTabHelper.TabType.JD.value ||
                    tabType == AppTabHelper.TabType.PDD.value ||
                    tabType == AppTabHelper.TabType.SUNING.value ||
                    tabType == AppTabHelper.TabType.VIPSHOP.value) ? 80 : 0)
                    .setLoadDataAsync(true)
                    .setThemeColor(ThemeHelper.getInstance().getColorPrimary()));
            return listFragment;
        }

        @Override
        public int getCount() {
            // Guards against a null list; an empty list gives no pages.
            return tabTypeList != null ? tabTypeList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTypeList.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // With POSITION_NONE, a ViewPager that receives notifyDataSetChanged drops and
            // recreates every page instead of keeping existing ones.
            return POSITION_NONE;
        }
    }

    @OnClick(R.id.tv_hot_search_word)
    public void openSearchView() {
        // Prefills the search view with the current word. Its result comes back with request code
        // 1 and is handled in onActivityResult.
        String preSearchWord = TextUtils.isEmpty(tv_hot_search_word.getText()) ? "" : tv_hot_search_word.getText().toString();
        MaterialSearchActivity.openSearchView(this, new MaterialSearchActivity.Msger4SearchView(getSearchFrom())
            .setRequestCode(1).setPreSearchWord(preSearchWord).setSearchType(mSearchType));
    }

    @OnClick(R.id.ib_searchBtn)
    public void onBtnBack() {
        onBackPressed();
    }

    @OnClick(R.id.ll_mic_search)
    public void OnMicSearchClick() {
        // Same as openSearchView, but opens in speech-input mode with no prefilled word.
        MaterialSearchActivity.openSearchView(this, new MaterialSearchActivity.Msger4SearchView(getSearchFrom())
            .setOpenWithSpeech(true).setRequestCode(1).setSearchType(mSearchType));
    }

    /**
     * The tab's name is used as the search source; an empty name falls back to a fixed label.
     */
    private String getSearchFrom() {
        int i = vp_search.getCurrentItem();
        String title = tabTypeList.get(i).getName();
        return TextUtils.isEmpty(title) ? "搜索结果页" : title;
    }

    @OnClick(R.id.ll_qr_search)
    public void OnQrSearchClick() {

        // Opens the scanner with a callback; a non-empty keyword it returns starts a search with
        // SEARCH_TYPE_QR as the source.
        startActivityForResult(QrCameraActivity.makeIntent(mActivity, true), 1, new ResultCallback() {

            @Override
            public void onResult(int resultCode, Intent data) {

                if (resultCode == Activity.RESULT_OK && data != null) {
                    String search = data.getStringExtra(SEARCH_KEYWORD);
                    if (!TextUtils.isEmpty(search)) {
                        SearchActivity.this.search(search, SEARCH_TYPE_QR);
                    }
                }
            }
        });
        // Logged as a click event after the scanner is launched.
        ClickAgent.onSearchClickEvent(this, "搜索结果页", "二维码扫描");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as denied.
        int granted = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
        switch (requestCode) {
            case 1:
                if (granted == PackageManager.PERMISSION_GRANTED) {
                    // Opens the scanner without a callback, so its result comes back through
                    // onActivityResult under request code 1.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(SearchActivity.this, QrCameraActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });
                } else {
                    CommonTools.showPermissionRequestDialog(this, getString(R.string.request_camera_permission));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A returned keyword starts a search with the returned source, and the data intent
                // supplies TAB_TYPE.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String search = data.getStringExtra(SEARCH_KEYWORD);
                        String searchFrom = data.getStringExtra(SEARCH_FROM);
                        if (!TextUtils.isEmpty(search)) {
                            search(search, searchFrom, data);
                        }
                    }
                } else {
                    if (openQrFromOutside) finish();//从外部打开的扫描被取消, 直接关闭页面.
                }
                return;

            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the search view once for a shortcut launch, then clears the flags so later resumes
        // do not reopen it. isFromShortCut stays set.
        if (isFromMeiZuSearchShortcut || isFromShortCutSearch) {
            isFromShortCut = true;
            MaterialSearchActivity.openSearchView(this, new MaterialSearchActivity.Msger4SearchView("搜索结果页")
                .setRequestCode(1).setSearchType(mSearchType));
            isFromShortCutSearch = false;
            isFromMeiZuSearchShortcut = false;
        } else if (isFromShortCut && TextUtils.isEmpty(searchWord)) {
            finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Cleared after super.onCreate; the next non-FUBAO load sets it again.
        waiting = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared flag lets any loader still polling return instead of sleeping on.
        waiting = false;
    }

    /**
     * Filter string per tab position, written by the filter listeners and read by the loader when
     * it builds its URL. It is created in onCreateView.
     */
    Map<Integer, String> filterParams;
    /**
     * Mall filter values per tab position, written by getQueryMallListener.
     */
    private Map<Integer, FilterBarMall.MallParams> mallFilterParams;

    /**
     * Shared by every instance and every tab, and static, so it outlives a single page. Each load
     * also waits on its own flag; clearing this one, as onCreate and onDestroy do, releases every
     * loader still polling.
     */
    static boolean waiting;

    @Override
    public FilterBarFanli.OnFilterFanliClickListener getQueryFanliListener(Bundle bundle) {
        return new FilterBarFanli.OnFilterFanliClickListener() {

            final int position = bundle.getInt("position", 0);

            @Override
            public void query(FilterBarFanli.Params params, boolean needDoQuery) {
                filterParams.put(position, params.getFilterParams());
            }

            @Override
            public void listStyleChanged(int style) {

            }
        };
    }

    @Override
    public FilterBarMall.OnFilterMallClickListener getQueryMallListener(Bundle bundle) {
        return new FilterBarMall.OnFilterMallClickListener() {
            final int position = bundle.getInt("position", 0);

            @Override
            public void query(FilterBarMall.MallParams params, boolean changedParamsOrUseSidePanel) {
                // Keeps the whole params object for this position, replacing any earlier one.
                mallFilterParams.put(position, params);
            }
        };
    }

    @Override
    public FilterBarSupportLayout getFilterBarSupportLayout() {
        // Fragments reach the layout through this getter; onPageSelected toggles its drag gesture.
        return rl_main;
    }
}
