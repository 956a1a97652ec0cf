/*
 * Shows the signed-in user's burst submissions in a tabbed pager, with the tabs read from a
 * bundled JSON asset and one list fragment per tab. Each fragment asks this activity for a load
 * listener. That listener reads the tab's index from the fragment's bundle, sends it as the status
 * filter in a paged request, and hands back either the items or a RequestException. The tab list
 * must be loaded before the pager adapter is set, because the adapter sizes and titles its pages
 * from it. Two event handlers open refund dialogs and trigger a refresh when the matching events
 * are delivered on the main thread.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.CommonTabEntity;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.MyBurstEntity;
import com.jalvanex.zuihuimai.entity.mall.OrderDetailEntity;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.fragment.RefundReasonFragment;
import com.jalvanex.zuihuimai.fragment.RefundResultFragment;
import com.jalvanex.zuihuimai.listitemprovider.BurstItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.OrderItemViewProvider;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ApiRequest;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.LockableViewPaper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBurstActivity extends BaseActivity implements ListFragmentListener {

    /**
     * These bound fields are filled by MyBurstActivity_ViewBinding. The toolbar id resolves
     * through the com.jph.takephoto R class rather than the app's own.
     */
    @BindView(R.id.viewPager)
    LockableViewPaper viewPager;
    @BindView(com.jph.takephoto.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    /**
     * Starts empty, so the adapter would report zero pages until onCreateView replaces this list
     * with the parsed asset.
     */
    private List<CommonTabEntity> tabList = new ArrayList<>();
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    private OrderAdapter mAdapter;

    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;

    /**
     * Set in onPreCreate to this activity. It is used to inflate the empty view and is passed to
     * BackHandlerHelper on refresh.
     */
    private Activity mActivity;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_burst;
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    /**
     * overridePendingTransition must follow startActivity so that the push and zoom animations
     * apply to this transition.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, MyBurstActivity.class));
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);

        mActivity = this;

        // Makes the system bar translucent, so content would draw under the status bar. The
        // placeholder in onCreateView fills that space.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initAppbar(toolbar);

        // On API 19 and above the placeholder is shown and given the status bar's height, which
        // pushes the toolbar below the bar. The cast requires the placeholder's parent to be a
        // RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams statusbarParams = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            statusbarParams.height = ScreenTools.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(statusbarParams);
        }

        setActivityTitle(getString(R.string.toolbar_title_burst_list));

        // Each tab entry carries a name, used as the page title, and an index, later sent as the
        // request's status. This must run before initViewPager, which reads tabList.
        String strJson = CommonTools.readTextFromAsset("Json/BurstTabList.json");
        tabList = new Gson().fromJson(strJson, new TypeToken<List<CommonTabEntity>>() {
        }.getType());

        initViewPager();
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
        getMenuInflater().inflate(R.menu.menu_single, menu);
        // The menu item's title is replaced in code. Tapping it opens BurstProductActivity through
        // onOptionsItemSelected.
        menu.findItem(R.id.action_btn).setTitle("我要爆料");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_btn) {
            BurstProductActivity.open(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViewPager() {
        mAdapter = new OrderAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // Keeps up to five pages on each side of the current one alive, so tabs already loaded
        // keep their lists when the user switches back.
        viewPager.setOffscreenPageLimit(5);
        // SlidingTabLayout builds its tabs from the adapter's count and getPageTitle, so the
        // adapter must be set first.
        tabLayout.setViewPager(viewPager);

        mAdapter.notifyDataSetChanged();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(final Bundle params) {
        return new ListFragment.OnLoadRequestListener() {

            // Read once, when the listener is created, from the bundle built in
            // OrderAdapter.getItem. A missing key gives status 0.
            final int index = params.getInt("index", 0);

            @Override
            public void loadDataSync(List<Object> loadedData, int page, SuperAdapter sadapter, final ListFragment.LoadDataListener listener) {

                final List<Object> list = new ArrayList<>();
                String url = CloudConfigManager.getInstance().getApi().getMyBurstList();
                // Page numbers from the list fragment start at 0 and the request's start at 1. For
                // example, tab index 2 loading page 0 sends status 2 and page 1, with a page size
                // of 20.
                String apiStr = new Api(url)
                        .addParam("status", index)
                        .addParam("page", page + 1)
                        .addEndStr("pageSize=20")
                        .addUserhash()
                        .addPlatformLapin()
                        .addAppVerLapin()
                        .toString();

                // The request runs asynchronously. Its outcome reaches the fragment only through
                // listener.onResult, once per load.
                ApiRequest.getService().getMyBurstList(apiStr).enqueue(new Callback<LapinApiListMsg<MyBurstEntity>>() {
                    @Override
                    public void onResponse(@NonNull Call<LapinApiListMsg<MyBurstEntity>> call, @NonNull Response<LapinApiListMsg<MyBurstEntity>> response) {
                        final LapinApiListMsg<MyBurstEntity> msg = response.body();
                        boolean isSuccess = false;
                        // Success needs an HTTP 2xx status, a body, and non-null content. An empty
                        // content list still counts as success and is passed on as an empty list.
                        if (response.isSuccessful() && msg != null && msg.getContent() != null) {
                            isSuccess = true;
                            list.addAll(msg.getContent());
                            listener.onResult(list, null);
                        }

                        if (!isSuccess) {
                            // A 2xx response with a missing body or missing content still reports
                            // an error here, carrying that 2xx code.
                            listener.onResult(null, new ListFragment.RequestException(response.code()));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<LapinApiListMsg<MyBurstEntity>> call, @NonNull Throwable t) {
                        // Network or parse failures carry no HTTP code.
                        listener.onResult(null, new ListFragment.RequestException());
                    }
                });


            }


            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // Without this registration the adapter has no provider for MyBurstEntity rows.
                adapter.register(MyBurstEntity.class, new BurstItemViewProvider());
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int responseCode) {
                // The custom empty view is shown for an empty list. A failed load falls back to the
                // default tip.
                if (!isError) {
                    // Inflated without a parent, so the layout's root layout params are not
                    // applied.
                    View emptyView = android.view.LayoutInflater.from(mActivity)
                            .inflate(R.layout.loading_empty, null, false);

                    TextView tv_tip = emptyView.findViewById(R.id.tv_tip);
                    tv_tip.setText("暂无爆料");

                    ImageView iv_logo = emptyView.findViewById(R.id.iv_logo);
                    iv_logo.setImageResource(R.drawable.ic_empty_order);

                    return emptyView;
                }
                return super.loadEmptyTipView(inflater, container, isError, responseCode);
            }

        };
    }

    /**
     * Supplies one newly built MyListFragment per tab. Fragment state is saved and restored by
     * FragmentStatePagerAdapter.
     */
    public class OrderAdapter extends FragmentStatePagerAdapter {

        public OrderAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

        }

        @Override
        public MyListFragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Stores the tab's index under the key that getLoadListener reads back as the status
            // filter.
            bundle.putInt("index", tabList.get(position).getIndex());

            // The theme color is captured when the fragment is built, so later theme changes reach
            // only fragments created afterwards.
            ListFragment.Options options = new ListFragment.Options().setThemeColor(ThemeHelper.getInstance().getColorPrimary());

            MyListFragment fragment = new MyListFragment();
            fragment.init(bundle, options);

            return fragment;
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position).getName();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged call discard and rebuild all
         * pages from getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * cancelId 0 opens the refund-reason dialog, while 1 and 2 open the refund-result dialog. Any
     * other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefund(OrderItemViewProvider.RefundEvent event) {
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
        // Any posted RefreshOrderEvent triggers the refresh. Its entity is not read here.
        BackHandlerHelper.refresh((FragmentActivity) mActivity);
    }

    /**
     * The no-argument constructor leaves entity null.
     */
    public static class RefreshOrderEvent {
        public OrderDetailEntity entity;

        public RefreshOrderEvent() {
        }

        public RefreshOrderEvent(OrderDetailEntity entity) {
            this.entity = entity;
        }
    }
}
