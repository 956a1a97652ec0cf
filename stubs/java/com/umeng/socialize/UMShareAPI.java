// Stand-in for the Umeng share SDK (com.umeng.socialize; share-core is not served by any registry): third-party sign-in. This build has no sign-in service, so getting a
// platform's account reports an error; dropping an authorization that was never kept always completes.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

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
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable("授权失败：没有可用的" + platform + "账号"));
            }
        });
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
