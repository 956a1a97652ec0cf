/*
 * Robolectric end-to-end tests of the account flows, driven through the app's own screens against
 * the StubServer that TestApp.server() prepares. Each test starts the app with meTab(), which also
 * stores the main screen in the static main that fromMain() later reads. Taps, typing and waits go
 * through small helpers that let the main looper run after each step. Where a real user would work
 * inside a web page, the test posts the page's forms straight to the stub server with http() and
 * then calls the page's JS bridge with js() from a thread of its own. Results of started
 * activities are handed back by hand with receiveResult.
 */
package com.jalvanex.zuihuimai.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.TestApp;
import com.jalvanex.zuihuimai.activity.AuthShareActivity;
import com.jalvanex.zuihuimai.activity.EditProfileActivity;
import com.jalvanex.zuihuimai.activity.InviteCodeActivity;
import com.jalvanex.zuihuimai.activity.LapinWebActivity;
import com.jalvanex.zuihuimai.activity.ProfileMoreActivity;
import com.jalvanex.zuihuimai.activity.WebBrowserActivity;
import com.jalvanex.zuihuimai.controls.SwitchPlus;
import com.jalvanex.zuihuimai.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.UserManager;
import com.jalvanex.zuihuimai.utils.DESTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account: login, third-party and app-to-app login, the account site's pages,
 * the profile and its edits, social binds, account cancel, invites, the level page and the medals.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The seeded account's credentials; the app logs in with the MD5 of the password, as login()
     * below does.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "zhm123456";

    @Before
    public void setUp() {
        // as on a device: retrofit answers on the main thread (its platform check looks for Dalvik)
        System.setProperty("java.vm.name", "Dalvik");
        // The stub server is prepared after the VM name is set, so the app's retrofit clients made
        // from here on deliver their answers on the main thread.
        TestApp.server();
        // Drops the session singleton so that each test starts logged out, whatever an earlier
        // test in this JVM left behind.
        UserManager.clearInstance();
    }

    @Test
    public void loginByPasswordThenBySmsWithTheCountryPicker() {
        Activity main = meTab();
        Activity login = loginScreen(main);
        // The SMS half below uses a fresh login screen without this tap, so this tap is what
        // brings up the password field.
        tap(login, R.id.btn_switch_login_type);
        type(login, R.id.et_user_username, PHONE);
        type(login, R.id.et_user_password, "wrong-password");
        tap(login, R.id.btn_user_login);
        // The wrong password is tried first so that both the refusal toast and the absence of a
        // session are checked before the real login.
        TestApp.waitFor("refusal", () -> toast().contains("用户名或密码错误"));
        assertFalse(UserManager.getInstance().isLogin());
        type(login, R.id.et_user_password, PASSWORD);
        tap(login, R.id.btn_user_login);
        TestApp.waitFor("login", () -> UserManager.getInstance().isLogin());
        // Gives the login screen time to finish and the Me tab time to show the nickname before
        // either is read.
        TestApp.settle(300);
        assertTrue(login.isFinishing());
        assertEquals("最惠买用户", text(main, R.id.tv_user_nickname));

        // SMS: a +852 number new to the server gets an account
        UserManager.getInstance().logout();
        TestApp.settle(300);
        login = loginScreen(main);
        tap(login, R.id.tv_country_code);
        // The country picker is the newest dialog; typing 852 into its search field filters the
        // list, and row 0 is then the +852 entry.
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), EditText.class).setText("852");
        shadowOf(find(picker.getWindow().getDecorView(), ListView.class)).performItemClick(0);
        TestApp.settle(200);
        assertEquals("+852", text(login, R.id.tv_country_code));
        type(login, R.id.et_user_username, "91234567");
        tap(login, R.id.btn_getCode);
        // The stub server files the SMS code under the prefixed number, and that same
        // "+852-91234567" string becomes the new account's user name.
        TestApp.waitFor("code", () -> StubServer.lastSmsCode("+852-91234567") != null);
        type(login, R.id.et_phone_code, StubServer.lastSmsCode("+852-91234567"));
        tap(login, R.id.btn_user_login);
        TestApp.waitFor("sms login", () -> UserManager.getInstance().isLogin());
        TestApp.settle(300);
        assertEquals("+852-91234567", UserManager.getInstance().getUserName());
        // A newly created SMS account gets a generated nickname, so only its prefix is compared.
        assertTrue(text(main, R.id.tv_user_nickname).startsWith("用户"));
    }

    @Test
    public void thirdPartyLoginBindsOnTheWebAndAppToAppAuthStopsAtTheSignature() throws Exception {
        // Installed before the app starts, so the login screen sees the partner package when it
        // decides whether to show the partner-app login row.
        installPartnerApp();
        Activity main = meTab();
        Activity login = loginScreen(main);
        // Taobao answers with this install's Taobao account, bound to no account yet: its bind page opens
        tap(login, R.id.iv_user_taobao);
        // peek, not get: openedLink() on the next line takes the same started intent off the
        // queue.
        TestApp.waitFor("Taobao bind page", () -> shadowOf(login).peekNextStartedActivity() != null);
        // The callback link must carry the provider type and the code, user id and open id the
        // Taobao answer gave; the trailing .* allows further parameters.
        assertTrue(openedLink(login).matches("https://account\\.example/openplat/app/callback\\.aspx\\?type=taobao&code=\\w+&tbuserid=\\w+&tbopenid=\\w+.*"));
        // the partner app is installed, but its certificate is not the maker's
        assertEquals(View.VISIBLE, login.findViewById(R.id.rl_btn_it).getVisibility());
        tap(login, R.id.btn_user_it);
        // The partner's certificate comes from the JVM trust store (installPartnerApp), so the app
        // refuses it and names the package.
        assertEquals("目标应用签名非法(com.jalvanex.ithome)", toast());
        assertFalse(UserManager.getInstance().isLogin());

        // QQ answers with this install's QQ account: the bind check (SOAP) finds no account, so the bind page
        // opens, where the user binds the seeded account
        tap(login, R.id.iv_user_qq);
        // The QQ bind page is completed with the seeded account's credentials, which is why the
        // user name asserted below is the seeded account's email.
        bindOnThePage(login);
        TestApp.waitFor("login after bind", () -> UserManager.getInstance().isLogin());
        assertEquals("demo@mail.example", UserManager.getInstance().getUserName());
        // bound now: the next QQ login goes straight in
        UserManager.getInstance().logout();
        TestApp.settle(300);
        Activity again = loginScreen(main);
        tap(again, R.id.iv_user_qq);
        TestApp.waitFor("QQ login", () -> UserManager.getInstance().isLogin());

        // provider side: a partner asking for this app's account is turned away by its certificate
        ActivityController<AuthShareActivity> asked = Robolectric.buildActivity(AuthShareActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rmauth://auth.app.example")).setPackage(main.getPackageName()));
        // The calling package must be set before setup(), because the activity checks its caller
        // while it is created.
        shadowOf(asked.get()).setCallingPackage("com.jalvanex.ithome");
        asked.setup();
        // A refused caller gets RESULT_CANCELED plus a message extra rather than the user's
        // account.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(asked.get()).getResultCode());
        assertEquals("请求来源App非法", shadowOf(asked.get()).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void forgotPasswordThenRegisterThroughTheWebBridge() throws Exception {
        Activity main = meTab();
        Activity login = loginScreen(main);
        tap(login, R.id.tv_user_forgetPassword);
        // The for-result intent is only peeked so it can be passed back to receiveResult once the
        // web screen ends.
        Intent forget = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity web = TestApp.next(login);
        String url = shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://account.example/?page=forgetpsw"));
        // the page's own work: a code to the account's phone, then the new password
        http(url, "account=" + PHONE);
        assertTrue(http(url, "account=" + PHONE + "&code=" + StubServer.lastSmsCode(PHONE) + "&password=newpass88").contains("ForgetPwdOK("));
        // Plays the page's own call into the app's login bridge, which finishes the web screen
        // with the account and password as its result.
        js(web, "__jalvanexLoginBridge", "ForgetPwdOK", PHONE, "newpass88");
        assertTrue(web.isFinishing());
        // Returns the web screen's result to the login screen, which then logs in with the new
        // password.
        shadowOf(login).receiveResult(forget, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        TestApp.waitFor("login with the new password", () -> UserManager.getInstance().isLogin());

        UserManager.getInstance().logout();
        TestApp.settle(300);
        // The web screen is opened from the same link, but the registration itself is posted to
        // the reg page; only the RegOk bridge call goes through the web screen.
        tap(login, R.id.tv_user_forgetPassword);
        forget = shadowOf(login).peekNextStartedActivityForResult().intent;
        web = TestApp.next(login);
        http("https://account.example/?page=reg", "account=13900003333");
        http("https://account.example/?page=reg", "account=13900003333&code=" + StubServer.lastSmsCode("13900003333") + "&password=regpass66");
        js(web, "__jalvanexLoginBridge", "RegOk", "13900003333", "regpass66");
        assertTrue(web.isFinishing());
        shadowOf(login).receiveResult(forget, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        TestApp.waitFor("login as the new account", () -> UserManager.getInstance().isLogin());
        // The account registered with a phone number holds that number as its mobile.
        assertEquals("13900003333", UserManager.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void passwordResetToA32CharacterPasswordLogsIn() throws Exception {
        String password = "Gen3rated-pass-0123456789abcdefX";
        // Guards the test's premise: the new password is exactly 32 characters long, and the flow
        // must still log in with it.
        assertEquals(32, password.length());
        Activity main = meTab();
        Activity login = loginScreen(main);
        tap(login, R.id.tv_user_forgetPassword);
        Intent forget = shadowOf(login).peekNextStartedActivityForResult().intent;
        Activity web = TestApp.next(login);
        String url = shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        http(url, "account=" + PHONE);
        assertTrue(http(url, "account=" + PHONE + "&code=" + StubServer.lastSmsCode(PHONE) + "&password=" + password).contains("ForgetPwdOK("));
        js(web, "__jalvanexLoginBridge", "ForgetPwdOK", PHONE, password);
        assertTrue(web.isFinishing());
        shadowOf(login).receiveResult(forget, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        TestApp.waitFor("login with the new password", () -> UserManager.getInstance().isLogin());
    }

    @Test
    public void profileEditsAvatarAndLogout() throws Exception {
        Activity user = profile();
        assertEquals("ID: 100001", text(user, R.id.tv_user_id));
        // Tapping the ID row copies the bare number, without the "ID: " prefix it shows.
        tap(user, R.id.tv_user_id);
        assertEquals("100001", clip(user));

        tap(user, R.id.ll_info_nickname);
        Activity edit = TestApp.next(user);
        type(edit, R.id.et_nickname, "省钱达人");
        tap(edit, R.id.btn_save);
        TestApp.waitFor("nickname", edit::isFinishing);
        assertEquals("省钱达人", text(user, R.id.tv_user_nickname));
        // serverUser() reads the account back from the server, so the edit is checked to have been
        // stored there and not only shown.
        assertEquals("省钱达人", serverUser().getString("nickname"));

        tap(user, R.id.ll_info_modifyPass);
        Activity pass = TestApp.next(user);
        type(pass, R.id.et_pass_old, PASSWORD);
        type(pass, R.id.et_pass_new, "newpass88");
        type(pass, R.id.et_pass_again, "newpass88");
        tap(pass, R.id.btn_save);
        TestApp.waitFor("password", pass::isFinishing);
        // The session keeps the MD5 of the new password, the same form login() sends.
        assertEquals(DESTools.getMD5("newpass88"), UserManager.getInstance().getPassword());
        assertNotNull(serverUser());

        // The bind-phone link is handed on through the running main screen, so fromMain() picks up
        // the screen it starts.
        TestApp.openLink("zuihuimai://bindphone");
        Activity mobile = fromMain();
        type(mobile, R.id.et_bindMobile, "13900001111");
        tap(mobile, R.id.tv_get_code);
        TestApp.waitFor("sms", () -> StubServer.lastSmsCode("13900001111") != null);
        type(mobile, R.id.et_sms_code, StubServer.lastSmsCode("13900001111"));
        tap(mobile, R.id.btn_save);
        TestApp.waitFor("mobile", mobile::isFinishing);
        // Only the tail of the shown mobile number is compared.
        assertTrue(text(user, R.id.tv_user_mobile).endsWith("111"));
        assertEquals("13900001111", serverUser().getString("mobile"));

        tap(user, R.id.ll_info_email);
        Activity email = TestApp.next(user);
        type(email, R.id.et_email, "new@mail.example");
        tap(email, R.id.tv_get_code);
        TestApp.waitFor("email code", () -> StubServer.lastEmailCode("new@mail.example") != null);
        type(email, R.id.et_email_code, StubServer.lastEmailCode("new@mail.example"));
        tap(email, R.id.btn_save);
        TestApp.waitFor("email", email::isFinishing);
        assertEquals("new@mail.example", serverUser().getString("username"));

        tap(user, R.id.ll_info_more);
        Activity more = TestApp.next(user);
        tap(more, R.id.ll_info_sex);
        // Row 1 of the sex list is the value checked as 女 just below.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        TestApp.waitFor("sex", () -> "女".equals(text(more, R.id.tv_user_sex)));
        tap(more, R.id.ll_info_birthdate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: month 5 with day 7 of 1995 is shown as 1995-06-07.
        date.updateDate(1995, 5, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor("birthday", () -> "1995-06-07".equals(text(more, R.id.tv_user_birthdate)));
        tap(more, R.id.ll_info_qq);
        Activity qq = TestApp.next(more);
        type(qq, R.id.et_qq, "123456789");
        tap(qq, R.id.btn_save);
        TestApp.waitFor("qq", qq::isFinishing);
        TestApp.openLink("zuihuimai://page?appinsidepage=alipayaccount");
        Activity alipay = fromMain();
        type(alipay, R.id.et_alipay_account, "pay@mail.example");
        type(alipay, R.id.et_alipay_account_again, "pay@mail.example");
        type(alipay, R.id.et_alipay_name, "张三");
        type(alipay, R.id.et_jalvanex_pass, "newpass88");
        tap(alipay, R.id.btn_save);
        TestApp.waitFor("alipay", alipay::isFinishing);
        ((ProfileMoreActivity) more).loadUserInfo(UserManager.getInstance().getUserInfo());
        assertEquals("123456789", text(more, R.id.tv_user_qq));
        assertEquals("pay@mail.example", text(more, R.id.tv_user_alipay));
        JSONObject held = serverUser();
        // The five stored fields are joined into one string so a single assertion shows them all
        // on failure.
        assertEquals("女 1995-06-07 123456789 pay@mail.example 张三", held.getString("sex") + " " + held.getString("birthday")
                + " " + held.getString("qq") + " " + held.getString("alipay") + " " + held.getString("alipayname"));
        tap(more, R.id.ll_info_address);
        // The address page is a web page that must receive the session's user hash in its link.
        String address = shadowOf(find(TestApp.next(more).getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(address, address.contains("userhash=" + UserManager.getInstance().getUserHash()));

        // avatar: album, crop, upload
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(user, R.id.ll_info_avatar);
        // Row 1 of the avatar dialog is the album, as the ACTION_PICK check below confirms.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        TestApp.settle(200);
        // get, not peek: the pick intent is taken off the queue so the crop intent is the next
        // one.
        Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(user).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The test writes the cropped picture itself, a 300×300 red PNG, to the output file the
        // crop intent names.
        try (FileOutputStream out = new FileOutputStream(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(user).receiveResult(crop, Activity.RESULT_OK, new Intent());
        TestApp.waitFor("avatar", () -> "修改成功".equals(toast()));
        byte[] avatar = bytes(UserManager.getInstance().getUserInfo().getAvatarUrl());
        // The uploaded avatar fetched from its URL starts with the JPEG marker 0xFF 0xD8, not the
        // PNG written above.
        assertTrue((avatar[0] & 0xff) == 0xff && (avatar[1] & 0xff) == 0xd8);

        // logout
        user.findViewById(R.id.rl_user_logout).performClick();
        TestApp.settle(300);
        assertFalse(UserManager.getInstance().isLogin());
        // With the session gone the profile screen shows its logged-out panel.
        assertEquals(View.VISIBLE, user.findViewById(R.id.ll_logout).getVisibility());
    }

    @Test
    public void socialSwitchesThenCancelAccount() throws Exception {
        Activity user = profile();
        tap(user, R.id.ll_info_auth);
        Activity auth = TestApp.next(user);
        TestApp.settle(300);
        // The seeded account starts with no QQ bind, so the switch must be off before the bind.
        assertFalse(((SwitchPlus) auth.findViewById(R.id.switch_qq)).isChecked());
        // the QQ switch gets this install's QQ account, which the user binds on the bind page
        tap(auth, R.id.rl_settings_qq);
        bindOnThePage(auth);
        // The toast is read right after bindOnThePage, which has already let the result settle.
        assertEquals("绑定成功", toast());
        assertFalse(((SwitchPlus) auth.findViewById(R.id.switch_wechat)).isChecked());
        // A second tap on the now-bound QQ row unbinds it, which the server's OpenplatInfo answer
        // confirms below.
        tap(auth, R.id.rl_settings_qq);
        TestApp.waitFor("unbind", () -> "解绑成功".equals(toast()));
        assertFalse(new JSONObject(get("https://my.account.example/api/User.asmx/OpenplatInfo?userHash=" + UserManager.getInstance().getUserHash())).getBoolean("qq"));

        tap(user, R.id.ll_info_account_cancel);
        Activity cancel = TestApp.next(user);
        assertEquals("https://account.example/m/logoff", openedLink(cancel));
        // The hash is kept because the session, and with it the hash, is gone after the cancel.
        String hash = UserManager.getInstance().getUserHash();
        type(cancel, R.id.et_password, PASSWORD);
        tap(cancel, R.id.btn_getCode);
        TestApp.waitFor("sms", () -> StubServer.lastSmsCode(PHONE) != null);
        type(cancel, R.id.et_code, StubServer.lastSmsCode(PHONE));
        tap(cancel, R.id.btn_submit);
        // Three confirmation dialogs follow the submit, their positive buttons reading 下一步, 下一步
        // and 确定; the main looper clock is moved on 6 s before each is read.
        for (String step : new String[]{"下一步", "下一步", "确定"}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(step, confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        TestApp.waitFor("cancelled", () -> !UserManager.getInstance().isLogin());
        assertEquals("注销成功", toast());
        // Once the account is cancelled the server no longer answers for the old hash, so
        // serverUser gives null.
        assertNull(serverUser(hash));
    }

    @Test
    public void inviteFriendsInviteCodeLevelAndMedals() throws Exception {
        // a debug build: LogUtil.isDebug() follows the build's debuggable flag
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // the first start finds no network: the bundled config's endpoints stay in use
        StubServer.stop();
        // Drops the cached config so the first start has to fetch it again and fails.
        CloudConfigManager.clearInstanc();
        Activity first;
        try {
            first = meTab();
        } finally {
            StubServer.start();
        }
        login(PHONE, PASSWORD);
        tap(first, R.id.ll_action_level);
        Activity level = TestApp.next(first);
        String url = shadowOf(find(level.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // With the bundled config the level page loads from the API host, and the stub server
        // answers that link with a V2 level.
        assertTrue(url, url.startsWith("https://api.shop.example/api/myLevel"));
        assertTrue(get(url).contains("等级 V2"));
        shadowOf(level).clickMenuItem(R.id.action_btn);
        assertEquals(LapinWebActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());

        // the next start takes the served config, which shows invite codes
        Activity main = meTab();
        tap(main, R.id.ll_action_share);
        Activity share = TestApp.next(main);
        TestApp.settle(500);
        // The share screen's pager holds two pages, one of them showing the seeded user's invite
        // code.
        assertEquals(2, ((ViewPager) share.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(TestApp.texts(share).contains("邀请码:ZHM100001"));
        tap(share, R.id.btv_copy);
        assertTrue(clip(share).contains("ZHM100001"));

        // the seeded user's one medal (flag 4) is lit, the others not
        tap(main, R.id.ll_action_medal);
        Activity medals = TestApp.next(main);
        TestApp.waitFor("medal lit", () -> "已获得".equals(text(medals, R.id.tv_medal_ithome_get)));
        assertEquals("未获得", text(medals, R.id.tv_medal_lapin_get));

        // a friend registered on the account site enters the code from the Me tab's invite panel
        http("https://account.example/?page=reg", "account=13900004444");
        http("https://account.example/?page=reg", "account=13900004444&code=" + StubServer.lastSmsCode("13900004444") + "&password=friend66");
        UserManager.getInstance().logout();
        login("13900004444", "friend66");
        TestApp.settle(300);
        main.findViewById(R.id.ll_invite_panel).performClick();
        Activity invite = TestApp.next(main);
        assertEquals(InviteCodeActivity.class, invite.getClass());
        type(invite, R.id.et_code, "ZHM100001");
        tap(invite, R.id.btn_code);
        TestApp.waitFor("bound", () -> "验证成功".equals(toast()));
        // The same code is sent a second time, and the server answers that the account has already
        // entered one.
        tap(invite, R.id.btn_code);
        TestApp.waitFor("second try", () -> "已填写过邀请码".equals(toast()));
    }

    // ---------------------------------------------------------------- helpers

    /** The MainActivity of the current test. */
    private static Activity main;

    /**
     * Starts the app and taps the last child of the bottom bar, which is the Me tab.
     */
    private static Activity meTab() {
        main = TestApp.start();
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        nav.getChildAt(nav.getChildCount() - 1).performClick();
        TestApp.settle(500);
        return main;
    }

    /**
     * Logs in through the session manager with the MD5 of the password, skipping the login screen,
     * then waits for the session to exist.
     */
    private static void login(String account, String password) {
        UserManager.getInstance().login(account, DESTools.getMD5(password));
        TestApp.waitFor("login", () -> UserManager.getInstance().isLogin());
        TestApp.settle(300);
    }

    /** Me tab, logged in as the seeded user, then its header: the profile screen. */
    private static Activity profile() {
        // Starts on the Me tab, logs in, then taps the header row to open the profile.
        Activity main = meTab();
        login(PHONE, PASSWORD);
        main.findViewById(R.id.rl_login).performClick();
        return TestApp.next(main);
    }

    /** Me tab, login button, privacy consent: the login screen. */
    private static Activity loginScreen(Activity main) {
        // The privacy-consent dialog may not show, so its button is only clicked when the latest
        // dialog is an AlertDialog that is showing.
        main.findViewById(R.id.btn_me_login).performClick();
        TestApp.settle(200);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.settle(200);
        }
        return TestApp.next(main);
    }

    /** What a link opened over a running MainActivity starts (SchemeActivity hands it on after 100 ms). */
    private static Activity fromMain() {
        // 200 ms of looper time covers the 100 ms hand-on delay before the started screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return TestApp.next(main);
    }

    /** Taps a view, then lets the app run: ButterKnife takes one tap a frame, DoubleClickBlocker one in 400 ms. */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // 420 ms is just over the 400 ms in which a second tap would be ignored.
        TestApp.settle(420);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String clip(Activity a) {
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The text of the last toast, made by Toast.makeText or shown as a custom view (ToastUtils). */
    private static String toast() {
        // A plain toast gives its text directly; a toast with its own view gives the text of the
        // first TextView found in that view, or "" when there is none.
        if (ShadowToast.getTextOfLatestToast() != null) return ShadowToast.getTextOfLatestToast();
        Toast t = ShadowToast.getLatestToast();
        TextView tv = t == null || t.getView() == null ? null : find(t.getView(), TextView.class);
        return tv == null ? "" : tv.getText().toString();
    }

    private static String openedLink(Activity from) {
        // Takes the next started activity off the queue and reads the link from its Msg extra.
        return ((WebBrowserActivity.Msg) shadowOf(from).getNextStartedActivity().getSerializableExtra("msg")).getOpenLink();
    }

    /**
     * The bind page the app opened: the user binds the seeded account there, and the page, once
     * loaded, hands the login hash to the app's bridge; the result goes back to the opener.
     */
    private static void bindOnThePage(Activity from) throws Exception {
        // Waits until the bind page has been asked for, then peeks its intent so it can be passed
        // back to receiveResult.
        TestApp.waitFor("bind page", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent bind = shadowOf(from).peekNextStartedActivity();
        Activity web = TestApp.next(from);
        // The bind page's link is posted with the seeded account's credentials, and the page must
        // answer with an AppLogin call.
        String page = http(((WebBrowserActivity.Msg) bind.getSerializableExtra("msg")).getOpenLink(), "account=" + PHONE + "&password=" + PASSWORD);
        assertTrue(page.contains("AppLogin("));
        // The regex pulls out the hex value of the page's hidden applogin field, which is what the
        // bridge's appLogin receives.
        js(web, "__zhmBrowser", "appLogin", page.replaceAll("(?s).*id=\"applogin\" value=\"([0-9A-F]+)\".*", "$1"));
        shadowOf(from).receiveResult(bind, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        TestApp.settle(300);
    }

    /**
     * Calls a method of a JS interface object that the page of an activity's WebView sees under name,
     * from a thread of its own as a device's JavaBridge does, while the main thread runs.
     */
    private static void js(Activity page, String name, String method, String... args) throws Exception {
        // The bridge object is the one registered on the activity's WebView under the given name.
        Object bridge = shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getJavascriptInterface(name);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // Each argument is passed as a String, so the method is looked up with one String
        // parameter per argument.
        Method m = bridge.getClass().getMethod(method, types);
        m.setAccessible(true);
        // The FutureTask holds the method's result or its exception, so call.get() fails the test
        // when the bridge method throws.
        FutureTask<Object> call = new FutureTask<>(() -> m.invoke(bridge, (Object[]) args));
        new Thread(call, "JavaBridge").start();
        // The bridge call runs on its own thread while the test waits until it has finished.
        TestApp.waitFor(method, call::isDone);
        call.get();
        TestApp.settle(200);
    }

    /** A partner app of the maker, installed with a certificate that is not the maker's. */
    private static void installPartnerApp() throws Exception {
        // The trust store named by the JVM's javax.net.ssl properties is loaded, and its first
        // alias's certificate becomes the partner package's signature.
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
        }
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.jalvanex.ithome";
        partner.signatures = new Signature[]{new Signature(ks.getCertificate(ks.aliases().nextElement()).getEncoded())};
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
    }

    /** The logged-in user as the account server now holds it. */
    private static JSONObject serverUser() throws Exception {
        // Uses the current session's hash, so this needs a logged-in user.
        return serverUser(UserManager.getInstance().getUserHash());
    }

    /** The user of a hash as the account server holds it; null when it refuses the hash. */
    private static JSONObject serverUser(String hash) throws Exception {
        // optJSONObject returns null when the answer has no userinfo object, which is how a
        // refused hash shows up.
        return new JSONObject(get("https://my.account.example/api/user.asmx/GetUserInfo?userHash=" + Uri.encode(hash))).optJSONObject("userinfo");
    }

    private static String get(String url) throws Exception {
        // With no form body, request() makes a plain GET.
        return http(url, null);
    }

    private static String http(String url, String form) throws Exception {
        // Answers are decoded as UTF-8.
        return new String(request(url, form), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String url) throws Exception {
        return request(url, null);
    }

    private static byte[] request(String url, String form) throws Exception {
        // A non-null form turns the request into a form-encoded POST; HttpURLConnection throws on
        // getInputStream for error statuses, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // Searches depth-first in child order and returns the first view of the type, the root
        // itself included; null when none is found.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
