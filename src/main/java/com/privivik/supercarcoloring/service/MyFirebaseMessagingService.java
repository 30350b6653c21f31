/*
 * Handles incoming Firebase Cloud Messaging messages by copying each data-payload entry into a
 * Bundle. It passes that Bundle to PushNotificationHandler with the application instance as
 * context, then bumps the launcher badge through CountBadge.
 */
package com.privivik.supercarcoloring.service;

import android.os.Bundle;

import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.push.PushNotificationHandler;
import com.privivik.supercarcoloring.util.CountBadge;
import com.privivik.supercarcoloring.util.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom() + "/ " + remoteMessage.getNotification() + "/ " + remoteMessage.getData());
            // A message with an empty data map, such as one carrying only a notification part, is
            // logged and otherwise ignored here.
            if (remoteMessage.getData().size() > 0) {
                Log.d("MyFirebaseMsgService", "Notification Message Body: " + remoteMessage.getData() + "/ ");

                PushNotificationHandler push = new PushNotificationHandler();
                Bundle bund = getBund(remoteMessage.getData());
                if (bund.size() == 0) return;
                push.showNotificationIfPossible(ApplicationApp.getInstance(), bund);
                // The badge is counted only after showNotificationIfPossible returns normally, so
                // an exception thrown while showing skips the count.
                CountBadge.count();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Each entry becomes a string extra under the same key, so data {"title":"Hi"} yields a bundle
     * with title=Hi.
     */
    private Bundle getBund(Map<String, String> data) {
        Bundle bund = new Bundle();
        for (String key : data.keySet()) {
            String value = data.get(key);
            bund.putString(key, value);
        }
        return bund;
    }
}
