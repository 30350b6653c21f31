/*
 * Sends app events to Firebase Analytics: every public method builds a parameter bundle from its
 * arguments and funnels into the two private logEvent helpers, which look up the analytics
 * instance for the application singleton on each call. Nothing is kept between calls. Every
 * method, initUserProPerti included, needs ApplicationApp.onCreate to have run first, since each
 * starts from ApplicationApp.getInstance().
 */
package com.privivik.supercarcoloring.app;

import android.os.Bundle;

import com.privivik.supercarcoloring.util.Utilities;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * One Firebase Analytics event per call, with the call's arguments as parameters.
 */
public class Analytics {

    private static void logEvent(String name, Bundle params) {
        FirebaseAnalytics.getInstance(ApplicationApp.getInstance()).logEvent(name, params);
    }

    /**
     * Shortcut for the many events that carry exactly one string parameter.
     */
    private static void logEvent(String name, String key, String value) {
        Bundle params = new Bundle();
        params.putString(key, value);
        logEvent(name, params);
    }

    /**
     * Sets two user properties that then tag later events; the premium flag is sent as the text
     * "true" or "false", and it is false when the preference was never written.
     */
    public static void initUserProPerti() {
        ApplicationApp app = ApplicationApp.getInstance();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        analytics.setUserProperty("app_version", Utilities.getAppVersionName(app));
        analytics.setUserProperty("premium", String.valueOf(app.getSharePref().getBoolean("premium", false)));
    }

    /**
     * The event is named after the category (a class simple name); event names allow only
     * letters, digits and underscores, at most 40 of them.
     */
    public static void sendEvent(String category, String action, String label) {
        // For example "Main Activity" becomes "Main_Activity"; a 45-character result is cut to its
        // first 40.
        String name = category.replaceAll("[^A-Za-z0-9_]", "_");
        if (name.length() > 40) {
            name = name.substring(0, 40);
        }
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("label", label);
        logEvent(name, params);
    }

    public static void sendEventClick(String button) {
        logEvent("click", "button", button);
    }

    public static void sendException(String message) {
        logEvent("exception", "message", message);
    }

    public static void sendtoPicture(String picture) {
        logEvent("to_picture", "picture", picture);
    }

    public static void sendRating(String choice) {
        logEvent("rating", "choice", choice);
    }

    public static void sendAdsEvent(String packId) {
        logEvent("ads_game", "package", packId);
    }

    public static void sendRewarded(String state) {
        logEvent("rewarded", "state", state);
    }

    public static void sendRewardedSucc(String picture) {
        logEvent("rewarded_succ", "picture", picture);
    }

    public static void sendConection(String name) {
        logEvent("connection", "name", name);
    }

    /**
     * The int is widened and stored as a long parameter.
     */
    public static void sendDrawingMax(int count) {
        Bundle params = new Bundle();
        params.putLong("count", count);
        logEvent("drawing_max", params);
    }

    public static void xiaomiCount(String action) {
        logEvent("xiaomi_count", "action", action);
    }

    /**
     * These three events carry no parameters; null is passed in place of a bundle.
     */
    public static void sendEUuser() {
        logEvent("eu_user", null);
    }

    public static void sendNotificatioClick() {
        logEvent("notification_click", null);
    }

    public static void sendNotification() {
        logEvent("notification", null);
    }

    public static void sendNotifcationNot(String reason) {
        logEvent("notification_not", "reason", reason);
    }

    public static void sendNotificationError(String error) {
        logEvent("notification_error", "error", error);
    }
}
