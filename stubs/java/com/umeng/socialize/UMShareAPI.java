// Stand-in for the Umeng share SDK (com.umeng.socialize; share-core is not served by any registry): third-party sign-in. There is no
// QQ, WeChat or Weibo to sign in to here: getting the account of one of them answers with a stand-in account of that platform (uid,
// unionid and name made once on this install, kept in SharedPreferences); other platforms report an error. Dropping an authorization
// always completes.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int ACTION_DELETE = 1, ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        final Map<String, String> account = account(activity, platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (account != null) listener.onComplete(platform, ACTION_GET_PROFILE, account);
                else listener.onError(platform, ACTION_GET_PROFILE, new Throwable("授权失败：没有可用的" + platform + "账号"));
            }
        });
    }

    /** The stand-in account of a sign-in platform on this install, made on first use; null for other platforms. */
    private static synchronized Map<String, String> account(Context context, SHARE_MEDIA platform) {
        String name = platform == SHARE_MEDIA.QQ ? "QQ" : platform == SHARE_MEDIA.WEIXIN ? "微信" : platform == SHARE_MEDIA.SINA ? "微博" : null;
        if (name == null) return null;
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        String uid = sp.getString(platform + ".uid", null);
        if (uid == null) {
            SecureRandom random = new SecureRandom();
            uid = Long.toHexString(random.nextLong()).toUpperCase();
            sp.edit().putString(platform + ".uid", uid)
                    .putString(platform + ".unionid", "UID_" + Long.toHexString(random.nextLong()).toUpperCase()).apply();
        }
        Map<String, String> account = new HashMap<>();
        account.put("uid", uid);
        account.put("unionid", sp.getString(platform + ".unionid", ""));
        account.put("name", name + "用户" + uid.substring(uid.length() - 4));
        return account;
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** Nothing is held between calls (each answer is already posted), so there is nothing to free. */
    public void release() {
    }

    /** No sign-in screen is ever started, so no result belongs to this SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
