/*
 * Shows one topic page: it reads a topic id from the launching intent, fetches the topic, and
 * fills a collapsing app bar (banner, title, abstract) and share/search menu items from the
 * result. Each sub-topic becomes a ViewPager page holding a MyListFragment, which calls back into
 * getLoadListener to fetch its paged items using a "subId" bundle value. An app bar offset
 * listener switches the toolbar between a transparent look and an opaque look with the title
 * shown, with mShowTitle recording the current state. The menu items exist only after
 * onCreateOptionsMenu, and data may arrive before that, so showData and the toolbar switches check
 * them for null.
 */
package com.jalvanex.zuihuimai.activity;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.LapinApiItemMsg;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.ShareEntity;
import com.jalvanex.zuihuimai.entity.TopicNewEntity;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.ListItemFanliProvider;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.ProgressViewMe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TopicNewActivity extends BaseActivity implements ListFragmentListener {

    /**
     * Intent extra key for the topic id; initData reads it with a default of -1.
     */
    public static final String TOPIC_ID = "topicId";

    @BindView(R.id.appBar_topic)
    AppBarLayout appBar_topic;
    @BindView(R.id.toolbar_topic)
    Toolbar toolbar_topic;
    @BindView(R.id.tv_title_toolbar)
    TextView tv_title_toolbar;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.tv_abstract)
    TextView tv_abstract;
    @BindView(R.id.tl_topic)
    TabLayout tl_topic;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.pb_topic)
    ProgressViewMe pb_topic;

    /**
     * True only when the loaded topic has a non-empty inner picture; it decides the title alpha,
     * the banner visibility and the system bar mode in showData.
     */
    private boolean mAppBarExpand;

    /**
     * Holds the failure tip from the latest failed load and stays null until the first failure;
     * loadBefore hides it before each new request.
     */
    private LoadingTip loadingErrorTip;

    /**
     * Only a positive id starts loading; every sub-list request also sends this id as "id".
     */
    private int topicId;
    /**
     * Null until the first successful response reaches showData.
     */
    private TopicNewEntity mTopicEntity;

    /**
     * Read live by TopicAdapter, so it must be reassigned before the adapter is notified, which
     * initTabLayout does.
     */
    private List<TopicNewEntity.SubSpecialTopicsBean> subSpecialTopics;

    /**
     * Null until onCreateOptionsMenu runs; they stay hidden until showData finds a non-empty share
     * or search URL.
     */
    private MenuItem mMenuItemShare;
    private MenuItem mMenuItemSearch;

    //tab 是否显示
    private boolean mShowTabLayout;
    /**
     * True while the toolbar is in its opaque, titled state; showToolbarTitle and hideToolbarTitle
     * return early when it already matches, so each change runs once per crossing. It starts
     * false, so the first hide call does nothing.
     */
    private boolean mShowTitle;
    /**
     * Loaded only on API 21 and above and left null below that, which is why both toolbar switches
     * check them before use.
     */
    private StateListAnimator mShowAnimator;
    private StateListAnimator mHideAnimator;

    /**
     * The context must be an Activity, because it is cast to one to set the enter transition after
     * startActivity.
     */
    public static void open(Context context, int topicId) {
        Intent intent = new Intent(context, TopicNewActivity.class);
        intent.putExtra(TOPIC_ID, topicId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Starts in system bar mode 1, the same mode showToolbarTitle uses; showData and
        // hideToolbarTitle switch to mode 2 when the banner is expanded.
        ScreenTools.change2TranslucentSystemBar(this, 1);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        // Tints the progress drawable with the current theme's primary color whenever the theme is
        // applied.
        pb_topic.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorPrimary(), PorterDuff.Mode.SRC_OVER);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_topic_new;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {

        // The app bar and its offset listener are set up before data loading starts.
        initView();

        initData();
    }

    private void initView() {
        initAppbar();

    }

    private void initAppbar() {
        // Making this toolbar the action bar is what places the menu from onCreateOptionsMenu in
        // it; the built-in title is cleared because tv_title_toolbar shows the topic name instead.
        setSupportActionBar(toolbar_topic);
        toolbar_topic.setNavigationIcon(R.drawable.top_bar_back);
        toolbar_topic.setNavigationContentDescription("返回上一个页面");
        toolbar_topic.setTitleTextAppearance(this, R.style.toolbar_title_text_dark2);
        toolbar_topic.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("");

        // Adds the status bar height as top padding so the toolbar content sits below the
        // translucent status bar.
        toolbar_topic.setPadding(toolbar_topic.getPaddingLeft(), ScreenTools.getStatusBarHeight(this),
                toolbar_topic.getPaddingRight(), toolbar_topic.getPaddingBottom());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mShowAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_elevation_with_duration);
            mHideAnimator = AnimatorInflater.loadStateListAnimator(this, R.animator.appbar_no_elevation_with_duration);
        }

        appBar_topic.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private int appBarHeight;
            private int collapsedHeight;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarHeight = appBarLayout.getHeight();
                // Height the bar can scroll before the toolbar, plus the tab row when shown, is
                // all that remains. Example: bar 600, toolbar 150, tabs 100 gives 350.
                collapsedHeight = appBarHeight - toolbar_topic.getHeight() - (mShowTabLayout ? tl_topic.getHeight() : 0);
                toolbar_topic.setVisibility(View.VISIBLE);
                // Using the same numbers, an offset of -345 leaves 5, which is under 10, so the
                // title shows; at -300 it leaves 50 and the title is hidden.
                if (collapsedHeight - Math.abs(verticalOffset) < 10) {
                    showToolbarTitle();
                } else {
                    hideToolbarTitle();
                }
            }
        });
    }

    private void initData() {
        // A missing extra gives -1, and zero or negative ids skip the request entirely, so the
        // page stays empty.
        topicId = getIntent().getIntExtra(TOPIC_ID, -1);
        if (topicId > 0) {
            getDataTab();
        }
    }

    private void getDataTab() {
        String UrlPath = CloudConfigManager.getInstance().getApi().getSpecialTopicNew();
        // Requests the topic with page 1 and a page size of 20.
        String dataUrl = new Api(UrlPath).addParam("id", topicId).addParam("page", 1).addParam("pageSize", 20).toString();
        DataTools.getJsonAsync(dataUrl, new DataTools.LoadProcessListener() {
            @Override
            public JsonDataCache readCacheJson() {
                // Offers no cached copy to the loader.
                return null;
            }

            @Override
            public void loadBefore() {
                // The progress view runs only while nothing has been shown yet, so a retry after a
                // successful load shows no spinner.
                if (mTopicEntity == null) {
                    pb_topic.start();
                }
                if (loadingErrorTip != null)
                    LoadingTip.hide(loadingErrorTip, true);
            }

            @Override
            public void onSuccess(int loadCase, String dataJsonString, long cacheTime) {
                // A JSON syntax error leaves this null, which falls into the parse-error branch
                // with tip type ERROR_READ_FAILED.
                LapinApiItemMsg<TopicNewEntity> lapinApiItemMsg = null;
                try {
                    lapinApiItemMsg = new Gson().fromJson(dataJsonString, new TypeToken<LapinApiItemMsg<TopicNewEntity>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Stopped before branching so that every parse outcome ends the progress view.
                pb_topic.stop();
                if (lapinApiItemMsg != null) {
                    if (lapinApiItemMsg.isSuccess()) {

                        //隐藏加载失败的布局
                        LoadingTip.hide(loadingErrorTip, true);
                        showData(lapinApiItemMsg.getContent());

                    } else {
                        //接口返回失败的情况
                        Toast.makeText(TopicNewActivity.this, lapinApiItemMsg.getMessage(), Toast.LENGTH_SHORT).show();
                        // The server answered but reported failure. The tip shows the server
                        // message, and its click closes the page instead of retrying.
                        loadingErrorTip = LoadingTip.with(TopicNewActivity.this).to(findViewById(R.id.ll_loadFail))
                                .showLoadfail(ERROR_NOT_FOUND, 200).setClickRetry(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish(); //点击本界面加载失败信息提示，直接finish返回
                                    }
                                }).setErrorTipText(lapinApiItemMsg.getMessage());
                    }
                } else {
                    //返回异常解析错误情况
                    loadingErrorTip = LoadingTip.with(TopicNewActivity.this).to(findViewById(R.id.ll_loadFail))
                            .showLoadfail(ERROR_READ_FAILED, 200).setClickRetry(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDataTab();
                        }
                    });
                }
            }

            @Override
            public void onFailed(int errorCode, int responseCode) {
                //返回失败情况
                pb_topic.stop();
                // On a transport failure the loader's errorCode and responseCode go straight into
                // the tip, and a click retries the request.
                loadingErrorTip = LoadingTip.with(TopicNewActivity.this).to(findViewById(R.id.ll_loadFail))
                        .showLoadfail(errorCode, responseCode).setClickRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDataTab();
                    }
                });
            }
        });
    }

    private void showData(TopicNewEntity topicEntity) {
        // Every later check guards against a null content object, so a success response without
        // content still runs and ends up with no banner and no tabs.
        mTopicEntity = topicEntity;
        if (mTopicEntity != null) tv_title_toolbar.setText(mTopicEntity.getName());
        if (mTopicEntity != null && !TextUtils.isEmpty(mTopicEntity.getInnerPicture())) {
            ImageLoaderUtils.loadImage(this, mTopicEntity.getInnerPicture(), iv_banner);
            mAppBarExpand = true;
        } else {
            mAppBarExpand = false;
        }
        // Example: an empty inner picture gives mAppBarExpand false, so the title is fully opaque,
        // the banner is GONE and the bar mode is 1; with a picture the title starts at alpha 0 and
        // the offset listener fades it in.
        tv_title_toolbar.setAlpha(mAppBarExpand ? 0f : 1f);
        iv_banner.setVisibility(mAppBarExpand ? View.VISIBLE : View.GONE);
        ScreenTools.change2TranslucentSystemBar(this, mAppBarExpand ? 2 : 1);
        if (mTopicEntity != null) {
            tv_abstract.setText(mTopicEntity.getAbstract());
            tv_abstract.setVisibility(TextUtils.isEmpty(mTopicEntity.getAbstract()) ? View.GONE : View.VISIBLE);
        }
        // These items are only ever made visible here; if the menu was not created yet, they
        // remain hidden.
        if (mTopicEntity != null && mMenuItemShare != null && mTopicEntity.getShareUrl() != null && !TextUtils.isEmpty(mTopicEntity.getShareUrl())) {
            mMenuItemShare.setVisible(true);
        }
        if (mTopicEntity != null && mMenuItemSearch != null && mTopicEntity.getSearchUrl() != null && !TextUtils.isEmpty(mTopicEntity.getSearchUrl())) {
            mMenuItemSearch.setVisible(true);
        }
        // Runs last so the tab row and pager use the entity stored above.
        initTabLayout();
    }

    private void initTabLayout() {

        subSpecialTopics = mTopicEntity != null ? mTopicEntity.getSubSpecialTopics() : null;

        // The pager gets an adapter for one or more sub-topics, but tabs show only for two or
        // more. Example: a single sub-topic shows one list with the tab row GONE and
        // mShowTabLayout false, so the offset listener leaves tab height out.
        if (subSpecialTopics != null && !subSpecialTopics.isEmpty()) {
            initTopicAdapter();
        }

        if (subSpecialTopics != null && subSpecialTopics.size() > 1) {
            mShowTabLayout = true;
            tl_topic.setVisibility(View.VISIBLE);
            // getColor must be a string that Color.parseColor accepts; applyTabTheme parses it
            // again for each tab.
            tl_topic.setBackgroundColor(Color.parseColor(mTopicEntity.getColor()));
            // Clears existing tabs so that each sub-topic gets exactly one tab, labelled with its
            // sub title, even on a reload.
            tl_topic.removeAllTabs();
            for (int i = 0; i < subSpecialTopics.size(); i++) {
                TabLayout.Tab newTab = tl_topic.newTab();
                newTab.setText(subSpecialTopics.get(i).getSubTitle());
                tl_topic.addTab(newTab);
            }

            // Must come after the tabs are added, since it styles each tab that exists.
            applyTabTheme();

        } else {
            mShowTabLayout = false;
            tl_topic.setVisibility(View.GONE);
        }
    }

    private void initTopicAdapter() {
        // The adapter, the page limit and the tab link are set up only once; later loads only
        // notify the existing adapter.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new TopicAdapter(getSupportFragmentManager()));
            // Keeps up to ten pages on each side of the current one alive, so switching tabs does
            // not reload their lists.
            viewPager.setOffscreenPageLimit(10);
            tl_topic.setupWithViewPager(viewPager);
        }
        // Because getItemPosition returns POSITION_NONE, this notify drops and rebuilds every page
        // fragment.
        viewPager.getAdapter().notifyDataSetChanged();

        CommonTools.applyCustomTabWithLightBg(this, viewPager, tl_topic);
    }

    /**
     * Builds one list fragment per sub-topic, reading the outer subSpecialTopics list each time it
     * is asked.
     */
    public class TopicAdapter extends FragmentStatePagerAdapter {

        public TopicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MyListFragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The sub-topic's order value is passed under "subId", and getLoadListener reads it
            // back to build that page's request.
            bundle.putInt("subId", subSpecialTopics.get(position).getSubTitleOrder());
            ListFragment.Options options = new ListFragment.Options()
                    .setPaddingTop(5).setLoadDataAsync(true).setListStyle(1).setThemeColor(ThemeHelper.getInstance().getColorPrimary());

            MyListFragment listFragment = new MyListFragment();
            listFragment.init(bundle, options);
            return listFragment;
        }

        @Override
        public int getCount() {
            return subSpecialTopics != null ? subSpecialTopics.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subSpecialTopics.get(position).getSubTitle();
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every existing fragment as gone on notifyDataSetChanged, so
            // all pages are recreated from the current list.
            return POSITION_NONE;
        }
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle bundle) {
        return new ListFragment.OnLoadRequestListener() {

            // Falls back to 0 when the bundle has no "subId".
            final int subId = bundle.getInt("subId", 0);
            // Holds the latest server failure message for this page, which the empty tip shows; a
            // later successful load does not clear it.
            String message = "";

            @Override
            public List<Object> loadDataAsync(List<Object> data, int page, SuperAdapter adapter) throws ListFragment.RequestException {
                List<Object> items = new ArrayList<>();
                try {
                    String UrlPath = CloudConfigManager.getInstance().getApi().getSubSpecialTopicNew();
                    // The fragment's page is sent plus one. Example: the fragment's page 0
                    // requests server page 1, with 20 items per page.
                    String dataUrl = new Api(UrlPath).addParam("id", topicId).addParam("subId", subId).addParam("page", page + 1).addParam("pageSize", 20).toString();
                    // Blocking network call; the options set in getItem ask the fragment to load
                    // asynchronously.
                    String json = DataTools.getJsonFromCloud(TopicNewActivity.this, dataUrl);
                    LapinApiListMsg<LapinItem> itemLapinApiListMsg =  new Gson().fromJson(json, new TypeToken<LapinApiListMsg<LapinItem>>() {
                    }.getType());
                    if (itemLapinApiListMsg != null && itemLapinApiListMsg.isSuccess()) {
                        List<LapinItem> content = itemLapinApiListMsg.getContent();
                        if (content != null) {
                            items.addAll(content);
                        }
                    } else if (itemLapinApiListMsg != null && !itemLapinApiListMsg.isSuccess()) {
                        message = itemLapinApiListMsg.getMessage();
                    }
                } catch (DataTools.RequestException e) {
                    // Converts the loader's exception into the fragment's RequestException so the
                    // fragment treats it as a failed request.
                    throw new ListFragment.RequestException();
                }
                return items;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                ListItemFanliProvider provider = new ListItemFanliProvider().setListName("专题——商品", "专题");
                // Without this registration the adapter would have no view provider for the
                // LapinItem objects returned above.
                adapter.register(LapinItem.class, provider);
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup parent, boolean isError, int responseCode) {
                // The custom tip is used only when isError is false. It shows the server message,
                // or "暂无数据" when there is none.
                if (!isError) {
                    View view = LayoutInflater.from(TopicNewActivity.this).inflate(R.layout.loading_empty, null, false);
                    TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                    tv_tip.setText(TextUtils.isEmpty(message) ? "暂无数据" : message);
                    return view;
                }
                // Error cases use the fragment's default tip.
                return super.loadEmptyTipView(inflater, parent, isError, responseCode);
            }
        };
    }

    /**
     * Switches to the collapsed look: the title fades in over 200 ms, the app bar gets the
     * elevation animator, the toolbar gets an opaque background and dark icons, and the bar uses
     * mode 1.
     */
    private void showToolbarTitle() {
        if (mShowTitle) return;
        mShowTitle = true;

        tv_title_toolbar.animate().alpha(1f).setDuration(200).start();
        if (mShowAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar_topic.setStateListAnimator(mShowAnimator);
        }

        toolbar_topic.setBackgroundColor(ContextCompat.getColor(this, R.color.windowBackground));
        toolbar_topic.setNavigationIcon(R.drawable.top_bar_back_dark);
        if (mMenuItemShare != null) mMenuItemShare.setIcon(R.drawable.ic_detail_share_gray);
        if (mMenuItemSearch != null) {
            mMenuItemSearch.setIcon(R.drawable.pop_search_grey);
        }
        ScreenTools.change2TranslucentSystemBar(this, 1);
    }

    /**
     * Reverses showToolbarTitle for the expanded look: white icons, transparent background, no
     * elevation and bar mode 2.
     */
    private void hideToolbarTitle() {
        if (!mShowTitle) return;
        mShowTitle = false;

        // Cancels any fade-in still running, so the alpha of 0 set next is not overwritten by it.
        tv_title_toolbar.animate().cancel();
        tv_title_toolbar.setAlpha(0f);
        if (mHideAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBar_topic.setStateListAnimator(mHideAnimator);
        }
        // A color of 0 is fully transparent, so the banner shows through the toolbar.
        toolbar_topic.setBackgroundColor(0);
        toolbar_topic.setNavigationIcon(R.drawable.top_bar_back);
        if (mMenuItemShare != null) mMenuItemShare.setIcon(R.drawable.ic_share_white);
        if (mMenuItemSearch != null) {
            mMenuItemSearch.setIcon(R.drawable.pop_search);
        }
        ScreenTools.change2TranslucentSystemBar(this, 2);
    }

    /**
     * Gives each tab a background that uses the topic color when unselected and the focus color
     * when selected. A failure on one tab is caught and logged, and the loop moves on to the next
     * tab.
     */
    private void applyTabTheme() {
        Drawable background;
        for (int i = 0; i < tl_topic.getTabCount(); i++) {
            try {
                TabLayout.Tab tab = tl_topic.getTabAt(i);

                StateListDrawable stateListDrawable = new StateListDrawable();
                // The negative attribute matches tabs that are not selected; the two states are
                // complementary, so exactly one color applies to each tab.
                stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, new ColorDrawable(Color.parseColor(mTopicEntity.getColor())));
                stateListDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.parseColor(mTopicEntity.getFocusColor())));

                // the tab's view is not exposed, so read its private "view" field
                Field f = tab.getClass().getDeclaredField("view");
                f.setAccessible(true);
                ViewGroup view = (ViewGroup) f.get(tab);


                background = stateListDrawable;
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(background);
                } else {
                    view.setBackgroundDrawable(background);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items start with the white icons of the expanded look and stay hidden until
        // showData finds their URLs.
        getMenuInflater().inflate(R.menu.menu_two, menu);
        mMenuItemShare = menu.findItem(R.id.action_btn);
        mMenuItemShare.setIcon(R.drawable.ic_share_white);
        mMenuItemShare.setVisible(false);
        mMenuItemSearch = menu.findItem(R.id.action_btn2);
        mMenuItemSearch.setIcon(R.drawable.pop_search);
        mMenuItemSearch.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_btn) {
            if (mTopicEntity != null && !TextUtils.isEmpty(mTopicEntity.getShareUrl())) {
                // The shared text falls back to the topic name when the abstract is empty.
                String shareContent = TextUtils.isEmpty(mTopicEntity.getAbstract()) ? mTopicEntity.getName() : mTopicEntity.getAbstract();
                ShareEntity shareEntity = new ShareEntity(mTopicEntity.getName(), shareContent, mTopicEntity.getShareUrl(), mTopicEntity.getInnerPicture(), false);
                ShareHelperActivity.open(this, shareEntity);
            }
        } else if (item.getItemId() == R.id.action_btn2) {
            if (mTopicEntity != null && !TextUtils.isEmpty(mTopicEntity.getSearchUrl())) {
                SchemeActivity.analyze(this, mTopicEntity.getSearchUrl(), true);
            }
        }
        // Reports every item as handled; back navigation goes through the toolbar's own click
        // listener instead.
        return true;
    }

    @OnClick(R.id.iv_banner)
    public void onBtnBanner() {
        // Ignores the click when the blocker disallows it.
        if (!DoubleClickBlocker.allow()) return;
        // The banner is made visible only when mTopicEntity holds a picture, so the entity is
        // expected to be set before a click.
        String link = mTopicEntity.getInnerPictureLink();
        if (!TextUtils.isEmpty(link)) SchemeActivity.analyze(this, link, true);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the transition that open sets, so leaving the page mirrors how it
        // was entered.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }
}
