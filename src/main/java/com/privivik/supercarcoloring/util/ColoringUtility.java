/*
 * Defines twenty named color keys and three unmodifiable lookup tables that are built once when
 * the class loads. COLOR_MAP turns each key into a color resource id. BRUSH_MAP_ID and
 * BUCKET_MAP_ID turn the same keys, plus a "color_picker" entry, into pencil and bucket view ids.
 * createListColor separately resolves a fixed 100-entry list of actual color values through the
 * application's Resources each time it is called.
 */
package com.privivik.supercarcoloring.util;

import com.privivik.supercarcoloring.R;
import com.privivik.supercarcoloring.app.ApplicationApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ColoringUtility {

    /**
     * Each of these twenty constants is a key in all three maps below. A new color has to be added
     * to createMap, createBrushMapID and createBucketMapID alike, or the map that lacks it returns
     * null for that key.
     */
    public static final String YELLOW = "yellow";

    public static final String WHITE = "white";

    /**
     * The key text is "violet", but every id it maps to uses the spelling vailet (R.color.vailet,
     * pencil_vailet, bucket_vailet).
     */
    public static final String VIOLET = "violet";

    public static final String RED = "red";

    public static final String PURPLE = "purple";

    public static final String PINK = "pink";

    public static final String ORANGE = "orange";

    public static final String MAGENTA = "magenta";

    public static final String LIGHT_BLUE = "light_blue";

    public static final String GREY = "grey";

    public static final String GREEN = "green";

    public static final String GOLD = "gold";

    /**
     * The key text is "crimpson" while the resources it maps to are named crimson, so lookups must
     * use this constant or that exact string, not "crimson".
     */
    public static final String CRIMPSON = "crimpson";

    public static final String COPPER = "copper";

    public static final String BROWN = "brown";

    public static final String BRIGHT_GREEN = "bright_green";

    public static final String BLUE = "blue";

    public static final String BLACK = "black";

    public static final String BEIGE = "beige";

    public static final String AQUAMARINE = "aquamarine";

    /**
     * Maps a key to a pencil view id and holds 21 entries: the twenty colors plus "color_picker",
     * which has no COLOR_MAP entry. get with an unknown key returns null, and unboxing that into
     * an int throws NullPointerException.
     */
    public static final Map<String, Integer> BRUSH_MAP_ID;

    /**
     * Maps a key to a bucket view id, using the same 21 keys as BRUSH_MAP_ID, with "color_picker"
     * pointing at color_picker_bucket; an unknown key likewise gives null.
     */
    public static final Map<String, Integer> BUCKET_MAP_ID;

    /**
     * Maps a key to a color resource id, not a color value, so it must be resolved through
     * Resources before drawing. It holds only the twenty named colors.
     */
    public static final Map<String, Integer> COLOR_MAP;

    static {
        BRUSH_MAP_ID = createBrushMapID();
        BUCKET_MAP_ID = createBucketMapID();
        COLOR_MAP = createMap();
    }

    /**
     * Builds a new list on every call, so changes one caller makes don't reach another. Each entry
     * is a resolved ARGB color int rather than a resource id. Positions are fixed: 0-15 palette
     * row 0, 16-31 row 1, 32-51 the named colors, 52-67 row 2, 68-83 row 3, 84-99 row 4.
     */
    public static ArrayList<Integer> createListColor() {
        ArrayList<Integer> mListColor = new ArrayList<>();
        // Row 0 is not added in numeric order: entries 0 and 1 come first, then 8 and 9, then 2
        // through 7, then 10 through 15. So list index 2 holds pal_0_8 and index 4 holds pal_0_2.
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_0));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_1));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_8));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_9));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_2));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_3));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_4));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_5));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_6));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_7));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_10));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_11));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_12));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_13));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_14));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_0_15));
        // Row 1 follows in plain numeric order, filling indices 16 to 31.
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_0));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_1));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_2));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_3));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_4));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_5));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_6));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_7));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_8));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_9));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_10));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_11));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_12));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_13));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_14));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_1_15));

        // The twenty named colors start at index 32 in the same alphabetical key order used by the
        // maps below, so aquamarine is 32, crimson 39 and yellow 51.
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.aquamarine));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.beige));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.black));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.blue));

        // The blank-line groups are only visual; bright_green continues the named run at index 36.
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.bright_green));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.brown));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.copper));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.crimson));

        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.gold));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.green));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.grey));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.light_blue));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.magenta));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.orange));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pink));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.purple));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.red));
        // Violet is read from R.color.vailet, the same resource COLOR_MAP gives for VIOLET, and
        // lands at index 49.
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.vailet));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.white));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.yellow));


        // Row 2 resumes the palette after the named colors, at indices 52-67 in numeric order.
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_0));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_1));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_2));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_3));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_4));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_5));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_6));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_7));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_8));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_9));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_10));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_11));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_12));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_13));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_14));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_2_15));

        // Row 3 fills indices 68-83 in numeric order.
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_0));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_1));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_2));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_3));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_4));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_5));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_6));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_7));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_8));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_9));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_10));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_11));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_12));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_13));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_14));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_3_15));

        // Row 4 fills the last sixteen slots, so pal_4_15 ends up at index 99.
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_0));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_1));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_2));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_3));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_4));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_5));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_6));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_7));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_8));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_9));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_10));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_11));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_12));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_13));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_14));
        mListColor.add(ApplicationApp.getInstance().getResources().getColor(R.color.pal_4_15));


        // Because the body is straight-line, the size is always 100: five palette rows of 16 plus
        // the twenty named colors. Any code that indexes the list must stay within 0-99.
        return mListColor;
    }

    /**
     * Pairs each named key with its R.color id. Wrapping the map in unmodifiableMap makes put or
     * remove on COLOR_MAP throw UnsupportedOperationException.
     */
    private static Map<String, Integer> createMap() {
        Map<String, Integer> myMap = new HashMap<>();
        myMap.put(AQUAMARINE, R.color.aquamarine);
        myMap.put(BEIGE, R.color.beige);
        myMap.put(BLACK, R.color.black);
        myMap.put(BLUE, R.color.blue);
        myMap.put(BRIGHT_GREEN, R.color.bright_green);
        myMap.put(BROWN, R.color.brown);
        myMap.put(COPPER, R.color.copper);
        myMap.put(CRIMPSON, R.color.crimson);
        myMap.put(GOLD, R.color.gold);
        myMap.put(GREEN, R.color.green);
        myMap.put(GREY, R.color.grey);
        myMap.put(LIGHT_BLUE, R.color.light_blue);
        myMap.put(MAGENTA, R.color.magenta);
        myMap.put(ORANGE, R.color.orange);
        myMap.put(PINK, R.color.pink);
        myMap.put(PURPLE, R.color.purple);
        myMap.put(RED, R.color.red);
        myMap.put(VIOLET, R.color.vailet);
        myMap.put(WHITE, R.color.white);
        myMap.put(YELLOW, R.color.yellow);
        return Collections.unmodifiableMap(myMap);
    }

    /**
     * Builds the pencil-tool table. Besides the twenty colors it adds a literal "color_picker"
     * key, so code that iterates these keys and then queries COLOR_MAP gets null for that one.
     */
    private static Map<String, Integer> createBrushMapID() {
        Map<String, Integer> myMap = new HashMap<>();
        myMap.put(AQUAMARINE, R.id.pencil_aquamarine);
        myMap.put(BEIGE, R.id.pencil_beige);
        myMap.put(BLACK, R.id.pencil_black);
        myMap.put(BLUE, R.id.pencil_blue);
        myMap.put(BRIGHT_GREEN, R.id.pencil_bright_green);
        myMap.put(BROWN, R.id.pencil_brown);
        myMap.put(COPPER, R.id.pencil_copper);
        myMap.put(CRIMPSON, R.id.pencil_crimson);
        myMap.put(GOLD, R.id.pencil_gold);
        myMap.put(GREEN, R.id.pencil_green);
        myMap.put(GREY, R.id.pencil_grey);
        myMap.put(LIGHT_BLUE, R.id.pencil_light_blue);
        myMap.put(MAGENTA, R.id.pencil_magenta);
        myMap.put(ORANGE, R.id.pencil_orange);
        myMap.put(PINK, R.id.pencil_pink);
        myMap.put(PURPLE, R.id.pencil_purple);
        myMap.put(RED, R.id.pencil_red);
        myMap.put(VIOLET, R.id.pencil_vailet);
        myMap.put(WHITE, R.id.pencil_white);
        myMap.put(YELLOW, R.id.pencil_yellow);
        // "color_picker" is not one of the constants, so brush and bucket lookups must use this
        // exact string to reach the picker views.
        myMap.put("color_picker", R.id.color_picker);
        return Collections.unmodifiableMap(myMap);
    }

    /**
     * Has the same keys and shape as createBrushMapID but points at bucket views, so one key
     * selects the matching pencil or bucket; the result is returned unmodifiable.
     */
    private static Map<String, Integer> createBucketMapID() {
        Map<String, Integer> mBucketMapID = new HashMap<>();
        mBucketMapID.put(AQUAMARINE, R.id.bucket_aquamarine);
        mBucketMapID.put(BEIGE, R.id.bucket_beige);
        mBucketMapID.put(BLACK, R.id.bucket_black);
        mBucketMapID.put(BLUE, R.id.bucket_blue);
        mBucketMapID.put(BRIGHT_GREEN, R.id.bucket_bright_green);
        mBucketMapID.put(BROWN, R.id.bucket_brown);
        mBucketMapID.put(COPPER, R.id.bucket_copper);
        mBucketMapID.put(CRIMPSON, R.id.bucket_crimson);
        mBucketMapID.put(GOLD, R.id.bucket_gold);
        mBucketMapID.put(GREEN, R.id.bucket_green);
        mBucketMapID.put(GREY, R.id.bucket_grey);
        mBucketMapID.put(LIGHT_BLUE, R.id.bucket_light_blue);
        mBucketMapID.put(MAGENTA, R.id.bucket_magenta);
        mBucketMapID.put(ORANGE, R.id.bucket_orange);
        mBucketMapID.put(PINK, R.id.bucket_pink);
        mBucketMapID.put(PURPLE, R.id.bucket_purple);
        mBucketMapID.put(RED, R.id.bucket_red);
        mBucketMapID.put(VIOLET, R.id.bucket_vailet);
        mBucketMapID.put(WHITE, R.id.bucket_white);
        mBucketMapID.put(YELLOW, R.id.bucket_yellow);
        mBucketMapID.put("color_picker", R.id.color_picker_bucket);
        return Collections.unmodifiableMap(mBucketMapID);
    }


}
