/*
 * Shows a pull-to-refresh, endlessly paged four-column product grid headed by a slide show and a
 * promotion banner, together with search entry points and a cart count badge. Data is not fetched
 * here: getMallList posts request events on EventBus, and the answers come back as
 * ShowMallSlideEvent and ShowMallListEvent. The subscriber methods filter those answers by page id
 * and name tag before merging them into mallHomePageEntity and lapinMallItems, and refreshListView
 * then rebuilds the adapter's whole row list. The flags isLoading, loadMoreFailed and
 * hasMoreOnCloud, together with currentPageIndex, are shared between the request side and the
 * reply side and decide when scrolling, retry or pull-to-refresh may start the next request.
 */
package com.jalvanex.zuihuimai.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.Footer;
import com.rensadex.multitypeadapter.FooterViewProviderInterface;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.CartActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.MaterialSearchActivity;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.controls.MyCollapsingToolbarLayout;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.mall.LapinMallItem;
import com.jalvanex.zuihuimai.entity.mall.MallBannerEntity;
import com.jalvanex.zuihuimai.entity.mall.MallHomePageEntity;
import com.jalvanex.zuihuimai.listitemprovider.HeaderStyleSwitchItem;
import com.jalvanex.zuihuimai.listitemprovider.HeaderStyleSwitchItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.LoadMoreFooterViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.MallBannerViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.MallItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.MallSliderItemViewProvider;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LapinMallFragment extends BaseMainFragment {
    /**
     * 记录当前列表
     */
    @BindView(R.id.rcv_mall)
    MyRecyclerView rcv_mall;
    /**
     * 下拉刷新
     */
    @BindView(R.id.srl_refresh_tool)
    SwipeRefreshLayout srl_refresh_tool;
    /**
     * 加载时的提示
     */
    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    @BindView(R.id.main_appbar)
    AppBarLayout main_appbar;

    @BindView(R.id.ctl_main)
    MyCollapsingToolbarLayout ctl_main;
    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.tv_hot_search_word)
    TextView tv_hot_search_word;
    @BindView(R.id.ib_mic)
    ImageButton ib_mic;

    /**
     * 底部footer
     */
    private LoadMoreFooterViewProvider footer;
    /**
     * Created on the first refresh that has items and reused afterwards, so every row list
     * contains the same header object.
     */
    private HeaderStyleSwitchItem headerStyleSwitchItem;
    /**
     * 数据适配器
     */

    private SuperAdapter adapter;

    /**
     * Full-screen loading indicator placed in ll_loading while an empty list fetches its first
     * page; hidden when the matching list reply arrives.
     */
    LoadingTip loadingTip;
    /**
     * Full-screen error view with a retry action, shown only when a request fails while nothing is
     * listed.
     */
    LoadingTip loadingErrorTip;

    private MainActivity mActivity;
    private MallHomePageEntity mallHomePageEntity;
    /**
     * 上次刷新列表成功时的时间戳
     **/
    private long lastRefreshTime = 0;
    @BindView(R.id.ib_searchBtn)
    ImageButton ib_searchBtn;

    @BindView(R.id.ll_search_bar)
    LinearLayout ll_search_bar;
    @BindView(R.id.tv_cart_count)
    TextView tv_cart_count;
    /**
     * Set at the start of getMallList and cleared only after a matching ShowMallListEvent is
     * handled, so scroll, retry and refresh cannot start a second list request while one is
     * pending.
     */
    boolean isLoading = false;
    /**
     * True after a failed list request; it stops scroll-triggered paging until a retry or refresh
     * calls getMallList, which resets it.
     */
    boolean loadMoreFailed = false;
    /**
     * Becomes false once a reply returns fewer than 20 items, which stops scroll-triggered paging;
     * only a full page sets it back to true.
     */
    boolean hasMoreOnCloud = true;
    /**
     * Sent with every list request and compared with each ShowMallListEvent's page id, so replies
     * carrying another id are ignored. It is assigned in initView.
     */
    private int pageid;
    /**
     * Number of full 20-item pages already merged; pull-to-refresh resets it to 0.
     */
    private int currentPageIndex = 0;
    private Unbinder mUnbinder;
    /**
     * Every item received so far, in page order; replies are appended here and refreshListView
     * copies them into the rows.
     */
    private List<LapinMallItem> lapinMallItems = new ArrayList<>();

    public LapinMallFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across activity recreation, so the adapter, items and paging state
        // survive while onCreateBaseView inflates a new view.
        setRetainInstance(true);
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read again because a retained fragment can be attached to a new MainActivity after
        // onCreate has run.
        mActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.activity_lapin_mall, container, false);
        // Binding must come before initView and initListView, which use the bound views; the
        // Unbinder is released in onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        initView();
        initListView();
        return view;
    }

    /**
     * Recolours bound views with the current theme, so it is valid only while the view is bound.
     */
    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        main_appbar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        ctl_main.setContentScrimColor(ThemeHelper.getInstance().getColorPrimary());
        ctl_main.setStatusBarScrimColor(ThemeHelper.getInstance().getColorPrimary());
        srl_refresh_tool.setColorSchemeColors(ThemeHelper.getInstance().getColorPrimary());
        v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
    }

    private void initView() {
        pageid = R.layout.fragment_home_index;
        // On KitKat and later the placeholder is shown and given the status bar height; the cast
        // requires its parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            params.height = ScreenTools.getStatusBarHeight(mActivity);
            v_statusBar_placeholder.setLayoutParams(params);
        }
        String hotsearchword = "";
        if (TextUtils.isEmpty(hotsearchword)) {
            hotsearchword = "搜索";
        }
        tv_hot_search_word.setText(hotsearchword);
    }

    private void initListView() {
        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary);
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                long currentTime = System.currentTimeMillis();
                // A pull within MainActivity.intervalRefreshTime of the last successful load, or
                // while a list request is running, is
                // refused, and the spinner is dismissed after 500 ms. Otherwise items and page
                // index are reset so page 1 replaces the list. Passing true keeps the full-screen
                // loading tip hidden while the spinner shows.
                if (!isLoading && currentTime - lastRefreshTime >= MainActivity.intervalRefreshTime) {
                    lapinMallItems.clear();
                    currentPageIndex = 0;
                    getMallList(true, true);
                } else {
                    srl_refresh_tool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl_refresh_tool.setRefreshing(false);
                        }
                    }, 500);
                }
            }
        });

        final GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        rcv_mall.setLayoutManager(layoutManager);
        rcv_mall.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With the retained instance, the adapter and its providers already exist when the view is
        // recreated, so they are built once and reattached below.
        if (adapter == null) {
            adapter = new SuperAdapter();
            adapter.register(MallHomePageEntity.class, new MallSliderItemViewProvider().setChannel("辣店首页——幻灯"));
            adapter.register(MallBannerEntity.class, new MallBannerViewProvider().setChannel("辣店——横幅"));
            adapter.register(LapinMallItem.class, new MallItemViewProvider().setListName("辣店首页——编辑精选", "辣店首页"));
            adapter.register(HeaderStyleSwitchItem.class, new HeaderStyleSwitchItemViewProvider(null));
            adapter.setListType(SuperAdapter.LIST_TYPE_GRID);
            if (footer == null) {
                footer = new LoadMoreFooterViewProvider(new FooterViewProviderInterface.OnRetryClickListener() {
                    @Override
                    public void onRetryClick() {
                        // Retrying from the footer asks for the page after the last full one and
                        // does not reload the slide show.
                        getMallList(false, false);
                    }
                });
                adapter.register(Footer.class, footer);
            }
        }
        rcv_mall.setAdapter(adapter);
        rcv_mall.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int x, int y) {
                super.onScrolled(recyclerView, x, y);

                scrollHeight += y;

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();    //通过LayoutManager找到当前显示的最后的item的position
                int totalItemCount = layoutManager.getItemCount();    //当前RecyclerView的所有子项个数
                //当所剩下的可见项目小于3时加载下一页
                if (!loadMoreFailed) {
                    if (hasMoreOnCloud) {
                        // Example: slide show, header, 20 items and footer give 23 rows, so once
                        // row 20 is visible while scrolling down the next page is requested.
                        // Repeated scroll events stack no requests because getMallList returns at
                        // once while one is pending.
                        if (lastVisibleItem >= totalItemCount - 3 && y > 0) {
                            getMallList(false, false);
                        }
                    }
                }

                //两个bool值用来表示是否正在向上滑动或者向下滑动
                if (y > 0) {//向下滚动
                    // ChangeBottomBarState is posted only when the direction flips, not on every
                    // scroll step; a y of 0 changes neither flag.
                    if (!isListScrollDown) {
                        isListScrollUp = false;
                        isListScrollDown = true;
                        EventBus.getDefault().post(new ChangeBottomBarState(false, true));
                    }
                } else if (y < 0) {//向上滚动
                    if (!isListScrollUp) {
                        isListScrollUp = true;
                        isListScrollDown = false;
                        EventBus.getDefault().post(new ChangeBottomBarState(true, true));
                    }
                }
            }
        });
        // The first load also fetches the home content and shows the full-screen tip when no items
        // are held.
        getMallList(false, true);
    }

    boolean isListScrollDown;
    boolean isListScrollUp;
    private int scrollHeight;

    /**
     * refreshslider adds a request for the home content (slides and promotion). The list request
     * is sent every time unless one is already pending.
     */
    private void getMallList(boolean showloading_anyway, boolean refreshslider) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadMoreFailed = false;
        boolean isLoadingEntity = false;
        // The full-screen tip appears only when nothing is listed, so paging below existing items
        // shows just the footer.
        if (lapinMallItems.isEmpty() && !showloading_anyway) {
            loadingTip = LoadingTip.with(mActivity)
                    .to(ll_loading)
                    .show(R.layout.loading_filter);
            isLoadingEntity = true;
        }
        // The earlier error view is dismissed here only on the path that shows no new loading tip.
        if (!isLoadingEntity) {
            LoadingTip.hide(loadingErrorTip, false);
        }
        // The reply returns as a ShowMallSlideEvent named mallHomePageEntity_name, which
        // OnShowHomeBannerEvent checks.
        if (refreshslider) {
            String url = MallConfigManager.getInstance().getApi().getGethomepagecontent();
            String url_miinfo = new Api(url)
                    .addUserhash()
                    .addAppVer()
                    .addPlatform()
                    .addChannel()
                    .toString();
            EventBus.getDefault().post(new MallDataController.GetMallSlideEvent(mActivity, url_miinfo, mallHomePageEntity_name));
        }
        String url = MallConfigManager.getInstance().getApi().getHomepageproducts();
        // Page is one-based: with currentPageIndex 0 the request asks for Page 1, and after one
        // full page it asks for Page 2. PageSize 20 matches the size test in OnShowLapinListEvent.
        String url_miinfo = new Api(url)
                .addParam("Page", currentPageIndex + 1)
                .addParam("PageSize", 20)
                .addUserhash()
                .addAppVer()
                .addPlatform()
                .addChannel()
                .toString();
        // The bare endpoint goes out as resetUrl only for the first page, when the list is empty;
        // otherwise null is sent.
        String resetUrl = null;
        if (lapinMallItems.isEmpty()) {
            resetUrl = url;
        }
        EventBus.getDefault().post(new MallDataController.GetMallListEvent(mActivity, url_miinfo, pageid, mallHomePageEntity_lapinMallItem_name, resetUrl));
    }

    /**
     * These names travel with the requests and must equal the ones the subscriber methods compare,
     * or every reply is dropped.
     */
    private static final String mallHomePageEntity_name = "辣店首页——幻灯";
    private static final String mallHomePageEntity_lapinMallItem_name = "辣店首页——编辑精选";

    /**
     * Rebuilds all rows from current state. Example: slides present, a promotion with no link and
     * 5 items give slide show, header, 5 items and footer, which is 8 rows.
     */
    public void refreshListView() {
        List<Object> listE = new ArrayList<>();
        if (mallHomePageEntity != null) {
            if (mallHomePageEntity.getSlides() != null && !mallHomePageEntity.getSlides().isEmpty()) {
                listE.add(mallHomePageEntity);
            }
            //辣店小横幅
            MallBannerEntity bannerEntity = mallHomePageEntity.getPromotion();
            if (bannerEntity != null && !TextUtils.isEmpty(bannerEntity.getPictureUrl()) && !TextUtils.isEmpty(bannerEntity.getLink())) {
                listE.add(bannerEntity);
            }
        }
        if (lapinMallItems != null && !lapinMallItems.isEmpty()) {
            if (headerStyleSwitchItem == null) {
                headerStyleSwitchItem = new HeaderStyleSwitchItem().setTitle("编辑精选").setTitleColor("#505e6c").setDrawingLeftId(R.drawable.home_head_digest).setSupportStyle(false);
            }
            listE.add(headerStyleSwitchItem);
            listE.addAll(lapinMallItems);
        }
        // The footer is always the last row, even with no items, so its load-more, no-more, failed
        // or hidden state stays visible.
        listE.add(new Footer());
        adapter.setData(listE);
    }

    @OnClick(R.id.main_toolbar)
    public void openSearchView() {
        MaterialSearchActivity.openSearchView(mActivity, new MaterialSearchActivity.Msger4SearchView("辣店").setPreSearchWord(""));
    }

    @OnClick(R.id.ib_mic)
    public void OnMicSearchClick() {
        MaterialSearchActivity.openSearchView(mActivity, new MaterialSearchActivity.Msger4SearchView("辣店").setOpenWithSpeech(true));
    }

    /**
     * Replies with a null entity or another name are ignored; otherwise the stored entity is
     * replaced, the rows are rebuilt and the cart count is passed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowHomeBannerEvent(final MallDataController.ShowMallSlideEvent homeBannerEvent) {
        if (homeBannerEvent.getEntity() != null) {
            if (homeBannerEvent.getName().equals(mallHomePageEntity_name)) {
                if (mallHomePageEntity == null) {
                    mallHomePageEntity = new MallHomePageEntity();
                }
                mallHomePageEntity = homeBannerEvent.getEntity();
                refreshListView();
                // onCartCount in this class also receives this event while the fragment is
                // subscribed, which updates the badge.
                EventBus.getDefault().post(new CartActivity.SendCartCountEvent(mallHomePageEntity.getShoppingCartItemCount()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinListEvent(final MallDataController.ShowMallListEvent lapinListEvent) {
        // Replies for another page id or tag belong to other lists and leave isLoading untouched.
        if (lapinListEvent.getPageId() != pageid) {
            return;
        }
        if (!mallHomePageEntity_lapinMallItem_name.equals(lapinListEvent.getPageTag())) {
            return;
        }

        // The spinner stops for every matching reply, whether it succeeded or failed.
        srl_refresh_tool.setRefreshing(false);
        // This local list holds only this reply's items and shadows the field; this.lapinMallItems
        // is the accumulated list.
        List<LapinMallItem> lapinMallItems = lapinListEvent.getLapinMallItems();
        // On failure lastRefreshTime is not updated, so pull-to-refresh is allowed again at once.
        if (lapinListEvent.getException() != null) {
            //错误发生了
            loadMoreFailed = true;
            LoadingTip.hide(loadingTip, false);
            // With nothing listed yet, items carried by a failed reply are still kept; if there
            // are none, the footer is hidden and the full-screen error with retry is shown.
            if (this.lapinMallItems.isEmpty()) {
                if (lapinMallItems != null && !lapinMallItems.isEmpty()) {
                    this.lapinMallItems.addAll(lapinMallItems);
                } else {
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_HIDE);
                    loadingErrorTip = LoadingTip.with(mActivity)
                            .to(ll_loading)
                            .showLoadfail(lapinListEvent.getException().getErrorCode(), lapinListEvent.getException().getResponseCode())
                            .setClickRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getMallList(false, false);
                                }
                            });
                }
            } else {
                // With items already listed, only the footer switches to its load-failed state,
                // and its retry goes through the footer provider's listener.
                footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_FAIL);
            }
        } else {
            // A successful reply starts the minimum interval that pull-to-refresh checks.
            lastRefreshTime = System.currentTimeMillis();
            LoadingTip.hide(loadingTip, true);
            // An empty page ends paging; an empty list gets a not-found footer text, and otherwise
            // the no-more footer is shown.
            if (lapinMallItems == null || lapinMallItems.isEmpty()) {
                hasMoreOnCloud = false;
                if (this.lapinMallItems.isEmpty()) {
                    footer.setFooter("没找到数据~%>_<%");
                } else {
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                }
            } else {
                // Example: a page of 7 items is appended but ends paging with currentPageIndex
                // unchanged, while a page of 20 advances currentPageIndex so the next request asks
                // for the following page.
                if (lapinMallItems != null && lapinMallItems.size() < 20) {
                    hasMoreOnCloud = false;
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                } else {
                    currentPageIndex += 1;
                    hasMoreOnCloud = true;
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_MORE);
                }
            }
            if (lapinMallItems != null) {
                this.lapinMallItems.addAll(lapinMallItems);
            }
        }
        // Both branches rebuild the rows and clear isLoading, which lets the next scroll, retry or
        // refresh request run.
        refreshListView();
        isLoading = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCount(CartActivity.SendCartCountEvent event) {
        if (event.count == 0) {//购物车没有商品的时候不显示数字
            tv_cart_count.setVisibility(View.GONE);
        } else { //购物车有商品时，更新数字
            tv_cart_count.setText(event.count + "");
            tv_cart_count.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPageRefresh() {
        // Expands the app bar with animation so the search bar and header are visible, then hands
        // the refresh to BackHandlerHelper.
        main_appbar.setExpanded(true, true);
        BackHandlerHelper.refresh(this);
    }


    @Override
    public void onDestroyView() {
        // Unbinding clears the bound view fields before the superclass teardown, while the
        // retained instance and its list state outlive this view.
        mUnbinder.unbind();
        super.onDestroyView();
    }
}
