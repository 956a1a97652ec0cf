/*
 * Shows the home tab as one mixed RecyclerView: carousel, banner, shortcut grid, optional web
 * views and promo blocks driven by the home UI setting, then a paged list of products. Requests go
 * out as EventBus events built from the column entity in the arguments and from the cloud config.
 * Results come back as Show* events on the main thread, where each handler filters by page id and
 * page tag, stores its piece in a field and calls refreshListView, which rebuilds the whole row
 * list from those fields. Pull-to-refresh, scroll-triggered load-more, footer retry and tab
 * refresh all share the paging state (isLoading, loadMoreFailed, hasMoreOnCloud, currentPageIndex,
 * lapinItems), and isLoading keeps at most one product request in flight.
 */
package com.jalvanex.zuihuimai.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rensadex.multitypeadapter.Footer;
import com.rensadex.multitypeadapter.FooterViewProviderInterface;
import com.rensadex.multitypeadapter.ItemViewOutlet;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.Events.FestivalRefreshEvent;
import com.jalvanex.zuihuimai.Events.LoginEvent;
import com.jalvanex.zuihuimai.Events.ScrollToDigest;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.LapinBannerEntity;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.LapinShortcutEntity;
import com.jalvanex.zuihuimai.entity.provider.SliderItem;
import com.jalvanex.zuihuimai.listitemprovider.FlashSaleOffer;
import com.jalvanex.zuihuimai.listitemprovider.FlashSaleViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.HeaderStyleSwitchItem;
import com.jalvanex.zuihuimai.listitemprovider.HeaderStyleSwitchItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.HomeWebViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.Labang;
import com.jalvanex.zuihuimai.listitemprovider.LabangViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.LapinArticleViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.LapinBannerViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.LapinHeadLines;
import com.jalvanex.zuihuimai.listitemprovider.LapinHeadLinesViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.LapinInviteUserViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.LapinLimitedTimeOffer;
import com.jalvanex.zuihuimai.listitemprovider.LapinLimitedTimeOfferViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemArticleProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemFanliProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemShortcutProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemTopicProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.LoadMoreFooterViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.SliderItemViewProvider;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.HomeShortcutManager;
import com.jalvanex.zuihuimai.manager.HomeUISettingManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeIndexFragment extends BaseFragment {

    private static String TAG = HomeIndexFragment.class.getName();
    LoadingTip loadingErrorTip;
    LoadingTip loadingTip;
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    private Unbinder unbinder;
    /**
     * Set in initData to the layout id. It is sent with each list request and compared on every
     * ShowLapinListEvent, so responses meant for other pages that use the same event type are
     * ignored.
     */
    private int pageid;

    @BindView(R.id.srl_refresh_tool)
    SwipeRefreshLayout srl_refresh_tool;

    @BindView(R.id.rcv_main)
    RecyclerView rcv_main;


    private SuperAdapter adapter;
    private View baseView;
    //数据来源
    private LapinColumnEntity data;
    /**
     * Reassigned in onCreateBaseView as well as onCreate, because a retained instance outlives its
     * activity and must point at the current one.
     */
    private MainActivity mActivity;
    private LapinShortcutEntity shortcutEntity;
    private LapinHeadLines headLines;
    private LapinLimitedTimeOffer limitedTimeOffer;
    private Labang labang;
    private FlashSaleOffer mFlashSaleOffer;
    private SliderItem sliderItem;
    private LapinBannerEntity banner;
    // 列表已滚动的距离
    private int scrollHeight;
    /**
     * Set when a user asks to jump to the digest while no products are loaded. The product
     * response handler clears it and posts a non-user ScrollToDigest, so the jump happens once the
     * rows exist.
     */
    private boolean needScorllToDigestAfterLoaded;
    private HeaderStyleSwitchItem headerStyleSwitchItem;

    private LoadMoreFooterViewProvider footer;
    /**
     * True from the moment a product request is posted until its ShowLapinListEvent is handled.
     * Every entry point returns early while it is set.
     */
    boolean isLoading = false;
    /**
     * Set after a failed page so the scroll listener stops auto-requesting. It is cleared at the
     * start of the next request, which then comes only from the footer retry or the error tip.
     */
    boolean loadMoreFailed = false;
    /**
     * Cleared when a successful response carries no items, which ends scroll-triggered loading
     * until a response brings items again.
     */
    boolean hasMoreOnCloud = true;
    /**
     * Updated on each successful product response. Pull-to-refresh and onPageRefresh compare it
     * with MainActivity.intervalRefreshTime to decide whether the UI setting, or the whole list,
     * is fetched again.
     */
    private long lastRefreshTime = 0;

    private HomeUISetting homeUISetting;
    private HomeUISetting.HomeWebView homeWebview;

    /**
     * These two flags remember the last reported scroll direction so ChangeBottomBarState is
     * posted once per direction change, not on every scroll frame. Both are reset whenever the
     * direction state becomes unknown.
     */
    boolean isListScrollUp;
    boolean isListScrollDown;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the adapter, footer and loaded items across activity
        // recreation. That is why initListView only builds the adapter when it is still null.
        setRetainInstance(true);
        mActivity = (MainActivity) getActivity();
    }


    @Nullable
    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.fragment_home_index, container, false);
        unbinder = ButterKnife.bind(this, baseView);
        mActivity = (MainActivity) getActivity();
        initData();
        initListView();
        return baseView;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();

        // notifyDataSetChanged rebinds every visible row so row views can pick up the new theme
        // colours. It is not needed for data changes, because refreshListView replaces the data
        // itself.
        srl_refresh_tool.setColorSchemeColors(ThemeHelper.getInstance().getColorPrimary());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void initData() {
        //页面ID
        pageid = R.layout.fragment_home_index;
        //数据来源
        data = (LapinColumnEntity) getArguments().getSerializable("lapinColumnEntity");

        // Fetches the home UI setting early, so the first product request can already see the
        // labang and limited-time flags if the cached value arrives synchronously in beforeLoad.
        refreshHomeUISetting();

        // beforeLoad only stores the value, because the list is not built yet. afterLoad stores a
        // non-null result and rebuilds the rows so the shortcut grid is shown.
        HomeShortcutManager.getInstance().initShortcutData(new CloudDataLoadListener<LapinShortcutEntity>() {
            @Override
            public void beforeLoad(LapinShortcutEntity data) {
                shortcutEntity = data;
            }

            @Override
            public void afterLoad(int msgID, int totalNum, LapinShortcutEntity data) {
                if (data != null) {
                    shortcutEntity = data;
                    refreshListView();
                }
            }
        });


    }


    private void initListView() {
        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary);
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A request is already running, so the spinner is simply dismissed. Clearing
                // lapinItems here would drop pages that are still being appended.
                if (isLoading) {
                    srl_refresh_tool.setRefreshing(false);
                    return;
                }
                // Resetting the items and page index makes the next request ask for page 1 without
                // a productId and with a cache url, the same as a first load.
                lapinItems.clear();
                currentPageIndex = 0;
                getLapinListHome(true, true);
                // The product list always reloads on a pull, but the UI setting is fetched again
                // only after the refresh interval has passed since the last successful load.
                if (System.currentTimeMillis() - lastRefreshTime >= MainActivity.intervalRefreshTime) {
                    refreshHomeUISetting();
                }
            }
        });


        // Four spans per row. How each row type uses them is left to the adapter and its
        // providers.
        final GridLayoutManager layoutManager = new GridLayoutManager(getmActivity(), 4);
        rcv_main.setLayoutManager(layoutManager);
        rcv_main.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter survives view recreation with the retained fragment, so providers are
        // registered only once and the existing adapter is attached to the new RecyclerView.
        if (adapter == null) {
            adapter = new SuperAdapter();
            adapter.register(SliderItem.class, new SliderItemViewProvider().setChannel("首页——幻灯"));
            adapter.register(LapinBannerEntity.class, new LapinBannerViewProvider().setChannel("首页——横幅"));
            adapter.register(LapinShortcutEntity.class, new ListItemShortcutProvider());
            adapter.register(HomeUISetting.class, new LapinInviteUserViewProvider());
            adapter.register(LapinHeadLines.class, new LapinHeadLinesViewProvider());
            adapter.register(HomeUISetting.RecommendArticle.class, new LapinArticleViewProvider());
            adapter.register(HomeUISetting.HomeWebView.class, new HomeWebViewProvider(adapter, mActivity));
            adapter.register(Labang.class, new LabangViewProvider());
            adapter.register(FlashSaleOffer.class, new FlashSaleViewProvider());
            adapter.register(LapinLimitedTimeOffer.class, new LapinLimitedTimeOfferViewProvider());
            // A style change applies to the live adapter at once and is also saved through
            // SuperAdapter.setUserListType. That saved value is what getUserListType restores when
            // the adapter is next created.
            adapter.register(HeaderStyleSwitchItem.class, new HeaderStyleSwitchItemViewProvider(new HeaderStyleSwitchItemViewProvider.OnStyleChangeListener() {
                @Override
                public void styleChanged(int type) {
                    if (adapter != null) {
                        adapter.setListType(type);
                    }
                    SuperAdapter.setUserListType(getmActivity(), type);
                }
            }));
            // Each LapinItem row is routed to one of four providers by its getShowType value, so
            // the products in one list can be drawn as plain items, pinned topics, fanli items or
            // articles.
            adapter.register(LapinItem.class, ItemViewOutlet.to(
                    new ListItemViewProvider().setListName("首页——编辑精选", "首页"),
                    new ListItemTopicProvider().setListName("首页——编辑精选——置顶", "首页"),
                    new ListItemFanliProvider().setListName("首页——编辑精选", "首页"),
                    new ListItemArticleProvider().setListName("首页——编辑精选——文章", "首页")
            ).by(item -> ((LapinItem) item).getShowType()));
            if (footer == null) {
                footer = new LoadMoreFooterViewProvider(new FooterViewProviderInterface.OnRetryClickListener() {
                    @Override
                    public void onRetryClick() {
                        // A footer retry asks for the next page without tab extras. It works even
                        // after loadMoreFailed, because getLapinListHome clears that flag.
                        getLapinListHome(false, false);
                    }
                });
                adapter.register(Footer.class, footer);
            }
            // Restores the list style the user last picked before any data is bound.
            adapter.setListType(SuperAdapter.getUserListType(getmActivity()));
        }
        rcv_main.setAdapter(adapter);


        //记录 rcv_main 的滚动距离，接近底部时加载更多
        rcv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // scrollHeight is a running sum of dy since the last scrollToTop.
                // onScrollToDigestEvent subtracts it to turn a fixed target into a relative
                // scroll.
                scrollHeight += dy;

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Loads the next page when scrolling down near the end. For example, with 43 rows
                // in the adapter (headers, items and footer), reaching visible position 40
                // triggers it. isLoading inside getLapinListHome drops repeated triggers while
                // that request runs.
                if (!loadMoreFailed && hasMoreOnCloud && lastVisibleItem >= totalItemCount - 3 && dy > 0) {
                    getLapinListHome(false, false);
                }
                // Downward finger scrolling posts a hide request for the bottom bar and upward
                // scrolling posts a show request. A dy of 0 changes nothing.
                if (dy > 0) {
                    //下滑
                    //防止重复更新
                    if (!isListScrollDown) {
                        isListScrollDown = true;
                        isListScrollUp = false;
                        EventBus.getDefault().post(new ChangeBottomBarState(false, true));
                    }
                } else if (dy < 0) {
                    //上滑
                    //防止重复更新
                    if (!isListScrollUp) {
                        isListScrollUp = true;
                        isListScrollDown = false;
                        EventBus.getDefault().post(new ChangeBottomBarState(true, true));
                    }
                }
            }
        });
        //手动执行一次
        getLapinListHome(false, true);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinListEvent(DataProvider.ShowLapinListEvent event) {
        // The same event type also reaches the headline, labang and limited-time handlers. This
        // handler keeps only the editor-pick page of this fragment.
        if (event.getPageId() == pageid && "首页——编辑精选".equals(event.getPageTag())) {
            // Stops the pull spinner whether the load succeeded or failed.
            srl_refresh_tool.setRefreshing(false);
            List<LapinItem> lapinItems = event.getLapinItems();
            // On failure with nothing shown yet, a full-page error tip with retry replaces the
            // list, unless the event still carries items, which are then shown. With items already
            // on screen, only the footer switches to its retry state.
            if (event.getException() != null) {
                loadMoreFailed = true;
                LoadingTip.hide(loadingTip, false);
                if (this.lapinItems.isEmpty()) {
                    if (lapinItems == null || lapinItems.isEmpty()) {
                        footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_HIDE);
                        loadingErrorTip = LoadingTip.with(getmActivity()).to(ll_loading)
                                .showLoadfail(event.getException().getErrorCode(), event.getException().getResponseCode()).setClickRetry(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getLapinListHome(false, false);
                                    }
                                });
                    } else {
                        this.lapinItems.addAll(lapinItems);
                    }

                } else {
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_FAIL);
                }
            } else {
                // Success stamps the refresh time and hides the loading tip. New items are
                // appended after the page bookkeeping below, so this.lapinItems still holds the
                // old rows while the footer type is chosen.
                lastRefreshTime = System.currentTimeMillis();
                LoadingTip.hide(loadingTip, true);
                if (lapinItems != null && !lapinItems.isEmpty()) {
                    // The page counter advances only on a non-empty page. An empty page ends
                    // loading more, with a text footer if the list is empty and the no-more footer
                    // otherwise.
                    currentPageIndex++;
                    hasMoreOnCloud = true;
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_MORE);
                } else {
                    hasMoreOnCloud = false;
                    if (this.lapinItems.isEmpty()) {
                        footer.setFooter("没找到数据~%>_<%");
                    } else {
                        footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                    }
                }
                if (lapinItems != null) {
                    this.lapinItems.addAll(lapinItems);
                }
            }
            // The rows are rebuilt before isLoading is cleared. A load-more fired by the resulting
            // layout can then start a new request, rather than being dropped by the guard.
            refreshListView();
            isLoading = false;
            // The pending digest jump runs only after a response has been handled, so the target
            // rows are in place before scrolling.
            if (needScorllToDigestAfterLoaded) {
                needScorllToDigestAfterLoaded = false;
                //请求服务器后需要滚动
                EventBus.getDefault().post(new ScrollToDigest().setTriggerByUser(false));
            }
        }
    }


    private MainActivity getmActivity() {
        return mActivity;
    }

    /**
     * Posts the product page request and, when isTabChanged is true, also the carousel, banner,
     * shortcut, labang and limited-time requests. isRefresh suppresses the full-page loading tip
     * because the swipe spinner is already showing. Responses arrive later through the Show*
     * handlers, which clear isLoading.
     */
    private void getLapinListHome(boolean isRefresh, boolean isTabChanged) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadMoreFailed = false;
        boolean showLoading = false;
        // A full-page loading tip is shown only for a non-refresh load with an empty list, such as
        // the first load or a retry after a failed first page.
        if (lapinItems.isEmpty() && !isRefresh) {
            showLoading = true;
            loadingTip = LoadingTip.with(getmActivity()).to(ll_loading).show(R.layout.loading_filter);
        }
        // In every other case any earlier error tip is hidden so it does not stay above the list.
        if (!showLoading) {
            LoadingTip.hide(loadingErrorTip, false);
        }
        // Carousel and banner requests depend on flags in the column entity. The shortcut request
        // is always sent on a tab change.
        if (isTabChanged) {
            if (data.isHasCarousel()) {
                EventBus.getDefault().post(new DataProvider.GetSlideEvent(mActivity, data.getCarouselUrl(), data.getTitle()));
            }
            if (data.isHasBanner()) {
                String url = data.getBannerUrl();
                Api homeApi = new Api(url).addPlatform().addAppVer().addChannel();
                EventBus.getDefault().post(new DataProvider.GetHomeBannerEvent(mActivity, homeApi.toString(), url, "首页——推荐"));
            }

            String api = CloudConfigManager.getInstance().getApi().getShortcut();
            String mainEntryApi = new Api(api).toString();
            EventBus.getDefault().post(new DataProvider.GetMainEntryEvent(mActivity, mainEntryApi, api));
            //加载辣榜
            if (homeUISetting != null && homeUISetting.isShowLabang()) {
                // The labang endpoint is taken from the api query parameter of the configured
                // labang link and tagged so OnShowLabangListEvent picks up the response.
                String strUrl = UrlTools.getParamStr(Uri.parse(homeUISetting.getLabangLink()), "api");
                Api api1 = new Api(strUrl).addEndStr("&count=20");
                api1.addEndStr("imagetype=1");
                EventBus.getDefault().post(new DataProvider.GetlapinListEvent(getmActivity(), api1.toString(), pageid, "首页——辣榜", strUrl));
            }

            if (homeUISetting != null && homeUISetting.isShowLimitTime()) {
                //加载限时优惠券
                String strUrl = UrlTools.getParamStr(Uri.parse(homeUISetting.getLimitTimeLink()), "api");
                Api api1 = new Api(strUrl).addEndStr("imagetype=1").addPlatform().addAppVer().addChannel();
                EventBus.getDefault().post(new DataProvider.GetlapinListEvent(getmActivity(), api1.toString(), pageid, "首页——限时优惠券", strUrl));
            }
        }

        String homeProductsUrl = CloudConfigManager.getInstance().getApi().getHomeProducts();
        // Page numbers are 1-based while currentPageIndex counts loaded pages. With two pages
        // loaded, the request asks for pageNumber=3.
        Api homeProductsApi = new Api(homeProductsUrl, true).addParam("pageNumber", currentPageIndex + 1).addEndStr("count=20");
        // The id of the last loaded product is added as productId, so the request is anchored to
        // what is already shown. A refresh clears the list first and so omits it.
        if (this.lapinItems != null && this.lapinItems.size() > 0) {
            homeProductsApi.addParam("productId", this.lapinItems.get(this.lapinItems.size() - 1).getProductid());
        }

        String url = homeProductsApi.toString();
        String cacheUrl = null;
        // A cache url is passed only for the first page. Later pages, anchored to productId, go
        // out with a null cache url.
        if (this.lapinItems.isEmpty()) {
            cacheUrl = url;
        }
        EventBus.getDefault().post(new DataProvider.GetlapinListEvent(getmActivity(), url, pageid, "首页——编辑精选", cacheUrl));
    }

    /**
     * Rebuilds the full row list from the stored pieces in a fixed order and hands it to the
     * adapter. Every handler calls it after changing one piece, so calling it is safe at any time
     * once the adapter exists.
     */
    public void refreshListView() {
        List<Object> objects = new ArrayList<>();
        if (sliderItem != null) {
            objects.add(sliderItem);
        }
        if (banner != null) {
            objects.add(banner);
        }
        HomeUISetting.WebViewSettingsBean webViewSettingsBeanTop = null;
        HomeUISetting.WebViewSettingsBean webViewSettingsBeanMid = null;
        HomeUISetting.WebViewSettingsBean webViewSettingsBeanBottom = null;
        // Fills up to three web view slots from the setting by position 1, 2 or 3. Entries with an
        // empty url are skipped, and a later entry with the same position replaces an earlier one.
        if (homeUISetting != null && homeUISetting.getWebViewList() != null && homeUISetting.getWebViewList().size() != 0) {
            for (HomeUISetting.WebViewSettingsBean webViewSettingsBean : homeUISetting.getWebViewList()) {
                if (webViewSettingsBean.getWebViewPos() == 1 && !TextUtils.isEmpty(webViewSettingsBean.getWebViewUrl())) {
                    webViewSettingsBeanTop = webViewSettingsBean;
                } else if (webViewSettingsBean.getWebViewPos() == 2 && !TextUtils.isEmpty(webViewSettingsBean.getWebViewUrl())) {
                    webViewSettingsBeanMid = webViewSettingsBean;
                } else if (webViewSettingsBean.getWebViewPos() == 3 && !TextUtils.isEmpty(webViewSettingsBean.getWebViewUrl())) {
                    webViewSettingsBeanBottom = webViewSettingsBean;
                }
            }
        }

        if (webViewSettingsBeanTop != null) {
            // Only the top web view is built with the extra true argument. The mid and bottom
            // slots, and the debug one, use the single-argument form.
            objects.add(new HomeUISetting.HomeWebView(webViewSettingsBeanTop.getWebViewUrl(), true));
        }

        // An empty shortcut entity is used until real data arrives, so the shortcut row is always
        // present in the list.
        if (shortcutEntity == null) {
            shortcutEntity = new LapinShortcutEntity();
        }
        objects.add(shortcutEntity);

        if (webViewSettingsBeanMid != null) {
            objects.add(new HomeUISetting.HomeWebView(webViewSettingsBeanMid.getWebViewUrl()));
        }

        if (homeUISetting != null && homeUISetting.isShowInvite()) {
            objects.add(homeUISetting);
        }

        if (homeUISetting != null && homeUISetting.isShowLapinRecommends() && homeUISetting.getItems() != null) {
            objects.add(new HomeUISetting.RecommendArticle(homeUISetting.getItems()));
        }

        // The debug web view, read from the homeWebViewDebug preference, uses the setting's own
        // webViewUrl rather than a positioned slot.
        boolean isShowHomeWebViewDebug = (Boolean) SPUtils.get("homeWebViewDebug", false);
        if (isShowHomeWebViewDebug) {
            if (homeUISetting != null && !TextUtils.isEmpty(homeUISetting.getWebViewUrl())) {
                objects.add(new HomeUISetting.HomeWebView(homeUISetting.getWebViewUrl()));
            }
        }


        if (labang != null && homeUISetting != null && homeUISetting.isShowLabang()) {
            objects.add(labang);
        }

        if (webViewSettingsBeanBottom != null) {
            objects.add(new HomeUISetting.HomeWebView(webViewSettingsBeanBottom.getWebViewUrl()));
        }


        if (limitedTimeOffer != null && homeUISetting != null && homeUISetting.isShowLimitTime()) {
            objects.add(limitedTimeOffer);
        }

        if (homeUISetting != null && homeUISetting.getFlashSaleProduct() != null && homeUISetting.getFlashSaleProduct().size() > 0) {
            objects.add(new FlashSaleOffer().setFlashSaleProducts(homeUISetting.getFlashSaleProduct()));
        }

        // The header row with the style switch is created lazily, only once there are products. It
        // is then reused so its state survives rebuilds.
        if (lapinItems != null && !lapinItems.isEmpty()) {
            if (headerStyleSwitchItem == null) {
                String title;
                if (CommonTools.isHuawei()) {
                    title = "好货优选";
                } else {
                    title = "编辑精选";
                }
                headerStyleSwitchItem = new HeaderStyleSwitchItem().setTitle
                        (title).setDrawingLeftId(R.drawable.home_head_digest).
                                setSupportStyle(true);
            }
            objects.add(headerStyleSwitchItem);
            objects.addAll(lapinItems);
        }

        // A Footer row is always last. Its appearance comes from the state set on the registered
        // footer provider, not from this object.
        objects.add(new Footer());

        // setData replaces every row, so a handler that changes one piece still rebinds the whole
        // list.
        adapter.setData(objects);
    }


    /**
     * 首页banner
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowHomeBannerEvent(DataProvider.ShowHomeBannerEvent event) {
        // Only banner results tagged for this page are applied. A null payload leaves the current
        // banner in place.
        if (event.getData() != null) {
            if (event.getPageTag().equals("首页——推荐")) {
                if (banner == null) {
                    banner = new LapinBannerEntity();
                }
                banner = event.getData();

                refreshListView();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowMainEntryEvent(DataProvider.ShowMainEntryEvent event) {
        // A null payload keeps the current shortcut entity, so a failed fetch does not empty the
        // shortcut row.
        if (event.getData() != null) {
            if (shortcutEntity == null) {
                shortcutEntity = new LapinShortcutEntity();
            }
            shortcutEntity = event.getData();
            refreshListView();
        }
    }

    // 已加载的页数
    private int currentPageIndex = 0;
    /**
     * Holds every product loaded since the last clear, in page order. Its last element supplies
     * the productId anchor for the next page.
     */
    private List<LapinItem> lapinItems = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinHeadLineEvent(DataProvider.ShowLapinListEvent event) {
        // Handles only non-empty headline results. The countdown end is taken from the expiry
        // timestamp of the first item.
        if (event.getPageId() == pageid && "首页——辣头条".equals(event.getPageTag()) && event.getLapinItems() != null && !event.getLapinItems().isEmpty()) {
            if (headLines == null) {
                headLines = new LapinHeadLines();
            }
            headLines.setLapinItems(event.getLapinItems());
            headLines.setTimeEnd(event.getLapinItems().get(0).getExpiredTimestamp());
            refreshListView();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLabangListEvent(DataProvider.ShowLapinListEvent event) {
        // Empty or null labang results are ignored, so the previous labang block stays visible. It
        // is shown only while the setting's labang flag is on.
        if (event.getPageId() == pageid && "首页——辣榜".equals(event.getPageTag()) && event.getLapinItems() != null && !event.getLapinItems().isEmpty()) {
            if (labang == null) {
                labang = new Labang();
            }
            labang.setLapinItems(event.getLapinItems());
            refreshListView();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinTimeListEvent(DataProvider.ShowLapinListEvent event) {
        // As with headlines, the countdown end comes from the first item's expiry timestamp. The
        // block is shown only while the setting's limited-time flag is on.
        if (event.getPageId() == pageid && "首页——限时优惠券".equals(event.getPageTag()) && event.getLapinItems() != null && !event.getLapinItems().isEmpty()) {
            if (limitedTimeOffer == null) {
                limitedTimeOffer = new LapinLimitedTimeOffer();
            }
            limitedTimeOffer.setLapinItems(event.getLapinItems());
            limitedTimeOffer.setTimeEnd(event.getLapinItems().get(0).getExpiredTimestamp());
            refreshListView();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowFocusEvent(DataProvider.ShowSlideEvent event) {
        // Slide responses carry no page id, so they are matched by the name they were requested
        // with, which is the column title.
        if (event.name.equals(data.getTitle())) {
            if (event.getList() != null && !event.getList().isEmpty()) {
                if (sliderItem == null) {
                    sliderItem = new SliderItem();
                }
                sliderItem.setLapinFocusItems(event.getList());
                refreshListView();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginListener(LoginEvent event) {
        // A login triggers a UI setting fetch only when the current setting lists flash sale
        // products.
        if (homeUISetting != null && homeUISetting.getFlashSaleProduct() != null && homeUISetting.getFlashSaleProduct().size() > 0) {
            refreshHomeUISetting();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToDigestEvent(ScrollToDigest event) {
        // With no products loaded, a user tap starts a load and defers the jump until the
        // response. A non-user request, or a tap while a load is already running, falls through
        // and scrolls immediately.
        if (lapinItems.isEmpty()) {
            // 需要触发请求
            if (event.isTriggerByUser() && !isLoading) {
                getLapinListHome(false, false);
                // 请求服务器后需要滚动
                needScorllToDigestAfterLoaded = true;
                return;
            }
        }
        // 下落到编辑精选
        int offset = (Build.VERSION.SDK_INT >= 23 ? ScreenTools.dip2px(mActivity, 617.0F) : Build.VERSION.SDK_INT >= 21 ? ScreenTools.dip2px(mActivity, 610.0F) : ScreenTools.dip2px(mActivity, 600.0F) + CommonTools.getStatusHeight(mActivity)) - scrollHeight;
        rcv_main.smoothScrollBy(0, offset);
    }

    @Override
    public boolean onBackPressed() {
        return scrollToTop();
    }

    /**
     * Returns true only when it actually moved the list. onBackPressed uses that result, so the
     * first back press with the list scrolled more than 20px returns to the top.
     */
    private boolean scrollToTop() {
        // 列表滚动超过20像素时回到顶部
        if (rcv_main != null) {
            int top = rcv_main.computeVerticalScrollOffset();
            if (top > 20) {
                // Jumping to position 0 resets the direction flags and the running scrollHeight,
                // so the next scroll posts a bottom bar event again and later digest offsets start
                // from zero.
                isListScrollUp = false;
                isListScrollDown = false;
                rcv_main.scrollToPosition(0);
                scrollHeight = 0;
                return true;
            }
        }
        return false;
    }


    @Override
    public void onPageRefresh() {
        // 加载中，避免重复刷新
        if (isLoading) {
            return;
        }
        // 回到顶部
        scrollToTop();
        if (srl_refresh_tool != null) {
            srl_refresh_tool.setRefreshing(true);
        }
        // A full reload runs only after the refresh interval has passed. Otherwise the spinner is
        // shown for a second and dismissed with no request.
        if (System.currentTimeMillis() - lastRefreshTime >= MainActivity.intervalRefreshTime) {
            lapinItems.clear();
            currentPageIndex = 0;
            getLapinListHome(true, true);
            refreshHomeUISetting();
        } else {
            // 距上次刷新时间过短，只显示一秒loading
            if (srl_refresh_tool != null) {
                // The runnable checks the view again because the view may be unbound before the
                // delay ends.
                srl_refresh_tool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (srl_refresh_tool != null) {
                            srl_refresh_tool.setRefreshing(false);
                        }
                    }
                }, 1000);
            }
        }
    }


    /**
     * Both callbacks ignore null, so a failed fetch keeps the last known setting. Only afterLoad
     * rebuilds the rows and posts FestivalRefreshEvent with the new setting.
     */
    private void refreshHomeUISetting() {
        HomeUISettingManager.getInstance().initHomeUISettingData(new CloudDataLoadListener<HomeUISetting>() {
            @Override
            public void beforeLoad(HomeUISetting data) {
                // The early value is stored without rebuilding the list. Callers that build rows,
                // such as initListView or a later response handler, pick it up.
                if (data != null) {
                    homeUISetting = data;
                }
            }

            @Override
            public void afterLoad(int msgID, int totalNum, HomeUISetting data) {
                if (data != null) {
                    homeUISetting = data;
                    refreshListView();
                    EventBus.getDefault().post(new FestivalRefreshEvent(homeUISetting));
                }
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change resets the scroll direction, so the first scroll after switching
        // tabs always posts a bottom bar event.
        isListScrollUp = false;
        isListScrollDown = false;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings for this view. The adapter and data survive in the
        // retained instance for the next view.
        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
