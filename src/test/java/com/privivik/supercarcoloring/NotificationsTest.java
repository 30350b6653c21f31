/*
 * Robolectric tests for push messages, the launcher badge count stored in BADGE_COUNT, and the
 * daily reminder alarm. The push helper calls onMessageReceived directly on a built service.
 * pushFromPlayServices instead sends the RECEIVE broadcast with the service bound, then polls
 * until the badge changes. Posted notifications are read back from the notification manager, and
 * tap fires a notification's content intent and returns the activity that starts. Reminders depend
 * on KEYGAME, a timestamp the tests set relative to the current time, and on the TYPE extra of the
 * AlarmReceiver broadcast.
 */
package com.privivik.supercarcoloring;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.privivik.supercarcoloring.activities.MainActivity;
import com.privivik.supercarcoloring.activities.NotificationActivity;
import com.privivik.supercarcoloring.activities.SplashActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.model.DmPush;
import com.privivik.supercarcoloring.receive.AlarmReceiver;
import com.privivik.supercarcoloring.service.MyFirebaseMessagingService;
import com.privivik.supercarcoloring.util.CountBadge;
import com.privivik.supercarcoloring.util.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and the launcher badge, and the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The long literal keeps products such as 14 * 24 * HOUR in long arithmetic.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private final ApplicationApp app = ApplicationApp.getInstance();
    private final SharedPref pref = app.getSharePref();
    /**
     * Robolectric keeps every notification posted here, and shown reads them from it.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void push(String... keyValues) {
        Bundle bundle = new Bundle();
        // Arguments are key/value pairs; an odd count throws when the last key has no value.
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Runs on the test thread, so unlike pushFromPlayServices no polling is needed.
        service.onMessageReceived(new RemoteMessage(bundle));
        ShadowLooper.idleMainLooper();
    }

    /** A push as Play services delivers it: the RECEIVE broadcast, handed on by the manifest's receiver to the service. */
    private void pushFromPlayServices(String... keyValues) throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Registers the built service's binder for its component, so binding to the service
        // returns this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyFirebaseMessagingService.class), service.onBind(event));
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < keyValues.length; i += 2) {
            receive.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // Baseline for the loop below; the wait ends once the count moves away from it.
        int badge = pref.getInt("BADGE_COUNT", 0);
        app.sendBroadcast(receive);
        // The service handles the message on its own thread and counts the badge last.
        for (int i = 0; i < 100 && pref.getInt("BADGE_COUNT", 0) == badge; i++) {
            // At most 100 rounds of 50 ms, about five seconds; if the badge never changes, the
            // method just returns and the caller's checks decide.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private List<Notification> shown() {
        // Every notification posted and not cancelled, in posting order.
        return shadowOf(nm).getAllNotifications();
    }

    /** Taps the notification and returns the activity it starts. */
    private Intent tap(Notification notification) throws Exception {
        // Fires the pending intent as a tap would; idling lets the start be recorded on the
        // application.
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Notification n, String key) {
        CharSequence s = n.extras.getCharSequence(key);
        // Null when the extra is missing, so assertions compare strings, not spans.
        return s == null ? null : s.toString();
    }

    @Test
    public void pushPostsNotificationCountsBadgeAndOpensMainWithItsType() throws Exception {
        // Starting at 3 shows the push adds one rather than setting the count.
        pref.putInt("BADGE_COUNT", 3);
        pushFromPlayServices("type", "7", "title", "New cars", "message", "Ten new pages");

        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        // Notifications from this path are posted on channel "1".
        assertEquals("1", n.getChannelId());
        assertEquals("New cars", text(n, Notification.EXTRA_TITLE));
        assertEquals("Ten new pages", text(n, Notification.EXTRA_TEXT));
        assertEquals(4, pref.getInt("BADGE_COUNT", 0));

        Intent open = tap(n);
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        // NotificationActivity finishes at once and hands off to the splash, which passes the
        // DmPush to main under KEY_DATA_PUSH with type "7".
        NotificationActivity notificationActivity = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        assertTrue(notificationActivity.isFinishing());
        Intent splashIntent = shadowOf(notificationActivity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        assertEquals("7", ((DmPush) mainIntent.getSerializableExtra("KEY_DATA_PUSH")).getType());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // The main screen has read the push and takes it off its intent, so it is not handled again.
        assertFalse(main.getIntent().hasExtra("KEY_DATA_PUSH"));
        // Opening the app clears the badge count.
        assertEquals(0, pref.getInt("BADGE_COUNT", -1));
    }

    @Test
    public void pushWithoutDataOrMessagePostsNothingAndXiaomiStoresNoCount() {
        pref.putInt("BADGE_COUNT", 3);
        // No pairs gives an empty bundle: nothing is posted and the count stays 3.
        push();
        assertTrue(shown().isEmpty());
        assertEquals(3, pref.getInt("BADGE_COUNT", 0));

        // Data without a message shows nothing, but the data message is still counted.
        push("type", "7", "title", "New cars");
        assertTrue(shown().isEmpty());
        assertEquals(4, pref.getInt("BADGE_COUNT", 0));

        // With this manufacturer and model, the notification is still shown, but neither counting
        // nor clear changes the stored 4.
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("Redmi Note 8");
        push("type", "7", "title", "New cars", "message", "Ten new pages");
        assertEquals(1, shown().size());
        assertEquals(4, pref.getInt("BADGE_COUNT", 0));
        CountBadge.clear();
        assertEquals(4, pref.getInt("BADGE_COUNT", 0));

        // On this device, clear resets the count to 0 and count adds one.
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 4");
        CountBadge.clear();
        assertEquals(0, pref.getInt("BADGE_COUNT", -1));
        CountBadge.count();
        assertEquals(1, pref.getInt("BADGE_COUNT", 0));
    }

    @Test
    public void alarmSetBySplashRemindsAfterThreeDaysAndItsTapOpensTheApp() throws Exception {
        // Setting up the splash schedules a repeating RTC_WAKEUP alarm every 24 hours.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(24 * HOUR, alarm.getIntervalMs());
        PendingIntent operation = alarm.operation;

        // A last visit 72 hours ago lies inside the reminder window, so firing the alarm posts one
        // reminder.
        pref.putLong("KEYGAME", System.currentTimeMillis() - 72 * HOUR);
        operation.send();
        ShadowLooper.idleMainLooper();

        assertEquals(1, shown().size());
        Notification n = shown().get(0);
        assertEquals("1", n.getChannelId());
        List<String> texts = Arrays.asList(app.getString(R.string.notify_remember), app.getString(R.string.notify_create),
                app.getString(R.string.notify_make), app.getString(R.string.notify_feedback), app.getString(R.string.notify_share));
        // The text may be any of these five strings, so the test only checks membership.
        assertTrue(texts.contains(text(n, Notification.EXTRA_TEXT)));

        Intent open = tap(n);
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        NotificationActivity notificationActivity = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        Intent splashIntent = shadowOf(notificationActivity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        // A reminder tap carries no push data on to the splash.
        assertNull(splashIntent.getSerializableExtra("KEY_DATA_PUSH"));
    }

    private int remindersAfter(long sinceLastVisit, String type) {
        // Cancelling first makes the returned count reflect only this broadcast.
        nm.cancelAll();
        pref.putLong("KEYGAME", System.currentTimeMillis() - sinceLastVisit);
        // An explicit intent to the receiver; only TYPE "ALARM_SERVICE" yields a reminder.
        Intent intent = new Intent(app, AlarmReceiver.class);
        if (type != null) {
            intent.putExtra("TYPE", type);
        }
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        return shown().size();
    }

    @Test
    public void reminderOnlyBetween47HoursAnd14DaysAndOnlyForTheAlarmType() {
        // The clock runs on between the two reads, so each edge is taken a minute either side.
        assertEquals(0, remindersAfter(47 * HOUR - 60000, "ALARM_SERVICE"));
        assertEquals(1, remindersAfter(47 * HOUR + 60000, "ALARM_SERVICE"));
        assertEquals(1, remindersAfter(14 * 24 * HOUR - 60000, "ALARM_SERVICE"));
        assertEquals(0, remindersAfter(14 * 24 * HOUR + 60000, "ALARM_SERVICE"));
        // Inside the window, type "OTHER" and a missing TYPE both post nothing.
        assertEquals(0, remindersAfter(72 * HOUR, "OTHER"));
        assertEquals(0, remindersAfter(72 * HOUR, null));

        // A second reminder replaces the first instead of stacking.
        remindersAfter(72 * HOUR, "ALARM_SERVICE");
        // Nothing is cancelled before this broadcast, so a second, separate notification would
        // raise the count to 2.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class).putExtra("TYPE", "ALARM_SERVICE"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown().size());
    }
}
