/*
 * Logging facade whose d, i and e methods discard their tag and message.
 */
package com.privivik.supercarcoloring.util;

public class Log {
    public static void d(String tag, String s) {
    }

    public static void i(String tag, String s) {
    }

    public static void e(String tag, String s) {
    }
}
