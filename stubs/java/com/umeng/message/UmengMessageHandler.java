// Stand-in for the Umeng push SDK (com.umeng.message; the served push AAR drags in unresolved taobao/accs code): builds the notification of a pushed message.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    private static final String DEFAULT_CHANNEL = "umeng_default";

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(DEFAULT_CHANNEL) == null) {
                String name = PushAgent.getInstance(context).getNotificationChannelName();
                nm.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL, name != null ? name : "Default",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, DEFAULT_CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(getSmallIconId(context, msg))
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setAutoCancel(true)
                .build();
    }

    /** The app's launcher icon. */
    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }
}
