package com.jalvanex.zuihuimai.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.TestApp;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.FootActivity;
import com.jalvanex.zuihuimai.activity.JalvanexMallActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.MyFavoriteActivity;
import com.jalvanex.zuihuimai.activity.MyHistoryActivity;
import com.jalvanex.zuihuimai.activity.MyMessageActivity;
import com.jalvanex.zuihuimai.activity.PriceHistoryManagerActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.SearchActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.listitemprovider.FlashSaleOffer;
import com.jalvanex.zuihuimai.listitemprovider.LapinLimitedTimeOffer;
import com.jalvanex.zuihuimai.manager.AppTabHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.rensadex.multitypeadapter.SuperAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void setUp() {
        // as on a device: retrofit answers on the main thread (its platform check looks for Dalvik)
        System.setProperty("java.vm.name", "Dalvik");
        TestApp.server();
        if (UserManager.getInstance().isLogin()) UserManager.getInstance().logout();
    }

    // ---- helpers ----

    /** Logs the seeded user in the way the login screen does (account + MD5 of the password). */
    private static void logIn() {
        UserManager.getInstance().login("13800138000", DESTools.getMD5("zhm123456"));
        waitTicking("login", () -> UserManager.getInstance().isLogin());
    }

    /** Taps the Me tab of the main screen. */
    private static void meTab(Activity main) {
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getChildAt(nav.getChildCount() - 1).performClick();
        TestApp.settle(500);
    }

    /** Taps a view and launches the screen that the tap started (after the double-tap guard's pause). */
    private static Activity tap(Activity from, int id) {
        pause();
        from.findViewById(id).performClick();
        TestApp.settle(300);
        return TestApp.follow(from);
    }

    /** Waits out the app's guard against double taps (400 ms of wall-clock time). */
    private static void pause() {
        try {
            Thread.sleep(450);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.mWebView));
    }

    /** What a page does through the app's JS bridge: _dsbridge.call(method, {"data": args}). */
    private static String bridge(Activity a, String method, JSONObject args) throws Exception {
        Object api = web(a).getJavascriptInterface("_dsbridge");
        Method call = api.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(api, method, new JSONObject().put("data", args).put("_dscbstub", "cb").toString());
    }

    /** The answer inside a bridge reply {"code":0,"data":"<answer>"}. */
    private static JSONObject data(String reply) throws Exception {
        return new JSONObject(new JSONObject(reply).getString("data"));
    }

    /** A request the page itself makes to its server. */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A pull down on a SwipeRefreshLayout. Robolectric doesn't run view animations, so the spinner's
     * end (where the layout calls its listener) is stood in for by calling that listener.
     */
    private static void pull(SwipeRefreshLayout srl) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    /** Like TestApp.waitFor, but lets the app's clock run too (animations, delayed posts). */
    private static void waitTicking(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void meDashboardShowsTheAccountIncomeAndOpensAliOrders() throws Exception {
        Activity main = TestApp.start();
        meTab(main);
        assertEquals(main.getString(R.string.login_register), text(main, R.id.btn_me_login));
        // Logged out, the Ali-orders button asks for a login first.
        Activity login = tap(main, R.id.ll_action_order_fanli);
        assertTrue(login instanceof UserInfoActivityNew);

        logIn();
        TestApp.settle(1000);
        assertEquals("最惠买用户", text(main, R.id.tv_user_nickname));
        assertEquals("Lv.2", text(main, R.id.tv_user_levelNum));
        assertEquals("120金币", text(main, R.id.tv_user_coin));
        assertEquals("邀请码：ZHM100001", text(main, R.id.tv_user_invite_code));

        pull(main.findViewById(R.id.srl_refresh));
        waitTicking("income", () -> "12.50".equals(text(main, R.id.tv_balance)));
        assertEquals("3.20", text(main, R.id.tv_waitBalance));
        assertEquals("15.70", text(main, R.id.tv_allAmount));

        Activity orders = tap(main, R.id.ll_action_order_fanli);
        assertTrue(orders instanceof WebBrowserActivity);
        assertEquals("https://www.shop.example/m/aliorder", web(orders).getLastLoadedUrl());
    }

    @Test
    public void checkInFromMeCreditsCoinsAndMarksTheBadge() throws Exception {
        Activity main = TestApp.start();
        logIn();
        meTab(main);
        waitTicking("check-in badge", () -> "领金币".equals(text(main, R.id.tv_check_state)));
        assertEquals("+5", text(main, R.id.tv_user_coinNumCheck));

        Activity page = tap(main, R.id.ll_check_in);
        assertTrue(page instanceof WebBrowserActivity);
        String url = web(page).getLastLoadedUrl();
        assertEquals("https://www.shop.example/m/signin", url);
        // The page, opened without the user's hash, asks the bridge who is logged in, checks in on its
        // server, then tells the app.
        assertTrue(get(url).contains("appCall('getUserHash'"));
        String hash = data(bridge(page, "getUserHash", new JSONObject())).getJSONObject("data").getString("userHash");
        String done = get(url + "?do=1&userhash=" + hash);
        assertTrue(done, done.contains("签到成功") && done.contains("action:'coinChanged'"));
        bridge(page, "sendMessage", new JSONObject().put("action", "coinChanged").put("data", new JSONObject()));

        waitTicking("badge", () -> "已领".equals(text(main, R.id.tv_check_state)));
        waitTicking("coins", () -> "125".equals(text(main, R.id.tv_user_coinNum)));
    }

    /** The views the app has put on the screen as overlay windows. */
    private static TextView overlayClock() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.tv_timer) != null && v.isShown()) return v.findViewById(R.id.tv_timer);
        }
        return null;
    }

    private static void pickTimer(Activity main, String platform) {
        Toolbar bar = main.findViewById(R.id.main_toolbar);
        bar.getMenu().performIdentifierAction(R.id.action_timer, 0);
        TestApp.settle(200);
        View decor = main.getWindow().getDecorView();
        TestApp.findText(decor.findViewById(R.id.xRadioGroup), platform).performClick();
        TestApp.findText(decor, "开始悬浮").performClick();
        TestApp.settle(300);
    }

    @Test
    public void rushTimerFloatsAClockOnceOverlaysAreAllowed() {
        Activity main = TestApp.start();
        // Without the overlay permission the clock can't float, and the app says so.
        pickTimer(main, "京东");
        assertEquals("需要打开悬浮窗权限", ShadowToast.getTextOfLatestToast());
        assertNull(overlayClock());

        // The user allows overlays in the system settings and tries again.
        ShadowSettings.setCanDrawOverlays(true);
        pickTimer(main, "京东");
        waitTicking("clock", () -> overlayClock() != null && overlayClock().getText().toString().startsWith("京东："));
        String shown = overlayClock().getText().toString();
        assertTrue(shown, shown.matches("京东：\\d\\d:\\d\\d:\\d\\d \\d{3}"));
        // The close button takes the clock away.
        overlayClock().getRootView().findViewById(R.id.iv_zoom).performClick();
        TestApp.settle(100);
        assertNull(overlayClock());
    }

    @Test
    public void coinShopExchangesCoinsAndLeavesAPaymentUnpaid() throws Exception {
        // The first start finds no network: 商城 opens the bundled config's page, the same coin shop.
        Activity first = TestApp.startOffline();
        logIn();
        meTab(first);
        String bundled = web(tap(first, R.id.ll_action_mall)).getLastLoadedUrl();
        assertTrue(bundled, bundled.startsWith("https://api.shop.example/api/rmmall?"));
        assertTrue(get(bundled).contains("<h1>金币商城</h1><p>最惠买用户，金币 120</p><ul><li>10 元话费 1000 金币"));

        // The next start takes the served config.
        Activity main = TestApp.start();
        meTab(main);
        Activity mall = tap(main, R.id.ll_action_mall);
        assertTrue(mall instanceof JalvanexMallActivity);
        String url = web(mall).getLastLoadedUrl();
        String hash = UserManager.getInstance().getUserHash(mall);
        assertTrue(url, url.startsWith("https://www.shop.example/m/coinshop?apptheme=0&userhash=" + hash + "&from=2"));
        assertTrue(get(url).contains("最惠买用户，金币 120"));

        // The user taps the third goods' exchange control (100 coins); the page then asks the app to update the coins.
        Matcher exchange = Pattern.compile("href=\"(\\?item=3&[^\"]+)\"").matcher(get(url));
        assertTrue(exchange.find());
        String done = get("https://www.shop.example/m/coinshop" + exchange.group(1).replace("&amp;", "&"));
        assertTrue(done, done.contains("兑换成功") && done.contains("location.href='/m/appupdatecoin'"));
        WebView view = mall.findViewById(R.id.mWebView);
        assertTrue(web(mall).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.shop.example/m/appupdatecoin"));
        assertEquals(Activity.RESULT_OK, shadowOf(mall).getResultCode());
        waitTicking("coins", () -> "20".equals(text(main, R.id.tv_user_coinNum)));

        // A goods with a money part is paid with Alipay; the pay stand-in leaves it unpaid and the page hears so.
        String order = "app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22C1%22%2C%22total_amount%22%3A%221.00%22%7D";
        assertTrue(web(mall).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.shop.example/m/app-zhifubao-" + Uri.encode(order)));
        waitTicking("pay answer", () -> web(mall).getLastLoadedUrl().contains("payback"));
        String payback = web(mall).getLastLoadedUrl();
        assertTrue(payback, payback.contains("resultStatus") && !payback.contains("9000"));

        // The page copies a redeem code through its own bridge.
        Object proxy = web(mall).getJavascriptInterface("GoldMallProxy");
        Method copy = proxy.getClass().getMethod("notifyAppCopyText", String.class, String.class);
        copy.setAccessible(true);
        copy.invoke(proxy, "CODE-123", "兑换码已复制");
        assertEquals("CODE-123", ((ClipboardManager) mall.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("兑换码已复制", ShadowToast.getTextOfLatestToast());
    }

    private static int bellIcon(Activity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.iv_me_msg)).getDrawable()).getCreatedFromResId();
    }

    /** The unread count the server holds for the logged-in user. */
    private static int unreadOnServer() {
        try {
            String url = "https://api.shop.example/api/user/lapininfo?userhash=" + UserManager.getInstance().getUserHash(true);
            return new JSONObject(get(url)).getJSONObject("content").getInt("Infomation");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a view shows a text containing part (titles may carry a leading space for a badge). */
    private static boolean shows(View root, String part) {
        return String.join("|", TestApp.texts(root)).contains(part);
    }

    /** The item view (a direct child of the list) that shows a text containing part. */
    private static View row(ViewGroup list, String part) {
        View v = null;
        for (int i = 0; i < list.getChildCount() && v == null; i++) {
            if (shows(list.getChildAt(i), part)) v = list.getChildAt(i);
        }
        assertNotNull(part, v);
        return v;
    }

    @Test
    public void messagesAreReadDeletedAndClearTheBell() throws Exception {
        Activity main = TestApp.start();
        logIn();
        meTab(main);
        waitTicking("unread bell", () -> bellIcon(main) == R.drawable.ic_me_unmsg);

        Activity messages = tap(main, R.id.iv_me_msg);
        assertTrue(messages instanceof MyMessageActivity);
        RecyclerView list = messages.findViewById(R.id.rcv_list);
        waitTicking("messages", () -> TestApp.findText(list, "欢迎来到最惠买") != null);
        assertTrue(TestApp.texts(list).indexOf("返利到账提醒") < TestApp.texts(list).indexOf("欢迎来到最惠买"));

        // The welcome message's button opens its link and marks it read.
        ((View) TestApp.findText(row(list, "欢迎来到最惠买"), "去签到").getParent()).performClick();
        TestApp.settle(300);
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        waitTicking("read on server", () -> unreadOnServer() == 1);

        // A long press deletes a message after confirming.
        row(list, "返利到账提醒").findViewById(R.id.card).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitTicking("deleted", () -> TestApp.findText(list, "返利到账提醒") == null);
        assertEquals(1, new JSONObject(get("https://api.shop.example/api/message/list?userhash=" + UserManager.getInstance().getUserHash(true)))
                .getJSONArray("content").length());

        // Marking all read clears the bell on the Me tab.
        shadowOf(messages).clickMenuItem(Menu.FIRST);
        waitTicking("bell cleared", () -> bellIcon(main) == R.drawable.ic_me_msg);
        assertEquals(0, unreadOnServer());
    }

    /** The alert icon a subscription row shows. */
    private static int alertIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_msg)).getDrawable()).getCreatedFromResId();
    }

    /** Taps an entry of a row's swipe menu (the entry's box carries the click). */
    private static void swipeMenu(View row, String entry) {
        ((View) TestApp.findText(row, entry).getParent()).performClick();
    }

    @Test
    public void priceSubscriptionsToggleRepriceAndClear() throws Exception {
        Activity main = TestApp.start();
        logIn();
        meTab(main);
        pause();
        main.findViewById(R.id.ll_action_monitor).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ActivityController<PriceHistoryManagerActivity> screen = Robolectric.buildActivity(PriceHistoryManagerActivity.class, open).setup();
        Activity prices = screen.get();
        RecyclerView list = prices.findViewById(R.id.rl_content);
        waitTicking("subscriptions", () -> TestApp.findText(list, "真无线蓝牙耳机 降噪") != null);
        View row = list.getChildAt(0);
        assertEquals("299.0", text(prices, R.id.tv_product_price));
        assertEquals(R.drawable.price_msg_open, alertIcon(row));

        // Turning the alert off is kept by the server and shown on the row.
        swipeMenu(row, "关闭提醒");
        waitTicking("alert off", () -> alertIcon(list.getChildAt(0)) == R.drawable.price_msg_no);
        String hash = UserManager.getInstance().getUserHash(true);
        String onServer = get("https://api.pricewatch.example/api/pricehistory/getpricesubscribe?userhash=" + hash);
        assertTrue(onServer, onServer.contains("\"Enabled\":false"));

        // Changing the price goes through the price-trend page; back on the list the row shows the new price.
        pause();
        swipeMenu(list.getChildAt(0), "修改订阅价格");
        Activity trend = TestApp.follow(prices);
        assertTrue(trend instanceof WebBrowserActivity);
        assertEquals("https://api.pricewatch.example/m/pricechart?itemid=1004", web(trend).getLastLoadedUrl());
        // The page's add control sends its form's fields with the user's hash, which it asks the bridge for.
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"pid\" value=\"(\\d+)\"").matcher(get(web(trend).getLastLoadedUrl()));
        assertTrue(form.find());
        String pageHash = data(bridge(trend, "getUserHash", new JSONObject())).getJSONObject("data").getString("userHash");
        get("https://api.pricewatch.example" + form.group(1) + "?pid=" + form.group(2) + "&price=250&userhash=" + pageHash);
        screen.pause().stop().restart().start().resume();
        waitTicking("new price", () -> "250.0".equals(text(prices, R.id.tv_product_price)));

        // Another item's alert, added on its own price-trend page, is a row of its own: turning it off leaves the first one on.
        openInApp("zuihuimai://bcdetailprice?id=1001");
        waitTicking("other trend page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Activity other = TestApp.next(main);
        Matcher add = Pattern.compile("action=\"([^\"]+)\".*name=\"pid\" value=\"(\\d+)\"").matcher(get(web(other).getLastLoadedUrl()));
        assertTrue(add.find());
        String otherHash = data(bridge(other, "getUserHash", new JSONObject())).getJSONObject("data").getString("userHash");
        get("https://api.pricewatch.example" + add.group(1) + "?pid=" + add.group(2) + "&price=150&userhash=" + otherHash);
        // Back on the list, a pull down shows it.
        SwipeRefreshLayout srl = prices.findViewById(R.id.srl_refresh_tool);
        pull(srl);
        waitTicking("second row", () -> TestApp.findText(list, "家用空气炸锅 5L 大容量") != null);
        pause();
        swipeMenu(list.getChildAt(1), "关闭提醒");
        waitTicking("second alert off", () -> alertIcon(list.getChildAt(1)) == R.drawable.price_msg_no);
        // A pull down shows them as the server keeps them.
        pull(srl);
        waitTicking("refreshed", () -> !srl.isRefreshing());
        assertEquals(R.drawable.price_msg_no, alertIcon(list.getChildAt(1)));
        assertEquals(R.drawable.price_msg_open, alertIcon(list.getChildAt(0)));

        // Clear all, after confirming.
        pause();
        TestApp.findText(prices.findViewById(R.id.toolbar), "清除全部").performClick();
        TestApp.findText(prices.getWindow().getDecorView(), "清空").performClick();
        waitTicking("cleared", () -> TestApp.findText(prices.getWindow().getDecorView(), "暂无关注") != null);
        assertTrue(get("https://api.pricewatch.example/api/pricehistory/getpricesubscribe?userhash=" + hash).contains("\"content\":[]"));
    }

    @Test
    public void priceSubscriptionsRemovedElsewhereShowTheEmptyTipOnAPull() throws Exception {
        Activity main = TestApp.start();
        logIn();
        meTab(main);
        pause();
        main.findViewById(R.id.ll_action_monitor).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Activity prices = Robolectric.buildActivity(PriceHistoryManagerActivity.class, open).setup().get();
        waitTicking("subscriptions", () -> TestApp.findText(prices.findViewById(R.id.rl_content), "真无线蓝牙耳机 降噪") != null);
        // all removed on the server (e.g. from another device), then a pull down
        get("https://api.pricewatch.example/api/pricehistory/deleteallpricesubscribe?userhash=" + UserManager.getInstance().getUserHash(true));
        pull(prices.findViewById(R.id.srl_refresh_tool));
        waitTicking("empty tip", () -> TestApp.findText(prices.getWindow().getDecorView(), "暂无关注") != null);
    }

    /** A link tapped inside the app (SchemeActivity hands it to the main screen). */
    private static void openInApp(String link) {
        TestApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class));
        TestApp.settle(200);
    }

    @Test
    public void pddBuyAsksForTheBindOnceAndOffersThePriceComparison() throws Exception {
        ActivityController<MainActivity> main = TestApp.startKeepingMain();
        logIn();
        String hash = UserManager.getInstance().getUserHash(true);

        // Not yet bound: buying sends the user to the PDD authorisation page first.
        openInApp("zuihuimai://rebatebuy?itemid=2003&mall=3");
        waitTicking("auth page", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Activity auth = TestApp.next(main.get());
        assertEquals("https://www.shop.example/m/pddbind?userhash=" + hash, web(auth).getLastLoadedUrl());
        // The user grants it on the page (the page knows the user from its link) and comes back; the buy then goes on to the PDD item.
        Matcher grant = Pattern.compile("href=\"(\\?do=1[^\"]*)\"").matcher(get(web(auth).getLastLoadedUrl()));
        assertTrue(grant.find());
        assertTrue(get("https://www.shop.example/m/pddbind" + grant.group(1).replace("&amp;", "&")).contains("已授权"));
        main.pause().stop().restart().start().resume();
        waitTicking("buy page", () -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Activity buy = TestApp.next(main.get());
        assertEquals("https://mobile.yangkeduo.com/goods.html?goods_id=2003&zhm_uid=100001", web(buy).getLastLoadedUrl());

        // Back in the app, a PDD item with a price comparison shows it instead; its search looks for the item on Taobao.
        buy.finish();
        auth.finish();
        main.pause().stop().restart().start().resume();
        openInApp("zuihuimai://rebatebuy?itemid=2005&mall=3");
        View decor = main.get().getWindow().getDecorView();
        waitTicking("comparison", () -> TestApp.findText(decor, "拼多多比价需先授权") != null);
        pause();
        decor.findViewById(R.id.btn_search).performClick();
        TestApp.settle(300);
        Intent search = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("柔顺洗衣液 3kg 家庭装", search.getStringExtra("searchKeyWord"));
        assertEquals(AppTabHelper.TabType.ALI.value, search.getIntExtra("tabType", 0));
    }

    /** The favourites page that is showing. */
    private static ViewGroup shownPage(Activity a) {
        ViewPager pager = a.findViewById(R.id.bm_viewPager);
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().getParent() == pager && f.getView().getLeft() == pager.getScrollX()) {
                return (ViewGroup) f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    /** A deal of the home feed, opened by a tap on it, once its page has loaded its bottom bar. */
    private static Activity openDeal(Activity main, String title) {
        DetailBuyShareTest.tapDeal(main, title);
        Activity detail = TestApp.next(main);
        waitTicking("bottom bar", () -> text(detail, R.id.tv_detail_comment).startsWith("评论("));
        return detail;
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void favouritesListTheUsersDealsByMallAndOpenTheDetail() throws Exception {
        Activity main = TestApp.start();
        Activity deal = openDeal(main, "真无线蓝牙耳机 降噪");
        assertEquals("辣(0)", text(deal, R.id.tv_detail_la));
        assertEquals("收藏", text(deal, R.id.tv_detail_favorite));
        // The favourite asks for a login first, then stores it.
        Activity login = tap(deal, R.id.tv_detail_favorite);
        assertTrue(login instanceof UserInfoActivityNew);
        logIn();
        shadowOf(deal).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        waitTicking("favourite", () -> "已收藏".equals(text(deal, R.id.tv_detail_favorite)));
        // A vote shows the counts the server answers.
        pause();
        deal.findViewById(R.id.tv_detail_la).performClick();
        waitTicking("vote", () -> "辣(1)".equals(text(deal, R.id.tv_detail_la)));
        assertEquals("不辣(0)", text(deal, R.id.tv_detail_bula));
        deal.finish();
        meTab(main);

        Activity favourites = tap(main, R.id.ll_action_favorite);
        assertTrue(favourites instanceof MyFavoriteActivity);
        waitTicking("favourite", () -> shows(shownPage(favourites), "真无线蓝牙耳机 降噪"));
        // A mall's tab holds only that mall's deals: the JD earbuds aren't under Taobao.
        ViewPager pager = favourites.findViewById(R.id.bm_viewPager);
        pager.setCurrentItem(1, false);
        TestApp.settle(300);
        assertEquals("淘宝", pager.getAdapter().getPageTitle(1));
        waitTicking("Taobao tab", () -> shows(shownPage(favourites), "暂无收藏"));
        pager.setCurrentItem(0, false);
        TestApp.settle(300);

        pause();
        row(shownPage(favourites).findViewById(R.id.rcv_list), "真无线蓝牙耳机 降噪").performClick();
        Intent detail = shadowOf(favourites).getNextStartedActivity();
        assertEquals(DetailLapinActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void footprintsListVisitedRebateProductsAndClear() throws Exception {
        Activity main = TestApp.start();
        // Two rebate products seen (links tapped in the app open their detail from the main screen).
        for (String link : new String[]{"zuihuimai://fanliproductdetail?itemid=2001&mall=1&type=0", "zuihuimai://fanliproductdetail?itemid=2002&mall=2&type=0"}) {
            int before = FootHistoryDAO.with(main).getAllFootHistory().size();
            openInApp(link);
            waitTicking("detail", () -> shadowOf(main).peekNextStartedActivity() != null);
            TestApp.next(main);
            waitTicking("footprint", () -> FootHistoryDAO.with(main).getAllFootHistory().size() == before + 1);
        }
        // (the JD one hands its buy page to the browser; the user comes back from it)
        while (shadowOf(main).getNextStartedActivity() != null) ;
        meTab(main);

        Activity foot = tap(main, R.id.ll_action_foot);
        assertTrue(String.valueOf(foot), foot instanceof FootActivity);
        RecyclerView list = foot.findViewById(R.id.rl_content);
        // Newest first (the titles carry a space for the mall's badge).
        String shown = String.join("|", TestApp.texts(list));
        assertTrue(shown, shown.indexOf("无线静音鼠标") >= 0 && shown.indexOf("无线静音鼠标") < shown.indexOf("316不锈钢保温杯 500ml"));

        // Swiping a row away deletes that footprint.
        swipeMenu(list.getChildAt(0), "删除");
        TestApp.settle(200);
        assertTrue(String.join("|", TestApp.texts(list)).indexOf("无线静音鼠标") < 0);
        assertEquals(1, FootHistoryDAO.with(foot).getAllFootHistory().size());

        // Clear all, after confirming.
        waitTicking("menu", () -> TestApp.findText(foot.findViewById(R.id.toolbar), "清除全部") != null);
        pause();
        TestApp.findText(foot.findViewById(R.id.toolbar), "清除全部").performClick();
        TestApp.findText(foot.getWindow().getDecorView(), "清空").performClick();
        TestApp.settle(200);
        assertNotNull(TestApp.findText(foot.getWindow().getDecorView(), "暂未留下足迹"));
        assertEquals(0, FootHistoryDAO.with(foot).getAllFootHistory().size());
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void historyListsTheDealsOpenedNewestFirst() throws Exception {
        Activity main = TestApp.start();
        openDeal(main, "家用空气炸锅 5L 大容量").finish();
        openDeal(main, "扫地机器人 激光导航").finish();
        meTab(main);

        Activity history = tap(main, R.id.ll_action_history);
        assertTrue(String.valueOf(history), history instanceof MyHistoryActivity);
        waitTicking("history", () -> shows(history.getWindow().getDecorView(), "家用空气炸锅 5L 大容量"));
        String shown = String.join("|", TestApp.texts(history));
        assertTrue(shown, shown.contains("扫地机器人 激光导航") && shown.indexOf("扫地机器人 激光导航") < shown.indexOf("家用空气炸锅 5L 大容量"));
    }

    /** The flash-sale card of the home feed, scrolled into view. */
    private static RecyclerView flashSaleRows(Activity main) {
        RecyclerView feed = main.findViewById(R.id.rcv_main);
        SuperAdapter adapter = (SuperAdapter) feed.getAdapter();
        waitTicking("flash sale card", () -> {
            for (Object o : adapter.getItems()) if (o instanceof FlashSaleOffer) return true;
            return false;
        });
        int at = 0;
        while (!(adapter.getItems().get(at) instanceof FlashSaleOffer)) at++;
        feed.scrollToPosition(at);
        TestApp.settle(200);
        return feed.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.rl_content);
    }

    // Closing the home screen stops its countdowns: the flash sale's and the limited-time offer's.
    @Test
    public void homeCountdownsStopWithTheHomeScreen() {
        // the second start sets up its home from the first one's download, float button included
        Activity first = TestApp.start();
        TestApp.waitFor("home UI settings", () -> DataCacheDAO.with(first).getHomeUICache() != null);
        first.finish();
        ActivityController<MainActivity> home = TestApp.startKeepingMain();
        waitTicking("home set up", () -> home.get().findViewById(R.id.rl_float_btn).getVisibility() == View.VISIBLE);
        View later = row(flashSaleRows(home.get()), "蓝牙耳机 9.9 元抢");
        RecyclerView feed = home.get().findViewById(R.id.rcv_main);
        List<?> items = ((SuperAdapter) feed.getAdapter()).getItems();
        int at = 0;
        while (!(items.get(at) instanceof LapinLimitedTimeOffer)) at++;
        feed.scrollToPosition(at);
        TestApp.settle(200);
        View offer = feed.findViewHolderForAdapterPosition(at).itemView;
        waitTicking("countdowns", () -> text(later, R.id.tv_time).startsWith("倒计时:") && !text(offer, R.id.tv_time_sec).isEmpty());
        home.pause().stop().destroy();
        String flashSale = text(later, R.id.tv_time), limited = text(offer, R.id.tv_time_sec);
        long end = System.currentTimeMillis() + 2500;
        waitTicking("2.5 s", () -> System.currentTimeMillis() > end);
        assertEquals(flashSale, text(later, R.id.tv_time));
        assertEquals(limited, text(offer, R.id.tv_time_sec));
    }

    @Test
    public void flashSaleGrabsARunningOfferAndRefusesOneNotStarted() throws Exception {
        ActivityController<MainActivity> home = TestApp.startKeepingMain();
        Activity main = home.get();
        logIn();
        // The phone has a browser for Taobao's pages.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);

        RecyclerView rows = flashSaleRows(main);
        View running = row(rows, "空气炸锅 1 元抢"), later = row(rows, "蓝牙耳机 9.9 元抢");
        assertEquals("马上抢", text(running, R.id.tv_btn));
        assertEquals("未开始", text(later, R.id.tv_btn));
        waitTicking("countdown", () -> text(later, R.id.tv_time).matches("倒计时:(\\d\\d:)?\\d\\d:\\d\\d"));

        // The first grab asks to authorise Taobao for the account: its page sends the code to the app's server.
        pause();
        running.findViewById(R.id.ll_main).performClick();
        waitTicking("Taobao authorisation", () -> shadowOf(main).peekNextStartedActivity() != null);
        Uri authorise = shadowOf(main).getNextStartedActivity().getData();
        assertEquals("oauth.m.taobao.com", authorise.getHost());
        home.pause().stop();
        HttpURLConnection c = (HttpURLConnection) new URL(authorise.toString()).openConnection();
        c.setInstanceFollowRedirects(false);
        assertTrue(get(c.getHeaderField("Location")).contains("授权成功"));
        home.restart().start().resume();

        // Back in the app the grab goes on and wins: the server lists the user, the row says to order, the popup leads to the mall.
        waitTicking("won", () -> "去下单".equals(text(running, R.id.tv_btn)));
        assertTrue(get("https://api.shop.example/api/flashsale/whowin?id=501").contains("最惠买用户"));
        View decor = main.getWindow().getDecorView();
        pause();
        decor.findViewById(R.id.rl_btn).performClick();
        waitTicking("mall", () -> shadowOf(main).peekNextStartedActivity() != null);
        WebBrowserActivity.Msg mall = (WebBrowserActivity.Msg) shadowOf(main).getNextStartedActivity().getSerializableExtra(WebBrowserActivity.EXTRA_MSG);
        assertEquals("https://item.jd.com/1001?flash=501", mall.getOpenLink());

        // The offer that hasn't started yet is refused with the server's reason.
        pause();
        later.findViewById(R.id.ll_main).performClick();
        waitTicking("refusal", () -> TestApp.findText(decor, "活动还没开始") != null);
    }
}
