package com.jalvanex.zuihuimai.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.example.ruanmeiauthshare.JalvanexAuthShareActivity;
import com.example.ruanmeiauthshare.RmAuthHelper;
import com.jalvanex.zuihuimai.entity.UserInfoBean;
import com.jalvanex.zuihuimai.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Provider side of app-to-app login: a partner app of the same maker (checked by package name and
 * signing certificate) asks, through "rmauth://auth.app.example", for the account signed in here.
 * The answer is the current session of UserManager. When nobody is signed in and the auth page is
 * shown, the login page opens first and the session it creates is offered.
 */
public class AuthShareActivity extends JalvanexAuthShareActivity {

    private static final int REQUEST_LOGIN = 7301;

    private RmAuthHelper.AuthRequestCallback pendingCallback;

    @Override
    public List<LegalAppInfo> getLegalAppInfos() {
        List<LegalAppInfo> list = new ArrayList<>();
        list.add(new LegalAppInfo("com.jalvanex.ithome", "7A:68:B7:4D:11:F7:B2:AF:49:8A:CB:EA:6C:C9:D5:1D:3D:E2:A4:E7"));
        list.add(new LegalAppInfo("com.jalvanex.yunrili", "EE:5D:B0:02:5B:09:0C:11:9A:04:2C:F6:81:A1:9E:F8:AF:29:24:C1"));
        list.add(new LegalAppInfo("com.jalvanex.lapin", "0E:F9:60:47:54:E3:DC:0B:B4:60:8F:48:3F:6A:2B:91:23:F5:1F:3F"));
        return list;
    }

    @Override
    public void getSharedAuthInfos(boolean showAuthDialog, RmAuthHelper.AuthRequestCallback callback) {
        if (UserManager.getInstance().isLogin()) {
            callback.onResult(currentSession());
        } else if (showAuthDialog) {
            pendingCallback = callback;
            Intent intent = new Intent(this, UserInfoActivityNew.class);
            intent.putExtra(UserInfoActivityNew.REQUEST_LOGIN_MARK, true);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            RmAuthHelper.Result result = new RmAuthHelper.Result();
            result.success = false;
            result.message = "未登录";
            callback.onResult(result);
        }
    }

    /** The signed-in account as the one shared account; a failed result when none is usable. */
    private RmAuthHelper.Result currentSession() {
        RmAuthHelper.Result result = new RmAuthHelper.Result();
        UserManager manager = UserManager.getInstance();
        UserInfoBean info = manager.isLogin() ? manager.getUserInfo() : null;
        String password = manager.isLogin() ? manager.getPassword() : null;
        if (info == null || TextUtils.isEmpty(password)) {
            result.success = false;
            result.message = "未登录";
            return result;
        }
        int id;
        try {
            id = Integer.parseInt(info.getUserID());
        } catch (Exception e) {
            id = 0;
        }
        String account = manager.getUserName();
        if (TextUtils.isEmpty(account)) account = info.getUserEmailOrMobile();
        String nick = TextUtils.isEmpty(info.getNickname()) ? account : info.getNickname();
        result.authInfoList = new ArrayList<>();
        result.authInfoList.add(new AuthInfo(id, nick, account, password));
        result.success = true;
        result.message = "授权成功";
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && pendingCallback != null) {
            RmAuthHelper.AuthRequestCallback callback = pendingCallback;
            pendingCallback = null;
            callback.onResult(currentSession());
        }
    }
}
