/*
 * Shows the signed-in user's favourites, with one tab for each Lapin product type from
 * AppTabHelper. Each tab's fragment gets only its position and asks this activity for a load
 * listener. That listener looks up the tab's type and name by position and fetches pages of 20
 * favourites through DataTools.getJsonAsync. It then hands the LapinItem results to the fragment's
 * LoadDataListener. The first page of each tab is saved under a key built from the list URL, the
 * type and the user id, and loadFirstPageCache reads it back.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.TabTypeEntity;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.manager.AppTabHelper;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity implements ListFragmentListener {

    @BindView(R.id.v_bm_statusBar_placeholder)
    View v_bm_statusBar_placeholder;
    @BindView(R.id.bm_appBar)
    AppBarLayout bm_appBar;
    @BindView(R.id.bm_toolbar)
    Toolbar bm_toolbar;
    @BindView(R.id.bm_tablayout)
    TabLayout bm_tablayout;
    @BindView(R.id.bm_viewPager)
    ViewPager bm_viewPager;


    private FavViewPagerAdapter adapter3ListTab;

    /**
     * Replaced in onCreateView. The tab count, the titles and each listener's type and name all
     * come from this list by position.
     */
    private List<TabTypeEntity> productTypeList = new ArrayList<>();

    private Context mContext;

    /**
     * 启动Activity
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, MyFavoriteActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public boolean isNeedLogin() {
        // Returns true; the request sends the user hash and nickname, and the cache key uses the
        // user id.
        return true;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        mContext = this;

        initAppbar(bm_toolbar);
        // On KitKat and later, sizes the placeholder to the status bar height to fill the space
        // under the translucent bar set in onPreCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v_bm_statusBar_placeholder.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_bm_statusBar_placeholder.getLayoutParams();
            layoutParams.height = ScreenTools.getStatusBarHeight(this);
            v_bm_statusBar_placeholder.setLayoutParams(layoutParams);
        }

        setActivityTitle(getString(R.string.toolbar_title_my_bookmark));
        // Must come before initViewPager, because the adapter's getCount and getPageTitle read
        // this list.
        productTypeList = AppTabHelper.getInstance().getLapinTabs();
        initViewPager();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_favorite;
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        bm_appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        v_bm_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());

        EdgeChanger.setEdgeGlowColor(bm_viewPager, ThemeHelper.getInstance().getColorPrimary());
    }

    private void initViewPager() {

        // The adapter is created and tied to the tab layout only on the first call. Later calls
        // only notify it, and POSITION_NONE then makes it rebuild every page.
        if (adapter3ListTab == null) {
            adapter3ListTab = new FavViewPagerAdapter(getSupportFragmentManager());
            bm_viewPager.setAdapter(adapter3ListTab);
            // A limit of 50 keeps the fragments of all tabs alive once they are made, as long as
            // there are no more than 50 types.
            bm_viewPager.setOffscreenPageLimit(50);
            bm_tablayout.setupWithViewPager(bm_viewPager);
        }
        bm_viewPager.getAdapter().notifyDataSetChanged();
        CommonTools.applyCustomTab(this,bm_viewPager, bm_tablayout);
        bm_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
    public ListFragment.OnLoadRequestListener getLoadListener(final Bundle bundle) {

        return new ListFragment.OnLoadRequestListener() {

            // The position defaults to 0. The type and name are read once, when the listener is
            // created, so productTypeList must hold that index at that moment.
            final int position = bundle.getInt("position", 0);
            final int producttype = productTypeList.get(position).getType();
            final String token = productTypeList.get(position).getName();

            // Stays null until the first loadDataSync builds it; until then loadFirstPageCache
            // returns null.
            String cacheKey;

            @Override
            public void loadDataSync(final List<Object> loadedData, final int currentPageIndex, SuperAdapter adapter, final ListFragment.LoadDataListener listener) {
                final List<Object> list = new ArrayList<>();
                String collectList = CloudConfigManager.getInstance().getApi().getCollectList();
                Api api = new Api(collectList);
                api.addParam("producttype", producttype);
                api.addParam("userhash", UserManager.getInstance().getUserHash(mContext));
                // The page index is zero-based and the API's pagenumber is one-based; for example,
                // index 2 requests page 3 of 20 items.
                api.addParam("pagenumber", currentPageIndex + 1).addEndStr("pagesize=20");
                // A logged-out user sends an empty nickname.
                api.addParam("nickname", UserManager.getInstance().isLogin() ? UserManager.getInstance().getUserInfo().getNickname() : "");
                api.addPlatformLapin().addAppVerLapin();

                String url = api.toString();
                // Logged-out users share uid "0". For example, type 3 and user id 42 give the key
                // collectList + "3/42".
                String uid = "0";
                if (UserManager.getInstance().isLogin()) {
                    uid = UserManager.getInstance().getUserInfo().getUserID();
                }
                cacheKey = collectList + producttype + "/" + uid;
                LogUtil.e("request", "url: " + collectList);

                DataTools.getJsonAsync(url, new DataTools.LoadProcessListener() {
                    @Override
                    public JsonDataCache readCacheJson() {
                        return null;
                    }

                    @Override
                    public void loadBefore() {

                    }

                    @Override
                    public void onSuccess(int loadCase, String jsonMsg, long cacheTime) {
                        LapinApiListMsg<LapinItem> msg = new Gson().fromJson(jsonMsg, new TypeToken<LapinApiListMsg<LapinItem>>() {
                        }.getType());

                        // A reply without content still reports success with an empty list, which
                        // leads to the empty tip.
                        if (msg != null && msg.getContent() != null) {
                            List<LapinItem> itemList = msg.getContent();
                            list.addAll(itemList);
                            listener.onResult(list, null);
                            // Only the first page is cached, because loadFirstPageCache serves
                            // only the first page.
                            if (currentPageIndex == 0) {
                                DataProvider.saveLapinListCache(cacheKey, msg);
                            }
                        } else {
                            listener.onResult(list, null);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, int responseCode) {
                        // A failure reports a null list with the response code. It also logs an
                        // error event naming the tab and the one-based page.
                        listener.onResult(null, new ListFragment.RequestException(responseCode));
                        ClickAgent.requestErrorEvent(mContext, "收藏--" + token, responseCode, currentPageIndex + 1);
                    }
                });

            }

            @Override
            public List<Object> loadFirstPageCache(SuperAdapter adapter) {
                List<Object> list = new ArrayList<>();
                if (!TextUtils.isEmpty(cacheKey)) {
                    List<LapinItem> itemList = DataProvider.getLapinListCache(cacheKey);
                    // An empty cached list is handled like a missing one and returns null.
                    if (itemList != null && itemList.size() > 0) {
                        list.addAll(itemList);
                        return list;
                    }
                }
                return null;
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int responseCode) {
                // A failed load keeps the library's default view; this tip only shows once a
                // load ends with no items.
                if (isError) return super.loadEmptyTipView(inflater, container, isError, responseCode);

                View itemView = LayoutInflater.from(mContext).inflate(R.layout.loading_empty, null, false);
                TextView tv_tip = itemView.findViewById(R.id.tv_tip);
                tv_tip.setText("暂无收藏");
                ImageView ivLogo = itemView.findViewById(R.id.iv_logo);
                ivLogo.setImageResource(R.drawable.ic_empty_favorite);
                return itemView;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // The favourites are LapinItems; the "收藏" list opens their detail on a tap.
                adapter.register(LapinItem.class, new ListItemViewProvider().setListName("收藏——" + token, "收藏"));
            }
        };
    }

    public class FavViewPagerAdapter extends FragmentStatePagerAdapter {
        long pageCreatTime = System.currentTimeMillis();

        public FavViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MyListFragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Only the position is passed; the listener resolves the type and name from
            // productTypeList. No async option is set, so the fragment loads through loadDataSync
            // and its callback.
            bundle.putInt("position", position);
            ListFragment.Options options = new ListFragment.Options();
            options.setPaddingTop(5);
            options.setThemeColor(ThemeHelper.getInstance().getColorPrimary());
            MyListFragment fragment = new MyListFragment();
            fragment.init(bundle, options);
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns 0 tabs if the list is null.
            return productTypeList != null ? productTypeList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return productTypeList.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;//通知FragmentStatePagerAdapter调用destroyItem方法来移除不需要的fragment
        }

    }

}
