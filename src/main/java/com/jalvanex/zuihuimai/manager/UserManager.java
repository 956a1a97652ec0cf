/*
 * Holds the logged-in user in memory and runs the account requests that read or change it. The
 * session fields userInfo, account, password and userHash are shared by every method. isLogin
 * depends only on userInfo, and each account request is signed with userHash, so the two are set
 * and cleared together. Login and refresh fetch on ThreadPoolHelper and apply their result in a
 * runnable posted through HandlerUtils. The ASYNC EventBus subscribers block on the network and
 * answer with result events, and those that change the session go through HandlerUtils before
 * touching it.
 */
package com.jalvanex.zuihuimai.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Events.AvatarChangedEvent;
import com.jalvanex.zuihuimai.Events.BindAlipayEvent;
import com.jalvanex.zuihuimai.Events.BindAlipayFinishedEvent;
import com.jalvanex.zuihuimai.Events.BindMobileEmailEvent;
import com.jalvanex.zuihuimai.Events.BindMobileEmailFinishedEvent;
import com.jalvanex.zuihuimai.Events.BindQQEvent;
import com.jalvanex.zuihuimai.Events.BindQQFinishedEvent;
import com.jalvanex.zuihuimai.Events.GetEmailCodeEvent;
import com.jalvanex.zuihuimai.Events.GetEmailCodeFinishedEvent;
import com.jalvanex.zuihuimai.Events.LoginEvent;
import com.jalvanex.zuihuimai.Events.ModifyAlipayFinishEvent;
import com.jalvanex.zuihuimai.Events.ModifyBirthdateEvent;
import com.jalvanex.zuihuimai.Events.ModifyBirthdateFinishEvent;
import com.jalvanex.zuihuimai.Events.ModifySexEvent;
import com.jalvanex.zuihuimai.Events.ModifySexFinishEvent;
import com.jalvanex.zuihuimai.Events.UpdateUserInfoEvent;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.activity.CancelUserActivity;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.ITHomeResultEntity;
import com.jalvanex.zuihuimai.entity.LapinCloudApi;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.entity.UserInfoEntity;
import com.jalvanex.zuihuimai.fragment.ProfileNicknameFragment;
import com.jalvanex.zuihuimai.fragment.ProfilePassFragment;
import com.jalvanex.zuihuimai.umeng.PushHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ThreadPoolHelper;
import com.jalvanex.zuihuimai.utils.WebUtils;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * The account session. The session is the account name and the MD5 of its password, kept in
 * SharedPreferences ("account", "password") so the next start logs in again (tryAutoLogin); the
 * user hash sent to the servers is DES(account + "\f" + password).
 * <p>
 * Account server (GET, JSON): login = cloud "loginGetInfo" (fallback user.asmx/GetUserInfo) with
 * userHash, answering {"ok":1,"msg":"","userinfo":{...}} (UserInfoEntity). Profile changes answer
 * {"ok":1,"msg":"..."}: cloud "modifyNickname" (nickname), "modifyPwd" (datahash = the user hash
 * made with the new password), "modifyAlipay" (alipay, alipayname), "changeMobileBind" (mobile,
 * code), user.asmx/BindEmail (email, code), /BindQQ (qq), /ModifySex (sex), /ModifyBirthday
 * (birthday); the avatar is POSTed as JPEG bytes to user.asmx/UploadAvatar. The profile screens
 * reach these through EventBus: this manager is registered from its creation and answers their
 * Modify and Bind events with the matching result events.
 */
public class UserManager {

    /**
     * Base used when the cloud config gives no URL for a method, and for UploadAvatar in every
     * case.
     */
    private static final String ACCOUNT_API = "https://my.account.example/api/user.asmx";
    /**
     * DES key for makeUserHash; changing it changes every user hash the app sends.
     */
    private static final String USER_HASH_KEY = "<user-hash-key>";

    private static volatile UserManager INSTANCE;

    /**
     * True while a login request is running.
     */
    public static boolean isLogining;

    /**
     * Non-null exactly while logged in; isLogin and getUserHash both test it.
     */
    private UserInfoBean userInfo;
    /**
     * account and password are the values the current userHash was built from; password holds the
     * MD5 that was passed to login.
     */
    private String account = "";
    private String password = "";
    private String userHash = "";
    /**
     * Set from the server's isc flag on login and refresh, and to true after a successful password
     * change.
     */
    private boolean pwChanged;

    /**
     * Registering here means the profile events are handled from the first getInstance call
     * onward. clearInstance is the only place that unregisters.
     */
    private UserManager() {
        EventBus.getDefault().register(this);
    }

    public static UserManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UserManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Unregisters before dropping the instance so EventBus stops delivering to it; the next
     * getInstance builds a fresh, logged-out manager. The static isLogining is reset too, because
     * otherwise it would keep tryAutoLogin returning early.
     */
    public static void clearInstance() {
        synchronized (UserManager.class) {
            if (INSTANCE != null) {
                EventBus.getDefault().unregister(INSTANCE);
                INSTANCE = null;
            }
            isLogining = false;
        }
    }

    public interface OnRefreshUserInfoListener {
        void onFinished(UserInfoBean userInfo);
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    /**
     * The logged-in user, or null when logged out.
     */
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setZhmUserInfo(UserInfoBean.ZhmUserInfoBean zhmUserInfo) {
        if (userInfo != null) {
            userInfo.setZhmUserInfo(zhmUserInfo);
        }
    }

    public String getUserId() {
        // A missing user or a null id both give "".
        return userInfo == null || userInfo.getUserID() == null ? "" : userInfo.getUserID();
    }

    /**
     * The rebate level; a logged-out user, or one whose rebate info is not loaded yet, counts as
     * level 1.
     */
    public int getUserLevel() {
        if (userInfo != null) {
            int level = userInfo.getZhmUserInfo().getLevel();
            if (level > 0) {
                return level;
            }
        }
        return 1;
    }

    /**
     * The Taobao relation id of the user, "" when none.
     */
    public String getUserRelationId() {
        // A relation id of 0 means none. For example, 0 gives "" and 123 gives "123".
        return userInfo == null || userInfo.getRelationId() == 0 ? "" : String.valueOf(userInfo.getRelationId());
    }

    public boolean isPWChanged() {
        return pwChanged;
    }

    /**
     * The last account name entered or logged in (kept after logout to prefill the login form).
     */
    public String getUserName() {
        return (String) SPUtils.get(SPUtils.SP_USER_ACCOUNT, "");
    }

    public void putUserName(String userName) {
        SPUtils.put(SPUtils.SP_USER_ACCOUNT, userName == null ? "" : userName);
        // The stored name always changes. The session hash is rebuilt only while logged in and
        // with a non-empty name, so later requests are signed with the new name and the current
        // password MD5.
        if (isLogin() && !TextUtils.isEmpty(userName)) {
            account = userName;
            userHash = makeUserHash(account, password);
        }
    }

    /**
     * MD5 of the stored password, "" when none.
     */
    public String getPassword() {
        return (String) SPUtils.get(SPUtils.SP_USER_PASSWORD, "");
    }

    public String getUserHash() {
        // Returns "" while logged out, whatever userHash holds.
        return isLogin() ? userHash : "";
    }

    /**
     * The context is not used.
     */
    public String getUserHash(Context context) {
        return getUserHash();
    }

    /**
     * @param urlEncode true to get the hash ready for a URL query
     */
    public String getUserHash(boolean urlEncode) {
        return urlEncode ? Uri.encode(getUserHash()) : getUserHash();
    }

    /**
     * Joins the name and the MD5 with a form feed, so "user1" and its MD5 give DES("user1\f" +
     * MD5). Any encryption failure gives "".
     */
    private static String makeUserHash(String account, String passwordMd5) {
        try {
            return DESTools.encryptDES2(account + "\f" + passwordMd5, USER_HASH_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Logs in with an account name (mobile, email or "userid:..") and the MD5 of the password.
     * Posts LoginEvent LOGINING, then SUCCESS or FAILED (with the server message as tip).
     */
    public void login(String username, String passwordMd5) {
        // byUser true means a failure never deletes the stored password, and a success records the
        // login type.
        startLogin(username, passwordMd5, null, true);
    }

    public void tryAutoLogin(boolean refresh) {
        tryAutoLogin(refresh, null);
    }

    /**
     * Logs in again with the stored session. Without refresh nothing happens while logged in;
     * with refresh the user info is fetched again (e.g. after coins changed). extra is handed on in
     * the LoginEvent.
     */
    public void tryAutoLogin(boolean refresh, String extra) {
        String storedAccount = getUserName();
        String storedPassword = getPassword();
        // Needs both a stored name and a stored password MD5. Because logout removes the password,
        // this does nothing after a logout.
        if (TextUtils.isEmpty(storedAccount) || TextUtils.isEmpty(storedPassword)) {
            return;
        }
        // Returns while a login is running, and while logged in unless refresh is set.
        if (isLogining || (isLogin() && !refresh)) {
            return;
        }
        startLogin(storedAccount, storedPassword, extra, false);
    }

    private void startLogin(final String username, final String passwordMd5, final String extra, final boolean byUser) {
        // An empty name or password fails at once without a LOGINING event, so listeners may see
        // FAILED on its own.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwordMd5)) {
            EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_FAILED).setExtra(extra));
            return;
        }
        // Set before the fetch so a tryAutoLogin arriving meanwhile returns; finishLogin clears
        // it.
        isLogining = true;
        EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_LOGINING).setExtra(extra));
        // Built from the candidate credentials rather than the session, so a failed login leaves
        // the current session untouched.
        final String hash = makeUserHash(username, passwordMd5);
        ThreadPoolHelper.execute(() -> {
            final LoginResult result = fetchUserInfo(hash);
            // finishLogin runs on the main thread, where the other posted session updates also
            // run.
            HandlerUtils.post(() -> finishLogin(result, username, passwordMd5, hash, extra, byUser));
        });
    }

    private void finishLogin(LoginResult result, String username, String passwordMd5, String hash, String extra, boolean byUser) {
        isLogining = false;
        if (result.info != null) {
            // On a login of the same user the rebate info already loaded is kept, since toBean
            // never fills it.
            boolean sameUser = userInfo != null && TextUtils.equals(userInfo.getUserID(), result.info.getUserID());
            if (sameUser) {
                result.info.setZhmUserInfo(userInfo.getZhmUserInfo());
            }
            userInfo = result.info;
            pwChanged = result.pwChanged;
            account = username;
            password = passwordMd5;
            userHash = hash;
            // Persisted only after the server accepted the pair, so tryAutoLogin replays a pair
            // that has worked.
            SPUtils.put(SPUtils.SP_USER_ACCOUNT, username);
            SPUtils.put(SPUtils.SP_USER_PASSWORD, passwordMd5);
            if (byUser) {
                String type = (String) SPUtils.get(SPUtils.LAST_LOGIN_CLICK_TYPE, "");
                // Copies the last clicked login type into the success record, storing "ithome" as
                // "it". Auto logins leave it unchanged.
                SPUtils.put(SPUtils.LAST_LOGIN_SUCCESS_TYPE, "ithome".equals(type) ? "it" : type);
            }
            EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_SUCCESS).setExtra(extra));
            DataProvider.getInstance().getUserFanliData(null);
            // Unread messages, follows and favourites for the Me tab (sticky LapinInfoEvent).
            DataProvider.getLapinInfo(BaseApplication.CONTEXT);
            PushHelper.addAlias(BaseApplication.CONTEXT);
            PushHelper.addTags(BaseApplication.CONTEXT);
        } else {
            // A refused stored session is dropped; a network failure keeps it for the next try.
            if (!byUser && result.answered && TextUtils.equals(passwordMd5, getPassword())) {
                SPUtils.remove(SPUtils.SP_USER_PASSWORD);
            }
            // While an earlier session is still active, a failed refresh posts nothing, so it does
            // not look like a logout.
            if (!isLogin()) {
                EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_FAILED).setExtra(extra).setTip(result.msg));
            }
        }
    }

    /**
     * Fetches the user info again with the current session and hands it to listener on the main
     * thread (nothing happens when logged out or when the request fails).
     */
    public static void refreshUserInfo(final OnRefreshUserInfoListener listener) {
        final UserManager manager = getInstance();
        if (!manager.isLogin()) {
            return;
        }
        // The hash is captured up front. The check after the fetch drops the answer if the user
        // logged out or userHash changed meanwhile, for example after a password change.
        final String hash = manager.userHash;
        ThreadPoolHelper.execute(() -> {
            final LoginResult result = fetchUserInfo(hash);
            HandlerUtils.post(() -> {
                if (result.info == null || !manager.isLogin() || !TextUtils.equals(hash, manager.userHash)) {
                    return;
                }
                // Keeps the loaded rebate info, as finishLogin does for the same user.
                result.info.setZhmUserInfo(manager.userInfo.getZhmUserInfo());
                manager.userInfo = result.info;
                manager.pwChanged = result.pwChanged;
                EventBus.getDefault().post(new UpdateUserInfoEvent());
                if (listener != null) {
                    listener.onFinished(manager.userInfo);
                }
            });
        });
    }

    /**
     * Only the password leaves storage; the account name stays for the login form and the
     * in-memory account field is untouched. The sticky check-in info is removed so EventBus stops
     * handing it to new subscribers.
     */
    public void logout() {
        userInfo = null;
        password = "";
        userHash = "";
        pwChanged = false;
        SPUtils.remove(SPUtils.SP_USER_PASSWORD);
        DataProvider.SendCheckInTaskInfo checkIn = EventBus.getDefault().getStickyEvent(DataProvider.SendCheckInTaskInfo.class);
        if (checkIn != null) {
            EventBus.getDefault().removeStickyEvent(checkIn);
        }
        EventBus.getDefault().post(new LoginEvent(LoginEvent.STATUS_LOGINOUT));
        PushHelper.addAlias(BaseApplication.CONTEXT);
        PushHelper.addTags(BaseApplication.CONTEXT);
    }

    /**
     * answered is true for any non-empty reply, even a refusal. info stays null on every failure,
     * and msg is set only when the server answered without a user.
     */
    private static class LoginResult {
        UserInfoBean info;
        boolean pwChanged;
        boolean answered;
        String msg;
    }

    private static LoginResult fetchUserInfo(String hash) {
        LoginResult result = new LoginResult();
        try {
            // Uses the configured loginGetInfo URL, or the fixed GetUserInfo method when the
            // config or its value is missing. The hash is URL-encoded once here.
            String url = new Api(accountUrl(api() == null ? null : api().getLoginGetInfo(), "GetUserInfo"))
                    .addParam("userHash", Uri.encode(hash)).toString();
            String json = DataTools.getJsonFromCloud(BaseApplication.CONTEXT, url);
            result.answered = !TextUtils.isEmpty(json);
            // Gson gives null for an empty reply, which falls through with no msg. A reply that is
            // not JSON throws, leaving only answered set.
            UserInfoEntity entity = new Gson().fromJson(json, UserInfoEntity.class);
            if (entity != null && entity.getOk() == 1 && entity.getUserInfo() != null) {
                UserInfoEntity.UserInfoMask mask = entity.getUserInfo();
                result.info = toBean(mask);
                result.pwChanged = isTrue(mask.getIsc());
            } else if (result.answered) {
                // For example, {"ok":0,"msg":"wrong password"} makes that msg the FAILED tip.
                result.msg = new JSONObject(json).optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * "1", "true" and "TRUE" are true; null, "0" and "yes" are false.
     */
    private static boolean isTrue(String flag) {
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }

    private static UserInfoBean toBean(UserInfoEntity.UserInfoMask mask) {
        UserInfoBean bean = new UserInfoBean();
        // Numbers from the reply are stored as strings, and the avatar URL is built from the user
        // id rather than read from the reply.
        bean.setUserID(String.valueOf(mask.getUserid()));
        bean.setIsVerify(isTrue(mask.getIsverify()));
        bean.setDevice(mask.getDevice());
        bean.setUserName(mask.getUsername());
        bean.setNickname(mask.getNickname());
        bean.setRankDays(mask.getRankdays());
        bean.setMedal(mask.getMedal());
        bean.setModifyCountRemain(mask.getModifycountremain());
        bean.setUserReg(mask.getUserreg());
        bean.setT(mask.getT());
        bean.setUserGroup(String.valueOf(mask.getUsergroup()));
        bean.setM(mask.isM());
        bean.setMobile(mask.getMobile());
        bean.setCoin(String.valueOf(mask.getCoin()));
        bean.setLpcld(mask.getLpcld());
        bean.setRank(mask.getRank());
        bean.setExp(mask.getExp());
        bean.setRemainExp(mask.getRemainexp());
        bean.setSex(mask.getSex());
        bean.setBirthday(mask.getBirthday());
        bean.setAlipay(mask.getAlipay());
        bean.setAlipayName(mask.getAlipayname());
        bean.setQQ(mask.getQq());
        bean.setTougaoLevel(String.valueOf(mask.getTougaolevel()));
        bean.setRewardLevel(String.valueOf(mask.getRewardlevel()));
        bean.setNocity(mask.isNocity());
        bean.setNationcode(mask.getNationcode());
        bean.setAvatarUrl(CommonTools.getAvatarAddress(mask.getUserid(), BaseApplication.CONTEXT));
        return bean;
    }

    /**
     * Uploads the new avatar; posts AvatarChangedEvent on the main thread.
     */
    public void modifyUserAvatarAsync(final Bitmap avatar) {
        if (!isLogin() || avatar == null) {
            EventBus.getDefault().post(new AvatarChangedEvent(false));
            return;
        }
        // The hash is captured before leaving the calling thread, so the upload uses the session
        // that started it.
        final String hash = userHash;
        ThreadPoolHelper.execute(() -> {
            ITHomeResultEntity res = null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The JPEG bytes at quality 90 are the whole request body; the hash travels in the
                // query.
                avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
                String url = new Api(ACCOUNT_API + "/UploadAvatar").addParam("userHash", Uri.encode(hash)).toString();
                res = parseResult(WebUtils.sendWebStream(url, 20000, out.toByteArray()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ITHomeResultEntity result = res;
            HandlerUtils.post(() -> {
                // parseResult has already mapped a boolean true to 1, so either form counts as
                // success.
                boolean ok = result != null && result.ok == 1;
                if (ok) {
                    // A new signature makes Glide load the avatar again instead of its cached copy.
                    ImageLoaderUtils.AVATAR_TIME_STAMP = System.currentTimeMillis();
                } else {
                    // Shows the server's message if it has one, else a fixed failure text.
                    ToastUtils.showShort(result != null && !TextUtils.isEmpty(result.msg) ? result.msg : "头像上传失败，请稍后再试");
                }
                // Posted on success and on failure alike, so the waiting screen always hears back.
                EventBus.getDefault().post(new AvatarChangedEvent(ok));
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyNickname(ProfileNicknameFragment.ModifyNicknameEvent event) {
        // When logged out or on any failure, res is null and the finished event carries ok 0 and
        // an empty msg.
        ITHomeResultEntity res = accountRequest(api() == null ? null : api().getModifyNickname(), "ModifyNickname",
                "nickname", event.nickname);
        EventBus.getDefault().post(new ProfileNicknameFragment.ModifyNicknameFinishedEvent(
                res == null ? 0 : res.ok, res == null ? "" : res.msg, event.nickname));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyPassword(ProfilePassFragment.ModifyPasswordEvent event) {
        // datahash is built like the session hash but from the new password's MD5 and the current
        // account.
        String newPassword = DESTools.getMD5(event.password);
        ITHomeResultEntity res = accountRequest(api() == null ? null : api().getModifyPwd(), "ModifyPassword",
                "datahash", makeUserHash(account, newPassword));
        // The session changes on the main thread, and only if the server said ok and the user is
        // still logged in. From then on every request is signed with the new hash and the new MD5
        // is stored for auto login.
        HandlerUtils.post(() -> {
            if (res != null && res.ok == 1 && isLogin()) {
                password = newPassword;
                userHash = makeUserHash(account, newPassword);
                pwChanged = true;
                SPUtils.put(SPUtils.SP_USER_PASSWORD, newPassword);
            }
            EventBus.getDefault().post(new ProfilePassFragment.ModifyPwdFinishedEvent(
                    res == null ? 0 : res.ok, res == null ? "" : res.msg, event.password));
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindAlipay(BindAlipayEvent event) {
        // res goes out whole and may be null. The session's alipay fields change only when a
        // ModifyAlipayFinishEvent arrives.
        ITHomeResultEntity res = accountRequest(api() == null ? null : api().getModifyAlipay(), "ModifyAlipay",
                "alipay", event.alipay, "alipayname", event.alipayName);
        EventBus.getDefault().post(new BindAlipayFinishedEvent(res, event.alipay, event.alipayName));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyAlipayFinish(ModifyAlipayFinishEvent event) {
        // A logged-out manager ignores the event and posts no UpdateUserInfoEvent.
        if (userInfo != null) {
            userInfo.setAlipay(event.alipay);
            userInfo.setAlipayName(event.alipayName);
            EventBus.getDefault().post(new UpdateUserInfoEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindQQ(BindQQEvent event) {
        // A null configured URL always selects the fixed method on ACCOUNT_API; the same holds for
        // sex and birthday.
        ITHomeResultEntity res = accountRequest(null, "BindQQ", "qq", event.qq);
        EventBus.getDefault().post(new BindQQFinishedEvent(res == null ? 0 : res.ok, res == null ? "" : res.msg, event.qq));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifySex(ModifySexEvent event) {
        ITHomeResultEntity res = accountRequest(null, "ModifySex", "sex", event.sex);
        EventBus.getDefault().post(new ModifySexFinishEvent(res == null ? 0 : res.ok, res == null ? "" : res.msg, event.sex));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModifyBirthdate(ModifyBirthdateEvent event) {
        ITHomeResultEntity res = accountRequest(null, "ModifyBirthday", "birthday", event.birthdate);
        EventBus.getDefault().post(new ModifyBirthdateFinishEvent(res == null ? 0 : res.ok, res == null ? "" : res.msg, event.birthdate));
    }

    /**
     * Sends the verification code for binding an email; GetEmailCodeFinishedEvent carries "ok" when
     * it was sent, else the server message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetEmailCode(GetEmailCodeEvent event) {
        // Runs on the main thread and hands the work to CancelUserActivity.getBindEmailCode.
        // Success always reports "ok", whatever text the callback gives.
        CancelUserActivity.getBindEmailCode(BaseApplication.CONTEXT, event.email, new BaseNetLoadCallback<String, String>() {
            @Override
            public void onSuccess(String msg) {
                EventBus.getDefault().post(new GetEmailCodeFinishedEvent("ok"));
            }

            @Override
            public void onError(String msg) {
                EventBus.getDefault().post(new GetEmailCodeFinishedEvent(msg));
            }
        });
    }

    /**
     * type 1 binds a mobile ("+86-138..."), type 2 an email; on success the new address becomes the
     * account name of the session.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBindMobileEmail(final BindMobileEmailEvent event) {
        ITHomeResultEntity res;
        // Any type other than 1 is treated as an email.
        if (event.type == 1) {
            res = accountRequest(api() == null ? null : api().getChangeMobileBind(), "BindMobile",
                    "mobile", event.mobileEmail, "code", event.code);
        } else {
            res = accountRequest(null, "BindEmail", "email", event.mobileEmail, "code", event.code);
        }
        final int ok = res == null ? 0 : res.ok;
        // A missing message is replaced by a fixed success or failure text, chosen by ok.
        final String msg = res == null || TextUtils.isEmpty(res.msg) ? (ok == 1 ? "绑定成功" : "绑定失败，请稍后再试") : res.msg;
        HandlerUtils.post(() -> {
            // The new address becomes both the user name and the stored account name; putUserName
            // rebuilds userHash so later requests use it. The mobile field changes only for type
            // 1.
            if (ok == 1 && userInfo != null) {
                if (event.type == 1) {
                    userInfo.setMobile(event.mobileEmail);
                }
                userInfo.setUserName(event.mobileEmail);
                putUserName(event.mobileEmail);
            }
            EventBus.getDefault().post(new BindMobileEmailFinishedEvent(event.type, ok, msg, event.mobileEmail));
        });
    }

    /**
     * Callers test the result for null before reading a URL from it.
     */
    private static LapinCloudApi api() {
        return CloudConfigManager.getInstance().getApi();
    }

    /**
     * For example, an empty configured URL with method BindQQ gives ACCOUNT_API + "/BindQQ".
     */
    private static String accountUrl(String configured, String method) {
        return TextUtils.isEmpty(configured) ? ACCOUNT_API + "/" + method : configured;
    }

    /**
     * GET to the account server with the session hash and the given name/value pairs (values are
     * URL-encoded); null when there was no usable answer.
     */
    private ITHomeResultEntity accountRequest(String configured, String method, String... params) {
        // No request is made while logged out, so callers see null.
        if (!isLogin()) {
            return null;
        }
        try {
            // getUserHash(true) already URL-encodes the hash, and each value is encoded below,
            // with null sent as empty.
            Api api = new Api(accountUrl(configured, method)).addParam("userHash", getUserHash(true));
            // Reads names and values two at a time, so an odd trailing name is ignored. For
            // example, ("a","1","b") adds only a=1.
            for (int i = 0; i + 1 < params.length; i += 2) {
                api.addParam(params[i], Uri.encode(params[i + 1] == null ? "" : params[i + 1]));
            }
            return parseResult(DataTools.getJsonFromCloud(BaseApplication.CONTEXT, api.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads {"ok":1|true,"msg":"..."}.
     */
    private static ITHomeResultEntity parseResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jo = new JSONObject(json);
            Object ok = jo.opt("ok");
            // ok may be a boolean or a number: true gives 1, false gives 0, 1 or "1" gives 1, and
            // a missing ok gives 0.
            int code = ok instanceof Boolean ? ((Boolean) ok ? 1 : 0) : jo.optInt("ok");
            return new ITHomeResultEntity(code, jo.optString("msg"));
        } catch (Exception e) {
            // A reply that is not JSON counts as no answer.
            return null;
        }
    }
}
