/*
 * Creates the app's single low-importance notification channel and builds notifications whose tap
 * opens a given content uri. On Android O and later, createDefaultChannel must run before posting,
 * since a notification on a channel that doesn't exist is not shown. buildNotification takes its
 * PendingIntent from createPendingIntent.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The app's notification channel and notifications that open a file.
 */
public class NotificationUtils {
    public static final String DEFAULT_CHANNEL = "app_sys_notification";

    public static void createDefaultChannel(NotificationManager manager) {
        // Channels exist from Android O. Creating one that already exists is harmless, so this can
        // run at every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL, "系统通知", NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static Notification buildNotification(Context context, String channelId, String title, String content,
                                                 PendingIntent intent, int smallIcon, Bitmap largeIcon) {
        // Auto-cancel removes the notification once it is tapped.
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setSmallIcon(smallIcon)
                .setLargeIcon(largeIcon)
                .setAutoCancel(true)
                .build();
    }

    public static PendingIntent createPendingIntent(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 0 with update-current means that intents for the same uri and type share
        // one PendingIntent. From Android S this call requires the mutability flag.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
