/*
 * Robolectric tests that drive the app from a cold start against StubServer and then check stored
 * data, visible views and the intents each activity starts. setUp resets static state, so each
 * test begins like a new process. Tests start MainActivity through TestApp, wait for background
 * work with TestApp.waitFor, and move the main looper on with run. Several tests start the app
 * twice, because settings downloaded during the first start (splash, home UI) are only used at the
 * next one; the first screen is closed with two back presses. Started intents are read from the
 * activity's shadow through startedBy, which polls because some hand-offs are delayed.
 */
package com.jalvanex.zuihuimai.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.Events.CloudConfigRefreshEvent;
import com.jalvanex.zuihuimai.Events.NavigateToTabEvent;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.TestApp;
import com.jalvanex.zuihuimai.activity.DetailFanliActivity;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.DetailMallActivity;
import com.jalvanex.zuihuimai.activity.JalvanexMallActivity;
import com.jalvanex.zuihuimai.activity.LapinItemListActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.PushListActivity;
import com.jalvanex.zuihuimai.activity.RecommendActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.TopicNewActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.fragment.HomeFragment;
import com.jalvanex.zuihuimai.database.SearchHistoryDAO;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.HomeUISettingManager;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.views.CustomPopup;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cold start, remote config, main shell, splash ad and start-up chores, home
 * popup / float button / festival theme, deep links. Each job runs from the app's start against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndShellTest {
    /**
     * Set in setUp and used as the Context for SPUtils, the DAOs and the files directory.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before the static resets and before any test starts an activity.
        TestApp.server();
        // a new process: no singletons, config or splash state left from an earlier start
        MainActivity.clearStaticSthBeforeExit();
        HomeUISettingManager.clearInstanc();
        app = RuntimeEnvironment.getApplication();
    }

    /** The launcher start clears an old version's leftovers, logs the stored user in and fills the home feed. */
    @Test
    public void coldStartClearsOldDataLogsInAndShowsTheServersHomeFeed() throws Exception {
        // Seeds leftovers of an older install; the asserts after the start check that the search
        // history and the API cache entry are gone.
        SearchHistoryDAO.with(app).insertSearchHistory("旧版本的搜索");
        DataCacheDAO.with(app).insertApiDataCache("https://api.shop.example/old", "{}");
        SPUtils.put(app, SPUtils.SP_USER_ACCOUNT, "13800138000");
        // The password is stored as its DESTools.getMD5 digest, not as plain text, next to the
        // account.
        SPUtils.put(app, SPUtils.SP_USER_PASSWORD, DESTools.getMD5("zhm123456"));

        Activity main = TestApp.start();
        assertTrue(main instanceof MainActivity);
        assertTrue(SearchHistoryDAO.with(app).getAllSearchHistory().isEmpty());
        assertNull(DataCacheDAO.with(app).getApiDataCache("https://api.shop.example/old"));

        // the home tab's feed: the deals the server lists for the home page, at the end of the list
        List<String> served = titles(get("https://api.shop.example/api/lapin/homeproducts?count=20"));
        RecyclerView feed = homeFragment(main).getView().findViewById(R.id.rcv_main);
        // Waits for strictly more items than served deals, since the adapter holds rows beyond
        // them and the served deals come last.
        TestApp.waitFor("home feed", () -> feed.getAdapter().getItemCount() > served.size());
        // Scrolls to the last row so it is bound and its text can be read; run(300) lets the
        // layout pass happen.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        run(300);
        String last = served.get(served.size() - 1);
        // Uses endsWith because the row's text may carry something in front of the product name.
        assertTrue(last, TestApp.texts(feed).stream().anyMatch(t -> t.endsWith(last)));

        // the stored session logged in again; the Me tab shows the user
        TestApp.waitFor("auto login", () -> UserManager.getInstance().isLogin());
        run(300);
        // The nickname only has to appear somewhere in the activity's visible texts.
        assertTrue(TestApp.texts(main).contains(UserManager.getInstance().getUserInfo().getNickname()));
    }

    /** The config comes from the server; without it the bundled one stays, and the next start reads the download. */
    @Test
    public void remoteConfigFallsBackToTheAssetsAndTakesTheServersEndpoints() throws Exception {
        // Reads the config JSON under stubs/server/data, which the test takes as what the server
        // returns, so the expected endpoints are not written twice.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/data/config.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String served = seed.getAsJsonObject("cloud").getAsJsonObject("api").get("homeProducts").getAsString();
        String servedMall = seed.getAsJsonObject("mall").get("addressadd").getAsString();
        String bundled = CloudConfigManager.getInstance().getApi().getHomeProducts();
        // Precondition: if the bundled endpoint already equalled the served one, the fallback
        // check below would prove nothing.
        assertNotEquals(served, bundled);

        // A one-element array so the anonymous listener can write to it; -1 means afterLoad has
        // not been called yet.
        int[] status = {-1};
        // The server is down for the first load only; the finally block restarts it even if the
        // wait fails, so the second load and later tests can reach it.
        StubServer.stop();
        try {
            CloudConfigManager.getInstance().initCloudData(afterLoad(status));
            TestApp.waitFor("config load", () -> status[0] != -1);
        } finally {
            StubServer.start();
        }
        // A failed load reports msgID 1 and keeps the bundled value; the successful load below
        // reports 0.
        assertEquals(1, status[0]);
        assertEquals(bundled, CloudConfigManager.getInstance().getApi().getHomeProducts());
        assertEquals("UseLastCloudConfig", EventBus.getDefault().getStickyEvent(CloudConfigRefreshEvent.class).getExtraMsg());

        status[0] = -1;
        CloudConfigManager.getInstance().initCloudData(afterLoad(status));
        TestApp.waitFor("config load", () -> status[0] != -1);
        assertEquals(0, status[0]);
        assertEquals(served, CloudConfigManager.getInstance().getApi().getHomeProducts());
        // Dropping the singleton and building it again reads the stored download, which is what
        // the next start would see.
        CloudConfigManager.clearInstanc();
        assertEquals(served, CloudConfigManager.getInstance().getApi().getHomeProducts());

        assertNotEquals(servedMall, MallConfigManager.getInstance().getApi().getAddressadd());
        // No listener is passed here, so the test polls the mall value until the downloaded one
        // appears.
        MallConfigManager.getInstance().initCloudData(null);
        TestApp.waitFor("mall config", () -> servedMall.equals(MallConfigManager.getInstance().getApi().getAddressadd()));
        MallConfigManager.clearInstanc();
        assertEquals(servedMall, MallConfigManager.getInstance().getApi().getAddressadd());
    }

    /** The bottom bar switches tabs, NavigateToTabEvent and bar hiding, back goes home then needs a second press to exit. */
    @Test
    public void mainShellSwitchesTabsHidesTheBarAndExitsOnTheSecondBack() {
        // The clickUrl extra makes the main screen open the product detail at once, with the
        // productid as PASS_ID.
        Intent intent = new Intent(app, MainActivity.class).putExtra("clickUrl", "zuihuimai://zuihuimai.com/?productid=1002");
        MainActivity main = (MainActivity) TestApp.launch(intent);
        Intent detail = startedBy(main);
        assertEquals(DetailLapinActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra(DetailLapinActivity.PASS_ID));

        AHBottomNavigation bar = main.findViewById(R.id.bottom_navigation);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Three tabs, so child 2 is the last (Me) tab and pager page 2.
        assertEquals(3, bar.getChildCount());
        bar.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        EventBus.getDefault().post(new NavigateToTabEvent(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar.getCurrentItem());
        EventBus.getDefault().post(new ChangeBottomBarState(false, false));
        // A positive translationY means the bar has been moved down out of view.
        assertTrue(bar.getTranslationY() > 0);

        // The first back press brings the bar back and returns to the home tab; run(500) lets the
        // bar animation finish.
        main.onBackPressed();
        run(500);
        assertEquals(0f, bar.getTranslationY(), 0.01f);
        assertEquals(0, pager.getCurrentItem());
        // On the home tab one press does not finish the activity; only the second one does.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The splash downloaded at one start shows at the next, its link opens, then the start-up chores run. */
    @Test
    public void splashFromTheServerShowsAtTheNextStartAndItsLinkOpens() throws Exception {
        MainActivity first = (MainActivity) TestApp.start();
        // Both parts must exist: the splash JSON in "sp_splash" and the downloaded picture path
        // that splashPicture looks up.
        TestApp.waitFor("splash picture", () -> !"".equals(SPUtils.get(app, "sp_splash", "")) && splashPicture() != null);
        first.onBackPressed();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        long now = System.currentTimeMillis();
        // One cache entry six days old and one new; after the next start's chores only the old one
        // is gone.
        DataCacheDAO.with(app).insertProductDetailCache(1001, "{}", now - TimeUnit.DAYS.toMillis(6));
        DataCacheDAO.with(app).insertProductDetailCache(1002, "{}", now);

        MainActivity next = (MainActivity) TestApp.start();
        View splash = next.findViewById(R.id.rl_splash);
        assertEquals(View.VISIBLE, next.findViewById(R.id.fl_skip).getVisibility());
        assertNotNull(((ImageView) next.findViewById(R.id.iv_main_splash)).getDrawable());
        // Clicking the splash opens its link, here PushListActivity; after 600 ms the splash view
        // is gone.
        splash.performClick();
        Intent opened = startedBy(next);
        assertEquals(PushListActivity.class.getName(), opened.getComponent().getClassName());
        run(600);
        assertEquals(View.GONE, splash.getVisibility());

        File css = new File(app.getFilesDir(), "LapinCardCss.css");
        TestApp.waitFor("card css", css::isFile);
        // The CSS is written to the app's files directory, and the test only checks that it holds
        // a ".card" rule.
        assertTrue(new String(Files.readAllBytes(css.toPath()), StandardCharsets.UTF_8).contains(".card"));
        TestApp.waitFor("detail cache pruned", () -> DataCacheDAO.with(app).getProductDetailCache(1001) == null);
        assertNotNull(DataCacheDAO.with(app).getProductDetailCache(1002));
    }

    /** The server's popup (cards with counts), float button and bar theme; once closed, neither returns the same day. */
    @Test
    public void homePopupFloatButtonAndFestivalThemeComeFromTheServer() {
        // the home UI settings are read from the last download, so the popup shows from the second start
        MainActivity first = (MainActivity) TestApp.start();
        // The first start only downloads the home UI settings; the popup and theme appear at the
        // second start.
        TestApp.waitFor("home UI settings", () -> DataCacheDAO.with(app).getHomeUICache() != null);
        first.onBackPressed();
        first.onBackPressed();
        MainActivity main = (MainActivity) TestApp.start();
        // The popup is found as a direct child of the window's decor view.
        TestApp.waitFor("popup", () -> popup(main) != null);
        CustomPopup popup = popup(main);

        AHBottomNavigation bar = main.findViewById(R.id.bottom_navigation);
        TextView home = bar.getChildAt(0).findViewById(android.R.id.title);
        TextView me = bar.getChildAt(2).findViewById(android.R.id.title);
        // The home tab (selected) and the Me tab take their title colours from the server's theme.
        assertEquals(Color.parseColor("#fd0038"), home.getCurrentTextColor());
        assertEquals(Color.parseColor("#666666"), me.getCurrentTextColor());

        TextView left = popup.findViewById(R.id.tv_card_desc_1);
        assertNotNull(TestApp.findText(popup, "淘宝限时券"));
        // The first card shows count 1; clicking it opens the list, the count drops to 0 and the
        // title changes.
        assertEquals("1", left.getText().toString());
        popup.findViewById(R.id.rl_card_1).performClick();
        assertEquals(LapinItemListActivity.class.getName(), startedBy(main).getComponent().getClassName());
        assertEquals("0", left.getText().toString());
        assertEquals("已经成功领取红包", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        popup.findViewById(R.id.iv_close).performClick();
        // Gives the close time to finish before checking that the popup was removed from the decor
        // view.
        run(500);
        assertNull(popup(main));

        View floatButton = main.findViewById(R.id.rl_float_btn);
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        main.findViewById(R.id.btn_float_btn).performClick();
        assertEquals(WebBrowserActivity.class.getName(), startedBy(main).getComponent().getClassName());
        // Lets the main looper settle after opening the browser, before the float button is
        // closed.
        run(1000);
        main.findViewById(R.id.btn_float_close).performClick();
        assertEquals(View.GONE, floatButton.getVisibility());

        // Launched again the same day without a cold start: neither the closed popup nor the
        // closed float button comes back.
        MainActivity again = (MainActivity) TestApp.launch(new Intent(app, MainActivity.class));
        run(1500);
        assertNull(popup(again));
        assertEquals(View.GONE, again.findViewById(R.id.rl_float_btn).getVisibility());
    }

    /** A float button closed earlier today stays hidden when the user leaves the home tab and comes back. */
    @Test
    public void floatButtonClosedTodayStaysHiddenAfterSwitchingTabs() {
        MainActivity first = (MainActivity) TestApp.start();
        TestApp.waitFor("home UI settings", () -> DataCacheDAO.with(app).getHomeUICache() != null);
        first.onBackPressed();
        first.onBackPressed();
        // A last-closed time of now counts as closed today, so the float button stays hidden at
        // this start.
        SPUtils.put(app, "timeLastShowFloatbtn", System.currentTimeMillis());
        MainActivity main = (MainActivity) TestApp.start();
        TestApp.waitFor("popup", () -> popup(main) != null);
        View floatButton = main.findViewById(R.id.rl_float_btn);
        assertEquals(View.GONE, floatButton.getVisibility());
        AHBottomNavigation bar = main.findViewById(R.id.bottom_navigation);
        // Goes to the Me tab and back to the home tab, which must not show the float button again.
        bar.getChildAt(2).performClick();
        bar.getChildAt(0).performClick();
        assertEquals(View.GONE, floatButton.getVisibility());
    }

    /** A float button that the server turns off stays hidden on the home tab, though not closed today. */
    @Test
    public void floatButtonTurnedOffByTheServerStaysHidden() {
        // Tells StubServer to turn the float button off in the home UI settings it returns.
        StubServer.floatButton(false);
        MainActivity first = (MainActivity) TestApp.start();
        TestApp.waitFor("home UI settings", () -> DataCacheDAO.with(app).getHomeUICache() != null);
        first.onBackPressed();
        first.onBackPressed();
        MainActivity main = (MainActivity) TestApp.start();
        // Waiting for the popup makes sure the home UI settings were applied before the float
        // button is checked.
        TestApp.waitFor("popup", () -> popup(main) != null);
        assertEquals(View.GONE, main.findViewById(R.id.rl_float_btn).getVisibility());
    }

    /** A link from outside goes through SchemeActivity and MainActivity to its screen. */
    @Test
    public void deepLinkOpensItsScreenThroughTheMainScreen() {
        // SchemeActivity hands the link to MainActivity, which opens it once the splash is done
        Activity shown = TestApp.openLink("zuihuimai://zuihuimai.com/?productid=1003");
        // openLink may return the main screen, which then starts the detail, or the detail screen
        // itself, whose own intent is checked.
        Intent detail = shown instanceof MainActivity ? startedBy(shown) : shown.getIntent();
        assertEquals(DetailLapinActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra(DetailLapinActivity.PASS_ID));

        // with the app running, the next link is handed to the open main screen
        Activity main = null;
        // Takes the last MainActivity in the activity list, which then receives the second link.
        for (Activity a : ActivityUtils.getActivityList()) if (a instanceof MainActivity) main = a;
        Activity scheme = TestApp.openLink("zuihuimai://zuihuimai.com/?appinsidepage=dailychosen");
        // With the main screen open, SchemeActivity passes the link on and finishes at once.
        assertTrue(scheme instanceof SchemeActivity && scheme.isFinishing());
        assertEquals(PushListActivity.class.getName(), startedBy(main).getComponent().getClassName());
    }

    /** The index link, with the main screen open, goes back to it and starts no second one. */
    @Test
    public void indexLinkGoesBackToTheOpenMainScreen() {
        Activity main = TestApp.start();
        assertTrue(main instanceof MainActivity);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        Activity scheme = TestApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("zuihuimai://index"))
                .setClass(app, SchemeActivity.class));
        assertTrue(scheme.isFinishing());
        run(300);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Asserting the class name, not the intent, makes a failure name the screen that was
        // wrongly opened.
        assertNull(opened == null ? null : opened.getComponent().getClassName());
    }

    /** Routing branches: each host and query key to its screen, own http links, mall links, foreign schemes. */
    @Test
    public void linksRouteByHostQueryKeyAndDomain() {
        // Launched directly, so analyze can be called on it with no splash or scheme screen in
        // between.
        MainActivity main = (MainActivity) TestApp.launch(new Intent(app, MainActivity.class));
        String[][] routes = {
                {"zuihuimai://fanlispecialtopic?id=1", TopicNewActivity.class.getName()},
                {"zuihuimai://fanliproductdetail?itemid=2002&mall=2", DetailFanliActivity.class.getName()},
                {"zuihuimai://fanliproductlist?name=%E8%BF%94%E5%88%A9&api=https%3A%2F%2Fapi.shop.example%2Fapi%2Ffanli%2Flist", LapinItemListActivity.class.getName()},
                {"zuihuimai://zuihuimai.com/?category=3", LapinItemListActivity.class.getName()},
                {"zuihuimai://zuihuimai.com/?appinsidepage=dailychosen", PushListActivity.class.getName()},
                {"zuihuimai://zuihuimai.com/?appinsidepage=devicelist", RecommendActivity.class.getName()},
                {"zuihuimai://zuihuimai.com/?appinsidepage=timecoupon", LapinItemListActivity.class.getName()},
                {"zuihuimai://zuihuimai.com/?appinsidepage=lapinmallindex", DetailMallActivity.class.getName()},
                {"zuihuimai://zuihuimai.com/?appinsidepage=coinshop", JalvanexMallActivity.class.getName()},
                {"zuihuimai://zuihuimai.com/?appinsidepage=qiandao", WebBrowserActivity.class.getName()},
                {"zuihuimai://openurl?url=https%3A%2F%2Fwww.shop.example%2Fm%2Fhelp", WebBrowserActivity.class.getName()},
                {"zuihuimai://article?id=7", WebBrowserActivity.class.getName()},
                {"zuihuimai://bindphone", UserInfoActivityNew.class.getName()},
                {"https://www.bargain-site.example/deal?proid=1004", DetailLapinActivity.class.getName()},
                {"https://item.jd.com/100012043978.html", UserInfoActivityNew.class.getName()},
                {"https://news.other-site.example/a/1.html", WebBrowserActivity.class.getName()},
                {"ithome://news", WebBrowserActivity.class.getName()},
        };
        List<String> wrong = new ArrayList<>();
        for (String[] route : routes) {
            // analyze returns true for each handled link; the intent it started is then taken from
            // the shadow.
            assertTrue(route[0], SchemeActivity.analyze(main, route[0]));
            Intent opened = shadowOf(main).getNextStartedActivity();
            // Null when nothing was started or the intent names no component, so such cases are
            // reported as mismatches.
            String got = opened == null || opened.getComponent() == null ? null : opened.getComponent().getClassName();
            // Mismatches are gathered so one failure lists every wrong route, not only the first.
            if (!route[1].equals(got)) wrong.add(route[0] + " -> " + got);
        }
        assertTrue(wrong.toString(), wrong.isEmpty());

        // a Taobao rebate link with needapi opens the real link the server gives (here: a JD item)
        SchemeActivity.analyze(main, "zuihuimai://fanliproductdetail?itemid=2002&mall=1&needapi=1");
        Intent real = startedBy(main);
        assertEquals(DetailFanliActivity.class.getName(), real.getComponent().getClassName());
        assertEquals("2002", real.getStringExtra(DetailFanliActivity.FANLI_ITEMID));
        assertEquals(2, real.getIntExtra(DetailFanliActivity.FANLI_MALL, 0));

        ViewPager pager = main.findViewById(R.id.view_pager);
        // The selectmytab action switches to page 2, and the index link switches back to page 0,
        // with no new screen.
        SchemeActivity.analyze(main, "zuihuimai://zuihuimai.com/?appaction=selectmytab");
        assertEquals(2, pager.getCurrentItem());
        SchemeActivity.analyze(main, "zuihuimai://index");
        assertEquals(0, pager.getCurrentItem());

        // An unknown scheme returns false and shows a toast.
        assertFalse(SchemeActivity.analyze(main, "nosuchapp://open"));
        assertEquals("没有App可以打开此链接", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the main looper and moves its clock on (for posted and delayed work), while other threads work. */
    private static void run(long millis) {
        // Steps of 50 ms, so run(300) makes six steps; a value that is not a multiple of 50 is
        // rounded up, e.g. 75 gives two steps (100 ms).
        for (long t = 0; t < millis; t += 50) {
            // Moves the main looper's clock on by 50 ms and runs posted and delayed tasks that are
            // now due.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                // Real sleep so background threads (network, database) make progress between
                // looper steps.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The next activity this one starts, waiting for delayed hand-offs (up to ten seconds). */
    private static Intent startedBy(Activity from) {
        // 200 rounds of run(50) give at most about ten seconds of both looper and real time.
        for (int i = 0; i < 200; i++) {
            // Each call consumes the intent it returns, so repeated startedBy calls see the
            // started activities in order.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            run(50);
        }
        throw new AssertionError("nothing opened from " + from.getClass().getSimpleName());
    }

    /**
     * Returns the first HomeFragment held by the activity's support FragmentManager; fails the
     * test if there is none.
     */
    private static Fragment homeFragment(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return f;
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Only the decor view's direct children are searched; returns null when no CustomPopup is
     * attached.
     */
    private static CustomPopup popup(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof CustomPopup) return (CustomPopup) decor.getChildAt(i);
        }
        return null;
    }

    private String splashPicture() {
        // The callers check that "sp_splash" is non-empty before calling this, since an empty
        // string would not parse as an object.
        String json = (String) SPUtils.get(app, "sp_splash", "");
        JsonElement first = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("result").getAsJsonArray("AppSplashes").get(0);
        // The picture's stored path is keyed by the MD5 of the first splash's Image16_9 URL; an
        // empty value means it is not downloaded yet.
        String path = (String) SPUtils.get(app, DESTools.getMD5(first.getAsJsonObject().get("Image16_9").getAsString()), "");
        return path.isEmpty() ? null : path;
    }

    /**
     * The listener only records msgID in status[0]; beforeLoad does nothing, and totalNum and data
     * are ignored.
     */
    private static CloudDataLoadListener<Object> afterLoad(int[] status) {
        return new CloudDataLoadListener<Object>() {
            @Override
            public void beforeLoad(Object data) {
            }

            @Override
            public void afterLoad(int msgID, int totalNum, Object data) {
                status[0] = msgID;
            }
        };
    }

    /**
     * Fetches the URL directly and returns the whole body as UTF-8 text; try-with-resources closes
     * the stream.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Keeps the server's order of the "content" array, so the last title here is the last served
     * deal.
     */
    private static List<String> titles(String listJson) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(listJson).getAsJsonObject().getAsJsonArray("content")) {
            out.add(e.getAsJsonObject().get("ProductName").getAsString());
        }
        return out;
    }
}
