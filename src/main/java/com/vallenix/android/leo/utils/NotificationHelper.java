/*
 * Static helpers for system notifications: checking whether the user allows them, opening the
 * matching settings screen, building a notification from a push message, and posting it.
 * buildNotification turns a PushMessage into a Notification with a title, digest, large icon and
 * tap intent. On O and later it also creates the high-importance channel the notification uses.
 * showNotification then hands the result to NotificationManager under a caller-chosen ID.
 */
package com.vallenix.android.leo.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.vallenix.android.leo.LeoApplication;
import com.vallenix.android.leo.data.push.PushMessage;
import com.vallenix.android.solarcommon.util.ResourceUtils;
import com.odaclass.mathcheck.R;

import java.util.List;

public class NotificationHelper {
    /**
     * API level from which the app notification settings screen is opened with the standard
     * package extra.
     */
    private static int channelSdkLevel = Build.VERSION_CODES.O;
    /**
     * Resolved once when the class loads, so it uses the locale in effect at that moment.
     */
    private static final String normalChannelName = ResourceUtils.getString(R.string.normal_push_chanel);

    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean result = notificationManagerCompat.areNotificationsEnabled();
        // On O and later the app-level switch alone is not enough; the channels are checked too.
        if (result && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> list = null;
            // Any failure while reading the channel list is swallowed, leaving the app-level
            // result in place.
            try {
                NotificationManager notificationManager = ((NotificationManager)LeoApplication.getInstance()
                        .getSystemService(Context.NOTIFICATION_SERVICE));
                list = notificationManager.getNotificationChannels();
            } catch (Throwable ignore) {
            }

            // 任一渠道被关闭即视为通知不可用
            if (list != null) {
                for (NotificationChannel c : list) {
                    // Stops at the first channel whose importance is NONE. An empty list leaves
                    // result true.
                    result = c.getImportance() != NotificationManager.IMPORTANCE_NONE;
                    if (!result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true whenever no ActivityNotFoundException is thrown, including below KitKat, where
     * no intent is started at all.
     */
    public static boolean openNotificationSettings(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= channelSdkLevel) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                activity.startActivity(intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                activity.startActivity(intent);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static Notification buildNotification(PushMessage record) {
        // A null record yields a null notification.
        if (record == null) {
            return null;
        }
        LeoApplication app = LeoApplication.getInstance();
        // The channel created below uses this same ID; on O and later the notification is posted
        // to that channel.
        String channelId = "normal";

        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, channelId)
                .setContentTitle(record.getTitle())
                .setContentText(record.getDigest())
                .setWhen(record.getStartTime())
                .setLargeIcon(BitmapFactory.decodeResource(LeoApplication.getInstance().getResources(), R.drawable.ic_launcher));

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(record.getDigest());
        builder.setStyle(style);

        // Before Lollipop the launcher icon is used as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.push_small_notification);
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher);
        }

        PendingIntent pendingIntent = null;
        if (record instanceof PushMessage) {
            // The request code hashes the data description joined with the ID, so different
            // messages usually get separate PendingIntents. A repeated message, with
            // FLAG_UPDATE_CURRENT, updates the earlier intent's extras.
            pendingIntent = PendingIntent.getActivity(app,
                    (record.getDataDesc() + record.getId()).hashCode(),
                    record.getIntent(),
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }

        // Re-creating a channel that already exists is allowed by the platform and keeps the
        // user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) LeoApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(channelId, normalChannelName,
                            NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = builder.build();

        // Flags are OR-ed onto the built notification: default sound, vibration and lights,
        // removal when tapped, and alerting only once when it is re-posted under the same ID.
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
                | Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        return notification;
    }

    /**
     * @param notificationId 通知 ID，如果发现已经存在，新通知会覆盖老通知
     */
    public static void showNotification(int notificationId, Notification notification) {
        NotificationManager notificationManager =
                (NotificationManager) LeoApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

}
