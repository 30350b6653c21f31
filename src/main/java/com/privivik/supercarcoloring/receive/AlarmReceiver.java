/*
 * Handles broadcasts tagged by a "TYPE" string extra: only the AlarmBussiness.ALARM_SERVICE tag
 * builds a NotificationBussiness for the given context and generates a notification.
 */
package com.privivik.supercarcoloring.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privivik.supercarcoloring.bussiness.AlarmBussiness;
import com.privivik.supercarcoloring.bussiness.NotificationBussiness;
import com.privivik.supercarcoloring.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("TYPE");

        Log.i("AlarmReceiver", "LocalNotifiReceiver " + type);

        // Calling equals on the constant means an intent without the extra (null type) is only
        // logged and skipped rather than throwing.
        if(AlarmBussiness.ALARM_SERVICE.equals(type)) {
            NotificationBussiness noti = new NotificationBussiness(context);
            noti.genNotification();
        }
    }
}
