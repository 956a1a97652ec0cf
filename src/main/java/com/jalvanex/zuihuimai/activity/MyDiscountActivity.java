/*
 * Shows the signed-in user's coupons in three tabs: unused, used and expired. Each tab is a
 * MyListFragment whose bundle carries a status of position + 1. The fragment asks this activity,
 * as its ListFragmentListener, for a load listener. That listener fetches pages of 20 coupons for
 * its status on a worker thread, parses them with Gson and returns DiscountBean items. On the
 * first successful reply from any tab, the server's counts are written into the titles, and
 * initViewPager runs again on the main thread through HandlerUtils.post so the tabs show them.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.mall.AllCouponEntity;
import com.jalvanex.zuihuimai.entity.mall.DiscountBean;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.DiscountItemViewProvider;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.LockableViewPaper;

import java.util.ArrayList;
import java.util.List;

public class MyDiscountActivity extends BaseActivity implements ListFragmentListener {

    @BindView(R.id.v_statusBar_placeholder)
    View v_statusBar_placeholder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @BindView(R.id.appBar)
    AppBarLayout appBar;
    @BindView(R.id.viewPager)
    LockableViewPaper viewPager;


    /**
     * Holds three titles in status order, so that position 0, 1, 2 matches status 1, 2, 3. The
     * adapter reads its count and titles straight from this list, so the list must be filled
     * before initViewPager runs.
     */
    private List<String> tabTitles = new ArrayList<>();

    private CouponAdapter mAdapter;

    private Context mContext;

    /**
     * 启动Activity
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, MyDiscountActivity.class);
        activity.startActivity(intent);
        // The transition is set right after startActivity so that it applies to this launch.
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public boolean isNeedLogin() {
        // Returns true; the coupon request adds the user hash, so the list depends on a signed-in
        // user.
        return true;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // The status bar is made translucent here, and onCreateView then sizes a placeholder view
        // to fill the space it leaves.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        mContext = this;

        initAppbar(toolbar);
        // On KitKat and later the placeholder is shown and made exactly as tall as the status bar.
        // The cast requires the placeholder's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams();
            layoutParams.height = ScreenTools.getStatusBarHeight(this);
            v_statusBar_placeholder.setLayoutParams(layoutParams);
        }

        setActivityTitle(getString(R.string.toolbar_title_my_discount));
        // The plain titles stand until the first coupon reply, which overwrites these three slots
        // with counts, such as "未使用(3)" when three coupons are valid.
        tabTitles.add("未使用");
        tabTitles.add("已使用");
        tabTitles.add("已过期");
        initViewPager();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_discount;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());

        EdgeChanger.setEdgeGlowColor(viewPager, ThemeHelper.getInstance().getColorPrimary());
    }

    /**
     * Shared by all three tab listeners; the first successful reply sets it, so the counts are
     * written into the titles only once.
     */
    private boolean inited;

    private void initViewPager() {
        // A new adapter is built on each call, including the rerun after the counts arrive, so the
        // tabs are rebuilt with the new titles.
        mAdapter = new CouponAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // A limit of 50 exceeds the three tabs, so every tab's fragment is kept once it has been
        // created.
        viewPager.setOffscreenPageLimit(50);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.getAdapter().notifyDataSetChanged();

        CommonTools.applyCustomTab(this, viewPager, tabLayout);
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

    public class CouponAdapter extends FragmentStatePagerAdapter {

        public CouponAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MyListFragment getItem(int position) {
            // The status is position + 1; for example, the second tab (position 1) gets status 2,
            // which getLoadListener reads back. With async loading on, the fragment calls
            // loadDataAsync rather than a callback-based load.
            Bundle bundle = new Bundle();
            bundle.putInt("status", position + 1);
            ListFragment.Options options = new ListFragment.Options()
                    .setPaddingTop(5)
                    .setLoadDataAsync(true)
                    .setThemeColor(ThemeHelper.getInstance().getColorPrimary());
            MyListFragment fragment = new MyListFragment();
            fragment.init(bundle, options);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every fragment as gone makes notifyDataSetChanged drop and recreate all
            // pages, which is how the rebuilt tabs pick up the counted titles.
            return POSITION_NONE;
        }
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(final Bundle bundle) {

        return new ListFragment.OnLoadRequestListener() {

            // Falls back to status 1 (unused) when the bundle has no status.
            final int status = bundle.getInt("status", 1);

            @Override
            public List<Object> loadDataAsync(List<Object> loadedData, int currentPageIndex, SuperAdapter adapter) throws ListFragment.RequestException {
                // The page index is zero-based and the API's page is one-based, so index 0
                // requests Page 1 with PageSize 20. An unsuccessful, empty or unparsable reply
                // yields an empty list rather than an error; only a DataTools.RequestException
                // becomes a failure.
                List<Object> list = new ArrayList<>();
                try {
                    Api api = new Api(MallConfigManager.getInstance().getApi().getDiscountget());
                    api.addParam("DiscountStatus", status);
                    api.addParam("Page", currentPageIndex + 1).addEndStr("PageSize=20");
                    api.addUserhash().addAppVer().addPlatform().addChannel();
                    String json = DataTools.getJsonFromCloud(mContext, api.toString());
                    MallApiItemMsg<AllCouponEntity> msg;
                    try {
                        msg = new Gson().fromJson(json, new TypeToken<MallApiItemMsg<AllCouponEntity>>() {
                        }.getType());
                    } catch (JsonParseException e) {
                        // Malformed JSON is handled like an unsuccessful reply and ends in an
                        // empty list.
                        msg = null;
                    }
                    if (msg != null && msg.isSuccess() && msg.getContent() != null) {
                        AllCouponEntity allCouponEntity = msg.getContent();

                        if (!inited) {
                            inited = true;
                            // Replaced in place, so that the main thread's getCount, which reads
                            // this list while this runs on a worker, always sees three titles.
                            tabTitles.set(0, "未使用(" + allCouponEntity.getValidDiscountCount() + ")");
                            tabTitles.set(1, "已使用(" + allCouponEntity.getUsedDiscountCount() + ")");
                            tabTitles.set(2, "已过期(" + allCouponEntity.getInvalidDiscountCount() + ")");
                            // Posted because this method runs off the main thread, while
                            // rebuilding the pager and tabs has to happen on the main thread.
                            HandlerUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    initViewPager();
                                }
                            });
                        }

                        List<DiscountBean> couponEntityList = allCouponEntity.getDiscounts();
                        // Null or empty discounts leave the list empty, which leads the fragment
                        // to the empty-tip view below.
                        if (couponEntityList != null && !couponEntityList.isEmpty()) {
                            list.addAll(couponEntityList);
                        }
                    }
                } catch (DataTools.RequestException e) {
                    // A request failure is rethrown as the list library's exception, so the
                    // fragment treats it as an error and loadEmptyTipView is called with isError
                    // set.
                    throw new ListFragment.RequestException();
                }
                return list;
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int responseCode) {
                // A failed load keeps the library's default view; this tip only shows once a
                // load ends with no items.
                if (isError) return super.loadEmptyTipView(inflater, container, isError, responseCode);

                View itemView = LayoutInflater.from(mContext).inflate(R.layout.loading_empty, null, false);
                TextView tv_tip = itemView.findViewById(R.id.tv_tip);
                tv_tip.setText("暂无优惠券");
                ImageView ivLogo = itemView.findViewById(R.id.iv_logo);
                ivLogo.setImageResource(R.drawable.ic_empty_discount);
                return itemView;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                //根据优惠券状态（1未使用、2已使用、3已过期）选择列表项样式
                int discountType = 0;
                // Status 1, 2 and 3 map to item-provider types 4, 5 and 6; any other status keeps
                // type 0.
                if (status == 1)
                    discountType = 4;
                else if (status == 2)
                    discountType = 5;
                else if (status == 3)
                    discountType = 6;
                adapter.register(DiscountBean.class, new DiscountItemViewProvider(discountType, adapter));
            }
        };
    }

}
