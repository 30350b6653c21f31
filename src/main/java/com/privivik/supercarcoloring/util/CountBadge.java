/*
 * Keeps the launcher badge in step with push messages. count() adds one to BADGE_COUNT in the
 * app's SharedPref and passes the total to ShortcutBadger, and clear() writes zero to both. On
 * devices whose name contains "xiaomi", both only log an analytics event instead.
 */
package com.privivik.supercarcoloring.util;

import com.privivik.supercarcoloring.app.Analytics;
import com.privivik.supercarcoloring.app.ApplicationApp;

import me.leolin.shortcutbadger.ShortcutBadger;

public class CountBadge {

    public static void count() {

        if (Utilities.getDeviceName().toLowerCase().contains("xiaomi")) {
            Analytics.xiaomiCount("count");
        } else {
            SharedPref preferences = ApplicationApp.getInstance().getSharePref();
            // A missing key reads as 0, so the first push after install or clear shows 1.
            int count = preferences.getInt("BADGE_COUNT", 0);
            count++;
            preferences.putInt("BADGE_COUNT", count);
            ShortcutBadger.applyCount(ApplicationApp.getInstance(), count);
        }
    }

    public static void clear() {
        if (Utilities.getDeviceName().toLowerCase().contains("xiaomi")) {
            Analytics.xiaomiCount("clear");
        } else {
            SharedPref preferences = ApplicationApp.getInstance().getSharePref();
            preferences.putInt("BADGE_COUNT", 0);
            ShortcutBadger.applyCount(ApplicationApp.getInstance(), 0);
        }
    }

}
