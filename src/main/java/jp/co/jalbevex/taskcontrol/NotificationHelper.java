/*
 * Builds the app's ongoing status-bar notification, which opens TaskControl when tapped. It then
 * either posts it or cancels it under id 0, according to the notification preference.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class NotificationHelper {

    public static void updateNotification(Context context) {
        final Notification notification = new Notification();
        notification.icon = R.drawable.ic_stat_app;

        final Intent startIntent = new Intent(context, TaskControl.class);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code 0 and updates its
        // extras instead of making another one.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.setLatestEventInfo(
                context,
                context.getString(R.string.app_name),
                "",
                contentIntent );

        final NotificationManager nm = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (AppPreference.isNotificationEnabled(context)) {
            // Posting again under id 0 replaces the earlier notification, and cancel removes it,
            // so repeated calls keep a single entry.
            nm.notify(0, notification);
        } else {
            nm.cancel(0);
        }
    }
}
