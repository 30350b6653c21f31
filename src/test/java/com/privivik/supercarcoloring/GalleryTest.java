/*
 * Drives the gallery sections under Robolectric with native graphics: each test starts
 * MainActivity, clicks one section button and follows the recorded intent into CateActivity
 * through the open and follow helpers. Drawings are real PNG copies of an inspiration asset placed
 * in Utilities.getDrawingPath(). Remote lists come from a JSON file whose path goes through the
 * remoteconfig.file system property before ForceUpdateBussiness.initRemoteConfig() reloads it.
 * Dialogs are looked up under the fragment tag "TAG". The @Before and @After hooks clear
 * FileProvider's static root cache and reset the remote config, state that lasts longer than a
 * single test.
 */
package com.privivik.supercarcoloring;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.activities.MainActivity;
import com.privivik.supercarcoloring.activities.SelectPictureActivity;
import com.privivik.supercarcoloring.activities.WebViewActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.bussiness.ForceUpdateBussiness;
import com.privivik.supercarcoloring.model.GameModel;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.Utilities;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery sections, opened from the main screen's buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The app's own package id, used to build the expected content URI and placed in remote lists
     * to check that the app leaves itself out.
     */
    private static final String SELF = "com.privivik.supercarcoloring";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider keeps its roots in a static; each test has a new data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so access is opened first, and get(null) reads it without
        // an instance.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void resetRemoteConfig() throws Exception {
        // Reloads a config holding only an unrelated "none" key, replacing any list a test set,
        // then drops the property so later loads don't look for this test's temporary file.
        remote("none", "");
        System.clearProperty("remoteconfig.file");
    }

    @Test
    public void myArtShowsPngDrawingsAndOpensOne() throws IOException {
        drawing("a.png");
        drawing("b.png");
        // notes.txt holds PNG bytes but no .png extension; since only two rows appear, the listing
        // goes by file name and not by content.
        drawing("notes.txt");
        Activity art = open(R.id.main_my_art);
        RecyclerView list = art.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        // No suggestion dialog is shown while drawings exist.
        assertNull(dialog(art));
        list.getChildAt(0).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow() below can still take it
        // and start the picture screen.
        Intent intent = shadowOf(art).peekNextStartedActivity();
        assertEquals(5, intent.getIntExtra("TYPE", 0));
        assertTrue(((ItemPhoto) intent.getSerializableExtra("KEY_DATA")).iconfile.endsWith(".png"));
        Activity picture = follow(art, CateActivity.class);
        assertNotNull(((ImageView) picture.findViewById(R.id.share_image)).getDrawable());
        assertFalse(picture.isFinishing());
    }

    @Test
    public void myArtWithoutDrawingsSuggestsOneWhetherFolderIsMissingOrEmpty() {
        // The test starts with no drawing folder; the suggestion dialog must appear both while the
        // folder is missing and after mkdirs creates it empty.
        assertFalse(Utilities.getDrawingPath().exists());
        assertNotNull(dialog(open(R.id.main_my_art)));
        assertTrue(Utilities.getDrawingPath().mkdirs());
        Activity art = open(R.id.main_my_art);
        DialogFragment dialog = dialog(art);
        assertEquals(art.getString(R.string.sugess_drawing), text(dialog.getDialog().findViewById(R.id.title)));
        // The dialog's exit-id button starts SelectPictureActivity and finishes the gallery
        // screen.
        dialog.getDialog().findViewById(R.id.exit).performClick();
        assertEquals(SelectPictureActivity.class.getName(),
                shadowOf(art).getNextStartedActivity().getComponent().getClassName());
        assertTrue(art.isFinishing());
    }

    @Test
    public void savedPictureSharesAndDeletesAfterConfirmation() throws IOException {
        File file = drawing("a.png");
        Activity picture = openDrawing();
        picture.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(picture).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is a content URI under the app's own authority with a "drawing" path
        // segment, which is why the FileProvider cache is cleared before each test.
        assertEquals(Uri.parse("content://" + SELF + "/drawing/a.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // With storage already granted, the delete click goes straight to the confirmation dialog;
        // the next test covers the denied case.
        shadowOf(ApplicationApp.getInstance()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        picture.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = dialog(picture);
        assertEquals(picture.getString(R.string.title_delete_image), text(dialog.getDialog().findViewById(R.id.title)));
        dialog.getDialog().findViewById(R.id.exit).performClick();
        // Confirming removes the file, toasts delete_succ and finishes the picture screen.
        assertFalse(file.exists());
        assertEquals(picture.getString(R.string.delete_succ), toast());
        assertTrue(picture.isFinishing());
    }

    @Test
    public void deleteAsksForStorageFirstAndStaysOpenWhenTheFileIsGone() throws IOException {
        File file = drawing("a.png");
        Activity picture = openDrawing();
        // With storage denied, the click requests exactly that one permission and opens no dialog,
        // and the file is left in place.
        shadowOf(ApplicationApp.getInstance()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        picture.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(picture).getLastRequestedPermission().requestedPermissions);
        assertNull(dialog(picture));
        assertTrue(file.exists());

        shadowOf(ApplicationApp.getInstance()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Removing the file behind the screen's back makes the confirmed delete fail: delete_fail
        // is toasted and the screen stays open.
        assertTrue(file.delete());
        picture.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        dialog(picture).getDialog().findViewById(R.id.exit).performClick();
        assertEquals(picture.getString(R.string.delete_fail), toast());
        assertFalse(picture.isFinishing());
    }

    @Test
    public void inspirationListsItsAssetsAndShowsOneWithoutDelete() throws InterruptedException {
        Activity inspiration = open(R.id.main_inspiration);
        RecyclerView list = inspiration.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        Activity picture = follow(inspiration, CateActivity.class);
        assertFalse(picture.isFinishing());
        // Built-in pictures show no delete button.
        assertEquals(View.GONE, picture.findViewById(R.id.delete_button).getVisibility());
        ImageView image = picture.findViewById(R.id.share_image);
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) { // Glide decodes the asset on its own thread
            // Up to 50 rounds of 100 ms, about 5 seconds in all, each idling the main looper so a
            // result posted from another thread gets applied.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void moreGamesLeavesThisAppOutAndOpensTheGameOrItsStorePage() throws Exception {
        // Three remote games, the first being this app; remote() turns the single quotes into
        // double quotes before writing the JSON.
        remote("more_game", "[{'id':'" + SELF + "','name':'Self'},{'id':'com.game.one','name':'One'},"
                + "{'id':'com.game.two','name':'Two'}]");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.game.one";
        // com.game.one is registered as installed with a launcher activity so it can be started
        // directly; com.game.two stays uninstalled.
        shadowOf(ApplicationApp.getInstance().getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName("com.game.one", "com.game.one.Main");
        shadowOf(ApplicationApp.getInstance().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(ApplicationApp.getInstance().getPackageManager()).addIntentFilterForActivity(launcher, filter);

        Activity games = open(R.id.main_more_games);
        RecyclerView list = games.findViewById(R.id.recycler_view);
        // Two rows: the self entry is dropped, leaving One first and Two second.
        assertEquals(2, list.getChildCount());
        assertEquals("One", text(list.getChildAt(0).findViewById(R.id.title)));
        list.getChildAt(0).performClick();
        assertEquals(launcher, shadowOf(games).getNextStartedActivity().getComponent());
        list.getChildAt(1).performClick();
        assertEquals(Uri.parse("market://details?id=com.game.two"), shadowOf(games).getNextStartedActivity().getData());

        // The stored list is blank: pulling down empties the page and stops the spinner
        ApplicationApp.getInstance().getSharePref().putString("KEY_MORE_GAME", "");
        SwipeRefreshLayout swipe = games.findViewById(R.id.swipe_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Idling one second of looper time lets delayed posts run before the spinner and row count
        // are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(swipe.isRefreshing());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void imageConnectionShowsBuiltInGroupsAndOpensOne() {
        Activity groups = open(R.id.main_image_connection);
        // Opening the section toasts image_in_group.
        assertEquals(groups.getString(R.string.image_in_group), toast());
        RecyclerView list = groups.findViewById(R.id.recycler_view);
        // Eight built-in groups when no remote list is set; the adapter count is used, not the
        // laid-out rows.
        assertEquals(8, list.getAdapter().getItemCount());
        list.getChildAt(2).performClick();
        Intent intent = shadowOf(groups).peekNextStartedActivity();
        // The third row carries the model named "3".
        assertEquals("3", ((GameModel) intent.getSerializableExtra("KEY_DATA")).getName());
        Activity image = follow(groups, CateActivity.class);
        assertFalse(image.isFinishing());
        assertEquals(image.getString(R.string.connection), text(image.findViewById(R.id.title_header)));
        assertEquals(View.GONE, image.findViewById(R.id.delete_button).getVisibility());
    }

    @Test
    public void imageConnectionTakesTheRemoteListAndClosesWithoutAModel() throws Exception {
        remote("image_connection", "[{'id':'" + SELF + "','name':'Self'},{'name':'a','image':'http://x/a.png'},"
                + "{'name':'b','image':'http://x/b.png'}]");
        RecyclerView list = open(R.id.main_image_connection).findViewById(R.id.recycler_view);
        // Two remote entries remain after the self entry is dropped, and the remote list takes the
        // place of the eight built-in groups.
        assertEquals(2, list.getAdapter().getItemCount());

        Intent noModel = new Intent(ApplicationApp.getInstance(), CateActivity.class).putExtra("TYPE", 8);
        // CateActivity started with a TYPE but no KEY_DATA model finishes during setup.
        assertTrue(Robolectric.buildActivity(CateActivity.class, noModel).setup().get().isFinishing());
    }

    @Test
    public void wallpapersOpenThePagerAtTheTappedOneAndSwipeToTheNext() {
        Activity walls = open(R.id.main_wallpapers);
        RecyclerView list = walls.findViewById(R.id.wallpaper_list);
        // 34 wallpapers; tapping position 4 opens the pager on page 4, which shows w5, so
        // drawables are numbered from one while positions start at zero.
        assertEquals(34, list.getAdapter().getItemCount());
        list.getChildAt(4).performClick();
        Activity pager = follow(walls, CateActivity.class);
        ViewPager viewPager = pager.findViewById(R.id.wallpaper_pager);
        assertEquals(4, viewPager.getCurrentItem());
        assertTrue(shows(viewPager, R.drawable.w5));

        // A leftward drag from 80% of the width: six moves of 40 px 10 ms apart, then release at
        // 240 px, which the assertions below require to page forward by one.
        float y = viewPager.getHeight() / 2f, from = viewPager.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 6; i++) {
            viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from - 40 * i, y, 0));
        }
        viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, from - 240, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = viewPager.getRootView(); // a frame: the parent's draw runs the pager's scroll to its end
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(5, viewPager.getCurrentItem());
        assertTrue(shows(viewPager, R.drawable.w6));

        // The 25th wallpaper is w25, each in its own place
        list.scrollToPosition(24);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.findViewHolderForAdapterPosition(24).itemView.performClick();
        viewPager = follow(walls, CateActivity.class).findViewById(R.id.wallpaper_pager);
        assertEquals(24, viewPager.getCurrentItem());
        assertTrue(shows(viewPager, R.drawable.w25));
    }

    @Test
    public void gotoUrlMyAppOpensTheWebPageScreenThatLoadsTheAddress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Utilities.gotoUrlMyApp(main, "https://example.com/page");
        WebViewActivity web = follow(main, WebViewActivity.class);
        WebView view = (WebView) web.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        // The web screen's content fragment view is a WebView that loaded exactly the given URL
        // and has a WebViewClient set.
        assertEquals("https://example.com/page", shadowOf(view).getLastLoadedUrl());
        assertNotNull(shadowOf(view).getWebViewClient());
    }

    /**
     * Writes {key: list} as JSON, with single quotes in list turned into double quotes so the test
     * literals stay readable. It then points remoteconfig.file at the file, reloads the config and
     * idles the looper so work posted by the load runs.
     */
    private void remote(String key, String list) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), new JSONObject().put(key, list.replace('\'', '"')).toString().getBytes("UTF-8"));
        System.setProperty("remoteconfig.file", file.getPath());
        ForceUpdateBussiness.initRemoteConfig();
        ShadowLooper.idleMainLooper();
    }

    private static File drawing(String name) throws IOException {
        File dir = Utilities.getDrawingPath();
        // The mkdirs result is ignored because the folder already exists when a test adds a second
        // drawing.
        dir.mkdirs();
        File file = new File(dir, name);
        // Every drawing is a byte copy of the same PNG asset, whatever its name; Files.copy
        // without REPLACE_EXISTING throws if the file is already there.
        try (InputStream in = ApplicationApp.getInstance().getAssets().open("inspiration/inspiration_1.png")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    private static Activity openDrawing() {
        Activity art = open(R.id.main_my_art);
        ((RecyclerView) art.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        return follow(art, CateActivity.class);
    }

    private static Activity open(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so work MainActivity posts at startup runs before the click.
        ShadowLooper.idleMainLooper();
        main.findViewById(button).performClick();
        return follow(main, CateActivity.class);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // followed once; if nothing was started the null intent fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return next;
    }

    private static DialogFragment dialog(Activity activity) {
        // Both dialogs tested here are added under the tag "TAG"; null means none is shown.
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("TAG");
    }

    private static boolean shows(ViewPager pager, int wallpaper) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page whose left edge equals the pager's scroll offset is the one on screen, and
            // its bitmap must match the decoded resource pixel for pixel.
            if (page.getLeft() == pager.getScrollX()) {
                return ((BitmapDrawable) ((ImageView) page).getDrawable()).getBitmap()
                        .sameAs(BitmapFactory.decodeResource(pager.getResources(), wallpaper));
            }
        }
        // No page lines up with the scroll offset, as in the middle of a scroll.
        return false;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String toast() {
        // Toasts use a custom view holding a text id; getLatestToast returns null when none was
        // shown, and this then throws a NullPointerException.
        return text(ShadowToast.getLatestToast().getView().findViewById(R.id.text));
    }
}
