// Stand-in for the Umeng push SDK (com.umeng.message; the served push AAR drags in unresolved taobao/accs code): there is no push
// service to reach here, and nothing is ever pushed. Registering succeeds with a device token made once on this install (kept in
// SharedPreferences); enabling, disabling and the alias calls answer success. Settings are kept.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.umeng.message.tag.TagManager;

import java.security.SecureRandom;

public class PushAgent {

    private static PushAgent instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TagManager tagManager = new TagManager();
    private String notificationChannelName;
    private int displayNotificationNumber;
    private Class<?> pushIntentServiceClass;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private Context context;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        final String token;
        synchronized (PushAgent.class) {
            SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
            if (!sp.contains("deviceToken")) {
                byte[] bytes = new byte[33];
                new SecureRandom().nextBytes(bytes);
                sp.edit().putString("deviceToken", Base64.encodeToString(bytes, Base64.NO_WRAP)).apply();
            }
            token = sp.getString("deviceToken", null);
        }
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void enable(final IUmengCallback callback) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void disable(final IUmengCallback callback) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    /** Launch statistics go to the push service, which this build does not have. */
    public void onAppStart() {
    }

    public void setNotificationChannelName(String name) {
        notificationChannelName = name;
    }

    public String getNotificationChannelName() {
        return notificationChannelName;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setPushIntentServiceClass(Class<?> clazz) {
        pushIntentServiceClass = clazz;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) callback.onMessage(true, "alias " + type + " added");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) callback.onMessage(true, "alias " + type + " deleted");
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
