// Stand-in for the Alibaba Baichuan SDK (not served by any registry): Taobao sign-in. This build has no Taobao sign-in service: nobody is
// ever signed in (signedIn stays null), signing in fails, and signing out (of nothing) succeeds.
package com.alibaba.alibclogin;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

public class AlibcLogin {

    public static final int LOGIN_UNAVAILABLE = 10003;
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** The signed-in Taobao account ({openId, nick}); null: nobody. */
    private static String[] signedIn;

    public boolean isLogin() {
        return signedIn != null;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (signedIn != null) callback.onSuccess(signedIn[0], signedIn[1]);
                else callback.onFailure(LOGIN_UNAVAILABLE, "Taobao sign-in is not available");
            }
        });
    }

    public void logout(final AlibcLoginCallback callback) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null, null);
            }
        });
    }
}
