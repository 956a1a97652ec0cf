/*
 * Shows the signed-in user's mall orders in a tabbed pager, with one list page per order state.
 * onCreateView builds tabList from the parallel TAB_NAMES and TAB_STATES arrays. OrderAdapter then
 * turns each tab into a MyListFragment whose arguments carry that tab's state. Each fragment asks
 * getLoadListener for its loader, which reads the state back from the arguments and fetches pages
 * in blocking calls parsed with Gson. Refund and refresh requests from order rows arrive over
 * EventBus on the main thread.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.MyOrderTabEntity;
import com.jalvanex.zuihuimai.entity.mall.OrderDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.OrderEntity;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.fragment.RefundReasonFragment;
import com.jalvanex.zuihuimai.fragment.RefundResultFragment;
import com.jalvanex.zuihuimai.listitemprovider.OrderItemViewProvider;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.LockableViewPaper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's mall orders in tabs by state (all, awaiting payment, awaiting shipment, awaiting
 * receipt, completed). Each tab pages through the mall's order list; order rows offer pay, cancel,
 * refund, confirm and detail. It needs a login and reloads when an order changes
 * (RefreshOrderEvent).
 */
public class MyOrderActivity extends BaseActivity implements ListFragmentListener {

    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(com.jph.takephoto.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.viewPager)
    LockableViewPaper viewPager;

    /** Tab titles and the order state each one lists (0 = every state). */
    private static final String[] TAB_NAMES = {"全部", "待付款", "待发货", "待收货", "已完成"};
    /**
     * Matched to TAB_NAMES by index. onCreateView walks TAB_NAMES.length entries, so a shorter
     * array here throws ArrayIndexOutOfBoundsException and extra entries are ignored.
     */
    private static final int[] TAB_STATES = {0, OrderDetailActivity.ORDER_STATUS_PENDING,
            OrderDetailActivity.ORDER_STATUS_PROCESSING, OrderDetailActivity.ORDER_STATUS_WAITINGFORCONFIRM,
            OrderDetailActivity.ORDER_STATUS_COMPLETE};

    /**
     * Source of the pager's page count, titles and per-page states.
     */
    private final List<MyOrderTabEntity> tabList = new ArrayList<>();
    private OrderAdapter mAdapter;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, MyOrderActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_order;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initAppbar(toolbar);
        // The placeholder takes the status bar's height, so content starts below the translucent
        // bar set in onPreCreate; its colour comes from onApplyTheme.
        v_statusBar_placeholder.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
        params.height = ScreenTools.getStatusBarHeight(this);
        v_statusBar_placeholder.setLayoutParams(params);
        setActivityTitle("我的订单");

        // Cleared first, so building the tabs again never appends a second set.
        tabList.clear();
        for (int i = 0; i < TAB_NAMES.length; i++) {
            MyOrderTabEntity tab = new MyOrderTabEntity();
            tab.setOrderName(TAB_NAMES[i]);
            tab.setOrderStatus(TAB_STATES[i]);
            tabList.add(tab);
        }
        mAdapter = new OrderAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // A limit equal to the tab count (5) keeps every tab's fragment alive, so switching tabs
        // does not destroy and rebuild fetched lists.
        viewPager.setOffscreenPageLimit(tabList.size());
        tabLayout.setupWithViewPager(viewPager);
        CommonTools.applyCustomTab(this, viewPager, tabLayout);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        EdgeChanger.setEdgeGlowColor(viewPager, ThemeHelper.getInstance().getColorPrimary());
    }

    /** The URL of one page (0-based) of orders in state orderStatus. */
    static String orderListUrl(int orderStatus, int page) {
        // Example: state 0 and page 0 give OrderStatusId=0, Page=1 and PageSize=20, plus the user
        // hash, app version, platform and channel. The fragment's 0-based page becomes the
        // server's 1-based Page.
        String url = MallConfigManager.getInstance().getApi().getGetorderlist();
        return new Api(url).addParam("OrderStatusId", orderStatus).addParam("Page", page + 1)
                .addEndStr("PageSize=20").addUserhash().addAppVer().addPlatform().addChannel().toString();
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(final Bundle args) {
        return new ListFragment.OnLoadRequestListener() {

            // Read once per listener from the "orderStatus" key that OrderAdapter.getItem puts in
            // each page's arguments. A missing key falls back to 0, the all-orders tab.
            final int orderStatus = args.getInt("orderStatus", 0);

            @Override
            public List<Object> loadDataAsync(List<Object> listData, int page, SuperAdapter adapter) throws ListFragment.RequestException {
                List<Object> list = new ArrayList<>();
                try {
                    // Fetches and parses the page in one blocking call; every page is built with
                    // setLoadDataAsync(true), so the fragment loads through this method.
                    String result = DataTools.getJsonFromCloud(MyOrderActivity.this, orderListUrl(orderStatus, page));
                    MallApiItemMsg<OrderEntity> msg = new Gson().fromJson(result, new TypeToken<MallApiItemMsg<OrderEntity>>() {
                    }.getType());
                    // A reply that parsed but is unsuccessful, or lacks content or orders, comes
                    // back as an empty list. The fragment then shows the "no related orders" view
                    // rather than an error.
                    if (msg == null || !msg.isSuccess() || msg.getContent() == null || msg.getContent().getOrders() == null) {
                        return list;
                    }
                    list.addAll(msg.getContent().getOrders());
                } catch (DataTools.RequestException e) {
                    throw new ListFragment.RequestException();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    throw new ListFragment.RequestException();
                }
                return list;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // Rows are the OrdersBean items taken from the reply's orders list.
                adapter.register(OrderEntity.OrdersBean.class, new OrderItemViewProvider());
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int responseCode) {
                if (!isError) {
                    View view = LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.loading_empty, null, false);
                    ((TextView) view.findViewById(R.id.tv_tip)).setText("暂无相关订单");
                    ((ImageView) view.findViewById(R.id.iv_logo)).setImageResource(R.drawable.ic_empty_order);
                    return view;
                }
                return super.loadEmptyTipView(inflater, container, isError, responseCode);
            }
        };
    }

    /**
     * Builds one order-list fragment for each entry in tabList, with count and titles read from
     * the same list.
     */
    public class OrderAdapter extends FragmentStatePagerAdapter {

        public OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MyListFragment getItem(int position) {
            // Each page gets its own Bundle holding only its order state, which getLoadListener
            // reads back.
            Bundle args = new Bundle();
            args.putInt("orderStatus", tabList.get(position).getOrderStatus());
            ListFragment.Options options = new ListFragment.Options()
                    .setLoadDataAsync(true)
                    .setThemeColor(ThemeHelper.getInstance().getColorPrimary());
            MyListFragment fragment = new MyListFragment();
            fragment.init(args, options);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position).getOrderName();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page keeps its place. After
            // notifyDataSetChanged, every page fragment is dropped and rebuilt through getItem.
            return POSITION_NONE;
        }
    }

    /** Refund button of an order row: no request yet opens the reason dialog, else the result. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefund(OrderItemViewProvider.RefundEvent event) {
        // cancelId 0 opens the reason dialog, 1 and 2 open the result dialog, and any other value
        // does nothing.
        switch (event.cancelId) {
            case 0:
                RefundReasonFragment.newInstance().showDialog(getSupportFragmentManager(), event.orderId);
                break;
            case 1:
            case 2:
                RefundResultFragment.newInstance().showDialog(getSupportFragmentManager(), event.orderId);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshOrderEvent event) {
        // Reloading is handed to BackHandlerHelper.refresh for this activity.
        BackHandlerHelper.refresh(this);
    }

    /**
     * Posted when an order changed (paid, cancelled, refunded, confirmed); entity is the changed
     * order when the poster has it.
     */
    public static class RefreshOrderEvent {
        /**
         * Null when the event was made with the no-argument constructor, so readers must check it.
         */
        public OrderDetailEntity entity;

        public RefreshOrderEvent() {
        }

        public RefreshOrderEvent(OrderDetailEntity entity) {
            this.entity = entity;
        }
    }
}
