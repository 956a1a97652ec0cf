// Stand-in for the Umeng push SDK (com.umeng.message; DEPS.md S5: the served push AAR drags in unresolved taobao/accs code): this build has no push service, so registering and enabling report
// failure, disabling succeeds (nothing is running), and alias calls fail. Settings are kept.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.tag.TagManager;

public class PushAgent {

    private static PushAgent instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TagManager tagManager = new TagManager();
    private String notificationChannelName;
    private int displayNotificationNumber;
    private Class<?> pushIntentServiceClass;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service not available");
            }
        });
    }

    public void enable(final IUmengCallback callback) {
        if (callback == null) return;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service not available");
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
        if (callback != null) callback.onMessage(false, "device not registered");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) callback.onMessage(false, "device not registered");
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
