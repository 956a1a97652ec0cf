/*
 * Manages the app's notification channels and the checks and screens around them. On Android 8 and
 * later, initChannel registers every CHANNEL constant with the system. The check methods build on
 * each other: isPushEnabled needs the stored user setting, then isNotificationEnabled, which needs
 * the app-level switch from checkPush and the channel not being blocked. goPush and
 * getNotificationSettingsIntent lead to the system settings screens where the user can change
 * these switches.
 */
package com.jalvanex.zuihuimai.umeng;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.jalvanex.zuihuimai.utils.SPUtils;

/**
 * The app's notification channels and the system switches for them.
 */
public class NotificationHelper {

    /**
     * Each constant's id is the system channel id and its name is the label users see in the
     * system settings; a constant added here is registered by initChannel.
     */
    public enum CHANNEL {
        /**
         * NEWS is the channel that isPushEnabled checks.
         */
        NEWS("news", "通知消息");

        private final String id;
        private final String name;

        CHANNEL(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Channels exist only from Android 8, so on older releases this does nothing.
     */
    public static void initChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) return;
            for (CHANNEL channel : CHANNEL.values()) {
                // Ids that are already registered are skipped, so repeated calls create nothing
                // new.
                if (nm.getNotificationChannel(channel.getId()) == null) {
                    nm.createNotificationChannel(new NotificationChannel(channel.getId(), channel.getName(),
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
        }
    }

    /** Whether the app may post notifications at all (the app's switch in the system settings). */
    public static boolean checkPush(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether notifications of this channel can show: app switch on and the channel not blocked. */
    public static boolean isNotificationEnabled(Context context, String channelId) {
        if (!checkPush(context)) {
            return false;
        }
        // Before Android 8 there are no channels, so the app switch alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = nm == null ? null : nm.getNotificationChannel(channelId);
            // A missing manager or a channel not yet created counts as enabled; only a channel the
            // user set to IMPORTANCE_NONE gives false.
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    /** Push is on when the user's setting ("receivePush") and the system allow it. */
    public static boolean isPushEnabled(Context context) {
        // The stored setting is read first and passes true as its fallback, so an unset preference
        // counts as on; the system checks run only when that setting is true.
        return (boolean) SPUtils.get(context, SPUtils.SP_RECEIVE_PUSH, true)
                && isNotificationEnabled(context, CHANNEL.NEWS.getId());
    }

    /** Opens the app's notification settings. */
    public static void goPush(Activity activity) {
        Intent intent;
        // Android 8 and later has a screen for the app's notifications, keyed by the package
        // extra; older releases fall back to the app-details screen, reached through a package:
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /** The settings screen of one channel (of the app before Android 8). */
    public static Intent getNotificationSettingsIntent(String channelId, Context context) {
        // The intent is only returned, not started; the caller starts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.getPackageName(), null));
    }
}
