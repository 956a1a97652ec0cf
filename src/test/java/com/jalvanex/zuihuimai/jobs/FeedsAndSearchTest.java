package com.jalvanex.zuihuimai.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.TestApp;
import com.jalvanex.zuihuimai.activity.AllMallActivity;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.LapinItemListActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.MallListActivity;
import com.jalvanex.zuihuimai.activity.MaterialSearchActivity;
import com.jalvanex.zuihuimai.activity.PushListActivity;
import com.jalvanex.zuihuimai.activity.RecommendActivity;
import com.jalvanex.zuihuimai.activity.SearchActivity;
import com.jalvanex.zuihuimai.activity.SettingsActivity;
import com.jalvanex.zuihuimai.activity.TopicNewActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.zuihuimai.database.SearchHistoryDAO;
import com.jalvanex.zuihuimai.entity.LapinBannerEntity;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.SearchHistory;
import com.jalvanex.zuihuimai.entity.provider.SliderItem;
import com.jalvanex.zuihuimai.fragment.CommonListFragment;
import com.jalvanex.zuihuimai.fragment.FubaoFragment;
import com.jalvanex.zuihuimai.fragment.FubaoIndexFragment;
import com.jalvanex.zuihuimai.fragment.GuessLikeFragment;
import com.jalvanex.zuihuimai.fragment.HomeFragment;
import com.jalvanex.zuihuimai.fragment.HomeIndexFragment;
import com.jalvanex.zuihuimai.helper.FubaoColumnHelper;
import com.jalvanex.zuihuimai.helper.LapinColumnHelper;
import com.jalvanex.zuihuimai.listitemprovider.Labang;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.rensadex.multitypeadapter.SuperAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab and its feed, column lists and their customising,
 * the Fubao tab with the mall directory, the Huawei tabs, the list pages the shortcuts and links
 * open, special topics and search — each reached from the app's start as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FeedsAndSearchTest {
    @BeforeClass
    public static void androidRetrofit() {
        // Retrofit picks its Android platform (replies delivered on the main thread) by this name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void setUp() throws Exception {
        TestApp.server();
        // the session outlives a test in this JVM (one signs the staff user in)
        UserManager.clearInstance();
        // ButterKnife ignores clicks until a posted runnable re-enables them; one left pending when
        // an earlier test ended (the looper is cleared between tests) would swallow every click.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void tearDown() {
        // lets replies still on their way come in now: one landing in the next test's set-up, before
        // its application exists, fails that test
        TestApp.settle(500);
    }

    // The home tab lists the server's default columns; the feed opens with the slides,
    // the banner and the 辣榜 row (its deals and 更多 open the deal and the list) and shows the home
    // products, a tap opens the deal's detail and marks it visited; the menu and the course link work.
    @Test
    public void homeTabFeedOpensDealAndMenus() {
        Activity main = TestApp.start();
        View home = page(main, HomeIndexFragment.class, null);
        List<String> tabs = TestApp.texts(homeView(main).findViewById(R.id.tabLayout));
        assertEquals(List.of("精选", "家电", "数码", "食品"), tabs);

        RecyclerView feed = home.findViewById(R.id.rcv_main);
        TestApp.waitFor("slides, banner and 辣榜", () -> row(feed, SliderItem.class) != null
                && row(feed, LapinBannerEntity.class) != null && row(feed, Labang.class) != null);
        // The server's 3 slides, with a wrap-around page at each end.
        assertEquals(5, ((ViewPager) row(feed, SliderItem.class).findViewById(R.id.vp_slide)).getAdapter().getCount());
        // A 辣榜 deal opens that deal; 更多 opens the whole 辣榜 list.
        click(find(row(feed, Labang.class).findViewById(R.id.rcv_list), "抽纸 24包整箱"));
        Activity ranked = after(main);
        assertTrue(ranked instanceof DetailLapinActivity);
        assertEquals("1011", ranked.getIntent().getStringExtra(DetailLapinActivity.PASS_ID));
        row(feed, Labang.class).findViewById(R.id.btn_more).performClick();
        Activity rankList = after(main);
        assertTrue(rankList instanceof LapinItemListActivity);
        assertTrue(stripped(rankList.getWindow().getDecorView()).containsAll(List.of("辣榜", "抽纸 24包整箱")));
        TextView title = scrollTo(feed, "家用空气炸锅 5L 大容量");
        click(title);
        Activity detail = after(main);
        assertTrue(detail instanceof DetailLapinActivity);
        LapinItem item = (LapinItem) detail.getIntent().getSerializableExtra(DetailLapinActivity.PASS_ITEM);
        assertEquals(1001, item.getProductid());
        assertTrue(title.isSelected());

        Toolbar toolbar = homeView(main).findViewById(R.id.main_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_feedback, 0);
        Activity feedback = after(main);
        assertTrue(feedback instanceof SettingsActivity);

        homeView(main).findViewById(R.id.btv_course).performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("https://img.coupons.example/zhm_how.html",
                ((WebBrowserActivity.Msg) course.getSerializableExtra(WebBrowserActivity.EXTRA_MSG)).getOpenLink());
    }

    // A swipe back from the first slide lands on the wrap-around copy of the last one; a tap
    // right then opens the last slide.
    @Test
    public void slideSwipedBackAndTappedAtOnceOpensTheLastSlide() {
        Activity main = TestApp.start();
        RecyclerView feed = page(main, HomeIndexFragment.class, null).findViewById(R.id.rcv_main);
        TestApp.waitFor("slides", () -> row(feed, SliderItem.class) != null);
        ViewPager pager = row(feed, SliderItem.class).findViewById(R.id.vp_slide);
        pager.setCurrentItem(0, false);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.shop.example/m/invite",
                ((WebBrowserActivity.Msg) opened.getSerializableExtra(WebBrowserActivity.EXTRA_MSG)).getOpenLink());
    }

    // A column tab lists only that column's deals; the column panel adds and removes
    // columns, the tabs follow and the choice survives a rebuild from the saved order.
    @Test
    public void columnListAndCustomisedColumns() {
        Activity main = TestApp.start();
        click(find(homeView(main).findViewById(R.id.tabLayout), "数码"));
        frames();
        List<String> shuma = stripped(page(main, CommonListFragment.class, "shuma"));
        assertTrue(shuma.toString(), shuma.containsAll(List.of("真无线蓝牙耳机 降噪", "机械键盘 87键 茶轴", "20000mAh 快充充电宝")));
        assertFalse(shuma.contains("家用空气炸锅 5L 大容量"));

        // Offline, a refresh (tapping the selected tab) falls back to the cached first page.
        StubServer.stop();
        try {
            AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
            nav.getChildAt(0).performClick();
            TestApp.waitFor("cache fallback", () -> "数据请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            frames();
            assertTrue(stripped(page(main, CommonListFragment.class, "shuma")).contains("机械键盘 87键 茶轴"));
        } finally {
            StubServer.start();
        }

        homeView(main).findViewById(R.id.ib_toggle_cat).performClick();
        View panel = homeView(main).findViewById(R.id.sv_filter_pannel);
        TestApp.waitFor("column panel", () -> { frames(); return findOrNull(panel.findViewById(R.id.rv_custom_all), "服饰") != null; });
        click(find(panel.findViewById(R.id.rv_custom_all), "服饰"));
        frames();
        clickable(find(panel.findViewById(R.id.rv_custom_user), "家电")).performLongClick();
        frames();
        View cell = (View) clickable(find(panel.findViewById(R.id.rv_custom_user), "家电")).getParent();
        cell.findViewById(R.id.iv_custom_delete).performClick();
        frames();
        homeView(main).findViewById(R.id.ib_toggle_cat).performClick();
        frames();
        assertEquals(List.of("精选", "数码", "食品", "服饰"), TestApp.texts(homeView(main).findViewById(R.id.tabLayout)));

        LapinColumnHelper.getInstance().onDestroy();
        assertEquals(List.of("index", "shuma", "shipin", "fushi"), tokens(LapinColumnHelper.getInstance().getUserSections(main)));
    }

    // The Fubao tab's column panel removes a column; the Fubao tabs follow, and the new list is
    // the Fubao tab's own: the home tab's columns stay as they were.
    @Test
    public void fubaoCustomisedColumnsLeaveTheHomeColumns() {
        Activity main = TestApp.start();
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getChildAt(1).performClick();
        View fubao = page(main, FubaoFragment.class, null);
        fubao.findViewById(R.id.ib_toggle_cat).performClick();
        View panel = fubao.findViewById(R.id.sv_filter_pannel);
        TestApp.waitFor("column panel", () -> { frames(); return findOrNull(panel.findViewById(R.id.rv_custom_user), "返利好货") != null; });
        clickable(find(panel.findViewById(R.id.rv_custom_user), "返利好货")).performLongClick();
        frames();
        View cell = (View) clickable(find(panel.findViewById(R.id.rv_custom_user), "返利好货")).getParent();
        cell.findViewById(R.id.iv_custom_delete).performClick();
        frames();
        fubao.findViewById(R.id.ib_toggle_cat).performClick();
        frames();
        assertEquals(List.of("福利", "京东返利"), TestApp.texts(fubao.findViewById(R.id.tabLayout)));
        assertEquals(List.of("PreDefined28", "fanlijd"), tokens(FubaoColumnHelper.getInstance().getUserSections(main)));
        assertEquals(List.of("index", "jiadian", "shuma", "shipin"), tokens(LapinColumnHelper.getInstance().getUserSections(main)));
    }

    // The Fubao tab shows the mall grid and its picks; "all malls" lists the malls by
    // category, a mall opens its own deals, and its fanli column lists the mall's rebate goods.
    @Test
    public void fubaoTabMallDirectoryAndMallDeals() {
        Activity main = TestApp.start();
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getChildAt(1).performClick();
        frames();
        View fubao = page(main, FubaoIndexFragment.class, null);
        assertEquals(8, ((RecyclerView) fubao.findViewById(R.id.rcv_mall_fubao)).getAdapter().getItemCount());
        assertTrue(stripped(fubao).contains("扫地机器人 激光导航"));

        fubao.findViewById(R.id.ll_mall_all).performClick();
        Activity all = after(main);
        assertTrue(all instanceof AllMallActivity);
        assertTrue(TestApp.texts(all).contains("综合商城"));
        RecyclerView malls = ((RecyclerView) all.findViewById(R.id.rcv_main)).getChildAt(0).findViewById(R.id.rcv_list);
        malls.getChildAt(1).performClick();
        Activity jd = after(all);
        assertTrue(jd instanceof MallListActivity);
        assertEquals("京东", ((Toolbar) jd.findViewById(R.id.toolbar)).getTitle().toString());
        TestApp.settle(1000);
        List<String> jdDeals = stripped(jd.getWindow().getDecorView());
        assertTrue(jdDeals.toString(), jdDeals.containsAll(List.of("家用空气炸锅 5L 大容量", "真无线蓝牙耳机 降噪", "抽纸 24包整箱")));
        assertFalse(jdDeals.contains("扫地机器人 激光导航"));
        shadowOf(jd).clickMenuItem(R.id.action_btn);
        assertTrue(after(jd) instanceof UserInfoActivityNew); // the JD site asks for a login first

        click(find(fubaoTabs(main), "京东返利"));
        frames();
        List<String> fanliJd = stripped(page(main, CommonListFragment.class, "fanlijd"));
        assertTrue(fanliJd.toString(), fanliJd.contains("京东  无线静音鼠标"));
        assertFalse(fanliJd.toString(), fanliJd.toString().contains("保温杯"));
    }

    // A staff user turns on 模拟华为 in the developer tools; on the app's next start the shell
    // adds the guess-like tab, and the web tab that the served config switches on; guess-like lists
    // the most viewed deals, the web tab loads its page.
    @Test
    public void huaweiGuessLikeAndWebTab() {
        StubServer.webTab(true);
        Activity main = TestApp.start();
        TestApp.waitFor("served config", () -> CloudConfigManager.getCloudDataFromLocal(true).getWebTab().getEnable());
        UserManager.getInstance().login("staff@mail.example", DESTools.getMD5("zhm123456"));
        TestApp.waitFor("login", () -> UserManager.getInstance().isLogin());
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getChildAt(nav.getChildCount() - 1).performClick();
        TestApp.waitFor("developer tools row", () -> main.findViewById(R.id.ll_action_debug).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_action_debug).performClick();
        after(main).findViewById(R.id.cb_huawei).performClick();
        main.finish();

        Activity shell = TestApp.start();
        AHBottomNavigation nav5 = shell.findViewById(R.id.bottom_navigation);
        assertEquals(5, nav5.getChildCount());
        nav5.getChildAt(3).performClick();
        TestApp.waitFor("guess-like list", () -> !stripped(page(shell, GuessLikeFragment.class, null)).isEmpty());
        frames();
        List<String> guess = stripped(page(shell, GuessLikeFragment.class, null));
        assertTrue(guess.toString(), guess.contains("抽纸 24包整箱"));
        nav5.getChildAt(1).performClick();
        frames();
        WebView web = shell.findViewById(R.id.web_main);
        assertEquals("https://api.deals.example/m/brand", shadowOf(web).getLastLoadedUrl());
    }

    // The home shortcuts open the time-coupon list, a tagged list, the daily picks
    // (another day on its tab) and the device picks (by category); a category link opens its list.
    @Test
    public void shortcutsOpenListsAndPicks() {
        Activity main = TestApp.start();
        View home = page(main, HomeIndexFragment.class, null);

        Activity coupons = tapShortcut(main, home, "限时券");
        assertTrue(coupons instanceof LapinItemListActivity);
        List<String> couponDeals = stripped(coupons.getWindow().getDecorView());
        assertTrue(couponDeals.toString(), couponDeals.contains("限时优惠券"));
        assertTrue(couponDeals.indexOf("扫地机器人 激光导航") < couponDeals.indexOf("家用空气炸锅 5L 大容量"));
        assertFalse(couponDeals.contains("机械键盘 87键 茶轴"));

        Activity jiujiu = tapShortcut(main, home, "9块9");
        List<String> cheap = stripped(jiujiu.getWindow().getDecorView());
        assertTrue(cheap.toString(), cheap.containsAll(List.of("9块9", "抽纸 24包整箱", "洗衣凝珠 52颗")));

        Activity daily = tapShortcut(main, home, "每日精选");
        assertTrue(daily instanceof PushListActivity);
        List<String> todays = deals(daily);
        assertEquals(6, todays.size());
        click(find(daily.getWindow().getDecorView(), "昨天"));
        frames();
        assertEquals(6, countDeals(daily));
        assertNotEquals(todays, deals(daily));

        java.time.LocalDate today = java.time.LocalDate.now();
        Activity yesterday = link("zuihuimai://zuihuimai.com/?appinsidepage=push&date=" + today.minusDays(1));
        assertEquals(1, ((ViewPager) yesterday.findViewById(R.id.viewPager)).getCurrentItem());
        Activity tooOld = link("zuihuimai://zuihuimai.com/?appinsidepage=push&date=" + today.minusDays(30));
        assertEquals(0, ((ViewPager) tooOld.findViewById(R.id.viewPager)).getCurrentItem());

        Activity device = tapShortcut(main, home, "为你推荐");
        assertTrue(device instanceof RecommendActivity);
        assertEquals(12, countDeals(device));
        click(find(device.getWindow().getDecorView(), "数码"));
        frames();
        List<String> digital = stripped(currentPage(device));
        assertTrue(digital.toString(), digital.contains("机械键盘 87键 茶轴"));
        assertFalse(digital.contains("抽纸 24包整箱"));

        Activity pdd = link("zuihuimai://fanliproductlist?pagetype=fixnum&filter=true&name=%E6%8B%BC%E5%A4%9A%E5%A4%9A%E8%BF%94%E5%88%A9"
                + "&api=https%3A%2F%2Fapi.shop.example%2Fapi%2Ffanli%2Flist%3Fmall%3D3");
        List<String> pddList = stripped(pdd.getWindow().getDecorView());
        assertTrue(pddList.toString(), pddList.containsAll(List.of("拼多多返利", "拼多多  快充数据线 三条装")));
        assertFalse(pddList.toString(), pddList.toString().contains("保温杯"));

        Activity category = link("zuihuimai://zuihuimai.com/?category=3");
        assertEquals("食品", ((androidx.appcompat.app.AppCompatActivity) category).getSupportActionBar().getTitle().toString());
        List<String> food = stripped(category.getWindow().getDecorView());
        assertTrue(food.toString(), food.containsAll(List.of("挂耳咖啡 50包", "每日坚果礼盒 30袋")));
        assertFalse(food.contains("抽纸 24包整箱"));
    }

    // A topic link shows the topic with a tab per sub-topic, each listing its own goods; an
    // unknown topic shows the server's message.
    @Test
    public void specialTopicAndItsSubTopics() {
        TestApp.start();
        Activity topic = link("zuihuimai://fanlispecialtopic?id=1");
        assertTrue(topic instanceof TopicNewActivity);
        assertEquals("数码好物合集", ((TextView) topic.findViewById(R.id.tv_title_toolbar)).getText().toString());
        List<String> first = stripped(topic.getWindow().getDecorView());
        assertTrue(first.toString(), first.containsAll(List.of("耳机", "外设与配件", "真无线蓝牙耳机 降噪")));
        assertFalse(first.contains("机械键盘 87键 茶轴"));
        click(find(topic.getWindow().getDecorView(), "真无线蓝牙耳机 降噪"));
        Activity deal = after(topic);
        assertTrue(deal instanceof DetailLapinActivity);
        click(find(topic.findViewById(R.id.tl_topic), "外设与配件"));
        frames();
        List<String> second = stripped(currentPage(topic));
        assertTrue(second.toString(), second.containsAll(List.of("机械键盘 87键 茶轴", "20000mAh 快充充电宝")));

        Activity missing = link("zuihuimai://fanlispecialtopic?id=99");
        assertTrue(missing instanceof TopicNewActivity);
        assertEquals("专题不存在", ShadowToast.getTextOfLatestToast());
    }

    // The home search bar opens the search screen with hot words; typing shows suggestions,
    // submitting opens the results per mall tab and keeps the word in the history; a search link
    // opens its mall's tab. Started offline (the bundled config offers no hot word), a blank
    // search asks for a word.
    @Test
    public void searchFromHomeBarAndLink() {
        Activity offline = TestApp.startOffline();
        homeView(offline).findViewById(R.id.main_toolbar).performClick();
        Activity blank = after(offline);
        ((EditText) blank.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(new SearchHistoryDAO(blank).getAllSearchHistory().isEmpty());
        MainActivity.clearStaticSthBeforeExit();
        Activity main = TestApp.start();
        TestApp.waitFor("downloaded config", () -> CloudConfigManager.getInstance().getHotSearch() != null);
        homeView(main).findViewById(R.id.main_toolbar).performClick();
        Activity search = after(main);
        assertTrue(String.valueOf(search), search instanceof MaterialSearchActivity);
        assertTrue(TestApp.texts(search).toString(), TestApp.texts(search).contains("空气炸锅"));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("鼠标");
        TestApp.waitFor("suggestion", () -> { frames(); return stripped(search.findViewById(R.id.rcv_search_suggest)).contains("无线静音鼠标"); });
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity results = after(search);
        assertTrue(results instanceof SearchActivity);
        assertTrue(search.isFinishing());
        assertEquals("鼠标", new SearchHistoryDAO(main).getAllSearchHistory().get(0).getKeyword());
        assertTrue(stripped(currentPage(results)).contains("没有搜到结果"));
        click(find(results.findViewById(R.id.tabLayout), "京东"));
        frames();
        assertTrue(stripped(currentPage(results)).contains("京东  无线静音鼠标"));

        homeView(main).findViewById(R.id.main_toolbar).performClick();
        Activity again = after(main);
        assertTrue(stripped(again.findViewById(R.id.fl_history_search)).contains("鼠标"));
        ((EditText) again.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity offered = after(again);
        assertEquals("空气炸锅", ((TextView) offered.findViewById(R.id.tv_hot_search_word)).getText().toString());

        Activity linked = link("zuihuimai://fanliproductsearch?key=%E4%BF%9D%E6%B8%A9%E6%9D%AF&mall=1");
        assertTrue(linked instanceof SearchActivity);
        assertTrue(stripped(currentPage(linked)).contains("淘宝  316不锈钢保温杯 500ml"));
    }

    // ------------------------------------------------------------------ helpers

    /** Lets the main looper's clock move so posted work and layout passes run. */
    static void frames() {
        for (int i = 0; i < 3; i++) {
            TestApp.settle(100);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** The activity the last action started (followed), once it has loaded. */
    static Activity after(Activity from) {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Activity next = TestApp.follow(from);
        frames();
        return next;
    }

    /** A link opened from outside while the app runs. */
    static Activity link(String url) {
        return after(TestApp.openLink(url));
    }

    static Activity tapShortcut(Activity main, View home, String title) {
        TextView cell = find(home, title);
        AdapterView<?> grid = (AdapterView<?>) cell.getParent().getParent();
        View item = (View) cell.getParent();
        int pos = grid.getPositionForView(item);
        grid.performItemClick(item, pos, pos);
        return after(main);
    }

    static View homeView(Activity main) {
        return page(main, HomeFragment.class, null);
    }

    /** The view of the first (resumed) fragment of a type; with a token, the column page of it. */
    static View page(Activity a, Class<? extends Fragment> type, String token) {
        frames();
        Fragment f = fragment(((FragmentActivity) a).getSupportFragmentManager(), type, token);
        assertNotNull(type.getSimpleName() + " " + token, f);
        return f.getView();
    }

    static Fragment fragment(FragmentManager fm, Class<? extends Fragment> type, String token) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && (token == null || token.equals(tokenOf(f)))) return f;
            Fragment inner = fragment(f.getChildFragmentManager(), type, token);
            if (inner != null) return inner;
        }
        return null;
    }

    static String tokenOf(Fragment f) {
        Object col = f.getArguments() == null ? null : f.getArguments().getSerializable("lapinColumnEntity");
        return col instanceof LapinColumnEntity ? ((LapinColumnEntity) col).getToken() : null;
    }

    /** The page of the activity's pager that is shown. */
    static View currentPage(Activity a) {
        frames();
        List<View> pagers = new ArrayList<>();
        collect(a.getWindow().getDecorView(), v -> v instanceof ViewPager && ((ViewPager) v).getAdapter() instanceof FragmentStatePagerAdapter, pagers);
        ViewPager pager = (ViewPager) pagers.get(0);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    static View fubaoTabs(Activity main) {
        List<View> out = new ArrayList<>();
        collect(main.getWindow().getDecorView(), v -> v.getId() == R.id.tabLayout, out);
        for (View v : out) if (TestApp.findText(v, "京东返利") != null) return v;
        throw new AssertionError("no fubao tabs");
    }

    /** Scrolls a list to the row of the deal titled so, and returns its title view. */
    static TextView scrollTo(RecyclerView list, String title) {
        List<?> items = ((SuperAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof LapinItem && title.equals(((LapinItem) items.get(i)).getProductName().strip())) {
                list.scrollToPosition(i);
                frames();
                return find(list.findViewHolderForAdapterPosition(i).itemView, title);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The deals the shown page's list holds (all of them, not only the rows on screen). */
    static int countDeals(Activity a) {
        return deals(a).size();
    }

    /** The names of those deals, in the list's order. */
    static List<String> deals(Activity a) {
        List<View> lists = new ArrayList<>();
        collect(currentPage(a), v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof SuperAdapter, lists);
        List<String> names = new ArrayList<>();
        for (Object o : ((SuperAdapter) ((RecyclerView) lists.get(0)).getAdapter()).getItems()) if (o instanceof LapinItem) names.add(((LapinItem) o).getProductName());
        return names;
    }

    /** The row a list shows for its first item of a type, or null while there is none on screen. */
    static View row(RecyclerView list, Class<?> type) {
        frames();
        List<?> items = ((SuperAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < items.size(); i++) {
            if (type.isInstance(items.get(i))) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    static TextView find(View root, String text) {
        TextView tv = findOrNull(root, text);
        if (tv == null) throw new AssertionError("no \"" + text + "\" in " + TestApp.texts(root));
        return tv;
    }

    static TextView findOrNull(View root, String text) {
        List<View> out = new ArrayList<>();
        collect(root, v -> v instanceof TextView && ((TextView) v).getText().toString().strip().equals(text), out);
        return out.isEmpty() ? null : (TextView) out.get(0);
    }

    static void collect(View v, Predicate<View> test, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (test.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), test, out);
    }

    static View clickable(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    static void click(View v) {
        clickable(v).performClick();
    }

    static List<String> stripped(View root) {
        List<String> out = new ArrayList<>();
        for (String s : TestApp.texts(root)) out.add(s.strip());
        return out;
    }

    static List<String> tokens(List<LapinColumnEntity> columns) {
        List<String> out = new ArrayList<>();
        for (LapinColumnEntity c : columns) out.add(c.getToken());
        return out;
    }
}
