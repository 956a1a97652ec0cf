/*
 * Shows the mall home screen: a slide carousel, a promotion banner and a paged four-column product
 * grid with pull-to-refresh. Data never comes from a direct call. getMallList posts request events
 * on EventBus, and the @Subscribe handlers receive the matching replies on the main thread.
 * isLoading is set per request and cleared when the matching list reply arrives, which serializes
 * paging. refreshPending defers a pull-to-refresh that arrives mid-load. refreshListView rebuilds
 * the whole adapter list from mallHomePageEntity and lapinMallItems after every reply. The slide
 * reply also rebroadcasts the cart count, which this screen receives to update its toolbar badge.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.Footer;
import com.rensadex.multitypeadapter.FooterViewProviderInterface;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.MallDataController;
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
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailMallActivity extends BaseActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.appbar) AppBarLayout appBar;
    @BindView(R.id.srl_refresh_tool) SwipeRefreshLayout srl_refresh_tool;
    @BindView(R.id.rcv_mall) MyRecyclerView rcv_mall;
    @BindView(R.id.ll_loading) LinearLayout ll_loading;
    /**
     * loadingTip covers the first load of an empty list. loadingErrorTip is the full-screen
     * failure view with retry.
     */
    LoadingTip loadingTip, loadingErrorTip;
    private SuperAdapter adapter;
    private MallHomePageEntity mallHomePageEntity;
    private LoadMoreFooterViewProvider footer;
    private HeaderStyleSwitchItem headerStyleSwitchItem;

    private long lastRefreshTime=0;
    /**
     * Set by getMallList and cleared only when a matching list reply is handled. While true,
     * further getMallList calls do nothing.
     */
    boolean isLoading =false;
    /**
     * Set when a list reply carries an exception. It stops scroll-triggered loads until
     * getMallList runs again, from a retry, and resets it.
     */
    boolean loadMoreFailed = false;
    /**
     * Turns false once a page returns fewer than PAGE_CAPACITY items, or none, which ends
     * scroll-triggered loading.
     */
    boolean hasMoreOnCloud = true;
    /**
     * Set when a pull-to-refresh arrives while a load is in flight. The next matching reply is
     * then discarded and a fresh load is started in its place.
     */
    private boolean refreshPending = false;
    /**
     * Counts full pages received so far, starting at zero. Requests send it plus one as the Page
     * parameter.
     */
    private int currentPageIndex = 0;
    private final static int PAGE_CAPACITY = 20;
    private List<LapinMallItem> lapinMallItems =new ArrayList<>();
    /**
     * Sent with each list request and compared with each reply, so replies tagged for another page
     * id are ignored.
     */
    private int pageid;
    private int scrollHeight;
    /**
     * Direction latches, so a bottom-bar event is posted once per change of scroll direction
     * rather than on every scroll callback.
     */
    boolean isListScrollDown, isListScrollUp;
    int currentListStyle;
    /**
     * Badge inside the cart menu item's action view. It is assigned when the options menu is
     * created.
     */
    private TextView tv_cart_count;

    @Override
    public int getContentViewId() {
        return R.layout.activity_lapin_mall;
    }

    /**
     * Starts the screen with push_right_in for the entering activity and zoom_in for the one left
     * behind. No title extra is set here, so the default title is shown.
     */
    public static void open(Activity activity)
    {
        Intent intent = new Intent(activity, DetailMallActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent here, which is why onCreateView pads the app bar by
        // the status bar height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initAppbar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pads the app bar down by the status bar height so the toolbar does not sit under the
            // translucent bar. This only happens on KitKat and later.
            appBar.setPadding(0,ScreenTools.getStatusBarHeight(this),0,0);
        }

        String title = getIntent().getStringExtra("title");
        setActivityTitle(TextUtils.isEmpty(title) ? "辣店" : title);

        initListView();
    }

    private void initListView() {
        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary);
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs 500 ms after the gesture. If a load is still running, calling getMallList
                // would be a no-op, so refreshPending is set and the reply handler restarts the
                // load instead.
                srl_refresh_tool.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading) {
                            refreshPending = true;
                            return;
                        }
                        lapinMallItems.clear();
                        currentPageIndex = 0;
                        getMallList(true, true);
                    }
                },500);
            }
        });

        // Four spans per row. How many spans each item type takes is left to the adapter's grid
        // mode and its providers.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        rcv_mall.setLayoutManager(layoutManager);
        rcv_mall.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Built once. The class of each list entry selects the provider that draws it, so
        // refreshListView only has to put the right object types in order.
        if (adapter == null) {
            adapter = new SuperAdapter();
            adapter.register(MallHomePageEntity.class, new MallSliderItemViewProvider().setChannel("辣店首页——幻灯"));
            adapter.register(MallBannerEntity.class, new MallBannerViewProvider().setChannel("辣店——横幅"));
            adapter.register(LapinMallItem.class, new MallItemViewProvider().setListName("辣店首页——编辑精选","辣店首页"));
            adapter.register(HeaderStyleSwitchItem.class, new HeaderStyleSwitchItemViewProvider(null));
            adapter.setListType(SuperAdapter.LIST_TYPE_GRID);
            if (footer == null) {
                // Retry from the footer re-requests the current page without forcing or reloading
                // slides.
                footer = new LoadMoreFooterViewProvider(new FooterViewProviderInterface.OnRetryClickListener() {
                    @Override
                    public void onRetryClick() {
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Running signed total of vertical scroll. It goes up on downward scrolls and down
                // on upward ones.
                scrollHeight += dy;
                // Triggers a load once the last visible position is within three of the end while
                // scrolling down. For example, with 24 items, a last visible position of 21
                // passes, since 21 >= 24 - 3. Repeats while a page is loading are absorbed by
                // isLoading.
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                //to load more
                if (!loadMoreFailed && hasMoreOnCloud && lastVisiblePosition >= totalItemCount - 3 && dy > 0) {
                    getMallList(false, false);
                }



                // The first argument of ChangeBottomBarState is false for a downward scroll and
                // true for an upward one. Each flag resets the other so the next reversal posts
                // again.
                if(dy > 0 && isListScrollDown ==false){
                    isListScrollDown = true;
                    isListScrollUp =false;
                    EventBus.getDefault().post(new ChangeBottomBarState(false,true));
                }else if(dy < 0 &&  isListScrollUp ==false){
                    isListScrollUp = true;
                    isListScrollDown =false;
                    EventBus.getDefault().post(new ChangeBottomBarState(true,true));
                }
            }
        });

        // Registered before the first load too, not only from onStart: a reply posted before
        // this screen is on the bus would reach only other screens.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // First load of the screen, with slides. Because the list is still empty, it shows the
        // loading tip.
        getMallList(false, true);
    }

    /**
     * Does nothing while a request is outstanding. When no items are held and the call is not
     * forced, it shows the loading tip; otherwise it hides any earlier error tip. The bare url is
     * passed with the list request only while no items are held, and null after that.
     */
    private void getMallList(boolean forceRefresh, boolean alsoLoadSlide) {
        if (!isLoading) {
            isLoading = true;
            loadMoreFailed = false;
            boolean readCache = false;
            if (lapinMallItems.isEmpty() && !forceRefresh) {
                loadingTip = LoadingTip.with(mActivity).to(ll_loading).show(R.layout.loading_filter);
                readCache = true;
            }
            if (!readCache) {
                LoadingTip.hide(loadingErrorTip, false);
            }

            if (alsoLoadSlide)
            {
                String getbanners = MallConfigManager.getInstance().getApi().getGethomepagecontent();
                Api apiSlide = new Api(getbanners)
                        .addUserhash()
                        .addAppVer()
                        .addPlatform()
                        .addChannel();
                // The slide request carries the same user, version, platform and channel
                // parameters. Its reply arrives separately in OnShowHomeBannerEvent and does not
                // touch isLoading.
                EventBus.getDefault().post(new MallDataController.GetMallSlideEvent(mActivity, apiSlide.toString(), "辣店首页——幻灯"));
            }

            String url = MallConfigManager.getInstance().getApi().getHomepageproducts();
            // Page is one-based. With currentPageIndex 0 it asks for Page=1, and after two full
            // pages of 20 it asks for Page=3 with PageSize=20.
            Api api = new Api(url).addParam("Page", currentPageIndex + 1).addParam("PageSize", PAGE_CAPACITY)
                    .addUserhash()
                    .addAppVer()
                    .addPlatform()
                    .addChannel();
            EventBus.getDefault().post(new MallDataController.GetMallListEvent(mActivity, api.toString(), pageid, "辣店首页——编辑精选", lapinMallItems.isEmpty()? url: null));
        }

    }

    /**
     * Rebuilds the whole list in a fixed order. The slide entity is included only if it has
     * slides, and the banner only if both its picture URL and link are non-empty. The header and
     * items follow only if there are items, and a Footer always comes last. For example, no
     * slides, a valid banner and 40 items give 43 entries.
     */
    public void refreshListView() {
        List list =new ArrayList<>();
        if (mallHomePageEntity != null){
            if(mallHomePageEntity.getSlides() !=null && !mallHomePageEntity.getSlides().isEmpty()) {
                list.add(mallHomePageEntity);
            }
            MallBannerEntity mallBannerEntity = mallHomePageEntity.getPromotion();
            if(mallBannerEntity != null && !TextUtils.isEmpty(mallBannerEntity.getPictureUrl()) &&
                    !TextUtils.isEmpty(mallBannerEntity.getLink())) {
                list.add(mallBannerEntity);
            }
        }
        if (lapinMallItems != null && !lapinMallItems.isEmpty()) {
            // Created once and reused on every rebuild.
            if (headerStyleSwitchItem == null) {
                headerStyleSwitchItem = new HeaderStyleSwitchItem().setTitle("编辑精选").setTitleColor("#505e6c").setDrawingLeftId(R.drawable.home_head_digest)
                        .setSupportStyle(false);
            }
            list.add(headerStyleSwitchItem);
            list.addAll(lapinMallItems);
        }
        list.add(new Footer());

        adapter.setData(list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowHomeBannerEvent(MallDataController.ShowMallSlideEvent showHomeBannerEvent) {
        // Replies are matched by channel name, so slide replies meant for other screens are
        // skipped.
        if (showHomeBannerEvent.getEntity() != null && showHomeBannerEvent.getName().equals("辣店首页——幻灯")) {
            if (mallHomePageEntity == null) {
                mallHomePageEntity = new MallHomePageEntity();
            }
            mallHomePageEntity = showHomeBannerEvent.getEntity();
            refreshListView();
            // Reposts the cart count from the home page data. This screen is itself subscribed, so
            // onCartCount updates the badge.
            EventBus.getDefault().post(new CartActivity.SendCartCountEvent(mallHomePageEntity.getShoppingCartItemCount()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinListEvent(MallDataController.ShowMallListEvent showLapinListEvent) {
        // Replies for another page id or tag are ignored and leave isLoading set.
        if (showLapinListEvent.getPageId() == pageid && "辣店首页——编辑精选".equals(showLapinListEvent.getPageTag()))
        {
            // This reply belongs to the load that was running when the refresh was requested.
            // isLoading is cleared first because getMallList would otherwise return without doing
            // anything.
            if (refreshPending) {
                refreshPending = false;
                isLoading = false;
                lapinMallItems.clear();
                currentPageIndex = 0;
                getMallList(true, true);
                return;
            }
            srl_refresh_tool.setRefreshing(false);
            List<LapinMallItem> newDatas = showLapinListEvent.getLapinMallItems();
            // On error, loadMoreFailed stops scroll-triggered loading. With an empty list, items
            // carried by the reply are still shown; if there are none, the footer is hidden and a
            // full-screen error with retry appear instead.
            if (showLapinListEvent.getException() != null) {
                loadMoreFailed = true;
                LoadingTip.hide(loadingTip, false);
                if (lapinMallItems.isEmpty()) {
                    if(newDatas != null && !newDatas.isEmpty()){
                        lapinMallItems.addAll(newDatas);
                    }else {
                        footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_HIDE);
                        loadingErrorTip = LoadingTip.with(mActivity).to(ll_loading).showLoadfail(showLapinListEvent.getException().getErrorCode(), showLapinListEvent.getException().getResponseCode())
                                .setClickRetry(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        getMallList(false, false);
                                    }
                                });
                    }
                } else {
                    // Items are already shown, so the failure appears only in the footer, and its
                    // retry calls getMallList.
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_FAIL);
                }
            } else {
                lastRefreshTime = System.currentTimeMillis();
                LoadingTip.hide(loadingTip, true);
                if (newDatas != null && !newDatas.isEmpty()) {
                    // A short page marks the end and leaves the page index unchanged. A full page
                    // advances it: 20 items move the index to 1 so the next request asks for
                    // Page=2, while 7 items set hasMoreOnCloud to false.
                    if(newDatas != null && newDatas.size()<PAGE_CAPACITY){
                        hasMoreOnCloud = false;
                        footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);

                    }else {
                        currentPageIndex += 1;
                        hasMoreOnCloud = true;
                        footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_MORE);
                    }

                } else {
                    // An empty reply ends paging. If nothing at all has loaded, the footer shows a
                    // no-data message instead of the end-of-list state.
                    hasMoreOnCloud = false;
                    if (lapinMallItems.isEmpty()) {
                        footer.setFooter("没找到数据~%>_<%");
                    } else {
                        footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                    }
                }

                lapinMallItems.isEmpty();
                if (newDatas != null) {
                    lapinMallItems.addAll(newDatas);
                }
            }

            // Runs after both the error and the success branch, so the adapter always reflects the
            // latest footer state and items.
            refreshListView();

            // Cleared only after the reply is fully handled. The refreshPending path above clears
            // it itself before reloading.
            isLoading = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartCount(CartActivity.SendCartCountEvent event) {
        // A nonzero count is shown as text on the badge, and zero hides the badge.
        if (event.count != 0) {
            tv_cart_count.setText("" + event.count);
            tv_cart_count.setVisibility(View.VISIBLE);
        } else{
            tv_cart_count.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lapin_mall, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_cart);
        // The cart item uses a custom action view. Its badge is kept for onCartCount, and taps on
        // its layout open the cart. Returning true makes the menu show.
        tv_cart_count = (TextView)menuItem.getActionView().findViewById(R.id.tv_cart_count);
        menuItem.getActionView().findViewById(R.id.ll_layout).setOnClickListener(new OnOneClickListener() {
            @Override
            public void doClick(View v) {
                CartActivity.open(mActivity);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search opens the search screen scoped to this mall. Every other item is passed to the
        // superclass.
        if (id == R.id.action_search) {
            MaterialSearchActivity.openSearchView(mActivity, new MaterialSearchActivity.Msger4SearchView("辣店").setUseRipple(true));
        }else{
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Recolors the app bar with the current theme colour each time a theme is applied.
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }
}
