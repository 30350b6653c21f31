/*
 * Turns a push message's data bundle into a system notification. It reads the title, message and
 * type, wraps them in a DmPush, and posts the result on channel "1". Tapping the notification
 * starts NotificationActivity with that DmPush under KEY_DATA_PUSH.
 */
package com.privivik.supercarcoloring.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.privivik.supercarcoloring.activities.NotificationActivity;
import com.privivik.supercarcoloring.model.DmPush;
import com.privivik.supercarcoloring.util.Utilities;

/**
 * Posts a data push as a notification whose tap opens NotificationActivity with the push.
 */
public class PushNotificationHandler {

    public void showNotificationIfPossible(Context context, Bundle data) {
        String title = data.getString("title");
        String message = data.getString("message");
        DmPush dmPush = new DmPush(data.getString("type"), title, message);
        // A missing or empty message ends here, before any intent or notification is built, so the
        // DmPush made above is simply dropped.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("KEY_DATA_PUSH", dmPush);
        // The current time, cut to int, gives each push its own PendingIntent and notification.
        int id = (int) System.currentTimeMillis();
        // FLAG_UPDATE_CURRENT puts this intent's extras into any existing PendingIntent with the
        // same request code. FLAG_IMMUTABLE stops the receiving side from changing them.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "1");
        // The small icon is looked up by name among the app package's drawables. getIdentifier
        // gives 0 when no such drawable exists.
        b.setSmallIcon(context.getResources().getIdentifier("icon_notification", "drawable", Utilities.getAppPackage(context)));
        b.setContentTitle(title);
        b.setContentText(message);
        b.setAutoCancel(true);
        b.setContentIntent(contentIntent);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id serves as the PendingIntent request code and the notification id.
        nm.notify(id, b.build());
    }
}
