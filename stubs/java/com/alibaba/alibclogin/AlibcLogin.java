// Stand-in for the Alibaba Baichuan SDK (not served by any registry): Taobao sign-in. There is no Taobao to sign in to here:
// showLogin signs in a stand-in Taobao account (user id, open id and nick made once on this install) and reports success,
// isLogin reads whether it is signed in, logout signs it out. The state is kept in SharedPreferences; MemberSDK's session
// carries the signed-in account.
package com.alibaba.alibclogin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

import java.security.SecureRandom;

public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("alibc_login", Context.MODE_PRIVATE);
    }

    /** The signed-in account {userid, openId, nick}; null: nobody. */
    public static synchronized String[] account() {
        SharedPreferences sp = prefs();
        if (!sp.getBoolean("signedIn", false)) return null;
        return new String[]{sp.getString("userid", null), sp.getString("openId", null), sp.getString("nick", null)};
    }

    public boolean isLogin() {
        return account() != null;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        final String[] account;
        synchronized (AlibcLogin.class) {
            SharedPreferences sp = prefs();
            if (!sp.contains("userid")) {
                SecureRandom random = new SecureRandom();
                String userid = String.valueOf(2200000000L + random.nextInt(1000000000));
                sp.edit().putString("userid", userid)
                        .putString("openId", "AAH" + Long.toHexString(random.nextLong()).toUpperCase())
                        .putString("nick", "tb" + userid.substring(userid.length() - 6)).apply();
            }
            sp.edit().putBoolean("signedIn", true).apply();
            account = account();
        }
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(account[1], account[2]);
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        prefs().edit().putBoolean("signedIn", false).apply();
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null, null);
            }
        });
    }
}
