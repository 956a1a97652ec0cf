/*
 * Shows a scrolling feed for one column: an optional carousel, an optional banner, a mall grid, a
 * header and a paged list of items, then a footer. Requests go out as EventBus events tagged with
 * pageid and a page tag, and the answers return through the @Subscribe methods, which drop events
 * for other pages. Each answer is stored in a field, and refreshListView then rebuilds the whole
 * adapter list from those fields. isLoading allows one list request at a time and is cleared only
 * when its response is handled, and each page after the first is requested from the productid of
 * the last item held.
 */
package com.jalvanex.zuihuimai.fragment;

import android.net.Uri;
import android.os.Bundle;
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
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.base.BaseFragment;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.FubaoMallItem;
import com.jalvanex.zuihuimai.entity.LapinBannerEntity;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.provider.FubaoMall;
import com.jalvanex.zuihuimai.entity.provider.SliderItem;
import com.jalvanex.zuihuimai.listitemprovider.FubaoMallViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.HeaderStyleSwitchItem;
import com.jalvanex.zuihuimai.listitemprovider.HeaderStyleSwitchItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.LapinBannerViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.LoadMoreFooterViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.SliderItemViewProvider;
import com.jalvanex.zuihuimai.manager.FubaoMallManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FubaoIndexFragment extends BaseFragment {
    private static String TAG = "FubaoIndexFragment";
    @BindView(R.id.srl_refresh_tool)
    SwipeRefreshLayout srl_refresh_tool;

    @BindView(R.id.rcv_main)
    RecyclerView rcv_main;

    @BindView(R.id.ll_loading)
    LinearLayout ll_loading;

    /**
     * Created once and kept with the retained instance, so a recreated view reuses the same
     * adapter and registrations.
     */
    private SuperAdapter adapter;
    private LoadMoreFooterViewProvider footer;
    private HeaderStyleSwitchItem headerStyleSwitchItem;

    /**
     * Column settings taken from the arguments; getListHome reads the carousel, banner and list
     * URLs from it.
     */
    private LapinColumnEntity data;

    LoadingTip loadingTip;
    LoadingTip loadingErrorTip;

    /**
     * The layout id is used as this page's key, so list responses can be matched to this fragment.
     */
    private int pageid;

    private SliderItem sliderItem;

    private LapinBannerEntity banner;
    boolean isListScrollUp;
    boolean isListScrollDown;
    private int scrollHeight;
    private Unbinder unbinder;
    private int mallListItemHeight;

    private boolean needScorllToDigestAfterLoaded;
    private MainActivity mActivity;
    /**
     * Set by getListHome and cleared at the end of OnShowLapinListEvent; it blocks both duplicate
     * requests and pull-to-refresh while a page is loading.
     */
    boolean isLoading = false;
    /**
     * Stops scroll-triggered paging after a failed page until a retry or refresh calls getListHome
     * again.
     */
    boolean loadMoreFailed = false;
    boolean hasMoreOnCloud = true;
    /**
     * Set only on a successful list response; refreshes within MainActivity.intervalRefreshTime of
     * it are ignored.
     */
    private long lastRefreshTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, which is why initListView checks adapter
        // and footer for null before creating them.
        setRetainInstance(true);
        mActivity= (MainActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_fubao_index, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this,rootView);
        mActivity = (MainActivity) getActivity();
        initData();
        initListView();
        return rootView;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        srl_refresh_tool.setColorSchemeColors(ThemeHelper.getInstance().getColorPrimary());
        if (adapter!=null) adapter.notifyDataSetChanged();
    }

    private void initData() {
        pageid = R.layout.fragment_fubao_index;
        // The arguments must hold a LapinColumnEntity under this key, because getListHome
        // dereferences data without a check.
        data = (LapinColumnEntity) getArguments().getSerializable("lapinColumnEntity");
    }

    private void initListView() {
        srl_refresh_tool.setColorSchemeResources(R.color.colorPrimary);
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh runs only when no load is running and the interval has passed.
                // Otherwise the spinner is just hidden after 500 ms, so it does not stay on.
                if (!isLoading && System.currentTimeMillis()-lastRefreshTime>=MainActivity.intervalRefreshTime) {
                    lapinItems.clear();
                    getListHome(true,true);
                }else{
                    srl_refresh_tool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl_refresh_tool.setRefreshing(false);
                        }
                    },500);
                }
            }
        });

        // The grid has four spans; the view providers registered below fill the rows.
        GridLayoutManager layoutManager=new GridLayoutManager(mActivity,4);
        rcv_main.setLayoutManager(layoutManager);
        rcv_main.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (adapter == null) {
            adapter = new SuperAdapter();
            adapter.register(SliderItem.class, new SliderItemViewProvider().setChannel("福包——幻灯"));
            adapter.register(LapinBannerEntity.class, new LapinBannerViewProvider().setChannel("福包——横幅"));
            adapter.register(FubaoMall.class,new FubaoMallViewProvider());
            adapter.register(LapinItem.class, new ListItemViewProvider().setListName("福包——编辑精选", "福包"));
            adapter.register(HeaderStyleSwitchItem.class, new HeaderStyleSwitchItemViewProvider(null));
            if (footer == null) {
                footer = new LoadMoreFooterViewProvider(new FooterViewProviderInterface.OnRetryClickListener() {
                    @Override
                    public void onRetryClick() {
                        // Retry loads the next page only; the carousel, banner and mall are not
                        // requested again.
                        getListHome(false,false);
                    }
                });
                adapter.register(Footer.class, footer);
            }
        }
        rcv_main.setAdapter(adapter);
        rcv_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A running total of vertical scroll, set back to zero by scrollToTop.
                scrollHeight += dy;
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int count = layoutManager.getItemCount();
                // Loads more when scrolling down near the end. For example, with 30 items the
                // request starts once position 27 or later is visible. isLoading inside
                // getListHome drops repeats during the same fling.
                if (!loadMoreFailed && hasMoreOnCloud && lastPosition >= count - 3 && dy > 0) {
                    getListHome(false,false);
                }
                // An event is posted only when the scroll direction changes, not on every scrolled
                // frame.
                if (dy > 0 && !isListScrollDown) {
                    isListScrollDown = true;
                    isListScrollUp = false;
                    EventBus.getDefault().post(new ChangeBottomBarState(false,true));
                } else if (dy < 0 && !isListScrollUp) {
                    isListScrollUp = true;
                    isListScrollDown = false;
                    EventBus.getDefault().post(new ChangeBottomBarState(true,true));
                }
            }
        });
        // The first load also requests the header content (carousel, banner and mall).
        getListHome(false,true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowLapinListEvent(DataProvider.ShowLapinListEvent eventData) {
        // Every list response goes to all subscribers, so only ones with this pageid and tag are
        // handled.
        if (eventData.getPageId()!=pageid || !"福包——编辑精选".equals(eventData.getPageTag())) return;
        srl_refresh_tool.setRefreshing(false);
        List<LapinItem> digestItems = eventData.getLapinItems();
        if (eventData.getException() != null) {
            loadMoreFailed = true;
            // On failure the tip is hidden with false, while the success path passes true.
            LoadingTip.hide(loadingTip, false);
            // If nothing is shown yet and no items arrived, the footer is hidden and a full-area
            // error with retry appears. Items that came with the error are still displayed. If a
            // list was already showing, only the footer switches to load-failed.
            if (lapinItems.isEmpty() ) {
                if (digestItems == null || digestItems.isEmpty()) {
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_HIDE);
                    loadingErrorTip = LoadingTip.with(mActivity).to(ll_loading).showLoadfail(eventData.getException().getErrorCode(), eventData.getException().getResponseCode()).setClickRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getListHome(false,false);
                        }
                    });
                }else {
                    lapinItems.addAll(digestItems);
                }
            }else{
                footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_FAIL);
            }
        } else {
            lastRefreshTime = System.currentTimeMillis();
            LoadingTip.hide(loadingTip, true);

            if (digestItems != null && !digestItems.isEmpty()) {
                // 20 matches count=20 in the request, so a shorter page means the server has no
                // more items.
                if (digestItems != null && digestItems.size() < 20) {
                    hasMoreOnCloud = false;
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                }else {
                    hasMoreOnCloud = true;
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_MORE);
                }
            } else {
                // An empty page ends paging. The footer text depends on whether any items were
                // ever loaded.
                hasMoreOnCloud = false;
                if (lapinItems.isEmpty()) {
                    footer.setFooter("没找到数据~%>_<%");
                }else{
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                }
            }
            if (lapinItems.isEmpty()) {
            }
            if (digestItems != null) {
                lapinItems.addAll(digestItems);
            }
        }
        // Rebuilt on both success and failure, and isLoading is cleared afterwards so the next
        // request can start.
        refreshListView();

        isLoading=false;
    }

    private FubaoMall fubaoMall = new FubaoMall();
    private List<LapinItem> lapinItems = new ArrayList<>();
    /**
     * needRefresh marks a pull refresh, where the spinner replaces the full-area loading tip.
     * needRefreshHead also requests the carousel, banner and mall.
     */
    private void getListHome(boolean needRefresh,boolean needRefreshHead) {
        if(isLoading) return;

        isLoading=true;
        loadMoreFailed = false;

        boolean showTip = false;
        // The full-area loading tip shows only for a first load that is not a pull refresh. Other
        // loads hide any earlier error tip instead.
        if (lapinItems.isEmpty() && !needRefresh) {
            showTip = true;
            loadingTip = LoadingTip.with(mActivity).to(ll_loading).show(R.layout.loading_filter);
        }

        if (showTip == false) {
            LoadingTip.hide(loadingErrorTip, false);
        }
        if (needRefreshHead) {
            if (data.isHasCarousel()) {
                EventBus.getDefault().post(new DataProvider.GetSlideEvent(mActivity, data.getCarouselUrl(), data.getTitle()));
            }
            if (data.isHasBanner()) {
                String url = data.getBannerUrl();
                String bannerUrl = new Api(url).addPlatform().addAppVer().addChannel().toString();
                EventBus.getDefault().post(new DataProvider.GetHomeBannerEvent(mActivity, bannerUrl, url, "福包——全部"));
            }
            getFubaoMall();
        }
        String url = data.getLink();
        String api = UrlTools.getParamStr(Uri.parse(url), "api");
        // The image type follows the adapter's current list style, so image sizes match how items
        // are drawn.
        Api apiObj = new Api(api).addEndStr("count=20").addPlatform().addAppVer().addChannel().addParam("imagetype", SuperAdapter.getImageType(mActivity, adapter.getListType()));
        if (lapinItems != null && lapinItems.size() > 0) {
            // Paging works by cursor: the last held item's productid marks where the next page of
            // 20 starts. A refresh clears lapinItems first, so it fetches from the start.
            apiObj.addParam("productid", lapinItems.get(lapinItems.size() - 1).getProductid());
        }
        String listUrl = apiObj.toString();
        // A cache key is passed only for the first page. Later pages are always fetched from the
        // network.
        String cacheUrl = lapinItems.isEmpty() ? api : null;
        EventBus.getDefault().post(new DataProvider.GetlapinListEvent(mActivity, listUrl, pageid, "福包——编辑精选", cacheUrl));
    }

    /**
     * The order is fixed: slider, banner, mall, then header and items. Each part is left out while
     * its data is missing, and a Footer is always last so the footer state stays visible.
     */
    public void refreshListView() {
        List<Object> items = new ArrayList<>();
        if (sliderItem!=null) {
            items.add(sliderItem);
        }
        if (banner!=null) {
            items.add(banner);
        }

        if (fubaoMall != null && !fubaoMall.getMallItems().isEmpty()) {
            items.add(fubaoMall);
        }

        if (lapinItems!=null && !lapinItems.isEmpty()) {
            // The header is made once and reused on later rebuilds.
            if (headerStyleSwitchItem==null) {
                headerStyleSwitchItem=new HeaderStyleSwitchItem().setTitle("编辑精选").setDrawingLeftId(R.drawable.home_head_digest).setSupportStyle(false);
            }
            items.add(headerStyleSwitchItem);
            items.addAll(lapinItems);
        }
        items.add(new Footer());
        adapter.setData(items);
    }

    private boolean isMallLoading = false;
    private boolean isMallLoadSuccess = false;

    /**
     * The mall loads once per fragment instance. After a result with res 1, later head refreshes
     * skip it, and after any other result the next head refresh tries again.
     */
    private void getFubaoMall() {
        if (isMallLoading) {
            return;
        }
        if (isMallLoadSuccess) {
            return;
        }
        isMallLoading = true;
        FubaoMallManager manager= FubaoMallManager.getInstance(mActivity);
        manager.getFubaoMall(new CloudDataLoadListener<List<FubaoMallItem>>() {
            @Override
            public void beforeLoad(List<FubaoMallItem> data) {

            }
            @Override
            public void afterLoad(int fromWhere, int res, List<FubaoMallItem> obj) {
                // the mall block is only shown when exactly 8 items arrive
                if (obj != null && obj.size() == 8) {
                    fubaoMall.setMallItems(obj);
                    refreshListView();
                }
                if (1 == res) {
                    isMallLoadSuccess = true;
                } else {
                    isMallLoadSuccess = false;
                }
                isMallLoading = false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowFocusEvent(DataProvider.ShowSlideEvent eventData) {
        // Carousel responses are matched by the column title that getListHome sent with the
        // request.
        if (!eventData.name.equals(data.getTitle()) || eventData.getList() == null || eventData.getList().isEmpty()) {
            return;
        }
        if (sliderItem==null) {
            sliderItem = new SliderItem();
        }
        sliderItem.setLapinFocusItems(eventData.getList());
        refreshListView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowHomeBannerEvent(DataProvider.ShowHomeBannerEvent eventData) {
        // Banner responses are matched by the page tag sent in GetHomeBannerEvent.
        if (eventData.getData() == null || !eventData.getPageTag().equals("福包——全部")) {
            return;
        }
        if (banner==null) {
            banner = new LapinBannerEntity();
        }
        banner = eventData.getData();
        refreshListView();
    }

    @Override
    public boolean onBackPressed() {
        return scrollToTop();
    }

    private boolean scrollToTop() {
        // Jumps to the top only when scrolled more than 20 px. The return value tells
        // onBackPressed whether the press was used.
        if (rcv_main!=null && rcv_main.computeVerticalScrollOffset()>20) {
            // Both direction flags are cleared so the next scroll posts a bottom bar event again.
            isListScrollDown = false;
            isListScrollUp = false;
            rcv_main.scrollToPosition(0);
            scrollHeight=0;
            return true;
        }else
            return false;
    }

    @Override
    public void onPageRefresh() {
        if(isLoading) return;

        scrollToTop();
        srl_refresh_tool.setRefreshing(true);
        // Same interval check as pull-to-refresh, but here the spinner is shown first and hidden
        // after 1000 ms when refresh is skipped.
        if (System.currentTimeMillis()-lastRefreshTime>=MainActivity.intervalRefreshTime) {
            lapinItems.clear();
            getListHome(true,true);
        }else{
            srl_refresh_tool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    srl_refresh_tool.setRefreshing(false);
                }
            },1000);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clearing the flags makes the first scroll after a visibility change post its bottom bar
        // state again.
        isListScrollUp = false;
        isListScrollDown = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The bound view fields are released before the view is destroyed.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
