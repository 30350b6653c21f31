package com.privivik.supercarcoloring.activities;

import android.content.Intent;
import android.os.Bundle;

import com.privivik.supercarcoloring.bussiness.AlarmBussiness;
import com.privivik.supercarcoloring.model.DmPush;

/**
 * Launcher: notes the visit for the reminder, sets the daily alarm and opens the main screen,
 * handing on a push that came with it.
 */
public class SplashActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NotificationBussiness reads this to decide whether to remind.
        this.config.putLong("KEYGAME", System.currentTimeMillis());
        new AlarmBussiness(this).setAlarm();
        Intent intent = new Intent(this, MainActivity.class);
        DmPush mDmPush = (DmPush) getIntent().getSerializableExtra("KEY_DATA_PUSH");
        if (mDmPush != null) {
            intent.putExtra("KEY_DATA_PUSH", mDmPush);
        }
        startActivity(intent);
        finish();
    }
}
