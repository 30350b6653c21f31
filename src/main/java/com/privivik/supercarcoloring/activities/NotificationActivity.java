/*
 * Pass-through screen for notification taps: it forwards any DmPush found under KEY_DATA_PUSH to
 * the splash screen, finishes itself and logs the click to analytics.
 */
package com.privivik.supercarcoloring.activities;

import android.content.Intent;
import android.os.Bundle;

import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.model.DmPush;
import com.privivik.supercarcoloring.util.Log;

public class NotificationActivity extends BaseActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("NotificationActivity", "OnCreate");
        processNotification();
    }

    private void processNotification() {
        Intent intent = new Intent(this, SplashActivity.class);
        DmPush mDmPush = (DmPush) getIntent().getSerializableExtra("KEY_DATA_PUSH");
        // Without a push payload, the splash screen still starts, just with no extra.
        if (mDmPush != null) {
            intent.putExtra("KEY_DATA_PUSH", mDmPush);
        }
        startActivity(intent);
        finish();
        Analytics.sendNotificatioClick();
    }
}
