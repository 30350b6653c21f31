/*
 * Verifies the custom views after real inflation, measure and layout: square containers come out
 * with equal sides, and font-specific TextView subclasses hold the typefaces kept by the app's
 * FontBussiness. Gradient text views are checked for their colour and shader. The recursive find
 * helper collects every view of a type from a tree in depth-first order, and the first test relies
 * on that order to pair labels with categories. That test reaches the category screen by clicking
 * the main screen's play button and starting the recorded intent by hand; the second inflates a
 * fixed set of layouts at 300×600.
 */
package com.privivik.supercarcoloring;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.privivik.supercarcoloring.activities.CateActivity;
import com.privivik.supercarcoloring.activities.MainActivity;
import com.privivik.supercarcoloring.app.ApplicationApp;
import com.privivik.supercarcoloring.bussiness.FontBussiness;
import com.privivik.supercarcoloring.customview.AspectImageView;
import com.privivik.supercarcoloring.customview.FixedScrollingViewBehavior;
import com.privivik.supercarcoloring.customview.GradientTextView;
import com.privivik.supercarcoloring.customview.SquareRelativeLayout;
import com.privivik.supercarcoloring.customview.TextViewOpenSanLight;
import com.privivik.supercarcoloring.customview.TextViewOpenSanRegular;
import com.privivik.supercarcoloring.customview.TextViewOpenSanSemiBold;
import com.privivik.supercarcoloring.customview.TextViewToyTrain;
import com.privivik.supercarcoloring.model.ItemPhoto;
import com.privivik.supercarcoloring.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The custom views in the layouts. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    /**
     * The assertSame checks below need the views to hold these very Typeface objects, not equal
     * copies, so the expected values come from the app's single FontBussiness.
     */
    private final FontBussiness fonts = ApplicationApp.getInstance().getFontBussiness();

    /**
     * Pre-order walk: a view is added before its children, so the list follows the layout's tree
     * order. The list is filled in place and returned so a call can start from a new empty list.
     */
    private static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    @Test
    public void categoryScreenHasSquareCellsTheirFontsAndAListUnderTheBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The click only records the next intent under Robolectric, so the test builds
        // CateActivity from that intent itself.
        main.findViewById(R.id.main_play).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        CateActivity cate = Robolectric.buildActivity(CateActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        View root = cate.findViewById(R.id.content);

        List<SquareRelativeLayout> cells = find(root, SquareRelativeLayout.class, new ArrayList<>());
        // Each cell must be laid out with a nonzero width, so the width-equals-height check cannot
        // pass on an unmeasured 0×0 view.
        assertTrue(cells.size() >= 2);
        for (SquareRelativeLayout cell : cells) {
            assertTrue(cell.getWidth() > 0);
            assertEquals(cell.getWidth(), cell.getHeight());
        }
        List<ItemPhoto> categories = Utilities.getCategories();
        List<TextViewOpenSanSemiBold> names = find(root, TextViewOpenSanSemiBold.class, new ArrayList<>());
        // One semi-bold label per cell; with both lists in tree order, the i-th label must carry
        // the name of the i-th entry from Utilities.getCategories().
        assertEquals(cells.size(), names.size());
        for (int i = 0; i < names.size(); i++) {
            assertEquals(categories.get(i).name, names.get(i).getText().toString());
            assertSame(fonts.getOpenSanSemiBold(), names.get(i).getTypeface());
        }
        assertSame(fonts.getToyTrain(), find(root, TextViewToyTrain.class, new ArrayList<>()).get(0).getTypeface());

        View list = root.findViewById(R.id.swipe_refresh);
        ViewGroup coordinator = (ViewGroup) list.getParent();
        // The list begins where the coordinator's first child ends yet is as tall as the whole
        // coordinator, so it runs past the bottom by that child's height; the check after it
        // confirms the list carries FixedScrollingViewBehavior.
        assertEquals(coordinator.getChildAt(0).getBottom(), list.getTop());
        assertEquals(coordinator.getHeight(), list.getHeight());
        assertTrue(((CoordinatorLayout.LayoutParams) list.getLayoutParams()).getBehavior()
                instanceof FixedScrollingViewBehavior);
    }

    @Test
    public void layoutsUseTheCustomViewsWithTheirShapesFontsAndGradients() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] layouts = {R.layout.item_category, R.layout.adapter_wallpaper, R.layout.adapter_picture,
                R.layout.photo_item, R.layout.adapter_image_connect, R.layout.fragment_my_art,
                R.layout.fragment_more_game, R.layout.dialog_rate, R.layout.dialog_exit, R.layout.toast_layout};
        FrameLayout parent = new FrameLayout(activity);
        List<View> all = new ArrayList<>();
        for (int layout : layouts) {
            View v = activity.getLayoutInflater().inflate(layout, parent, false);
            // Exact 300×600 specs give every layout the same bounds; layout and draw then run each
            // view's own sizing and drawing code before its size and paint are read.
            v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 300, 600);
            v.draw(new Canvas(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888)));
            find(v, View.class, all);
        }
        int squares = 0;
        int orange = ContextCompat.getColor(activity, R.color.orange);
        int outline = ContextCompat.getColor(activity, R.color.select_picture_text_outline);
        for (View v : all) {
            // Only the first matching branch runs, so if one of these classes extended another,
            // the order of the instanceof tests would decide which checks apply.
            if (v instanceof SquareRelativeLayout || v instanceof AspectImageView) {
                squares++;
                assertEquals(v.getMeasuredWidth(), v.getMeasuredHeight());
            } else if (v instanceof TextViewOpenSanSemiBold) {
                assertSame(fonts.getOpenSanSemiBold(), ((TextView) v).getTypeface());
            } else if (v instanceof TextViewOpenSanRegular) {
                assertSame(fonts.getOpenSanRegular(), ((TextView) v).getTypeface());
            } else if (v instanceof TextViewOpenSanLight) {
                assertSame(fonts.getOpenSanLight(), ((TextView) v).getTypeface());
            } else if (v instanceof TextViewToyTrain) {
                assertSame(fonts.getToyTrain(), ((TextView) v).getTypeface());
                // Toy-train text keeps the orange colour while its paint also holds a
                // LinearGradient shader; GradientTextView keeps the outline colour with no shader
                // at all.
                assertEquals(orange, ((TextView) v).getCurrentTextColor());
                assertTrue(((TextView) v).getPaint().getShader() instanceof LinearGradient);
            } else if (v instanceof GradientTextView) {
                assertEquals(outline, ((TextView) v).getCurrentTextColor());
                assertNull(((TextView) v).getPaint().getShader());
            }
        }
        // Six square views in total across the ten layouts; adding or removing a square view in
        // any of them changes this count.
        assertEquals(6, squares);

        // A parent that only caps the height: the picture stays square within the given width
        View art = activity.getLayoutInflater().inflate(R.layout.fragment_my_art, parent, false);
        // Width is exact but height only capped (AT_MOST), and the assertions need share_image to
        // come out narrower than 300 while its width still equals its height.
        art.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        View image = art.findViewById(R.id.share_image);
        assertTrue(image.getMeasuredWidth() < 300);
        assertEquals(image.getMeasuredWidth(), image.getMeasuredHeight());
    }
}
