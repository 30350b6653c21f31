/*
 * Drives the colouring screen end to end under Robolectric with native graphics. Each test opens
 * CateActivity on one picture through open(). It then feeds touches, mapping picture coordinates
 * to view pixels with at(), clicks the fragment's buttons and palette, and reads the renderer's
 * colouring layer by reflection to count pixels. Touches are handled on the main thread, and
 * drain() then waits for the GL thread, so each assertion sees a finished layer. The tests cover
 * fill, brush, eraser, undo, zoom and pan, palette and recent colours, saving and reopening,
 * sharing and My Art.
 */
package com.privivik.supercarcoloring;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.activities.SelectPictureActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.fragment.ColoringFragment;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.opengl.ColoringGLRenderer;
import com.privivik.supercarcoloring.util.Utilities;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The colouring screen, on the asset picture car/car_2.png: dark lines on transparent
 * ground. The GLSurfaceView's own GL thread runs the queued events (it takes them before it looks
 * for a surface), so the test waits for it; the surface size is handed to the renderer as the GL
 * thread would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp")
public class ColoringTest {
    /**
     * The picture every test opens, the asset car_2.png in the "car" folder.
     */
    private static final ItemPhoto PHOTO = new ItemPhoto(0, "car_2.png", "", "car");
    /**
     * Saved image names and the history preference key end in this hash, as the file paths and key
     * built below show.
     */
    private static final int TAG = "car_2.png".hashCode();
    /* The inside of the picture's window (a rectangle); below it lies the body, around (450, 450) */
    private static final int[] WINDOW = {309, 269, 591, 391};
    /**
     * The window bounds are inclusive: 591 - 309 + 1 = 283 columns by 391 - 269 + 1 = 123 rows, 34
     * 809 pixels. A fill of the window must colour exactly that many.
     */
    private static final int WINDOW_SIZE = 283 * 123;
    /**
     * The whole 896 by 896 layer, as inclusive corner coordinates for count().
     */
    private static final int[] ALL = {0, 0, 895, 895};

    /**
     * Kept so a test can pause, stop and destroy the activity and then call open() again.
     */
    private ActivityController<CateActivity> mController;
    private ColoringFragment mFragment;
    private GLSurfaceView mGl;
    private ColoringGLRenderer mRenderer;
    /**
     * Clock for the hand-made MotionEvents. Every gesture moves it forward, so down times never
     * repeat between gestures.
     */
    private long mTime = 100000;

    private void open() throws InterruptedException {
        // setup() takes the activity through create, start and resume with the intent for PHOTO.
        mController = Robolectric.buildActivity(CateActivity.class,
                CateActivity.getIntentColoring(ApplicationApp.getInstance(), PHOTO)).setup();
        // Lets posted fragment work finish before the fragment is looked up in R.id.content.
        ShadowLooper.idleMainLooper();
        mFragment = (ColoringFragment) mController.get().getSupportFragmentManager().findFragmentById(R.id.content);
        mGl = mFragment.getView().findViewById(R.id.coloring_view);
        // The renderer is a private field of the fragment. Reading it gives the very object the GL
        // thread draws with.
        mRenderer = ReflectionHelpers.getField(mFragment, "mRenderer");
        // Queued rather than called, so it runs on the GL thread after anything the fragment
        // queued during setup. It receives the view's laid-out size.
        mGl.queueEvent(() -> mRenderer.onSurfaceChanged(null, mGl.getWidth(), mGl.getHeight()));
        drain();
    }

    /* The GL thread runs queued events in order: once this one has run, all before it have */
    private void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Queued last, so the countdown happens only after every earlier GL event has run.
        mGl.queueEvent(done::countDown);
        // Fails within five seconds if the GL thread stalls, instead of hanging the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /* The colouring layer the renderer shows */
    private Bitmap layer() {
        return ReflectionHelpers.getField(mRenderer, "mColoringBitmap");
    }

    private float scale() {
        // mScale is the renderer's current zoom. It is 1 unzoomed, as the zoom test shows.
        return ReflectionHelpers.getField(mRenderer, "mScale");
    }

    /* Where the renderer draws picture point (px, py) in the GL view */
    private float[] at(float px, float py) {
        float sx = scale(), sy = scale();
        // Only the longer axis is shrunk by the aspect ratio, so the square picture keeps its
        // shape in both portrait and landscape.
        if (mGl.getWidth() > mGl.getHeight()) {
            sx /= mRenderer.getAspectRatio();
        } else {
            sy /= mRenderer.getAspectRatio();
        }
        // Picture x 0..896 becomes -1..1 through px / 448 - 1, is scaled, then shifted by the pan.
        // Column 448 lands on totalDistanceX, the view centre when there is no pan.
        float gx = sx * (px / 448 - 1) + mRenderer.getTotalDistanceX();
        // GL y points up and picture y points down, hence the minus. Row 0 maps to +sy, the top.
        float gy = -sy * (py / 448 - 1) + mRenderer.getTotalDistanceY();
        // GL -1..1 becomes view pixels: gx = -1 gives x 0 and gx = 1 gives the full width. gy = 1
        // gives y 0, the top edge.
        return new float[]{(gx + 1) / 2 * mGl.getWidth(), (1 - gy) / 2 * mGl.getHeight()};
    }

    /* One finger: down at the first point, moves, up at the last */
    private void touch(float[]... points) throws InterruptedException {
        // All events of one gesture share this down time, and each event comes 20 ms after the one
        // before.
        long down = mTime += 1000;
        for (int i = 0; i < points.length; i++) {
            // With only two points, a tap, there is a DOWN and an UP and no MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            mGl.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, points[i][0], points[i][1], 0));
        }
        // Touch handling runs on the main thread and may queue GL work. Idling first and then
        // draining makes both finish before the caller reads the layer.
        ShadowLooper.idleMainLooper();
        drain();
    }

    private void tap(float px, float py) throws InterruptedException {
        float[] p = at(px, py);
        // The same point for down and up, with no move between, makes a tap rather than a drag.
        touch(p, p);
    }

    /* A finger drawn along picture row y from x 200 to 700 */
    private void stroke(int y) throws InterruptedException {
        float[][] points = new float[26][];
        for (int i = 0; i < points.length; i++) {
            // Twenty-six points 20 picture pixels apart: x 200, 220, ..., 700.
            points[i] = at(200 + 20 * i, y);
        }
        touch(points);
    }

    /* Two fingers (pointer ids 0 and 1) */
    private void fingers(int action, long down, float[]... p) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[p.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[p.length];
        for (int i = 0; i < p.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the array order, so the second point is pointer 1.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = p[i][0];
            coords[i].y = p[i][1];
        }
        // Every call moves the clock 20 ms. Precision is 1 on both axes, and meta state, buttons,
        // device, edge flags, source and flags are all 0.
        mGl.dispatchTouchEvent(MotionEvent.obtain(down, mTime += 20, action, p.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private View view(int id) {
        return mFragment.getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /* Pixels of the colour in the rectangle {x0, y0, x1, y1} of the layer */
    private int count(int color, int[] r) {
        int[] pixels = new int[896 * 896];
        // The whole layer is read each time, and only the inclusive rectangle is counted.
        layer().getPixels(pixels, 0, 896, 0, 0, 896, 896);
        int n = 0;
        for (int y = r[1]; y <= r[3]; y++) {
            for (int x = r[0]; x <= r[2]; x++) {
                // The match is on the exact ARGB value, so a pixel that differs only in alpha does
                // not count.
                n += pixels[y * 896 + x] == color ? 1 : 0;
            }
        }
        return n;
    }

    private int pixel(int x, int y) {
        return layer().getPixel(x, y);
    }

    /* Answers the open confirmation dialog, checking its title */
    private void answer(int title, boolean yes) {
        ShadowLooper.idleMainLooper();
        // The confirmation is the fragment tagged "TAG". Its title must match the expected string.
        View dialog = mController.get().getSupportFragmentManager().findFragmentByTag("TAG").getView();
        assertEquals(mController.get().getString(title), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Yes is the view with id exit and no the view with id rate.
        dialog.findViewById(yes ? R.id.exit : R.id.rate).performClick();
        ShadowLooper.idleMainLooper();
    }

    /* Clicks palette colour n (two a row) and gives it */
    private int palette(int n) {
        RecyclerView list = (RecyclerView) view(R.id.recyleview);
        // Each list row holds two swatches, view1 for even n and view2 for odd n. For example, n =
        // 2 is row 1, view1.
        View swatch = list.getChildAt(n / 2).findViewById(n % 2 == 0 ? R.id.view1 : R.id.view2);
        swatch.performClick();
        ShadowLooper.idleMainLooper();
        // The swatch's tag carries its colour, which the tests then expect in the layer.
        return (int) swatch.getTag();
    }

    private int blue() {
        // The fill colour before any palette pick, as the first fill in each test shows.
        return mController.get().getResources().getColor(R.color.blue);
    }

    private void assertBars(int color) {
        // Both bars must have taken the current colour as a plain ColorDrawable.
        assertEquals(color, ((ColorDrawable) view(R.id.coloring_settings).getBackground()).getColor());
        assertEquals(color, ((ColorDrawable) view(R.id.coloring_pencils).getBackground()).getColor());
    }

    /* The colours the three recent slots show */
    private void assertRecent(int... colors) {
        int[] ids = {R.id.last_1, R.id.last_2, R.id.last_3};
        for (int i = 0; i < 3; i++) {
            // Each slot's image is a GradientDrawable whose fill colour is the stored recent
            // colour.
            assertEquals(colors[i], ((GradientDrawable) ((ImageView) view(ids[i])).getDrawable()).getColor().getDefaultColor());
        }
    }

    private static Bitmap draw(Drawable drawable) {
        // Draws a drawable, such as a grid tile, at the picture's 896 pixel size, so its pixels
        // can be compared at picture coordinates.
        Bitmap bitmap = Bitmap.createBitmap(896, 896, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 896, 896);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Intent next(android.app.Activity activity) {
        // Takes the next started intent off the shadow's record, so a second call gives the one
        // after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fillColoursTheTappedRegionBackstepRestoresDeleteClears() throws Exception {
        open();
        // The default blue fills the window.
        tap(450, 330);
        assertEquals(WINDOW_SIZE, count(blue(), WINDOW));
        // The count is the same over the window and over the whole layer, so the fill stopped at
        // the window's lines.
        assertEquals(WINDOW_SIZE, count(blue(), ALL));
        int red = palette(0);
        // (400, 300) lies in the same window. The red fill recolours the blue region in place,
        // leaving no blue anywhere.
        tap(400, 300);
        assertEquals(WINDOW_SIZE, count(red, ALL));
        // One backstep undoes only the newest fill, red, and brings the blue back.
        click(R.id.backstep);
        assertEquals(WINDOW_SIZE, count(blue(), WINDOW));
        assertEquals(WINDOW_SIZE, count(blue(), ALL));

        click(R.id.coloring_delete);
        // Answering no leaves the layer as it was.
        answer(R.string.remove_color, false);
        assertEquals(WINDOW_SIZE, count(blue(), ALL));
        click(R.id.coloring_delete);
        answer(R.string.remove_color, true);
        // Answering yes clears every pixel to 0, fully transparent.
        assertEquals(896 * 896, count(0, ALL));
    }

    @Test
    public void withoutAPictureTheScreenClosesAndSavesNothing() {
        Intent intent = CateActivity.getIntentColoring(ApplicationApp.getInstance(), null);
        // With a null picture the activity finishes during setup. Closing it leaves no saved
        // colour layer for PHOTO's hash.
        ActivityController<CateActivity> controller = Robolectric.buildActivity(CateActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertFalse(new File(new File(ApplicationApp.getInstance().getFilesDir(), "images"), "image_" + TAG + ".png").exists());
    }

    @Test
    public void brushDrawsAtTheChosenSizeEraserClears() throws Exception {
        open();
        int red = palette(0);
        click(R.id.coloring_brush);
        // The brush button opens the size panel.
        assertEquals(View.VISIBLE, view(R.id.coloring_pencils_size).getVisibility());
        click(R.id.coloring_pencils_size_5);
        stroke(450);
        // This is a column through x 450 crossing the stroke at row 450. Size 5 paints 50 of its
        // rows, and size 1 below paints 10.
        assertEquals(50, count(red, new int[]{450, 300, 450, 600}));
        click(R.id.coloring_brush);
        click(R.id.coloring_pencils_size_1);
        stroke(530);
        assertEquals(10, count(red, new int[]{450, 500, 450, 600}));
        // Untouched: above the strokes and the left end beyond the round cap
        assertEquals(0, count(red, new int[]{0, 0, 895, 420}) + count(red, new int[]{0, 0, 170, 895}));

        // Size 5 is chosen again, so the eraser band is far thicker than the 10-row line at row
        // 530 it runs over.
        click(R.id.coloring_eraser);
        click(R.id.coloring_pencils_size_5);
        stroke(530);
        // Gone below row 480 (anti-aliasing may leave an alpha of 1 of 255)
        for (int y = 480; y < 896; y++) {
            for (int x = 0; x < 896; x++) {
                assertTrue(Color.alpha(pixel(x, y)) <= 1);
            }
        }
        // The first stroke lies above the eraser's band and keeps all 50 of its rows.
        assertEquals(50, count(red, new int[]{450, 300, 450, 600}));
    }

    @Test
    public void afterZoomTapAndPanFillsLandUnderTheFinger() throws Exception {
        open();
        click(R.id.coloring_zoom);
        // In zoom mode this tap zooms to scale 5 about the tapped point.
        tap(450, 330);
        assertEquals(5f, scale(), 0f);
        // The tapped point is now in the middle of the view
        float[] centre = {mGl.getWidth() / 2f, mGl.getHeight() / 2f};
        click(R.id.coloring_fill);
        // In fill mode a tap at the view centre reaches the window's pixels, just as the unzoomed
        // tap did.
        touch(centre, centre);
        assertEquals(WINDOW_SIZE, count(blue(), ALL));

        float[] body = at(450, 450);
        float[] end = {centre[0] + 40, centre[1] - 150};
        // This is a drag, not a tap, so it pans: the body point moves by exactly the finger's
        // travel, (+40, -150).
        touch(centre, new float[]{centre[0] + 20, centre[1] - 75}, end, end);
        float[] moved = at(450, 450);
        assertEquals(body[0] + 40, moved[0], 0.01f);
        assertEquals(body[1] - 150, moved[1], 0.01f);
        int red = palette(0);
        // A tap at the body's new place fills the body red, and the window keeps its blue.
        touch(moved, moved);
        assertEquals(red, pixel(450, 450));
        assertEquals(WINDOW_SIZE, count(blue(), ALL));

        click(R.id.coloring_zoom);
        // In zoom mode a tap while zoomed returns the scale to 1.
        touch(centre, centre);
        assertEquals(1f, scale(), 0f);
        click(R.id.coloring_fill);
        // The fill colour stays red after leaving zoom, and the lower-left region takes it.
        tap(250, 650);
        assertEquals(red, pixel(250, 650));
    }

    @Test
    public void paletteRecentSlotAndCustomColourSetTheFillAndTintTheBars() throws Exception {
        open();
        // Picking c a second time adds nothing, because it is already the newest, so the slots
        // read newest first: c, b, a.
        int a = palette(0), b = palette(1), c = palette(2);
        palette(2);
        assertRecent(c, b, a);
        tap(450, 330);
        assertEquals(WINDOW_SIZE, count(c, WINDOW));
        assertBars(c);

        // Picking the oldest slot sets the fill colour to a and leaves the slot order as it was.
        click(R.id.last_3);
        tap(450, 330);
        assertEquals(WINDOW_SIZE, count(a, WINDOW));
        assertBars(a);
        assertRecent(c, b, a);

        click(R.id.color_picker);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View wheel = shadowOf(dialog).getView();
        long t = mTime += 1000;
        // Straight below the middle: the fourth of the twelve hues, 90 degrees
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, wheel.getHeight() - 1, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        int green = Color.HSVToColor(new float[]{90, 1, 1});
        tap(450, 330);
        assertEquals(WINDOW_SIZE, count(green, WINDOW));
        assertBars(green);
        // The custom colour enters the recent slots at the front, and a drops out.
        assertRecent(green, c, b);

        // The recent colours survive closing the screen and opening it again.
        mController.pause().stop().destroy();
        open();
        assertRecent(green, c, b);
    }

    @Test
    public void backSavesTheLayersAndHistoryReopeningRestoresThemAndTheTile() throws Exception {
        open();
        tap(450, 330);
        int red = palette(0);
        tap(450, 450);
        mController.get().onBackPressed();
        // Confirming the back dialog saves and closes the screen.
        answer(R.string.title_back, true);
        assertTrue(mController.get().isFinishing());
        File dir = new File(ApplicationApp.getInstance().getFilesDir(), "images");
        Bitmap colours = BitmapFactory.decodeFile(new File(dir, "image_" + TAG + ".png").getPath());
        // The colour file holds only the colour layer: 0 on the line at (300, 330) and on the
        // untouched ground at (450, 100).
        assertArrayEquals(new int[]{blue(), red, 0, 0},
                new int[]{colours.getPixel(450, 330), colours.getPixel(450, 450), colours.getPixel(300, 330), colours.getPixel(450, 100)});
        Bitmap full = BitmapFactory.decodeFile(new File(dir, "image_full" + TAG + ".png").getPath());
        // The full image lays the lines, 0xff202020, and white ground under the colours.
        assertArrayEquals(new int[]{blue(), red, 0xff202020, Color.WHITE},
                new int[]{full.getPixel(450, 330), full.getPixel(450, 450), full.getPixel(300, 330), full.getPixel(450, 100)});
        String history = ApplicationApp.getInstance().getSharedPreferences("HistoryState", 0).getString("history_" + TAG, "");
        // One history entry for each of the two fills.
        assertEquals(2, new JSONArray(history).length());
        mController.pause().stop().destroy();

        open();
        assertEquals(blue(), pixel(450, 330));
        assertEquals(red, pixel(450, 450));
        // The restored history undoes newest first: the body goes, and the window stays.
        click(R.id.backstep);
        assertEquals(0, pixel(450, 450));
        assertEquals(blue(), pixel(450, 330));
        click(R.id.backstep);
        assertEquals(0, pixel(450, 330));

        // The picture's tile in its grid (page 6, the "car" folder, second picture)
        SelectPictureActivity grid = Robolectric.buildActivity(SelectPictureActivity.class,
                new Intent(ApplicationApp.getInstance(), SelectPictureActivity.class).putExtra("KEY_DATA", 6)).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = grid.findViewById(R.id.select_picture_pager);
        // instantiateItem builds page 6's fragment. The picture sits at adapter position 1 of its
        // grid.
        RecyclerView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 6)).getView().findViewById(R.id.recycler_view);
        ImageView tile = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pic);
        // The tile loads later. The loop polls for up to 100 rounds of 20 ms, idling the looper
        // each time.
        for (int i = 0; i < 100 && tile.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bitmap shown = draw(tile.getDrawable());
        // The tile shows the saved colours over white ground.
        assertArrayEquals(new int[]{blue(), red, Color.WHITE},
                new int[]{shown.getPixel(450, 330), shown.getPixel(450, 450), shown.getPixel(450, 100)});
    }

    @Test
    public void doneOpensTheShareScreenAndFillsMyArtShareDoesNot() throws Exception {
        open();
        tap(450, 330);
        click(R.id.coloring_share);
        // The share screen is built from the intent the colouring screen started.
        CateActivity share = Robolectric.buildActivity(CateActivity.class, next(mController.get())).setup().get();
        ShadowLooper.idleMainLooper();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        assertEquals(blue(), shown.getPixel(450, 330));
        // Share alone writes nothing into the drawing folder. list() gives null there, as
        // File.list does when the folder does not exist.
        assertNull(Utilities.getDrawingPath().list());
        share.findViewById(R.id.share_button).performClick();
        Intent chooser = next(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share stream is a content URI naming the full image under this picture's hash.
        assertEquals("content://com.privivik.supercarcoloring/images/image_full" + TAG + ".png",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("image/png", send.getType());
        share.findViewById(R.id.share_back).performClick();
        assertTrue(share.isFinishing());

        click(R.id.coloring_done);
        // Confirming Done closes the screen. The activity it started is then set up so its work
        // runs.
        answer(R.string.title_done, true);
        assertTrue(mController.get().isFinishing());
        Robolectric.buildActivity(CateActivity.class, next(mController.get())).setup();
        ShadowLooper.idleMainLooper();
        File[] art = Utilities.getDrawingPath().listFiles();
        assertEquals(1, art.length);
        File full = new File(new File(ApplicationApp.getInstance().getFilesDir(), "images"), "image_full" + TAG + ".png");
        // The single My Art file is a byte-for-byte copy of the full image.
        assertArrayEquals(Files.readAllBytes(full.toPath()), Files.readAllBytes(art[0].toPath()));
        CateActivity myArt = Robolectric.buildActivity(CateActivity.class,
                new Intent(ApplicationApp.getInstance(), CateActivity.class).putExtra("TYPE", 4)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((RecyclerView) myArt.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void fillsStopAtLinesAndTapsOffThePictureAreDropped() throws Exception {
        open();
        // The ground round the car reaches all four edges of the 896-pixel picture
        tap(450, 100);
        // The ground fill reaches all four corners but not the window, its line or the lower-left
        // region.
        assertArrayEquals(new int[]{blue(), blue(), blue(), blue(), 0, 0, 0},
                new int[]{pixel(0, 0), pixel(895, 0), pixel(0, 895), pixel(895, 895), pixel(300, 330), pixel(450, 330), pixel(250, 650)});
        int ground = count(blue(), ALL);
        // Above and below the picture (it is a square in the middle of the tall view)
        touch(new float[]{160, 2}, new float[]{160, 2});
        touch(new float[]{160, mGl.getHeight() - 2}, new float[]{160, mGl.getHeight() - 2});
        assertEquals(ground, count(blue(), ALL));
        // They left no history: one backstep undoes the ground
        click(R.id.backstep);
        assertEquals(0, count(blue(), ALL));
        // (300, 330) is on a line, and the filler never crosses line pixels, so this fill colours
        // nothing.
        tap(300, 330);
        assertEquals(0, count(blue(), ALL));

        // The new qualifiers apply to activities built after this call, so open() builds a
        // landscape screen.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        open();
        assertTrue(mGl.getWidth() > mGl.getHeight());
        tap(450, 330);
        // x 2 is beside the picture in landscape, so this tap is dropped and the window alone
        // stays blue.
        touch(new float[]{2, mGl.getHeight() / 2f}, new float[]{2, mGl.getHeight() / 2f});
        assertEquals(WINDOW_SIZE, count(blue(), WINDOW));
        assertEquals(WINDOW_SIZE, count(blue(), ALL));
    }

    @Test
    public void backstepUndoesFillsNewestFirstAndNotStrokes() throws Exception {
        open();
        // Three fills follow: blue window, b window, then c body. After them comes a c brush
        // stroke along row 150.
        tap(450, 330);
        int b = palette(0);
        tap(450, 330);
        int c = palette(1);
        tap(450, 450);
        click(R.id.coloring_brush);
        stroke(150);
        int[] sky = {0, 0, 895, 200};
        int strokes = count(c, sky);
        assertTrue(strokes > 0);
        // The first backstep removes the body fill even though the stroke is newer, so strokes are
        // not in the undo history.
        click(R.id.backstep);
        assertEquals(0, pixel(450, 450));
        assertEquals(WINDOW_SIZE, count(b, WINDOW));
        click(R.id.backstep);
        assertEquals(WINDOW_SIZE, count(blue(), WINDOW));
        click(R.id.backstep);
        // The third backstep clears the window's blue. The fourth finds no fill left to undo.
        click(R.id.backstep);
        // Rows 201..895 make 695 full rows, all transparent again.
        assertEquals(896 * 695, count(0, new int[]{0, 201, 895, 895}));
        // The stroke in the top band is untouched by every backstep.
        assertEquals(strokes, count(c, sky));
    }

    @Test
    public void recentSlotsStartEmptyAddRepeatsOfOlderColoursAndShowAStoredEmptyListWhite() throws Exception {
        open();
        // An empty slot changes nothing, so the fill stays the default blue.
        click(R.id.last_1);
        tap(450, 330);
        assertEquals(WINDOW_SIZE, count(blue(), WINDOW));
        int a = palette(0), b = palette(1);
        palette(0);
        // Picking a again after b adds a second slot for it, because a is not the newest.
        assertRecent(a, b, a);
        mController.pause().stop().destroy();

        // A stored empty JSON list leaves all three slots white.
        ApplicationApp.getInstance().getSharePref().putString("KEYCOLORPIK", "[]");
        open();
        assertRecent(Color.WHITE, Color.WHITE, Color.WHITE);
    }

    @Test
    public void pinchZoomsAndItsDragMovesThePictureWithTheFingers() throws Exception {
        open();
        click(R.id.coloring_zoom);
        float cx = mGl.getWidth() / 2f, cy = mGl.getHeight() / 2f;
        long down = mTime += 1000;
        // The second finger's index, shifted into place for the POINTER_DOWN and POINTER_UP
        // actions.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        fingers(MotionEvent.ACTION_DOWN, down, new float[]{cx - 90, cy});
        fingers(MotionEvent.ACTION_POINTER_DOWN | second, down, new float[]{cx - 90, cy}, new float[]{cx + 90, cy});
        for (int i = 1; i <= 6; i++) {
            // The fingers spread from 180 to 300 pixels apart over six moves, and scale rises past
            // 1.3.
            fingers(MotionEvent.ACTION_MOVE, down, new float[]{cx - 90 - 10 * i, cy}, new float[]{cx + 90 + 10 * i, cy});
        }
        drain();
        assertTrue(scale() > 1.3f);
        float[] before = at(450, 330);
        for (int i = 1; i <= 6; i++) {
            // Both fingers keep their spacing and move together. The last move is 30 right and 60
            // down, and the picture follows exactly that.
            fingers(MotionEvent.ACTION_MOVE, down, new float[]{cx - 150 + 5 * i, cy + 10 * i}, new float[]{cx + 150 + 5 * i, cy + 10 * i});
        }
        drain();
        float[] after = at(450, 330);
        assertEquals(before[0] + 30, after[0], 0.01f);
        assertEquals(before[1] + 60, after[1], 0.01f);
        fingers(MotionEvent.ACTION_POINTER_UP | second, down, new float[]{cx - 120, cy + 60}, new float[]{cx + 180, cy + 60});
        fingers(MotionEvent.ACTION_UP, down, new float[]{cx - 120, cy + 60});
        ShadowLooper.idleMainLooper();
        click(R.id.coloring_fill);
        // After the pinch and its lift, a fill tap at the mapped window point still fills only the
        // window.
        tap(450, 330);
        assertEquals(WINDOW_SIZE, count(blue(), ALL));
    }
}
