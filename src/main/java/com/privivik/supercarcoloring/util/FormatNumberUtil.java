/*
 * Chooses the locale for currency formatting. getLocale reads a "lang_COUNTRY" code saved under
 * KEY_LOL_CURRENCY in the app's SharedPref, falling back to a code chosen from the device country.
 * It then splits that code on the underscore into a Locale.
 */
package com.privivik.supercarcoloring.util;

import android.text.TextUtils;

import com.privivik.supercarcoloring.app.ApplicationApp;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.NavigableMap;
import java.util.TreeMap;

public class FormatNumberUtil {
    private final static NavigableMap<Long, String> suffixes = new TreeMap<Long, String>();

    public static final String[] CURRENTCY = {"", "en_US", "fr_FR", "ja_jp", "zh_CN"};

    static {
        suffixes.put(1_000L, "K");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    public static void initInStance() {
        Locale locale = getLocale();
        NumberFormat.getCurrencyInstance(locale);
    }

    public static Locale getLocale() {
        Locale locale;
        SharedPref preferences = ApplicationApp.getInstance().getSharePref();
        // A saved code wins; otherwise getDefault decides by device country: VN gives the empty
        // first entry, FR fr_FR, JP ja_jp, CN zh_CN, and any other country en_US.
        String keyCurrent = preferences.getString("KEY_LOL_CURRENCY", getDefault());
        // An empty code, such as the default on a VN device, becomes vi_VN.
        if (TextUtils.isEmpty(keyCurrent)) {
            keyCurrent = "vi_VN";
        }
        String strings[] = keyCurrent.split("_");
        // A code without an underscore, such as "en", makes strings[1] throw; the catch then falls
        // back to vi/VN.
        try {
            locale = new Locale(strings[0], strings[1]);
        } catch (Exception ex) {
            ex.printStackTrace();
            locale = new Locale("vi", "VN");
        }


        return locale;
    }

    private static String getDefault() {
        {
            String code = Locale.getDefault().getCountry();
            if ("VN".equalsIgnoreCase(code)) {
                return CURRENTCY[0];
            } else if ("FR".equalsIgnoreCase(code)) {
                return CURRENTCY[2];
            } else if ("JP".equalsIgnoreCase(code)) {
                return CURRENTCY[3];
            } else if ("CN".equalsIgnoreCase(code)) {
                return CURRENTCY[4];
            }

            return CURRENTCY[1];
        }
    }


}
