/*
 * Posts a reminder notification with a randomly chosen message, but only when the time stored
 * under "KEYGAME" is more than 47 hours and at most 14 days old; outside that window it reports
 * which bound was hit to Analytics and returns. Tapping the notification opens
 * NotificationActivity. The wake-lock helpers share the wakeLock field: acquiring releases any
 * lock already held, and releasing clears the field. The static proocessNotification overloads
 * read a DmPush from the "KEY_DATA_PUSH" intent extra and log its type.
 */
package com.privivik.supercarcoloring.bussiness;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.activities.NotificationActivity;
import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.model.DmPush;
import com.privivik.supercarcoloring.util.Log;
import com.privivik.supercarcoloring.util.SharedPref;
import com.privivik.supercarcoloring.util.Utilities;

import java.util.Random;

public class NotificationBussiness {

    /**
     * Resource type name passed to getIdentifier so the small icon can be looked up by name.
     */
    private String DRAWABLE = "drawable";
    private static final String TAG = NotificationBussiness.class.getCanonicalName();
    private NotificationManager nm;
    private Context mContext;
    /**
     * Holds the lock between acquireWakeLock and releaseWakeLock; null when no lock is held.
     */
    private PowerManager.WakeLock wakeLock;
    private SharedPref pref;

    /**
     * The application context must be an ApplicationApp, or the cast throws ClassCastException.
     * The result of getImageLoader is discarded.
     */
    public NotificationBussiness(Context context) {
        mContext = context;
        pref = ApplicationApp.getInstance().getSharePref();
        nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        ApplicationApp application = (ApplicationApp) context.getApplicationContext();
        application.getImageLoader();
    }

    public void genNotification() {
        // With no stored value the default of 0 makes duration the whole epoch time, so the 14-day
        // check below returns with "MAX".
        long lastTime = pref.getLong("KEYGAME",0L);
        long duration = System.currentTimeMillis() - lastTime;
        Random generator = new Random();
        // nextInt(5) yields 0 to 4, so index 4 is the one that reaches the final else branch.
        int messageIndex = generator.nextInt(5);
        String content;
        if(messageIndex==0)
            content = mContext.getString(R.string.notify_remember);
        else if(messageIndex==1)
            content = mContext.getString(R.string.notify_create);
        else if(messageIndex==2)
            content = mContext.getString(R.string.notify_make);
        else if(messageIndex==3)
            content = mContext.getString(R.string.notify_feedback);
        else
            content = mContext.getString(R.string.notify_share);

        // Only notify when the last game was between 47 hours and 14 days ago
        if(duration> 60*60*1000L *24*14){
            // 60*60*1000*24*14 = 1,209,600,000 ms and 60*60*1000*47 = 169,200,000 ms; a last game
            // 48 hours ago (172,800,000 ms) passes both checks and is notified.
            Analytics.sendNotifcationNot("MAX");
            return;
        }else if(duration<=60*60*1000L*47){
            Analytics.sendNotifcationNot("MIN");
            return;
        }
        // A fixed id means each new post replaces the previous one instead of stacking.
        int notificationId = 1;
        Intent intent = new Intent(mContext, NotificationActivity.class);
        // The request code is the current time truncated to int; FLAG_UPDATE_CURRENT keeps an
        // existing matching PendingIntent and replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(mContext,"1");

        b.setTicker(content);
        b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        b.setAutoCancel(true);
        b.setWhen(System.currentTimeMillis());
        b.setContentIntent(contentIntent);
        b.setPriority(NotificationCompat.PRIORITY_MAX);
        // The message is parsed as HTML, so string resources may contain markup.
        b.setContentText(fromHtml(content));
        b.setLights(Color.BLUE, 1500, 1000);
        // getIdentifier returns 0 when no drawable named "icon_notification" exists in the package
        // from Utilities.getAppPackage.
        b.setSmallIcon(mContext.getResources().getIdentifier("icon_notification", DRAWABLE, Utilities.getAppPackage(mContext)));

        // Android reads this as wait 1000 ms, vibrate 2000, wait 1000, vibrate 1000, wait 1000.
        long pattern[] = {1000, 2000,1000,1000,1000};
        b.setVibrate(pattern);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it on
        // briefly after the immediate release.
        acquireWakeLock(mContext);
        releaseWakeLock();
        Log.d("TAG", "Show PUSH " + notificationId);
        // Failures from build or notify are reported to Analytics with the exception message
        // instead of propagating.
        try {
        nm.notify(notificationId, b.build());
            Analytics.sendNotification();
        } catch (Exception e) {
            Analytics.sendNotificationError(e.getMessage());
        }
    }

    /**
     * Releases any lock still held first so at most one is kept in the field, then acquires a new
     * lock that turns the screen on.
     */
    @SuppressLint("Wakelock")
    public void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "WakeLock");
        wakeLock.acquire();
    }

    /**
     * Safe to call with no lock held; the field is nulled either way.
     */
    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }



    /**
     * A missing extra gives null, which the overload ignores; a non-DmPush value throws
     * ClassCastException, which the empty catch swallows. Removing the extra afterwards means a
     * later call on the same intent finds null and returns early.
     */
    public static void proocessNotification(AppCompatActivity appCompatActivity, Intent intent) {
        try {
            DmPush dmPush = (DmPush) intent.getSerializableExtra("KEY_DATA_PUSH");
            proocessNotification(appCompatActivity, dmPush);
            intent.removeExtra("KEY_DATA_PUSH");
        } catch (Exception e) {

        }
    }

    /**
     * Null input returns at once; otherwise only the push type is logged.
     */
    public static void proocessNotification(AppCompatActivity appCompatActivity, DmPush dmPush) {
        if(dmPush== null) return;
        Log.d(TAG, "TYPE " + dmPush.getType());
    }


    /**
     * Null input gives null output; otherwise the single-argument Html.fromHtml parses the string.
     */
    private Spanned fromHtml(String html) {
        Spanned result = null;
        if (html != null) {
            result = Html.fromHtml(html);
        }
        return result;
    }
}
