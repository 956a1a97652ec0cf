/*
 * Drives the app's screens under Robolectric the way a user would: deal and rebate detail pages,
 * buying through the mall routes, the shop's authorisation round trip, the share sheet and rebate
 * poster, QR scanning and the image viewer. Each test starts screens through TestApp or
 * SchemeActivity, then lets time run with pass and until so that main-looper posts and server
 * answers arrive. Results are read from Robolectric shadows: the application's queue of started
 * intents, the latest toast, the clipboard and the WebView's last loaded HTML or evaluated script.
 * started() consumes that intent queue, so tests drain it before the action they check. setUp
 * resets the static session and click-blocking state before every test.
 */
package com.jalvanex.zuihuimai.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.TestApp;
import com.jalvanex.zuihuimai.activity.DetailFanliActivity;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.FanliShareActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.PictureActivity;
import com.jalvanex.zuihuimai.activity.QrCameraActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.SearchActivity;
import com.jalvanex.zuihuimai.activity.ShareHelperActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.entity.FootHistory;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.fragment.HomeIndexFragment;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.JumpLinkHelper;
import com.jalvanex.zuihuimai.manager.UmengShareHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.QRCodeUtil;
import com.jalvanex.zuihuimai.views.LoadingPopup;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.internal.DebouncingOnClickListener;
import jalvanex.jssdk.DWebView;
import jalvanex.jssdk.DoubleClickBlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deal and rebate details, buying out, Taobao auth, share, the rebate share poster, QR scan and the
 * image viewer, reached as a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailBuyShareTest {

    /** Retrofit answers on the main thread only when it sees Android (it looks at the VM name). */
    @BeforeClass
    public static void androidVm() {
        // The property is JVM-wide and is never restored, so it also holds for every test class
        // that runs later in the same JVM.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void setUp() throws Exception {
        // Runs before any screen starts, so whatever TestApp.server prepares is in place for the
        // first request of every test.
        TestApp.server();
        // app-wide state that outlives a test in this JVM: the session, and the click debouncers
        // whose re-enabling post died with the last test's main looper
        UserManager.clearInstance();
        // The field is static, which is why null is passed as the receiver; if it were left false
        // by the previous test, every performClick in this test would be swallowed.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Zeroed so that the first tap of a test is not measured against a tap from an earlier
        // test and dropped as a double click.
        Field lastTime = DoubleClickBlocker.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(null, 0);
    }

    @Test
    public void dealFromHomeFeedShowsDetailAndBuysOnJd() {
        Activity main = TestApp.start();
        tapDeal(main, "家用空气炸锅 5L 大容量");
        Activity detail = TestApp.next(main);
        assertTrue(detail instanceof DetailLapinActivity);
        // The detail page only counts as shown once its WebView has received HTML through
        // loadDataWithBaseURL, so the checks below wait for that first.
        until("detail page", () -> html(detail) != null);
        assertTrue(html(detail).contains("到手价 <b>199</b> 元"));
        assertEquals("立即前往", ((TextView) detail.findViewById(R.id.tv_proPrice)).getText().toString());
        // The detail is expected in the local cache under the same product id, 1001, that the feed
        // item carried.
        assertNotNull(DataCacheDAO.with(detail).getProductDetailCache(1001));

        detail.findViewById(R.id.ll_detail_buy_coupon).performClick();
        // browserLink also asserts that the buy button went to the in-app browser and not to
        // another screen.
        assertEquals("https://item.jd.com/1001", browserLink(nextStarted()));
    }

    @Test
    public void detailShareShowsCardCopiesLinkAndSharesToWeChat() throws Exception {
        // Without an installed activity that accepts text/plain ACTION_SEND, the chat entry would
        // have no package to send to.
        installWeChat();
        Activity detail = open("zuihuimai://x?productid=1001");
        until("detail page", () -> html(detail) != null);
        detail.findViewById(R.id.iv_share).performClick();
        // The intent is kept because copying the link finishes the sheet, and the second half of
        // the test relaunches the sheet from it.
        Intent shareIntent = nextStarted();
        Activity share = TestApp.launch(shareIntent);
        assertTrue(share instanceof ShareHelperActivity);

        share.findViewById(R.id.share_tv_btn_picture).performClick();
        assertEquals(share.getString(R.string.commentImg_news_title2) + "家用空气炸锅 5L 大容量", text(share, R.id.tv_newsTitle));
        assertEquals("京东", text(share, R.id.csi_tv_store));
        assertEquals("领50元券", text(share, R.id.csi_tv_coupon_info));
        assertEquals("保存图片", text(share, R.id.share_btn_save));

        tapShareEntry(share, "复制链接");
        assertEquals("https://www.shop.example/deal/1001.html", clipboard());
        assertTrue(share.isFinishing());

        // A fresh sheet instance, since the first one is already finishing after the copy.
        Activity again = TestApp.launch(shareIntent);
        tapShareEntry(again, "微信");
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.shop.example/deal/1001.html"));
        assertEquals("分享成功", toast());
    }

    @Test
    public void pageShareAndScanGoThroughTheJsBridge() {
        // The target page URL is percent-encoded inside the scheme link; the browser screen is
        // expected to open the decoded address.
        Activity web = open("zuihuimai://openurl?url=https%3A%2F%2Fm.deals-app.example%2Fevent");
        assertTrue(web instanceof WebBrowserActivity);
        DWebView page = web.findViewById(R.id.mWebView);
        // Gives the page time to load and register its bridge handlers before the test calls them.
        pass(300);

        // share with one platform, "others": the system chooser gets title and link
        page.call("share", "{\"data\":{\"title\":\"双十一清单\",\"desc\":\"好物推荐\",\"url\":\"https://m.deals-app.example/list\",\"icon\":\"\",\"platforms\":[\"others\"]},\"_dscbstub\":\"cb1\"}");
        pass(300);
        Intent chooser = nextStarted();
        // The system chooser wraps the real send intent in EXTRA_INTENT, so the text is read from
        // the inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("双十一清单\nhttps://m.deals-app.example/list", send.getStringExtra(Intent.EXTRA_TEXT));

        // scan: the scanned text comes back to the page
        page.call("scanCode", "{\"data\":{\"recognizeAlbum\":true},\"_dscbstub\":\"cb2\"}");
        pass(300);
        // The scanner is started for a result from the browser screen, so its intent comes from
        // that activity's own for-result record.
        Intent scanIntent = shadowOf(web).getNextStartedActivityForResult().intent;
        QrCameraActivity scanner = (QrCameraActivity) TestApp.launch(scanIntent);
        scanner.onScanQRCodeSuccess("ZHM-2024-XYZ");
        // Robolectric does not carry results between activities itself, so the scanner's result
        // code and intent are handed back to the browser screen by hand.
        shadowOf(web).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        pass(300);
        // The answer counts as delivered only if the last evaluated script calls the cb2 callback
        // and carries the scanned text.
        String js = shadowOf((WebView) page).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("cb2(") && js.contains("ZHM-2024-XYZ"));
    }

    @Test
    public void rebateDetailRendersTaobaokeItemAndLeavesAFootprint() {
        // mall=1 with itemid 2001 is expected to stay in the app on the rebate detail screen,
        // unlike the mall=2 item further down.
        Activity detail = open("zuihuimai://fanliproductdetail?itemid=2001&mall=1&type=0");
        assertTrue(detail instanceof DetailFanliActivity);
        until("rebate detail", () -> html(detail) != null);
        assertTrue(TestApp.texts(detail).containsAll(Arrays.asList("返2.36元", "56.64", "领券购买")));
        assertTrue(html(detail).contains("var saveValue = 2.36;"));
        assertTrue(html(detail).contains("316不锈钢保温杯 500ml，券后 59 元"));
        // Opening the detail is expected to write a footprint whose id and title match the item
        // that was shown.
        FootHistory footprint = FootHistoryDAO.with(detail).getAllFootHistory().get(0);
        assertEquals("2001", footprint.getItemid());
        assertEquals("316不锈钢保温杯 500ml", footprint.getTitle());
    }

    // The rebate page shows and then hides its loading indicator: the page stays on screen.
    @Test
    public void rebateDetailPageLoadingLeavesThePageShown() {
        Activity detail = open("zuihuimai://fanliproductdetail?itemid=2001&mall=1&type=0");
        until("rebate detail", () -> html(detail) != null);
        DWebView page = detail.findViewById(R.id.wv_content);
        page.call("showLoading", "{\"data\":{\"title\":\"加载中\"}}");
        page.call("hideLoading", "{}");
        assertTrue(page.isShown());
    }

    // A rebate product the server no longer has: the page shows the failure tip with retry, not the loading tip.
    @Test
    public void rebateDetailOfAProductThatIsGoneShowsTheFailureTip() {
        // itemid 9999 is the id the test expects the server to refuse; the same id is refused in
        // the buy-link test further down.
        Activity detail = open("zuihuimai://fanliproductdetail?itemid=9999&mall=1&type=0");
        assertTrue(detail instanceof DetailFanliActivity);
        // Waits on the visible text rather than on HTML, since a failed load leaves the WebView
        // without content.
        until("failure tip", () -> TestApp.texts(detail).contains("服务器开小差了，点击重试"));
        assertFalse(TestApp.texts(detail).contains("正在加载…"));
    }

    @Test
    public void rebateDetailOfAJdItemHandsTheBuyPageToTheBrowser() {
        // With mall=2 the scheme routing ends in the browser, so open returns the browser screen
        // as the last one it launched.
        Activity end = open("zuihuimai://fanliproductdetail?itemid=2002&mall=2&type=0");
        assertTrue(end instanceof WebBrowserActivity);
        assertEquals("https://item.jd.com/2002", browserLink(end.getIntent()));
    }

    @Test
    public void rebateBuyShowsLoadingPopupThenOpensTheMall() {
        // The rebate buy runs with a signed-in user, and the loading popup is expected on the home
        // screen already running.
        login();
        Activity main = TestApp.start();
        pass(500);
        openFromOutside("zuihuimai://rebatebuy?itemid=2002&mall=2");
        until("loading popup", () -> TestApp.findText(main.getWindow().getDecorView(), "正在跳转京东") != null);
        assertTrue(TestApp.texts(main.getWindow().getDecorView()).contains("￥1.56"));
        // Lets the popup's countdown finish; only after it does the browser start for the mall's
        // item page.
        pass(3500);
        assertEquals("https://item.jd.com/2002", browserLink(nextStarted()));
    }

    @Test
    public void rebateBuyOfATaobaoItemOpensItsPageWithTheUsersRelationId() throws Exception {
        // The authorisation page is opened with an https ACTION_VIEW intent, which needs an
        // installed activity that can resolve it.
        installBrowser();
        login();
        ActivityController<MainActivity> home = TestApp.startKeepingMain();
        pass(500);
        while (started() != null) ;
        openFromOutside("zuihuimai://rebatebuy?itemid=2001&mall=1");
        // Taobao signs its account in and asks the user to authorise the app, who does
        Intent[] oauth = new Intent[1];
        // Single-element arrays let the lambdas given to until store what they find, since lambdas
        // can only capture effectively final locals.
        until("authorisation page", () -> (oauth[0] = started()) != null);
        // Pausing and stopping home stands in for the user leaving the app for the browser; get
        // then visits the page as the browser would.
        home.pause().stop();
        get(oauth[0].getDataString());
        // Coming back to the app is what lets it pick up the authorisation result.
        home.restart().resume();
        // the first Taobao buy shows the rebate tip, which a finger's tap closes after a few seconds
        TextView[] tip = new TextView[1];
        until("rebate tip", () -> (tip[0] = TestApp.findText(home.get().getWindow().getDecorView(), "我知道了")) != null);
        long t = SystemClock.uptimeMillis();
        // The tip is closed by real touch events, a DOWN and then an UP 50 ms later at (1,1)
        // inside the view, not by performClick.
        tip[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tip[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent[] item = new Intent[1];
        until("item page", () -> (item[0] = started()) != null);
        // The relation id that the user's authorisation produced is appended to the item link as
        // relationId.
        assertEquals("https://item.taobao.com/item.htm?id=2001&relationId=2000100001", browserLink(item[0]));
    }

    @Test
    public void taobaoCartNeedsLoginTaobaoSignInAndAuthorisation() throws Exception {
        installBrowser();
        ActivityController<MainActivity> home = TestApp.startKeepingMain();
        pass(500);
        while (started() != null) ;
        Toolbar toolbar = home.get().findViewById(R.id.main_toolbar);
        // The cart menu entry is fired directly through the toolbar menu, which is the same path a
        // tap on the item takes.
        toolbar.getMenu().performIdentifierAction(R.id.action_tb_cart, 0);
        Intent login = nextStarted();
        assertEquals(UserInfoActivityNew.class.getName(), login.getComponent().getClassName());
        // Signed out, the cart sends the user to the profile screen with the login-request flag
        // set instead of to the shop.
        assertTrue(login.getBooleanExtra(UserInfoActivityNew.REQUEST_LOGIN_MARK, false));

        // logged in: Taobao signs its account in, then Taobao's authorisation page opens; the user
        // comes back without authorising
        login();
        toolbar.getMenu().performIdentifierAction(R.id.action_tb_cart, 0);
        pass(300);
        Intent oauth = nextStarted();
        assertEquals(Intent.ACTION_VIEW, oauth.getAction());
        assertTrue(oauth.getDataString(), oauth.getDataString().startsWith("https://oauth.m.taobao.com/authorize?response_type=code"));
        // Leaving and coming back without visiting the authorisation page counts as a refusal: a
        // 绑定失败 toast, and nothing else starts.
        home.pause().stop();
        home.restart().resume();
        until("refusal", () -> "绑定失败".equals(toast()));
        assertNull(started());

        // again, and the user authorises; Taobao sends the code on to the app's bind page, and back
        // in the app the cart opens
        toolbar.getMenu().performIdentifierAction(R.id.action_tb_cart, 0);
        pass(300);
        // The second try reopens the authorisation page; this time get visits it, so the bind
        // succeeds when the app resumes.
        oauth = nextStarted();
        home.pause().stop();
        get(oauth.getDataString());
        home.restart().resume();
        Intent[] cart = new Intent[1];
        until("cart", () -> (cart[0] = started()) != null);
        assertEquals("https://main.m.taobao.com/cart/index.html", cart[0].getDataString());
        // After a successful bind the session holds the relation id from the server.
        assertEquals("2000100001", UserManager.getInstance().getUserRelationId());
    }

    @Test
    public void aPageAsksForTheTaobaoAuthorisation() throws Exception {
        installBrowser();
        login();
        TestApp.start();
        pass(500);
        while (started() != null) ;
        openFromOutside("zuihuimai://openurl?url=https%3A%2F%2Fm.deals-app.example%2Frebate");
        // Built with a controller rather than TestApp.launch so that the browser screen itself can
        // be paused and resumed around the visit.
        ActivityController<WebBrowserActivity> web = Robolectric.buildActivity(WebBrowserActivity.class, nextStarted()).setup();
        DWebView page = web.get().findViewById(R.id.mWebView);
        // The page asks for authorisation through the bridge's sendMessage action; auth1 is the
        // callback the answer must reach.
        page.call("sendMessage", "{\"data\":{\"action\":\"requestAliAuth\"},\"_dscbstub\":\"auth1\"}");
        Intent[] oauth = new Intent[1];
        until("authorisation page", () -> (oauth[0] = started()) != null);
        web.pause().stop();
        get(oauth[0].getDataString());
        web.restart().resume();
        // String.valueOf turns a null script, meaning nothing evaluated yet, into "null", so the
        // check does not fail before the answer arrives.
        until("grant", () -> String.valueOf(shadowOf((WebView) page).getLastEvaluatedJavascript()).contains("auth1("));
        String answer = shadowOf((WebView) page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("授权成功") && answer.contains("2000100001"));
    }

    @Test
    public void rebateSharePageShowsProductAndCopiesText() throws Exception {
        login();
        Activity share = open("zuihuimai://rebateshare?itemid=2002&mall=2");
        assertTrue(share instanceof FanliShareActivity);
        until("share content", () -> TestApp.texts(share).contains("1.56元"));
        // The title is matched with its three leading ideographic spaces (U+3000) exactly as the
        // page lays it out.
        assertTrue(TestApp.texts(share).containsAll(Arrays.asList("\u3000\u3000\u3000无线静音鼠标", "¥37.44", "¥79", "5400人购买")));
        share.findViewById(R.id.rl_copy_txt).performClick();
        // The copied text is title, price after coupon and order link, joined with newlines; the
        // link carries the signed-in user's invite code.
        assertEquals("无线静音鼠标\n券后价：39元\n下单链接：https://www.shop.example/fanli/2002.html?invite=ZHM100001", clipboard());
        assertEquals("文案已复制到剪贴板", toast());

        // the poster shows the product's picture and, loaded, tells the app, which captures it for 保存图片
        WebView poster = share.findViewById(R.id.wv_share_img);
        // The poster is HTML loaded into a WebView; the test reads it back from the shadow and
        // does not render it.
        String page = shadowOf(poster).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<img src=\"https://img.coupons.example/p/2002.png\"") && page.contains("onload=\"jsinterface.shareImgLoaded(true)\""));
        // Robolectric's WebView lays out no content: the poster's size (the server's 300 x 360) stands in for it
        poster.setMinimumWidth(300);
        poster.setMinimumHeight(360);
        // Granted up front so saving the poster goes straight to writing and does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pass(100);
        // 保存图片 tapped before the poster is captured waits for the capture, then saves
        share.findViewById(R.id.rl_save_img).performClick();
        // the page calls the bridge on a background thread
        Object js = shadowOf(poster).getJavascriptInterface("jsinterface");
        // A separate thread reproduces the bridge calling from off the main thread; join makes
        // sure the call has returned before the test waits for the toast.
        Thread bridge = new Thread(() -> {
            try {
                js.getClass().getMethod("shareImgLoaded", boolean.class).invoke(js, true);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        until("saved", () -> "保存成功".equals(toast()));
    }

    @Test
    public void rebateSharePageOfAProductWithoutPicturesShowsTheProduct() throws Exception {
        login();
        Activity share = open("zuihuimai://rebateshare?itemid=2006&mall=2");
        assertTrue(share instanceof FanliShareActivity);
        until("share content", () -> TestApp.texts(share).contains("0.8元"));
        assertTrue(TestApp.texts(share).containsAll(Arrays.asList("\u3000\u3000\u3000桌面收纳盒 三层", "¥24.2", "¥45", "300人购买")));
        // the poster has no picture to show
        String page = shadowOf((WebView) share.findViewById(R.id.wv_share_img)).getLastLoadDataWithBaseURL().data;
        // With no pictures the img tag is written with an empty src, and the rest of the share
        // card still renders.
        assertTrue(page, page.contains("<img src=\"\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrScanDecodesAnAlbumPictureAndOpensTheLink() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String picture = qrFile("zuihuimai://x?productid=1001");
        Activity main = TestApp.start();
        pass(300);
        ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.action_qr, 0);
        Activity scanner = TestApp.next(main);
        assertTrue(scanner instanceof QrCameraActivity);
        assertTrue(TestApp.texts(scanner).contains("扫一扫"));

        scanner.findViewById(R.id.btn_photo).performClick();
        // The album is started for a result from the scanner; nextStarted below checks that the
        // same start also reached the application queue as the picture selector.
        Intent album = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", nextStarted().getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setPath(picture);
        media.setAndroidQToPath(picture);
        // PictureSelector.putIntentResult builds the result intent the album would send back; both
        // paths point at the generated QR file.
        shadowOf(scanner).receiveResult(album, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        Intent[] seen = new Intent[1];
        until("decoded link", () -> (seen[0] = started()) != null);
        Intent view = seen[0];
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("zuihuimai://x?productid=1001", view.getDataString());
        // Once the decoded link is opened the scanner finishes itself.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void qrScanResultsAreRoutedByKind() {
        Activity main = TestApp.start();
        // plain text is searched
        scan(main, false, "空气炸锅");
        Intent search = nextStarted();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // the test-mode prefix is dropped and the rest opened
        scan(main, false, "admin://test.mode/zuihuimai://x?productid=1002");
        assertEquals("zuihuimai://x?productid=1002", nextStarted().getDataString());
        // an unknown scheme is refused, an empty result reported
        scan(main, false, "foo://bar");
        assertEquals("二维码内容含非法字符或无法识别", toast());
        // A null result is handled apart from an unknown scheme and gets its own toast.
        scan(main, false, null);
        assertEquals("未能识别二维码", toast());
        // opened for a result (search box): the text goes back instead
        QrCameraActivity forResult = scan(main, true, "蓝牙耳机");
        assertEquals("蓝牙耳机", shadowOf(forResult).getResultIntent().getStringExtra(SearchActivity.SEARCH_KEYWORD));
        // Opened for a result, the scanner only returns the text and starts nothing.
        assertNull(started());
    }

    @Test
    public void detailPicturesOpenInTheViewerFromThePageBridge() throws Exception {
        Activity detail = open("zuihuimai://x?productid=1001");
        until("detail page", () -> html(detail) != null);
        // a tap on the page's second picture: its script hands the pictures of #content to the bridge
        Matcher pictures = Pattern.compile("data-original=\"([^\"]+)\"").matcher(html(detail).substring(html(detail).indexOf("id=\"content\"")));
        JSONArray list = new JSONArray();
        while (pictures.find()) list.put(pictures.group(1));
        assertEquals(2, list.length());
        Object control = shadowOf((WebView) detail.findViewById(R.id.wv_content)).getJavascriptInterface("control");
        // currentIndex is zero-based, so index 1 of a two-picture list shows as "2 / 2" in the
        // viewer's counter.
        control.getClass().getMethod("showImgList", String.class).invoke(control,
                new JSONObject().put("currentIndex", 1).put("imgList", list).toString());
        Activity viewer = TestApp.next(detail);
        assertTrue(viewer instanceof PictureActivity);
        assertEquals("2 / 2", text(viewer, R.id.tvPage));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The save button writes the current picture and reports with a toast; until waits for any
        // toast, and the next line checks it says 保存成功.
        viewer.findViewById(R.id.btnDown).performClick();
        until("saved", () -> toast() != null);
        assertEquals("保存成功", toast());

        // Sharing from the viewer opens the app's own share sheet.
        viewer.findViewById(R.id.btnshare).performClick();
        Intent share = nextStarted();
        assertEquals(ShareHelperActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressOnAPictureWithAQrCodeOffersTheLink() throws Exception {
        String picture = qrFile("https://www.shop.example/deal/1001.html");
        Activity main = TestApp.start();
        // The QR file is the second of two pictures and is passed as the current one, so the pager
        // opens at index 1.
        PictureActivity.open(main, picture, new ArrayList<>(Arrays.asList("https://img.coupons.example/p/1001.png", picture)), "", "");
        Activity viewer = TestApp.next(main);
        ViewPager pager = viewer.findViewById(R.id.vp_image);
        assertEquals(1, pager.getCurrentItem());
        View image = null;
        // The pager keeps neighbouring pages as children too; the shown page is the child whose
        // left edge equals the pager's scroll position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) image = pager.getChildAt(i).findViewById(R.id.iv_pic);
        }
        long t = SystemClock.uptimeMillis();
        // Only a DOWN event is sent; holding it for the pass below lets the long-press fire.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pass(1000);
        // A long press on a picture holding a QR code is expected to offer the decoded link in a
        // dialog.
        until("QR dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_qr).performClick();
        assertEquals("https://www.shop.example/deal/1001.html", browserLink(nextStarted()));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void buyRoutingFollowsTheItemsMallAndFallsBackWhenNoneMatches() {
        Activity main = anyScreen();
        LapinItem jd = item(2, "https://item.jd.com/1", "https://uland.shop.example/coupon?pid=1");
        // the coupon link when the coupon is wanted, the buy link otherwise; both on the item's mall route
        assertTrue(JumpLinkHelper.autoJump(main, jd, false));
        assertEquals("https://uland.shop.example/coupon?pid=1", browserLink(nextStarted()));
        assertTrue(JumpLinkHelper.autoJump(main, jd, true));
        assertEquals("https://item.jd.com/1", browserLink(nextStarted()));
        // an app link of a mall whose app is missing: the user is told, nothing opens
        assertTrue(JumpLinkHelper.autoJump(main, item(5, "suning://product?id=1", ""), true));
        pass(100);
        assertEquals("没有安装苏宁应用", toast());
        assertNull(started());
        // no mall recognised: not handled, so the caller can fall back
        assertFalse(JumpLinkHelper.autoJump(main, item(0, "https://www.example.com/item/1", ""), true));
        assertNull(started());
    }

    @Test
    public void buyLinkLookupAnswersTheUsersLinkOrTheServersReason() {
        login();
        // Slot 0 holds the link from onSuccess and slot 1 the message from onError, so the two
        // lookups can be told apart.
        String[] answer = new String[2];
        BaseNetLoadCallback<String, String> callback = new BaseNetLoadCallback<String, String>() {
            @Override
            public void onSuccess(String link) {
                answer[0] = link;
            }

            @Override
            public void onError(String message) {
                answer[1] = message;
            }
        };
        DetailFanliActivity.getBuyUrl(LapinItem.MALL.JD.value, "2002", "", callback);
        until("buy link", () -> answer[0] != null);
        // The link comes back with the signed-in user's id attached as zhm_uid.
        assertEquals("https://item.jd.com/2002?zhm_uid=100001", answer[0]);
        // Item 9999 is refused, and the server's reason arrives through onError rather than an
        // exception.
        DetailFanliActivity.getBuyUrl(LapinItem.MALL.JD.value, "9999", "", callback);
        until("refusal", () -> answer[1] != null);
        assertEquals("商品已下架", answer[1]);
    }

    @Test
    public void sharedLinksOpenTheSheetWithTheAskedPlatforms() {
        Activity main = TestApp.start();
        pass(300);
        while (started() != null) ;
        // a share-image link: the picture in a popup over the app, which saves it
        openFromOutside("zuihuimai://shareimage?url=" + Uri.encode("https://img.coupons.example/p/1001.png"));
        // The share-image popup opens over the running home screen, so its save button is looked
        // up in home's window.
        View save = main.getWindow().getDecorView().findViewById(R.id.btn_save);
        assertNotNull(save);
        save.performClick();
        until("saved", () -> toast() != null);
        assertEquals("保存成功", toast());
        // a share link from a page: the whole sheet; system share sends title and link
        openFromOutside("zuihuimai://share?title=" + Uri.encode("双十一清单") + "&url=" + Uri.encode("https://m.deals-app.example/list"));
        Activity sheet = TestApp.launch(nextStarted());
        // A share link without a platform list gets the whole sheet, which here has nine entries.
        assertEquals(9, ((GridView) sheet.findViewById(R.id.share_gv_list)).getAdapter().getCount());
        tapShareEntry(sheet, "系统分享");
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("双十一清单\nhttps://m.deals-app.example/list", send.getStringExtra(Intent.EXTRA_TEXT));
        // a page asking for some platforms gets just those, "others" being the system share
        UmengShareHelper.getInstance().handleSchemeShare(main, "T", "D", "https://m.deals-app.example/a", "",
                new ArrayList<>(Arrays.asList("weixin", "others")), null);
        Activity some = TestApp.launch(nextStarted());
        GridView grid = some.findViewById(R.id.share_gv_list);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(SHARE_MEDIA.WEIXIN, grid.getAdapter().getItem(0));
        assertEquals(2, grid.getAdapter().getItem(1));
    }

    @Test
    public void loadingPanelShowsOnlyAfterItsStartTime() {
        Activity main = anyScreen();
        CloudConfigManager config = CloudConfigManager.getInstance();
        // The config is an app-wide singleton, so the value is saved here and put back in finally
        // to keep later tests unaffected.
        String configured = config.getLoadingPanelTaoBaoStartTime();
        try {
            // Three start times keep the panel closed: empty, a past time in the space-separated
            // form, and a future time; in each case the callback runs at once.
            for (String closed : new String[]{"", "2020-01-01 00:00:00", "2999-01-01T00:00:00"}) {
                config.setLoadingPanelTaoBaoStartTime(closed);
                boolean[] went = {false};
                LoadingPopup.Companion.show("2002", LapinItem.MALL.JD.value, 1.5, 0, () -> went[0] = true);
                assertTrue(closed, went[0]);
            }
            // Only a past start time written in the T-separated form opens the panel, so the
            // callback waits for the countdown.
            config.setLoadingPanelTaoBaoStartTime("2020-01-01T00:00:00");
            boolean[] went = {false};
            LoadingPopup.Companion.show("2002", LapinItem.MALL.JD.value, 1.5, 0, () -> went[0] = true);
            assertFalse(went[0]);
            assertNotNull(TestApp.findText(main.getWindow().getDecorView(), "正在跳转京东"));
            // The callback runs once the panel's countdown ends, within until's ten seconds.
            until("countdown", () -> went[0]);
        } finally {
            config.setLoadingPanelTaoBaoStartTime(configured);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A page visited in the browser (outside the app), following its redirects. */
    static void get(String url) {
        // At most five requests are made; each 3xx answer sends the next request to its Location
        // header.
        try {
            for (int hops = 0; hops < 5; hops++) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Redirects are followed by hand so that each hop, like a browser's, reaches the
                // test server as its own request.
                conn.setInstanceFollowRedirects(false);
                int code = conn.getResponseCode();
                // code / 100 groups answers by class: 302 gives 3 and is followed, while anything
                // outside 3xx must be exactly 200.
                if (code / 100 != 3) {
                    assertEquals(200, code);
                    // The body is opened and closed so the request is read through even though its
                    // content is unused.
                    conn.getInputStream().close();
                    return;
                }
                url = conn.getHeaderField("Location");
                conn.disconnect();
            }
            // Reached only after five redirects in a row.
            throw new AssertionError("too many redirects");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A plain screen of the app to act from (the image viewer with nothing to show). */
    static Activity anyScreen() {
        // The viewer opened with no pictures is used simply as a running Activity to pass to code
        // that needs a context.
        return TestApp.launch(new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class));
    }

    static LapinItem item(int mall, String buyUrl, String couponUrl) {
        LapinItem item = new LapinItem();
        item.setMall(mall);
        item.setBuyUrl(buyUrl);
        item.setQuanUrl(couponUrl);
        return item;
    }

    static void login() {
        // The password is sent as its MD5 digest via DESTools, and the helper returns only once
        // the session reports a login.
        UserManager.getInstance().login("13800138000", DESTools.getMD5("zhm123456"));
        until("login", () -> UserManager.getInstance().isLogin());
    }

    /**
     * A link opened from outside (the app not running): SchemeActivity, then each screen it leads to,
     * with the app's clock running so that delayed hand-overs happen.
     */
    static Activity open(String url) {
        // The explicit SchemeActivity class makes the VIEW intent reach the app's link router and
        // not the system's resolver.
        Activity activity = TestApp.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class));
        // Follows at most six hand-overs, each given 300 ms so that delayed starts happen.
        for (int i = 0; i < 6; i++) {
            pass(300);
            Intent next = started();
            // Stops at an empty queue or an implicit intent without a component, which would leave
            // the app; the last screen launched is returned.
            if (next == null || next.getComponent() == null) break;
            activity = TestApp.launch(next);
        }
        return activity;
    }

    /**
     * A link opened from outside while the app runs: SchemeActivity hands it to the running app and
     * finishes, and the system destroys it.
     */
    static void openFromOutside(String url) {
        ActivityController<SchemeActivity> scheme =
                Robolectric.buildActivity(SchemeActivity.class,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        // SchemeActivity is expected to finish as soon as it has passed the link on to the running
        // app.
        assertTrue(scheme.get().isFinishing());
        scheme.pause().stop().destroy();
        // Gives the running app time to act on the link it was handed.
        pass(300);
    }

    /** Lets time pass on the app's clock too, so delayed posts, frames and image loads run. */
    static void pass(long millis) {
        // Real time and looper time both pass: each round lets the main looper run 20 ms worth of
        // posts and then sleeps 20 ms, so background threads can deliver.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for callers instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever the last sleep made due.
        ShadowLooper.idleMainLooper();
    }

    /** The next activity the app started (from any screen), leaving out permission requests. */
    static Intent nextStarted() {
        Intent intent = started();
        // Fails the test at once when the queue is empty, instead of returning null.
        assertNotNull("no activity started", intent);
        return intent;
    }

    static Intent started() {
        Intent intent;
        do {
            // Each call removes the intent it returns from the application's queue; permission
            // requests are skipped, and null means nothing is queued.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Like TestApp.waitFor, with the app's clock running. */
    static void until(String what, BooleanSupplier condition) {
        // The deadline is ten seconds of wall time; between checks, pass(50) keeps the app's clock
        // and its background work moving.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            pass(50);
        }
    }

    static String browserLink(Intent intent) {
        // Asserts the intent targets the in-app browser before reading its message extra, so a
        // wrong target fails here and not with a cast error.
        assertEquals(WebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        return ((WebBrowserActivity.Msg) intent.getSerializableExtra(WebBrowserActivity.EXTRA_MSG)).getOpenLink();
    }

    static String html(Activity activity) {
        WebView view = activity.findViewById(R.id.wv_content);
        // Null until something has been loaded with loadDataWithBaseURL, which is how the helpers
        // tell whether the page has arrived.
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a deal of the home feed: the deals start below the slides and the rows above them, so the user scrolls down to it. */
    static void tapDeal(Activity main, String title) {
        // The home feed is reached through FeedsAndSearchTest's helpers, and the lookup waits
        // until the adapter holds at least one LapinItem.
        RecyclerView feed = FeedsAndSearchTest.page(main, HomeIndexFragment.class, null).findViewById(R.id.rcv_main);
        until("home feed", () -> ((SuperAdapter) feed.getAdapter()).getItems().stream().anyMatch(o -> o instanceof LapinItem));
        View row = FeedsAndSearchTest.scrollTo(feed, title);
        pass(450); // the app drops a tap that comes within 400 ms of the one before
        clickUp(row);
    }

    /** Taps the nearest view (the view or a parent) that handles clicks. */
    static void clickUp(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    static void tapShareEntry(Activity share, String name) {
        GridView grid = share.findViewById(R.id.share_gv_list);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is built fresh from the adapter, with no recycled view, so its name can be
            // read even if the grid has not laid it out.
            View cell = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_name)).getText().toString())) {
                // performItemClick passes the cell's position as both position and id, which is
                // what the sheet's item listener receives.
                grid.performItemClick(cell, i, i);
                pass(300);
                return;
            }
        }
        // Reached only when no cell carries the given name.
        throw new AssertionError("no share entry " + name);
    }

    static QrCameraActivity scan(Activity from, boolean forResult, String result) {
        // QrCameraActivity.makeIntent builds the same intent the app uses, so forResult decides
        // whether the scan is routed or returned.
        QrCameraActivity scanner = (QrCameraActivity) TestApp.launch(QrCameraActivity.makeIntent(from, forResult));
        scanner.onScanQRCodeSuccess(result);
        return scanner;
    }

    static String toast() {
        // Reads the latest toast of the whole run without clearing it, so a check on it sees
        // whichever toast was shown last.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null && !text.isEmpty()) return text;
        // Toasts with a custom view carry no plain text, so their texts are joined from the view
        // instead.
        return toast.getView() == null ? null : String.join("", TestApp.texts(toast.getView()));
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first item of the primary clip; null means nothing has been copied yet.
        return cm.getPrimaryClip() == null ? null : String.valueOf(cm.getPrimaryClip().getItemAt(0).getText());
    }

    /** A phone with a browser for https pages. */
    static void installBrowser() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        // Registers the activity first and then an https VIEW filter, so implicit https links
        // resolve to it.
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    /** A phone with WeChat: an app that takes shared text. */
    static void installWeChat() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // Registers an activity that accepts text/plain ACTION_SEND under the package the share
        // sheet targets.
        pm.addActivityIfNotPresent(wx);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(wx, filter);
    }

    /** A picture holding a QR code of text, in the app's files. */
    static String qrFile(String text) throws Exception {
        // Encodes the text into a QR bitmap drawn black on white.
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(text, 300, "UTF-8", "M", "2", Color.BLACK, Color.WHITE, null, null, 0);
        // Each call writes the same qr.png in the app's files directory, replacing the previous
        // picture.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as PNG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
