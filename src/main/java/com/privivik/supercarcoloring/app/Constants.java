/*
 * Holds one shared action string, prefixed with the app's package name.
 */
package com.privivik.supercarcoloring.app;

public class Constants {
    public static final String ACTION_LOGOUT = "com.privivik.supercarcoloring.ACTION_LOGOUT";
}
