/*
 * Starts the app the way the launcher does and follows it from the splash screen to the main
 * screen. It first checks application-level setup: Firebase is initialised and notification
 * channel "1" exists. Next it builds SplashActivity, checks what the splash leaves behind, and
 * takes the intent it started. Finally it builds MainActivity from that very intent and checks
 * that every main-menu button of its fragment is on screen.
 */
package com.privivik.supercarcoloring;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.FirebaseApp;
import com.privivik.supercarcoloring.activities.MainActivity;
import com.privivik.supercarcoloring.activities.SplashActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.fragment.NewMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher leads to the main screen with its buttons. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensMainScreenWithItsButtons() {
        ApplicationApp app = ApplicationApp.getInstance();
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        // Channel "1" is the channel PushNotificationHandler posts on, and it must exist before
        // any activity has been built.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("1"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // By the end of setup() the splash has already finished itself, stored a positive KEYGAME
        // value and scheduled an alarm.
        assertTrue(splash.isFinishing());
        assertTrue(app.getSharePref().getLong("KEYGAME", 0) > 0);
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // The shadow records the intent the splash started. getNextStartedActivity takes it off
        // that record.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idling the main looper runs posted work, such as pending fragment transactions, before
        // the fragment is looked up.
        ShadowLooper.idleMainLooper();
        NewMainFragment fragment = (NewMainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        View view = fragment.getView();
        int[] buttons = {R.id.main_play, R.id.main_my_art, R.id.main_inspiration, R.id.main_wallpapers,
                R.id.main_more_games, R.id.main_image_connection, R.id.main_share_app, R.id.main_remove_ads};
        for (int id : buttons) {
            // isShown is true only when the view and all of its ancestors are visible, so a hidden
            // container would fail this too.
            assertTrue(view.findViewById(id).isShown());
        }
    }
}
