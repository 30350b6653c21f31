/*
 * Wraps the default SharedPreferences to persist two values, a rated flag and a played count. Both
 * are written with apply() and read with the defaults false and 0.
 */
package com.privivik.supercarcoloring.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privivik.supercarcoloring.app.ApplicationApp;

public class Preferences {

    private SharedPreferences mSharedPreferences;

    public static final String PREFERENCES_WAS_COMENTED = "PREFERENCES_WAS_COMENTED";
    public static final String PREFERENCES_NUMBER_PLAYED = "PREFERENCES_NUMBER_PLAYED1";

    public Preferences(Context context) {
        // A null context falls back to the application instance, so callers without one still
        // reach the same default preferences file.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context == null ? ApplicationApp.getInstance() : context);
    }

    public void setRated(boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREFERENCES_WAS_COMENTED, value);
        // apply() updates the in-memory values at once and writes to disk asynchronously, so an
        // isRated call right after sees the new value.
        editor.apply();
    }

    public boolean isRated() {
        return mSharedPreferences.getBoolean(PREFERENCES_WAS_COMENTED, false);
    }

    public void setNumberPlayed(int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(PREFERENCES_NUMBER_PLAYED, value);
        editor.apply();
    }

    public int getNumberPlayed() {
        return mSharedPreferences.getInt(PREFERENCES_NUMBER_PLAYED, 0);
    }

}
