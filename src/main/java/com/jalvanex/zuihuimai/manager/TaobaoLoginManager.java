/*
 * Coordinates Taobao login through the Alibaba login SDK with the app's own accounts. login shows
 * the SDK login and on success passes the session to loginUserAccountBindWithTaobao. That method
 * encrypts the Taobao id, nickname and openId and runs AccountBindCheck to learn whether an app
 * account is bound, reporting through LoginListener. getLoginAndDomainAuth ensures a login, and
 * hasDomainAuth then returns the relation id or opens the Taobao OAuth page. getINSTANCE registers
 * the singleton with EventBus when it is not registered, and clearInstance unregisters and drops
 * it.
 */
package com.jalvanex.zuihuimai.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.blankj.utilcode.util.Utils;
import com.jalvanex.zuihuimai.AsyncTask.AccountBindCheck;
import com.jalvanex.zuihuimai.Events.EmptyEvent;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.base.BaseApplication;
import com.jalvanex.zuihuimai.entity.LapinCloudSwitch;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DESTools;
import com.jalvanex.zuihuimai.utils.LogUtil;
import com.jalvanex.zuihuimai.utils.SPUtils;

import java.net.URLEncoder;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TaobaoLoginManager {

    private static TaobaoLoginManager INSTANCE;

    public static TaobaoLoginManager getINSTANCE() {
        if (INSTANCE == null) {
            synchronized (TaobaoLoginManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TaobaoLoginManager();
                }
            }
        }
        // Checked on every access, so an instance that was unregistered elsewhere is registered
        // again before it is returned.
        if (!EventBus.getDefault().isRegistered(INSTANCE)){
            EventBus.getDefault().register(INSTANCE);
        }
        return INSTANCE;
    }


    public boolean isLogin(){
        return AlibcLogin.getInstance().isLogin();
    }

    /**
     * Prefers the session's userid. If that is empty, it uses the userId query parameter of the
     * avatar URL, so an avatar link ending in ?userId=123 gives "123". Returns an empty string
     * when neither is available.
     */
    public String getTaobaoId() {
        Session session = MemberSDK.getService(LoginService.class).getSession();
        if (!TextUtils.isEmpty(session.userid)){
            return session.userid;
        }
        if (!TextUtils.isEmpty(session.avatarUrl)) {
            Uri uri = Uri.parse(session.avatarUrl);
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if (queryParameterNames!=null && queryParameterNames.contains("userId")){
                String userid = uri.getQueryParameter("userId");
                return !TextUtils.isEmpty(userid) ? userid : "";
            }
        }
        return "";
    }

    public String getTaobaoNicName(){
        Session session = MemberSDK.getService(LoginService.class).getSession();
        return session != null && !TextUtils.isEmpty(session.nick) ? session.nick : "";
    }


    /**
     * onFailed receives LOGIN_CANCEL or LOGIN_FAILED. onBindCheckResult arrives only when the bind
     * check actually runs.
     */
    public interface LoginListener {
        int LOGIN_CANCEL = 1;
        int LOGIN_FAILED = 3;
        void onSuccess();

        void onBindCheckResult(boolean hasBind, String[] result);

        void onFailed(int what);
    }

    /**
     * An SDK failure with code 10004 is reported as LOGIN_CANCEL; any other code is reported as
     * LOGIN_FAILED.
     */
    public void login(final boolean doJalvanexAccountAutoLogin, final Activity activity,final LoginListener listener) {
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {

            @Override
            public void onSuccess(String openId, String nick) {
                // The listener hears success before the bind check starts, so onBindCheckResult or
                // onFailed for the same login can arrive after onSuccess.
                if (listener != null) {
                    listener.onSuccess();
                }

                LoginService service = MemberSDK.getService(LoginService.class);
                loginUserAccountBindWithTaobao(service.getSession(),listener,doJalvanexAccountAutoLogin);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 10004) {
                    if (listener != null) {
                        listener.onFailed(LoginListener.LOGIN_CANCEL);
                    }
                } else {
                    if (listener != null) listener.onFailed(LoginListener.LOGIN_FAILED);
                }
            }
        });
    }

    public interface LogoutListener {
        void onSuccess();

        void onFailed();

    }

    public void logout(final LogoutListener listener) {
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(String s, String s1) {
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onFailure(int i, String s) {
                if (listener!=null) listener.onFailed();
            }
        });
    }

    /**
     * The login UI is shown only when the SDK reports no login and the stored authoTaobao flag is
     * false. Once a successful login has set that flag, the domain check runs directly even if the
     * SDK session has ended. A login failure reports the SDK message, or a fixed fallback text
     * when the message is empty.
     */
    public void getLoginAndDomainAuth(final Activity activity, final BaseNetLoadCallback<String, String> callback) {
        boolean authotaobao = (boolean) SPUtils.get(Utils.getApp(), "authoTaobao", false);
        if (!isLogin() && !authotaobao) {
            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(String openId, String nick) {
                    hasDomainAuth(activity, callback);
                    LogUtil.d("getLoginAndDomainAuthonSuccess", openId + "----" + nick);
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (callback != null) {
                        callback.onError(TextUtils.isEmpty(msg) ? "授权失败" : msg);
                    }
                    LogUtil.d("getLoginAndDomainAuthonFailure", code + "----" + msg);
                }
            });
        } else {
            hasDomainAuth(activity, callback);
        }
    }

    /**
     * Without app user info the callback gets an empty error and no page opens. A bound account
     * returns the relation id at once. Otherwise the method builds an authorize URL from the cloud
     * switch's app id and redirect URI, or from the built-in defaults when no switch is loaded,
     * and opens it through JumpLinkHelper.
     */
    private void hasDomainAuth(Activity activity, BaseNetLoadCallback<String, String> authCallback) {
        UserInfoBean userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            authCallback.onError("");
            return;
        }
        // 是否进行了认证；
        if (userInfo.hasBindTaobao()) {
            if (authCallback != null) {
                authCallback.onSuccess(UserManager.getInstance().getUserRelationId());
            }
        } else {
            int appid = 28441279;
            String redirectulr = "https://api.bargain.example/m/user/bindtaobao";
            LapinCloudSwitch callBack = CloudConfigManager.getInstance().getCallBack();
            if (callBack != null) {
                appid = callBack.getAliAppid();
                redirectulr = callBack.getAliRedirectUri();
            }
            String loginUri = "https://oauth.m.taobao.com/authorize"
                    + "?response_type=code" + "&client_id=" + appid;
            final String redirectUri = loginUri + "&redirect_uri=" + redirectulr;

            final String path = redirectUri + "&view=wap";

            // The OAuth state parameter joins the user hash and the numeric version name with
            // "_a_", so the redirect carries both back.
            String url = path + "&state="+UserManager.getInstance().getUserHash(Utils.getApp())
                    +"_a_"+CommonTools.getVersionNameInt(activity);

            JumpLinkHelper.openAliByUrl(activity, url, authCallback);
        }
    }

    /**
     * After this, the next getINSTANCE creates and registers a fresh instance.
     */
    public static void clearInstance() {
        if (EventBus.getDefault().isRegistered(INSTANCE)) {
            EventBus.getDefault().unregister(INSTANCE);
        }
        INSTANCE = null;
    }

    /**
     * Sets authoTaobao first, so getLoginAndDomainAuth treats the user as authorized from then on,
     * even when the bind check is skipped or fails.
     */
    private void loginUserAccountBindWithTaobao(Session session,final LoginListener listener, boolean doJalvanexAccountAutoLogin) {
        SPUtils.put(BaseApplication.CONTEXT, "authoTaobao", true);

        // Skip the bind check when auto-login is requested and the account is already logged in
        if (doJalvanexAccountAutoLogin && UserManager.getInstance().isLogin()) {
            return;
        }

        // Each identifier is encrypted separately, and hasaccount becomes true if any one of the
        // three yields non-empty ciphertext. A failure on one is printed and leaves that value
        // empty without stopping the others. AccountBindCheck receives the channel name and all
        // three values in a fixed order, empty strings included.
        String qudao = "taobao";
        String taoid = getTaobaoId();
        String encryptaobao = "";
        boolean hasaccount = false;
        String encrypNick = "";
        String encrypOpenId = "";
        if (!TextUtils.isEmpty(taoid)) {
            try {
                encryptaobao = DESTools.encryptDES2(taoid, "ACCT_KEY");
                hasaccount = !TextUtils.isEmpty(encryptaobao);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // The nickname is URL-encoded before encryption, turning any non-ASCII characters into
            // percent escapes.
            encrypNick = DESTools.encryptDES2(URLEncoder.encode(getTaobaoNicName()), "ACCT_KEY");
            if (!TextUtils.isEmpty(encrypNick)){
                hasaccount = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(session.openId)) {
            try {
                encrypOpenId = DESTools.encryptDES2(session.openId, "ACCT_KEY");
                if (!TextUtils.isEmpty(encrypOpenId)){
                    hasaccount = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hasaccount){
            new AccountBindCheck(new AccountBindCheck.BindCheckListener() {
                @Override
                public void noBind(String[] userResult) {
                    if (listener!= null) listener.onBindCheckResult(false, userResult);
                }

                @Override
                public void hasBind(String username, String password) {
                    if (listener!= null) listener.onBindCheckResult(true, new String[]{username, password});
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, qudao, encryptaobao, encrypNick, encrypOpenId);
        }else {
            // Reached only when none of the three encryptions produced text; the listener gets
            // LOGIN_FAILED.
            if (listener!=null) listener.onFailed(LoginListener.LOGIN_FAILED);
        }
    }

    /**
     * Intentionally empty handler; it gives EventBus a subscriber method to find when the instance
     * registers.
     */
    @Subscribe
    public void emptyEvent(EmptyEvent event) {

    }

    /**
     * Declares no members; as a non-static inner class, creating one requires an enclosing manager
     * instance.
     */
    public class AliSiyuEvent {
    }
}
