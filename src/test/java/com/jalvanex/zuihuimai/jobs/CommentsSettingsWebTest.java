package com.jalvanex.zuihuimai.jobs;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.provider.Settings;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.triver.appinfo.debug.TriverDebugActivity;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.TestApp;
import com.jalvanex.zuihuimai.activity.AlbumSelectActivity;
import com.jalvanex.zuihuimai.activity.BurstProductActivity;
import com.jalvanex.zuihuimai.activity.BurstProductEditActivity;
import com.jalvanex.zuihuimai.activity.BurstSuccessActivity;
import com.jalvanex.zuihuimai.activity.ChameleonActivity;
import com.jalvanex.zuihuimai.activity.CommentActivity;
import com.jalvanex.zuihuimai.activity.CommentListActivity;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.DeveloperToolsActivity;
import com.jalvanex.zuihuimai.activity.HotCommentViewActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.MyBurstActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.SettingsActivity;
import com.jalvanex.zuihuimai.activity.UserInfoActivityNew;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.controls.SwitchPlus;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.zuihuimai.database.SearchHistoryDAO;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.umeng.MeizuPushRecevier;
import com.jalvanex.zuihuimai.umeng.NotificationHelper;
import com.jalvanex.zuihuimai.umeng.PushHelper;
import com.jalvanex.zuihuimai.umeng.PushMessageActivity;
import com.jalvanex.zuihuimai.umeng.PushMessageChannelActivity;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.IthomeUpgrade;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;

import jalvanex.jssdk.DWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments, user-submitted deals, feedback and about, the
 * settings pages, the app upgrade, push clicks, the in-app browser and its JS bridge, mini-program /
 * live / market links, click analytics and the developer tools — each reached as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsSettingsWebTest {

    /** Retrofit answers on the main thread only when it sees Android (it looks at the VM name). */
    @BeforeClass
    public static void androidVm() {
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void setUp() {
        TestApp.server();
        // Each test is a fresh start of the app: the process-wide singletons (session, configs)
        // that earlier tests in this JVM left behind are dropped, as the app does on a restart.
        MainActivity.clearStaticSthBeforeExit();
        // The bus's main-thread delivery is wedged when an earlier test ended between its queued
        // delivery and the looper reset (its "active" flag stays set, nothing is delivered again).
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        Object queue = ReflectionHelpers.getField(poster, "queue");
        while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) ;
        ReflectionHelpers.setField(poster, "handlerActive", false);
    }

    @After
    public void tearDown() {
        // lets work still on its way come in now, as FeedsAndSearchTest does: a main screen's
        // timer post landing in the next test's set-up, before its application exists, fails it
        TestApp.settle(500);
    }

    // A deal's page opens its comments from its comment count. Hot floors open the reply view, a
    // vote reaches the server, and a new comment joins the list. 复制 in a row's menu copies its
    // comment.
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void commentsShowHotFloorsVoteAndPost() throws Exception {
        Activity main = TestApp.start();
        logIn("13800138000");
        Activity list = commentList(main, "家用空气炸锅 5L 大容量", "上周买的，炸鸡翅很好用，清洗也方便。");
        assertEquals("3", ((TextView) list.findViewById(R.id.tv_commentList_commentNumber)).getText().toString());
        List<String> shown = TestApp.texts(list);
        assertTrue(shown.containsAll(List.of("热门评论", "全部评论", "展开(1)", "北京 24-01-06 09:02")));
        assertEquals("2楼", shown.stream().skip(shown.indexOf("全部评论")).filter(t -> t.endsWith("楼")).findFirst().orElse(null));

        TestApp.findText(list.getWindow().getDecorView(), "展开(1)").performClick();
        Activity hot = TestApp.next(list);
        assertTrue(hot instanceof HotCommentViewActivity);
        TestApp.waitFor("replies", () -> TestApp.texts(hot).contains("请问容量够三口之家吗？"));
        assertEquals("请问容量够三口之家吗？", copy(hot, "请问容量够三口之家吗？"));
        assertEquals("上周买的，炸鸡翅很好用，清洗也方便。", copy(list, "上周买的，炸鸡翅很好用，清洗也方便。"));

        TestApp.findText(list.getWindow().getDecorView(), "支持(3)").performClick();
        TestApp.waitFor("vote stored", () -> get(LIST_URL).contains("\"Ci\":2,\"Ui\":200002,\"S\":4"));

        list.findViewById(R.id.ll_commentList_writeComment).performClick();
        Activity write = TestApp.next(list);
        ((EditText) write.findViewById(R.id.et_postComment_content)).setText("我也买了，很好用");
        write.findViewById(R.id.btn_postComment_send).performClick();
        TestApp.waitFor("sent", write::isFinishing);
        assertEquals("评论成功", toast());
        shadowOf(list).receiveResult(new Intent(list, CommentActivity.class), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        TestApp.waitFor("new floor shown", () -> TestApp.texts(list).contains("我也买了，很好用"));
        assertTrue(get(LIST_URL).contains("我也买了，很好用"));
    }

    // Posting needs a bound phone: the server refuses, the app asks for the phone, a wrong code is
    // refused, the right one binds it and the comment goes out.
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void commentWithoutPhoneAsksToBindIt() {
        Activity main = TestApp.start();
        logIn("staff@mail.example");
        Activity list = commentList(main, "家用空气炸锅 5L 大容量", "上周买的，炸鸡翅很好用，清洗也方便。");
        list.findViewById(R.id.ll_commentList_writeComment).performClick();
        Activity write = TestApp.next(list);
        ((EditText) write.findViewById(R.id.et_postComment_content)).setText("小编来凑个热闹");
        write.findViewById(R.id.btn_postComment_send).performClick();
        TestApp.waitFor("phone check", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_phone) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        assertEquals("根据规定，请先验证手机后再发言", toast());

        ((EditText) sms.findViewById(R.id.et_phone)).setText("13900139000");
        sms.findViewById(R.id.tv_check).performClick();
        TestApp.waitFor("code sent", () -> "短信已发送，请查收…".equals(toast()));
        ((EditText) sms.findViewById(R.id.et_check)).setText("000000".equals(StubServer.lastSmsCode("13900139000")) ? "111111" : "000000");
        sms.findViewById(R.id.b_verify).performClick();
        TestApp.waitFor("wrong code", () -> "验证码错误".equals(toast()));
        assertFalse(write.isFinishing());

        ((EditText) sms.findViewById(R.id.et_check)).setText(StubServer.lastSmsCode("13900139000"));
        sms.findViewById(R.id.b_verify).performClick();
        TestApp.waitFor("comment sent", write::isFinishing);
        assertEquals("评论成功", toast());
        assertTrue(get(LIST_URL).contains("小编来凑个热闹"));
    }

    // More than four replies fold behind a "查看更多" row that expands in place; a new reply joins
    // the end of its floor.
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void commentRepliesFoldExpandAndGrow() {
        Activity main = TestApp.start();
        logIn("13800138000");
        Activity list = commentList(main, "扫地机器人 激光导航", "用了一个月，吸力还可以，就是有点吵。");
        assertTrue(TestApp.texts(list).containsAll(List.of("地毯能吸吗？", "能接 App 吗？", "查看更多2条评论")));
        assertFalse(TestApp.texts(list).contains("续航多久？"));
        clickRow(TestApp.findText(list.getWindow().getDecorView(), "查看更多2条评论"));
        waitTexts(list, "续航多久？", "会卡在桌子下面吗？");

        TestApp.findText(list.getWindow().getDecorView(), "回复").performClick();
        Activity write = TestApp.next(list);
        ((EditText) write.findViewById(R.id.et_postComment_content)).setText("同问，续航怎么样");
        write.findViewById(R.id.btn_postComment_send).performClick();
        TestApp.waitFor("sent", write::isFinishing);
        shadowOf(list).receiveResult(new Intent(list, CommentActivity.class), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        waitTexts(list, "同问，续航怎么样", "7#");
        List<String> shown = TestApp.texts(list);
        assertTrue(shown.indexOf("会卡在桌子下面吗？") < shown.indexOf("同问，续航怎么样"));
    }

    // Me → 我的爆料 lists the user's posts, its 我要爆料 asks for a link; a pasted link is looked up, the edit page comes filled
    // from the deal it names, the post goes to review and shows in the list; the same link again is a repeat, another item's isn't.
    @Test
    public void burstFromLinkToMyPosts() {
        Activity main = TestApp.start();
        logIn("13800138000");
        meTab(main);
        Activity mine = tap(main, R.id.ll_action_burst);
        assertTrue(mine instanceof MyBurstActivity);
        TestApp.waitFor("empty list", () -> TestApp.texts(mine).contains("暂无爆料"));

        Toolbar bar = mine.findViewById(R.id.toolbar);
        assertEquals("我要爆料", bar.getMenu().findItem(R.id.action_btn).getTitle());
        bar.getMenu().performIdentifierAction(R.id.action_btn, 0);
        Activity query = TestApp.next(mine);
        assertTrue(query instanceof BurstProductActivity);
        ((EditText) query.findViewById(R.id.et_link)).setText("https://item.taobao.com/item.htm?spm=app&id=1005");
        query.findViewById(R.id.card_query_info).performClick();
        TestApp.waitFor("edit page", () -> shadowOf(query).peekNextStartedActivity() != null);
        Activity edit = TestApp.next(query);
        assertTrue(edit instanceof BurstProductEditActivity);
        assertTrue(TestApp.texts(edit).containsAll(List.of("机械键盘 87键 茶轴", "159", "单价：¥159")));
        ((EditText) edit.findViewById(R.id.et_recommend_reason)).setText("茶轴手感好，比平时便宜40元");
        shadowOf(edit).clickMenuItem(R.id.action_btn);
        TestApp.waitFor("posted", () -> shadowOf(edit).peekNextStartedActivity() != null);
        assertTrue(TestApp.next(edit) instanceof BurstSuccessActivity);

        Activity again = TestApp.launch(new Intent(main, MyBurstActivity.class));
        TestApp.waitFor("post listed", () -> TestApp.texts(again).containsAll(List.of("机械键盘 87键 茶轴", "审核中")));

        query.findViewById(R.id.card_query_info).performClick();
        TestApp.waitFor("repeat", () -> ShadowDialog.getLatestDialog() != null
                && TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("机械键盘 87键 茶轴", "最惠买用户")));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.card_change));
        ((EditText) query.findViewById(R.id.et_link)).setText("https://item.taobao.com/item.htm?id=1010");
        query.findViewById(R.id.card_query_info).performClick();
        TestApp.waitFor("other item", () -> shadowOf(query).peekNextStartedActivity() != null);
        assertTrue(TestApp.texts(TestApp.next(query)).contains("轻量跑步鞋"));
    }

    // A link the server can't look up is written by hand: the post needs a picture, which is
    // uploaded from the album first.
    @Test
    public void burstByHandNeedsUploadedPicture() throws Exception {
        Activity main = TestApp.start();
        logIn("13800138000");
        BurstProductActivity.open(main);
        Activity query = TestApp.next(main);
        ((EditText) query.findViewById(R.id.et_link)).setText("https://item.jd.com/77777");
        query.findViewById(R.id.card_query_info).performClick();
        TestApp.waitFor("not found", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.card_write) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.card_write).performClick();
        TestApp.settle(300);
        Activity edit = TestApp.next(query);
        ((EditText) edit.findViewById(R.id.et_title)).setText("手冲咖啡壶");
        ((EditText) edit.findViewById(R.id.et_price_pay)).setText("99");
        ((EditText) edit.findViewById(R.id.et_recommend_reason)).setText("玻璃厚实");
        shadowOf(edit).clickMenuItem(R.id.action_btn);
        assertEquals("请至少添加一张商品图片", toast());

        edit.findViewById(R.id.iv_product_add_img).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(AlbumSelectActivity.EXTRA_IMAGES, new ArrayList<>(List.of(jpg.getPath()))));
        TestApp.waitFor("uploaded", () -> ((RecyclerView) edit.findViewById(R.id.rcv_product_img)).getAdapter().getItemCount() == 1);
        shadowOf(edit).clickMenuItem(R.id.action_btn);
        TestApp.waitFor("posted", () -> shadowOf(edit).peekNextStartedActivity() != null);
        assertTrue(TestApp.next(edit) instanceof BurstSuccessActivity);
    }

    @Test
    public void aboutLeadsToCooperationAndFeedback() {
        Activity main = TestApp.start();
        logIn("13800138000");
        meTab(main);
        Activity about = tap(main, R.id.ll_action_about);
        assertTrue(TestApp.texts(about).containsAll(List.of("关于", "版本 1.0")));
        about.findViewById(R.id.ll_about_cooper).performClick();
        assertTrue(TestApp.texts(TestApp.next(about)).containsAll(List.of("商务合作", "400 000 0000")));

        about.findViewById(R.id.ll_about_feedback).performClick();
        Activity feedback = TestApp.next(about);
        TestApp.waitFor("empty list", () -> TestApp.texts(feedback).contains("最会买的改进需要您的指导"));
        feedback.findViewById(R.id.btn_feedback).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.et_content)).setText("太短");
        ((EditText) editor.findViewById(R.id.et_contact)).setText("demo@mail.example");
        editor.findViewById(R.id.btn_submit).performClick();
        assertEquals("反馈内容必须超过5个字符", toast());
        ((EditText) editor.findViewById(R.id.et_content)).setText("搜索结果不能按价格排序");
        editor.findViewById(R.id.btn_submit).performClick();
        TestApp.waitFor("thanks", () -> "反馈已收到，感谢您的支持~".equals(toast()));
        waitTexts(feedback, "搜索结果不能按价格排序", "处理中");
    }

    // Me gear → settings: clearing the search history, the click sound, the colour theme screen (no
    // caller left) saving the chosen colour, and the dark theme, which restarts the app.
    @Test
    public void settingsClearCacheSoundColourAndTheme() {
        Activity main = TestApp.start();
        logIn("13800138000");
        SearchHistoryDAO.with(main).insertSearchHistory("空气炸锅");
        meTab(main);
        Activity settings = tap(main, R.id.iv_me_setting);
        assertTrue(TestApp.texts(settings).containsAll(List.of("设置", "最惠买用户", "ID: 100001")));

        tap(settings.findViewById(R.id.ll_setting_clear));
        AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
        clear.findViewById(R.id.ll_dialog_clear_searchHistory).performClick();
        clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(200);
        assertTrue(SearchHistoryDAO.with(main).getAllSearchHistory().isEmpty());
        assertTrue(TestApp.texts(settings).contains("0 KB"));

        tap(settings.findViewById(R.id.ll_setting_sound));
        settings.findViewById(R.id.ll_setting_sound_click).performClick();
        assertEquals(false, SPUtils.get(settings, "navClickSound", true));
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        assertTrue(nav.getChildAt(0).isSoundEffectsEnabled());
        settings.onBackPressed();
        TestApp.settle(200);

        Activity colours = TestApp.launch(new Intent(main, ChameleonActivity.class));
        int before = ThemeHelper.getInstance().getColorPrimary();
        clickRow(TestApp.findText(colours.getWindow().getDecorView(), "草绿"));
        shadowOf(colours).clickMenuItem(R.id.action_btn);
        assertEquals("切换主题成功~！", toast());
        assertNotEquals(before, ThemeHelper.getInstance().getColorPrimary());

        tap(settings.findViewById(R.id.ll_setting_theme));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickRow(TestApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "深色"));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertTrue(settings.isFinishing());
        Intent restart;
        do {
            restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!MainActivity.class.getName().equals(restart.getComponent().getClassName()));
        TestApp.launch(restart);
        TestApp.waitFor("restarted", () -> !MainActivity.isLoadingSplash);
        assertTrue(TestApp.texts(TestApp.launch(SettingsActivity.makeIntent(main))).contains("深色"));
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    // The served config offers 9.9.9; the download completes, but the package fails the
    // signature/size/package check and is refused: nothing is installed.
    @Test
    public void upgradeDownloadsAndRefusesPackageThatFailsCheck() {
        // A start-up check of an earlier test in this JVM may have ended with its answer unread,
        // leaving the "check running" flag of the process set.
        ReflectionHelpers.setStaticField(IthomeUpgrade.class, "isWorking", false);
        Activity main = TestApp.start();
        meTab(main);
        Activity settings = tap(main, R.id.iv_me_setting);
        tap(settings.findViewById(R.id.ll_setting_checkUpgrade));
        TestApp.waitFor("upgrade dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade) != null);
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(upgrade.getWindow().getDecorView()).contains("发现新版本 v9.9.9"));
        upgrade.findViewById(R.id.btn_upgrade).performClick();
        TestApp.waitFor("checked", () -> "安装包签名不符，已取消安装".equals(toast()));
        assertTrue(new File(settings.getExternalCacheDir(), "install.apk").length() > 0);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_INSTALL_PACKAGE, next.getAction());
        }
    }

    // A notification click lands in PushMessageActivity (or the vendor channel's activity with a
    // JSON body): product id first, then web URL, then app link, else the main screen.
    @Test
    public void pushClicksRouteAndPushSwitch() {
        // a fresh process: the device is not registered for push yet
        PushHelper.initSuccess = false;
        Activity main = TestApp.start();
        assertTrue(push(main, "productid", "1001") instanceof DetailLapinActivity);
        assertTrue(push(main, "url", "https://www.shop.example/m/faq") instanceof WebBrowserActivity);
        Activity fromLink = push(main, "link", "zuihuimai://openurl?url=https%3A%2F%2Fwww.shop.example%2Fm%2Fsignrules");
        assertEquals("https://www.shop.example/m/signrules", ((WebBrowserActivity.Msg) fromLink.getIntent().getSerializableExtra("msg")).getOpenLink());
        assertTrue(push(main, "productid", "abc") instanceof MainActivity);

        Activity channel = TestApp.launch(new Intent(main, PushMessageChannelActivity.class)
                .putExtra("body", "{\"extra\":{\"productid\":\"1002\"}}"));
        assertTrue(channel.isFinishing());
        assertTrue(TestApp.next(channel) instanceof DetailLapinActivity);

        new MeizuPushRecevier().onReceive(main, new Intent("com.meizu.flyme.push.intent.MESSAGE"));
        assertTrue(ShadowLog.getLogsForTag("MeizuPushReceiver").get(0).msg.contains("com.meizu.flyme.push.intent.MESSAGE"));

        // the push switch, off and on again, registers the device; the alias and tags (the followed
        // keywords) of the user, asked for at login before registering, are then set
        logIn("13800138000");
        meTab(main);
        Activity settings = tap(main, R.id.iv_me_setting);
        tap(settings.findViewById(R.id.ll_setting_push));
        TestApp.settle(200);
        assertEquals(false, SPUtils.get(settings, "receivePush", true));
        assertEquals("-100", SPUtils.get(settings, "pushAlias", "-100"));
        tap(settings.findViewById(R.id.ll_setting_push));
        assertEquals(true, SPUtils.get(settings, "receivePush", false));
        TestApp.waitFor("push alias", () -> "100001".equals(SPUtils.get(settings, "pushAlias", "-100")));
        TestApp.waitFor("push tags", () -> {
            List<String> tags = new ArrayList<>();
            PushHelper.getCurrentPushTags(settings, (ok, list) -> tags.addAll(list));
            return tags.contains("家电");
        });
    }

    // Push turned on while the news channel is off in the system: the channel's settings open,
    // and coming back with the channel still off leaves the switch off.
    @Test
    public void pushSwitchLeftOffWhenTheChannelStaysOff() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(NotificationHelper.CHANNEL.NEWS.getId(),
                NotificationHelper.CHANNEL.NEWS.getName(), NotificationManager.IMPORTANCE_NONE));
        Activity main = TestApp.start();
        meTab(main);
        Activity settings = tap(main, R.id.iv_me_setting);
        SwitchPlus push = settings.findViewById(R.id.cb_setting_push);
        assertFalse(push.isChecked());
        tap(settings.findViewById(R.id.ll_setting_push));
        Intent channel = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        shadowOf(settings).receiveResult(channel, Activity.RESULT_CANCELED, null);
        TestApp.settle(200);
        assertFalse(push.isChecked());
    }

    // An openurl link opens the browser; the page's bridge calls (made as the page makes them,
    // through DWebView's dispatch) reach the app: login, user info and hash, menus, share, navigate.
    @Test
    public void browserBridgeAnswersThePage() throws Exception {
        Activity opened = TestApp.openLink("zuihuimai://openurl?url=https%3A%2F%2Fwww.shop.example%2Fm%2Fsignrules");
        // the main screen follows the link once it has started up
        TestApp.waitFor("browser", () -> opened instanceof WebBrowserActivity || shadowOf(opened).peekNextStartedActivity() != null);
        Activity web = opened instanceof WebBrowserActivity ? opened : TestApp.next(opened);
        assertTrue(String.valueOf(web), web instanceof WebBrowserActivity);
        DWebView page = web.findViewById(R.id.mWebView);
        assertEquals("https://www.shop.example/m/signrules", page.getUrl());
        assertTrue(reply(page.call("getUserHash", "{}")).isNull("data"));

        page.call("login", "{\"data\":{},\"_dscbstub\":\"cbLogin\"}");
        Intent login = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(UserInfoActivityNew.class.getName(), login.getComponent().getClassName());
        logIn("13800138000");
        shadowOf(web).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("100001", callback("cbLogin", page).getJSONObject("data").getString("userid"));
        assertFalse(reply(page.call("getUserHash", "{}")).getJSONObject("data").getString("userHash").isEmpty());
        page.call("getUserInfo", "{\"data\":{\"refresh\":false},\"_dscbstub\":\"cbInfo\"}");
        assertEquals("最惠买用户", callback("cbInfo", page).getJSONObject("data").getString("nickname"));

        page.call("createOptionMenus", "{\"data\":{\"menus\":[\"规则\"]}}");
        page.call("hideMenus", "{\"data\":{\"menus\":[\"copy\"]}}");
        assertTrue(reply(page.call("shareConfig", "{\"data\":{\"title\":\"签到规则\",\"url\":\"https://www.shop.example/m/signrules\"}}")).getBoolean("data"));
        TestApp.settle(100);
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) web.findViewById(R.id.toolbar)).getMenu();
        assertEquals("规则", menu.getItem(0).getTitle().toString());
        assertNull(menuItem(menu, "复制链接"));

        page.call("navigateTo", "{\"data\":{\"url\":\"zuihuimai://openurl?url=https%3A%2F%2Fwww.shop.example%2Fm%2Ffaq\"}}");
        Intent faq = shadowOf(web).getNextStartedActivity();
        assertEquals("https://www.shop.example/m/faq", ((WebBrowserActivity.Msg) faq.getSerializableExtra("msg")).getOpenLink());
    }

    // Pages outside the app's own domains get no answer from the bridge; certificate errors are
    // the user's call there, and refused on the app's own sites.
    @Test
    public void browserBridgeRefusesForeignPages() throws Exception {
        Activity main = TestApp.start();
        logIn("13800138000");
        WebBrowserActivity.open(main, "https://www.example.org/promo");
        Activity web = TestApp.next(main);
        DWebView page = web.findViewById(R.id.mWebView);
        JSONObject refused = reply(page.call("getUserHash", "{}"));
        assertFalse(refused.getBoolean("success"));
        assertEquals("非法调用", refused.getString("message"));

        // A bad certificate: the user decides for a foreign site; the app's own sites are refused.
        WebViewClient client = shadowOf(page).getWebViewClient();
        SslErrorHandler foreign = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(page, foreign, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.example.org/promo"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(ask.getWindow().getDecorView()).contains("网站(www.example.org)的SSL证书可能存在问题，是否继续？"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle(100);
        assertTrue(shadowOf(foreign).wasProceedCalled());
        SslErrorHandler own = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(page, own, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.shop.example/m/faq"));
        assertTrue(shadowOf(own).wasCancelCalled());
    }

    // A page asks for the user info without a refresh flag: it gets the info.
    @Test
    public void browserBridgeGivesUserInfoWithoutRefreshFlag() throws Exception {
        Activity main = TestApp.start();
        logIn("13800138000");
        WebBrowserActivity.open(main, "https://www.shop.example/m/signrules");
        Activity web = TestApp.next(main);
        DWebView page = web.findViewById(R.id.mWebView);
        page.call("getUserInfo", "{\"data\":{},\"_dscbstub\":\"cbInfo\"}");
        assertEquals("最惠买用户", callback("cbInfo", page).getJSONObject("data").getString("nickname"));
    }

    @Test
    public void miniProgramLiveMarketAndApiLinks() {
        Activity main = TestApp.start();
        SchemeActivity.analyze(main, "zuihuimai://openmp?appid=lapin&path=pages%2Findex%2Findex");
        assertEquals("没有安装微信应用~", toast());

        ShadowLog.clear();
        SchemeActivity.analyze(main, "zuihuimai://openbclivelist");
        TestApp.settle(200);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("open fail") && l.msg.contains("bc.template.live.list")));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SchemeActivity.analyze(main, "zuihuimai://requestreview");
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.jalvanex.zuihuimai", market.getDataString());

        // A partner app's link goes to the app when one is there, else the user is told.
        String pdd = "pinduoduo://com/goods.html?goods_id=1";
        SchemeActivity.analyze(main, pdd);
        assertEquals("没有安装拼多多应用", toast());
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.xunmeng.pinduoduo";
        app.activityInfo.name = "com.xunmeng.pinduoduo.ui.activity.MainFrameActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(pdd)), app);
        SchemeActivity.analyze(main, pdd);
        assertEquals(pdd, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // linkfromapi asks an API for the link to follow (logged in); the API's refusal is shown.
        logIn("13800138000");
        SchemeActivity.analyze(main, "zuihuimai://linkfromapi?api=" + Uri.encode("https://api.shop.example/api/fanli/reallink?itemid=9999"));
        TestApp.waitFor("api answer", () -> "商品不存在".equals(toast()));

        Activity host = TestApp.launch(new Intent(main, SettingsActivity.class).putExtra(SettingsActivity.SETTING_PAGE_TYPE, SettingsActivity.SETTING_COOPER));
        SchemeActivity.analyze(host, "zuihuimai://cerfinished");
        assertTrue(host.isFinishing());
    }

    // Deals 1001 and 1012 have the same view count (1001 ranks first). A tap on 1012 in the home
    // feed reports the click (the detail it starts is not opened here), so 1012 now ranks first.
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void feedClickIsCountedOnServer() {
        Activity main = TestApp.start();
        TestApp.waitFor("feed", () -> containing(main.getWindow().getDecorView(), "家用空气炸锅 5L 大容量") != null);
        View item = containing(main.getWindow().getDecorView(), "家用空气炸锅 5L 大容量");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        RecyclerView list = (RecyclerView) item.getParent();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestApp.waitFor("item 1012", () -> containing(list, "洗衣凝珠 52颗") != null);
        String before = get(RANK_URL);
        assertTrue(before.indexOf("\"productid\":1001") < before.indexOf("\"productid\":1012"));
        item = containing(list, "洗衣凝珠 52颗");
        while (item.getParent() != list) item = (View) item.getParent();
        tap(item);
        assertEquals(DetailLapinActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestApp.waitFor("ranked first", () -> {
            String rank = get(RANK_URL);
            return rank.indexOf("\"productid\":1012") < rank.indexOf("\"productid\":1001");
        });
    }

    // The Me row shows only for staff accounts (isM); the tools flip the debug flag and clear a
    // test binding on the server. The Triver debug page only runs the hot-change task.
    @Test
    public void developerToolsForStaffOnly() {
        Activity main = TestApp.start();
        logIn("13800138000");
        meTab(main);
        assertEquals(View.GONE, main.findViewById(R.id.ll_action_debug).getVisibility());
        UserManager.getInstance().logout();
        logIn("staff@mail.example");
        meTab(main);
        TestApp.waitFor("debug row", () -> main.findViewById(R.id.ll_action_debug).getVisibility() == View.VISIBLE);
        Activity tools = tap(main, R.id.ll_action_debug);
        assertTrue(tools instanceof DeveloperToolsActivity);
        tap(tools.findViewById(R.id.rl_debug_mode));
        assertTrue(LogUtil.isDebug());
        assertEquals("Debug模式：true", ((TextView) tools.findViewById(R.id.tv_debug_mode)).getText().toString());
        tap(tools.findViewById(R.id.rl_clear_pdd));
        TestApp.waitFor("cleared", () -> "解绑成功，请重启App".equals(toast()));
        LogUtil.setDebug(false);
        boolean[] bound = {true};
        DataProvider.getInstance().getUserFanliData(new BaseNetLoadCallback<UserInfoBean.ZhmUserInfoBean, String>() {
            @Override
            public void onSuccess(UserInfoBean.ZhmUserInfoBean info) {
                bound[0] = info.isHasBindPdd();
            }

            @Override
            public void onError(String msg) {
            }
        });
        TestApp.waitFor("binding gone on server", () -> !bound[0]);

        Activity triver = TestApp.launch(new Intent(main, TriverDebugActivity.class).putExtra("type", "hotChange"));
        assertTrue(triver.isFinishing());
        assertEquals("热替换不可用：没有小程序容器", toast());
        Activity other = TestApp.launch(new Intent(main, TriverDebugActivity.class).putExtra("type", "mock"));
        assertTrue(other.isFinishing());
        assertEquals("当前debug工具只支持热替换，其他类型暂不支持", toast());
    }

    // ---------------------------------------------------------------- helpers

    private static final String RANK_URL = "https://api.shop.example/api/lapin/rank?count=20";
    private static final String LIST_URL = "http://comment.api.deals.example/api/Comment/List?code=1001&sort=2";

    /** Logs an account in the way the login screen does (account + MD5 of the password). */
    private static void logIn(String account) {
        UserManager.getInstance().login(account, DESTools.getMD5("zhm123456"));
        TestApp.waitFor("login", () -> UserManager.getInstance().isLogin());
    }

    /** Waits until a screen shows all the texts; the failure names what it shows. */
    private static void waitTexts(Activity a, String... want) {
        try {
            TestApp.waitFor(String.join(", ", want), () -> TestApp.texts(a).containsAll(List.of(want)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in " + TestApp.texts(a));
        }
    }

    private static void meTab(Activity main) {
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getChildAt(nav.getChildCount() - 1).performClick();
        TestApp.settle(500);
    }

    /** Taps a view after the app's double-tap guard (400 ms of wall-clock time) has passed. */
    private static void tap(View view) {
        try {
            Thread.sleep(450);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        TestApp.settle(300);
    }

    /** Taps a view of a screen and launches the screen that the tap started. */
    private static Activity tap(Activity from, int id) {
        tap(from.findViewById(id));
        return TestApp.next(from);
    }

    /** The first visible TextView under root whose text contains part; null if none. */
    private static TextView containing(View root, String part) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = containing(g.getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the list row holding a text (the nearest clickable view around it). */
    private static void clickRow(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        tap(view);
    }

    /** The comments of a deal: its page opened from the home feed, then its comment count tapped. */
    private static Activity commentList(Activity main, String deal, String firstComment) {
        DetailBuyShareTest.tapDeal(main, deal);
        Activity detail = TestApp.next(main);
        TextView count = detail.findViewById(R.id.tv_detail_comment);
        TestApp.waitFor("comment count", () -> count.getText().toString().startsWith("评论("));
        Activity list = tap(detail, R.id.tv_detail_comment);
        waitTexts(list, firstComment);
        return list;
    }

    /** Long-presses the row of a comment, picks 复制 in its menu and answers the clipboard's text. */
    private static String copy(Activity a, String comment) {
        View row = TestApp.findText(a.getWindow().getDecorView(), comment);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comment_copy).performClick();
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static Activity push(Activity main, String key, String value) {
        Activity click = TestApp.launch(new Intent(main, PushMessageActivity.class).putExtra(key, value));
        assertTrue(click.isFinishing());
        return TestApp.next(click);
    }

    /** The text of the latest toast (plain or with its own view). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        String s = ShadowToast.getTextOfLatestToast();
        return s != null || t.getView() == null ? s : String.join(" ", TestApp.texts(t.getView()));
    }

    /** The SDK envelope ({success, message, data}) of a synchronous bridge answer. */
    private static JSONObject reply(String answer) throws Exception {
        return new JSONObject(new JSONObject(answer).getString("data"));
    }

    /** The envelope the page's callback received last. */
    private static JSONObject callback(String name, DWebView page) throws Exception {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertNotNull(js);
        assertTrue(js, js.startsWith("try{" + name + "("));
        String arg = js.substring(js.indexOf('(') + 1, js.indexOf(");"));
        return new JSONObject(new JSONObject(arg).getString("data"));
    }

    private static android.view.MenuItem menuItem(android.view.Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) if (title.contentEquals(menu.getItem(i).getTitle())) return menu.getItem(i);
        return null;
    }

    private static String get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
