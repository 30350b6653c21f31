/*
 * Keeps one named SharedPreferences file behind typed get and put calls, and sends every put
 * through a single Editor made at construction. autoCommit is set true and nothing here changes
 * it, so each put is committed at once.
 */
package com.privivik.supercarcoloring.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

	private SharedPreferences pref;
	/**
	 * One Editor is reused for every put, so all callers share its pending edits until commit.
	 */
	private SharedPreferences.Editor editor;

	private boolean autoCommit = true;

	/**
	 * Uses the fixed file name "SharePref"; the second constructor picks the file by datakey
	 * instead.
	 */
	public SharedPref(Context context) {
		autoCommit = true;
		pref = context.getSharedPreferences("SharePref", Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	public SharedPref(Context context, String datakey) {
		autoCommit = true;
		pref = context.getSharedPreferences(datakey, Context.MODE_PRIVATE);
		editor = pref.edit();
	}

	public void putString(String keystring, String value) {
		editor.putString(keystring, value);
		if (autoCommit)
			commit();
	}

	public String getString(String keystring, String valueDefault) {
		return pref.getString(keystring, valueDefault);
	}

	public void putInt(String keystring, int value) {
		editor.putInt(keystring, value);
		if (autoCommit)
			commit();
	}

	public int getInt(String keystring, int valueDefault) {
		return pref.getInt(keystring, valueDefault);
	}

	public void putLong(String keystring, long value) {
		editor.putLong(keystring, value);
		if (autoCommit)
			commit();
	}

	public long getLong(String keystring, long valueDefault) {
		return pref.getLong(keystring, valueDefault);
	}

	public boolean getBoolean(String keystring, boolean DefaultValue) {
		return pref.getBoolean(keystring, DefaultValue);
	}

	public void putBoolean(String keystring, boolean value) {
		editor.putBoolean(keystring, value);
		if (autoCommit)
			commit();
	}

	public void commit() {
		// commit writes synchronously on the calling thread, and its success flag is discarded.
		editor.commit();
	}

}
