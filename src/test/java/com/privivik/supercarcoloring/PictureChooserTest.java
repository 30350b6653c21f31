/*
 * Drives the app under Robolectric from the main screen through the category list into the picture
 * pager. It checks which tiles appear, which are locked and which screen a tap starts. Remote
 * config is served from a temporary JSON file named by the remoteconfig.file property and fetched
 * before the screens under test are built, so the pager reads the served ad and game lists. Each
 * click that should start a screen is followed by next(), which takes that intent off the
 * application's queue. Locks are driven through SharedPref values, namely a per-picture unlock
 * time, a drawing count and a premium flag, each set before a fresh pager is built.
 */
package com.privivik.supercarcoloring;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.activities.MainActivity;
import com.privivik.supercarcoloring.activities.SelectPictureActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.bussiness.ForceUpdateBussiness;
import com.privivik.supercarcoloring.fragment.ColoringFragment;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.Preferences;
import com.privivik.supercarcoloring.util.SharedPref;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, the picture pager, locked pictures and the other-apps page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PictureChooserTest {
    /**
     * The app's own package. It is used for the store link checks, and as a remote entry that the
     * app is expected to leave out of its lists even when written in upper case.
     */
    private static final String SELF = "com.privivik.supercarcoloring";
    /**
     * Prefix of the pref key holding the time a picture was unlocked. The key is this prefix
     * followed by the file name's String.hashCode(), as in DAY_AGO +
     * "1982-arrows-a4-coloring-page.png".hashCode().
     */
    private static final String DAY_AGO = "PRE_ADS";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetRemote() throws Exception {
        // Serving and fetching an empty object, rather than only clearing the property, replaces
        // the lists this test fetched before the next test starts.
        remote("{}");
        System.clearProperty("remoteconfig.file");
    }

    /** Serves the flat JSON as remote config and fetches it, as the app object does at start. */
    private void remote(String json) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The property must be set before initRemoteConfig, which reads the file it names. Idling
        // the main looper then runs whatever the fetch posted there, so the values are in place
        // when this returns.
        System.setProperty("remoteconfig.file", file.getPath());
        ForceUpdateBussiness.initRemoteConfig();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds a JSON array string from triples of id, name and containAds, all with the same asset
     * image. containAds is a comma list of page indexes: games("a", "A", "6,2") gives one entry
     * whose ad tile the pager test expects on pages 6 and 2. The argument count must be a multiple
     * of three, or idNameAds[i + 1] or [i + 2] throws ArrayIndexOutOfBoundsException.
     */
    private static String games(String... idNameAds) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < idNameAds.length; i += 3) {
            list.put(new JSONObject().put("id", idNameAds[i]).put("name", idNameAds[i + 1])
                    .put("image", "file:///android_asset/inspiration/inspiration_1.png").put("containAds", idNameAds[i + 2]));
        }
        return list.toString();
    }

    /**
     * Takes the next activity start recorded on the application and removes it, giving null when
     * none is left. A test that expects a tap to start nothing checks for that null.
     */
    private static Intent next() {
        return shadowOf(ApplicationApp.getInstance()).getNextStartedActivity();
    }

    /**
     * The app's shared preferences. Values put here are seen by pages bound afterwards, and the
     * lock tests build a new pager after each change.
     */
    private static SharedPref pref() {
        return ApplicationApp.getInstance().getSharePref();
    }

    /**
     * Idles the main looper twenty times with a 20 ms sleep between, about 400 ms in all, so work
     * finished on other threads has time to post back and run on the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Main screen, play, the category at index, the pager it opens. */
    private SelectPictureActivity openFromMain(int category) throws Exception {
        // The argument is a tile position in the category list, not a page index. By the mapping
        // the first test asserts, position 4 opens page 2, Race Cars.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_play).performClick();
        // The category screen is built from the intent the play button started, so it gets that
        // intent's TYPE extra.
        CateActivity cate = Robolectric.buildActivity(CateActivity.class, next()).setup().get();
        // Idling lets the category list bind its tiles before tile() looks them up.
        ShadowLooper.idleMainLooper();
        tile(cate.findViewById(R.id.recycler_view), category).performClick();
        return pager(next());
    }

    private static SelectPictureActivity pager(Intent intent) {
        SelectPictureActivity activity = Robolectric.buildActivity(SelectPictureActivity.class, intent).setup().get();
        // Runs what the new screen posted during setup before the caller inspects it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static SelectPictureActivity pagerAt(int page) {
        // Starts the pager straight at a page index through KEY_DATA, skipping the main and
        // category screens.
        return pager(new Intent(ApplicationApp.getInstance(), SelectPictureActivity.class).putExtra("KEY_DATA", page));
    }

    private static RecyclerView page(SelectPictureActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.select_picture_pager);
        // Selecting the page and idling makes the adapter create that page's fragment and view.
        // instantiateItem then hands back the fragment it already holds for the position, not a
        // new one whose getView() would still be null.
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        return page.getView().findViewById(R.id.recycler_view);
    }

    private static View tile(RecyclerView list, int position) {
        // Only tiles the list has laid out have a holder. For any other position
        // findViewHolderForAdapterPosition gives null and this throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean locked(View tile) {
        boolean lock = tile.findViewById(R.id.id_lock).getVisibility() == View.VISIBLE;
        // The lock icon and the reward message must show together; a tile showing one without the
        // other fails the test here.
        assertEquals(lock, tile.findViewById(R.id.reward_message).getVisibility() == View.VISIBLE);
        return lock;
    }

    /** Taps a picture tile: the picture it opens in the colouring screen, or null. */
    private static ItemPhoto tapPicture(View tile) {
        tile.performClick();
        Intent intent = next();
        // No started screen means the tap was refused, as for a locked picture.
        if (intent == null) {
            return null;
        }
        // The colouring screen is CateActivity with TYPE 1, where the category list was opened
        // with TYPE 9; KEY_DATA carries the picked ItemPhoto.
        assertEquals(CateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("TYPE", 0));
        return (ItemPhoto) intent.getSerializableExtra("KEY_DATA");
    }

    private static void assertStore(String pack) {
        Intent intent = next();
        // Expects the next start to be a VIEW of the market details URI for the package. If
        // nothing was started, intent is null and getAction() throws.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + pack, intent.getDataString());
    }

    private static void install(String pack) {
        // Registers the package in the shadow package manager with a launcher activity pack +
        // ".Main" under a MAIN/LAUNCHER filter, so the app can find a launch activity for it. The
        // ad tile test then expects a tap to open that component instead of the store.
        ShadowPackageManager pm = shadowOf(ApplicationApp.getInstance().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pack, pack + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void playShowsTheNineCategoriesAndEachOpensItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_play).performClick();
        Intent intent = next();
        // TYPE 9 is what the play button sends for the category list.
        assertEquals(9, intent.getIntExtra("TYPE", 0));
        CateActivity cate = Robolectric.buildActivity(CateActivity.class, intent).setup().get();
        // Waits about 400 ms before the tiles and their images are read.
        settle();
        RecyclerView list = cate.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        List<Integer> pages = new ArrayList<>();
        // Clicking each tile in turn records the page index it sends in KEY_DATA. Each click's
        // intent is taken by next() before the next tile is clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View tile = tile(list, i);
            names.add(text(tile, R.id.cate_name));
            assertNotNull(((ImageView) tile.findViewById(R.id.image)).getDrawable());
            tile.performClick();
            Intent open = next();
            assertEquals(SelectPictureActivity.class.getName(), open.getComponent().getClassName());
            pages.add(open.getIntExtra("KEY_DATA", -1));
        }
        // Names repeat (German Cars and New Cars twice), and tile order differs from page order:
        // tile 0 sends page 6 and tile 4 sends page 2.
        assertEquals(Arrays.asList("Cars", "New Cars", "German Cars", "German Cars", "Race Cars", "New Cars",
                "Classic Cars", "New Motorbikes", "Motorbikes"), names);
        assertEquals(Arrays.asList(6, 7, 3, 4, 2, 0, 5, 8, 1), pages);

        // Opening tile 4 must land the pager on page 2 with the Race Cars tab selected.
        tile(list, 4).performClick();
        SelectPictureActivity pager = pager(next());
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.select_picture_pager)).getCurrentItem());
        TabLayout tabs = pager.findViewById(R.id.select_picture_tabs);
        assertEquals("Race Cars", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void pagerShowsAdTilesFirstThenThePicturesOfTheCategory() throws Exception {
        // Alpha's containAds of 6,2 puts its ad tile on pages 6 and 2, and Beta's on page 3. The
        // app's own package, here in upper case, is expected to be left out everywhere.
        remote(new JSONObject().put("key_ads_pop_v2", games("com.example.alpha", "Alpha", "6,2",
                SELF.toUpperCase(), "Self", "6", "com.example.beta", "Beta", "3")).toString());
        SelectPictureActivity activity = openFromMain(0);

        TabLayout tabs = activity.findViewById(R.id.select_picture_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Nine picture pages come first, then Other Apps at index 9.
        assertEquals(Arrays.asList("New Cars", "Motorbikes", "Race Cars", "German Cars", "New German Cars",
                "Classic Cars", "Cars", "New Super Cars", "New Motorbikes", "Other Apps"), titles);

        RecyclerView list = page(activity, 6);
        // Three tiles: Alpha's ad at position 0, then the two pictures of the car folder. Self
        // adds none.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("AD", text(tile(list, 0), R.id.pic_ads));
        assertEquals(View.VISIBLE, tile(list, 0).findViewById(R.id.pic_ads).getVisibility());
        // Picture tiles keep the ad label INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, tile(list, 1).findViewById(R.id.pic_ads).getVisibility());
        for (int i = 0; i < 3; i++) {
            assertFalse(locked(tile(list, i)));
        }

        // Before install the ad tile opens the store page; after install it opens the game's
        // launcher component.
        tile(list, 0).performClick();
        assertStore("com.example.alpha");
        install("com.example.alpha");
        tile(list, 0).performClick();
        assertEquals(new ComponentName("com.example.alpha", "com.example.alpha.Main"), next().getComponent());

        // Position 1 is the first picture, since the ad tile takes position 0.
        ItemPhoto photo = tapPicture(tile(list, 1));
        assertEquals("car", photo.folderName);
        assertEquals("2ferrari-enzo-coloring-page.png", photo.iconfile);
        // Builds the colouring screen from the intent getIntentColoring makes for the photo and
        // expects a ColoringFragment in R.id.content.
        CateActivity coloring = Robolectric.buildActivity(CateActivity.class,
                CateActivity.getIntentColoring(activity, photo)).setup().get();
        assertTrue(coloring.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ColoringFragment);

        RecyclerView race = page(activity, 2);
        // On the Race Cars page Alpha's tile is labelled with its name, where page 6 labels it AD.
        // That page holds Alpha plus two pictures, and Beta's page 3 likewise holds three.
        assertEquals("Alpha", text(tile(race, 0), R.id.pic_ads));
        assertEquals(3, race.getAdapter().getItemCount());
        assertEquals(3, page(activity, 3).getAdapter().getItemCount());

        // The stored ad list is emptied; pulling the page down shows the pictures alone
        pref().putString("key_ads_pop_v2", "");
        list = page(activity, 6);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.getParent(), "mListener")).onRefresh();
        settle();
        // Only the two pictures are left, and position 0 is now a picture with its ad label
        // hidden.
        assertEquals(2, list.getChildCount());
        assertEquals(View.INVISIBLE, tile(list, 0).findViewById(R.id.pic_ads).getVisibility());
    }

    @Test
    public void racePicturesAreLockedUntilAVideoUnlocksThemForADay() throws Exception {
        // Tile position 4 on the category screen opens page 2, Race Cars.
        RecyclerView list = page(openFromMain(4), 2);
        View tile = tile(list, 0);
        assertTrue(locked(tile));
        assertEquals("Watch a video to unlock", text(tile, R.id.reward_message));
        // A locked tile starts nothing; with no video loaded, the app shows the not-ready toast
        // instead.
        assertNull(tapPicture(tile));
        assertEquals("The video is not ready yet. Please try again in a moment.",
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // An unlock time of now, stored under the prefix plus the file name's hash, frees only
        // that picture: tile 1 in the fresh pager stays locked.
        pref().putLong(DAY_AGO + "1982-arrows-a4-coloring-page.png".hashCode(), System.currentTimeMillis());
        list = page(pagerAt(2), 2);
        assertFalse(locked(tile(list, 0)));
        assertEquals("1982-arrows-a4-coloring-page.png", tapPicture(tile(list, 0)).iconfile);
        assertTrue(locked(tile(list, 1)));
    }

    @Test
    public void lockRules() {
        // One hour is 3,600,000 ms. Each check below builds a new pager after changing the pref.
        long hour = 3600000L;
        String key = DAY_AGO + "Mercedes-GLK-Class-coloring-page.png".hashCode();
        assertTrue(locked(tile(page(pagerAt(4), 4), 0)));
        // An unlock lasts between 23 and 25 hours: stored 25 hours ago it has lapsed, stored 23
        // hours ago it still holds.
        pref().putLong(key, System.currentTimeMillis() - 25 * hour);
        assertTrue(locked(tile(page(pagerAt(4), 4), 0)));
        pref().putLong(key, System.currentTimeMillis() - 23 * hour);
        assertFalse(locked(tile(page(pagerAt(4), 4), 0)));

        // A drawing count of 24 keeps the Race Cars picture locked and 25 frees it.
        pref().putInt("COUNT_DRWAING", 24);
        assertTrue(locked(tile(page(pagerAt(2), 2), 0)));
        pref().putInt("COUNT_DRWAING", 25);
        View tile = tile(page(pagerAt(2), 2), 0);
        assertFalse(locked(tile));
        assertNotNull(tapPicture(tile));

        // With the count back at 0, the premium flag alone frees a picture that the earlier test
        // saw locked, f1_2.png at position 1.
        pref().putInt("COUNT_DRWAING", 0);
        pref().putBoolean("premium", true);
        tile = tile(page(pagerAt(2), 2), 1);
        assertFalse(locked(tile));
        assertEquals("f1_2.png", tapPicture(tile).iconfile);
    }

    @Test
    public void eachPageReadsItsOwnFolderAndOnlyTwoAndFourLock() throws Exception {
        // Maps page index to asset folder, so page 2 reads f1 and page 6 reads car. With no remote
        // ads served, each page's tile count equals its folder's file count, and only the pictures
        // of pages 2 and 4 are locked.
        String[] folders = {"fiat", "motor", "f1", "germanycar", "newgermanycar", "carclassical", "car", "newsuper", "newmotor"};
        SelectPictureActivity activity = pagerAt(0);
        for (int p = 0; p < folders.length; p++) {
            RecyclerView list = page(activity, p);
            String[] files = activity.getAssets().list(folders[p]);
            assertEquals(files.length, list.getAdapter().getItemCount());
            for (int i = 0; i < files.length; i++) {
                assertEquals(p == 2 || p == 4, locked(tile(list, i)));
            }
        }
        // Premium frees every page, so tile 1 on each opens the second name AssetManager.list
        // gives for that folder.
        pref().putBoolean("premium", true);
        activity = pagerAt(0);
        for (int p = 0; p < folders.length; p++) {
            ItemPhoto photo = tapPicture(tile(page(activity, p), 1));
            assertEquals(folders[p], photo.folderName);
            assertEquals(activity.getAssets().list(folders[p])[1], photo.iconfile);
        }
        // Turning the screen: the pages the system makes again keep their folders
        SelectPictureActivity turned = Robolectric.buildActivity(SelectPictureActivity.class,
                new Intent(ApplicationApp.getInstance(), SelectPictureActivity.class).putExtra("KEY_DATA", 6)).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals("car", tapPicture(tile(page(turned, 6), 1)).folderName);
    }

    @Test
    public void otherAppsPageListsTheGamesAndRatesAndShares() throws Exception {
        // Entries with an empty containAds feed the Other Apps page. The app's own package is
        // expected to be dropped, leaving Gamma and Delta.
        remote(new JSONObject().put("more_game", games("com.example.gamma", "Gamma", "", SELF, "Self", "",
                "com.example.delta", "Delta", "")).toString());
        SelectPictureActivity activity = openFromMain(0);
        RecyclerView list = page(activity, 9);
        assertEquals(2, list.getAdapter().getItemCount());
        // Delta at position 1 is labelled AD, and since it is not installed, a tap opens its store
        // page.
        assertEquals("AD", text(tile(list, 1), R.id.pic_ads));
        tile(list, 1).performClick();
        assertStore("com.example.delta");

        // The view two levels above the list holds the like, app icon and share buttons.
        View root = (View) list.getParent().getParent();
        // like_it opens a dialog. Its exit button closes it without starting a screen, and the app
        // is not marked rated.
        root.findViewById(R.id.like_it).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(next());
        assertFalse(new Preferences(activity).isRated());

        // icon_app also opens a dialog. Its rate button opens the store page for the app itself,
        // marks it rated and closes the dialog.
        root.findViewById(R.id.icon_app).performClick();
        ShadowLooper.idleMainLooper();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate).performClick();
        ShadowLooper.idleMainLooper();
        assertStore(SELF);
        assertTrue(new Preferences(activity).isRated());
        assertFalse(dialog.isShowing());

        root.findViewById(R.id.share).performClick();
        // The started intent carries the SEND intent in EXTRA_INTENT, as a chooser does. The
        // shared text is the Play Store details address of this app.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + SELF, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyOrBrokenRemoteListsLeaveOnlyThePictures() throws Exception {
        // A cut-off JSON array and an empty string for the two lists leave page 6 with its two
        // pictures and Other Apps empty. The second round tries an empty ad list and text that is
        // not a list.
        remote(new JSONObject().put("key_ads_pop_v2", "[{\"id\":").put("more_game", "").toString());
        SelectPictureActivity activity = openFromMain(0);
        assertEquals(2, page(activity, 6).getAdapter().getItemCount());
        assertEquals(0, page(activity, 9).getAdapter().getItemCount());

        remote(new JSONObject().put("key_ads_pop_v2", "").put("more_game", "not a list").toString());
        activity = openFromMain(0);
        assertEquals(2, page(activity, 6).getAdapter().getItemCount());
        assertEquals(0, page(activity, 9).getAdapter().getItemCount());
    }
}
