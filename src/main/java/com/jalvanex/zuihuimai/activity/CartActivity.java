/*
 * Shows the cart of a user who must be logged in, since isNeedLogin returns true. onCreateView
 * builds the list and then calls loadData, which asks CartDataController for the cart and sends
 * the result either to showData or to a retry tip in the ll_loading area. showData either fills
 * CartAdapter and shows the cart container, or clears CartDataController.mCheckItem and shows an
 * empty-cart placeholder; both branches post a sticky SendCartCountEvent with the item count. The
 * select-all and order handlers check for double taps, network and the adapter's isLoading flag
 * before acting, and a RefreshCartEvent can reload or redraw the cart.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.adapter.CartAdapter;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.controls.CartDataController;
import com.jalvanex.zuihuimai.entity.mall.CartBean;
import com.jalvanex.zuihuimai.entity.mall.CartEntity;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.NetUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.DividerItemDecoration;
import com.jalvanex.zuihuimai.views.LinearLayoutManagerWithSmoothScroller;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartActivity extends BaseActivity {


    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srl_refresh;
    @BindView(R.id.rcv_cart)
    MyRecyclerView rcv_cart;
    @BindView(R.id.ll_cb_all)
    LinearLayout ll_cb_all;
    @BindView(R.id.cb_all)
    CheckBox cb_all;
    @BindView(R.id.tv_total_price)
    TextView tv_total_price;
    @BindView(R.id.btn_order)
    Button btn_order;


    /**
     * Starts the cart from another activity with an enter animation pair; finish plays the
     * mirrored pair (zoom_out, push_right_out) on the way out.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, CartActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The translucent system bar is set before the content view exists, which is why initView
        // later pads appBar by the status bar height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_cart;
    }

    @Override
    public boolean isNeedLogin() {
        // Returning true marks the cart as a page that needs a logged-in user; the check itself is
        // up to BaseActivity.
        return true;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Both colours come from the ThemeHelper singleton, so the app bar and the pull-to-refresh
        // spinner follow the current theme.
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        srl_refresh.setColorSchemeColors(ThemeHelper.getInstance().getColorPrimary());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // initView must run first, because the load callbacks reach mAdapter, srl_refresh and
        // loadingTip through showData.
        initView();
        loadData();
    }

    private void initView() {
        initAppbar(toolbar);
        this.setActivityTitle(this.getString(R.string.toolbar_title_cart));
        // Leave room for the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }

        // The adapter starts with no data and is handed the bottom-bar views (select-all box,
        // total price, order button); this activity itself only toggles cb_all in onCbContainer.
        mAdapter = new CartAdapter(null, cb_all, tv_total_price, btn_order);
        // 15dp is converted to pixels once and passed as both padding arguments of the divider.
        int padding = ScreenTools.dip2px(this, 15);
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.line_divider, padding, padding);
        rcv_cart.addItemDecoration(decoration);
        rcv_cart.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        rcv_cart.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // DoubleClickBlocker drops rapid repeat taps so the detail page is not opened
                // twice.
                if (!DoubleClickBlocker.allow()) {
                    return;
                }
                // position indexes the adapter's current data list, and the product id is all
                // MallDetailActivity receives.
                int product_id = mAdapter.getData().get(position).getProductId();
                MallDetailActivity.open(CartActivity.this, product_id);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the same load; the spinner is stopped in either the
                // success or the failure callback.
                loadData();
            }
        });
    }

    public void loadData() {
        CartDataController.getCartData(new CartDataController.LoadCartListener() {
            @Override
            public void onLoadBefore() {
                // The full loading layout appears only while no cart has ever loaded successfully
                // (resEntity null); later refreshes rely on the swipe spinner alone.
                if (resEntity == null) {
                    loadingTip = LoadingTip.with(CartActivity.this).to(findViewById(R.id.ll_loading)).show(R.layout.loading_filter);
                }
            }

            @Override
            public void onSuccess(CartEntity entity) {
                // post queues the spinner stop on the UI thread, whatever thread the callback runs
                // on.
                srl_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_refresh.setRefreshing(false);
                    }
                });
                // Storing the result makes resEntity non-null, so later loads skip the loading
                // layout.
                resEntity = entity;
                showData(resEntity);
            }

            @Override
            public void onFailed(int errCode, int errMsg) {
                srl_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        srl_refresh.setRefreshing(false);
                    }
                });
                // On failure the loading area shows a fail tip built from errCode and errMsg, and
                // tapping retry calls loadData again.
                loadingErrorTip = LoadingTip.with(CartActivity.this).to(findViewById(R.id.ll_loading)).showLoadfail(errCode, errMsg).setClickRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    private void showData(CartEntity entity) {
        List<CartBean> list = entity.getItems();
        if (!list.isEmpty()) {
            // With items, the loading tip is hidden and the list shown; the count is posted sticky
            // so subscribers that register later still get the latest value.
            loadingTip.hide();
            rl_container.setVisibility(View.VISIBLE);
            mAdapter.setNewData(list);
            EventBus.getDefault().postSticky(new SendCartCountEvent(list.size()));
        } else {
            // Clearing the shared selection on an empty cart keeps onBtnOrder, which checks
            // mCheckItem's size, from sending stale items to checkout.
            CartDataController.mCheckItem.clear();
            rl_container.setVisibility(View.GONE);
            EventBus.getDefault().postSticky(new SendCartCountEvent(0));
            // The empty placeholder is inflated with no parent and its text, icon and button are
            // set for the cart; the button opens search with a fixed query string.
            View view = LayoutInflater.from(this).inflate(R.layout.loading_empty, null, false);
            TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
            tv_tip.setText("什么也没有，快去添加吧！");

            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            iv_logo.setImageResource(R.drawable.ic_empty_cart);

            Button btn_feedback = (Button) view.findViewById(R.id.btn_feedback);
            btn_feedback.setText("搜索商品");
            btn_feedback.setVisibility(View.VISIBLE);
            btn_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialSearchActivity.openSearchView(CartActivity.this, new MaterialSearchActivity.Msger4SearchView("辣店"));
                }
            });
            // The placeholder goes into ll_loading through a new LoadingTip, which replaces the
            // previous reference.
            loadingTip = LoadingTip.with(this).to(findViewById(R.id.ll_loading)).show(view);
        }
    }

    @OnClick(R.id.ll_cb_all)
    public void onCbContainer() {
        // Guards run in order: debounce, then a no-network toast, then a silent skip while the
        // adapter reports isLoading.
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mAdapter.isLoading) {
            return;
        }
        // The box is toggled here rather than by its own click, and the new state is passed to the
        // adapter; an unchecked box becomes checked and onBtnAll(true) is called.
        cb_all.setChecked(!cb_all.isChecked());
        mAdapter.onBtnAll(cb_all.isChecked());
    }

    @OnClick(R.id.btn_order)
    public void onBtnOrder() {
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mAdapter.isLoading) {
            return;
        }
        // Checkout opens only if CartDataController's static mCheckItem holds at least one entry;
        // otherwise a toast says nothing is selected.
        if (CartDataController.mCheckItem.size() > 0) {
            OrderCheckoutActivity.open(this, CartDataController.mCheckItem);
        } else {
            Toast.makeText(this, "您还没有选择商品哦", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshCartEvent event) {
        if (event.entity == null) {
            loadData();
        } else {
            showData(event.entity);
        }
    }

    /**
     * The tip currently shown in ll_loading; showData hides it once items arrive.
     */
    private LoadingTip loadingTip;
    private LoadingTip loadingErrorTip;

    /**
     * The last successfully loaded cart, null until the first success; onLoadBefore uses this to
     * decide whether to show the loading layout.
     */
    private CartEntity resEntity;
    private CartAdapter mAdapter;


    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish so it mirrors the pair used in open.
        CartActivity.this.overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    /**
     * The no-argument form asks the cart to reload, and the entity form supplies data to show
     * directly.
     */
    public static class RefreshCartEvent {
        public CartEntity entity;

        public RefreshCartEvent() {
        }

        public RefreshCartEvent(CartEntity entity) {
            this.entity = entity;
        }
    }

    /**
     * The number of cart items, posted sticky by showData, with 0 for an empty cart.
     */
    public static class SendCartCountEvent {
        public int count;

        public SendCartCountEvent(int count) {
            this.count = count;
        }
    }
}
