/*
 * Schedules a repeating broadcast to AlarmReceiver. The constructor looks up the system
 * AlarmManager, and setAlarm builds an intent carrying a TYPE extra equal to ALARM_SERVICE, wraps
 * it in a broadcast PendingIntent, and registers it to fire three seconds from now and then once a
 * day.
 */
package com.privivik.supercarcoloring.bussiness;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.privivik.supercarcoloring.receive.AlarmReceiver;
import com.privivik.supercarcoloring.util.Log;

import java.util.Calendar;

/**
 * Sets the daily reminder alarm that AlarmReceiver handles.
 */
public class AlarmBussiness {
    private Context mContext;
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    public static String ALARM_SERVICE = "ALARM_SERVICE";

    public AlarmBussiness(Context mContext) {
        this.mContext = mContext;
        alarmMgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    }

    public void setAlarm(){
        Log.d("Alarm","setAlarm");
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra("TYPE",ALARM_SERVICE);
        // Request code 0 with the same target and no flags yields a matching PendingIntent on each
        // call, so calling setAlarm again replaces the existing repeating alarm instead of adding
        // a second one.
        alarmIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        // First run three seconds from now, then once a day
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + 3000);

        // RTC_WAKEUP wakes the device.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);
    }

}
