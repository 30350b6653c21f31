/*
 * Checks that ContextMenuAdapter, given ItemContextMenu entries, fills a ListView with one row per
 * entry showing its text and image, reports each entry's action tag as its item id, and rebinds a
 * recycled row passed back to getView. The single test builds three entries and attaches the
 * adapter to a ListView set as the activity's content. It then lets the main looper lay the list
 * out and reads each row through the two id-lookup helpers at the bottom.
 */
package com.privivik.supercarcoloring;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privivik.supercarcoloring.adapter.ContextMenuAdapter;
import com.privivik.supercarcoloring.model.ItemContextMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The context-menu list shows its entries through ContextMenuHolder. */
@RunWith(RobolectricTestRunner.class)
public class ContextMenuTest {
    @Test
    public void threeEntriesShowThreeRowsAndAGivenBackRowIsReused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ItemContextMenu has no setter for its image, so the test puts it in the field.
        Field image = ItemContextMenu.class.getDeclaredField("mImage");
        // The field is private, so access must be opened before the set() calls in the loop, or
        // they throw IllegalAccessException.
        image.setAccessible(true);
        ArrayList<ItemContextMenu> items = new ArrayList<>();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            ItemContextMenu item = new ItemContextMenu();
            item.setText("Action " + i);
            // Tags 10, 11 and 12 differ from positions 0 to 2, so the getItemId check below can
            // tell an action tag from a row position.
            item.setActionTag(10 + i);
            image.set(item, new ColorDrawable(colors[i]));
            items.add(item);
        }
        ContextMenuAdapter adapter = new ContextMenuAdapter(activity);
        adapter.setListItem(items);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Runs the pending layout pass; before it the ListView has no child rows and getChildCount
        // would be 0.
        ShadowLooper.idleMainLooper();

        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("Action " + i, text(list.getChildAt(i)));
            assertSame(items.get(i).getImage(), drawable(list.getChildAt(i)));
            assertEquals(10 + i, adapter.getItemId(i));
        }
        // Row 0 is handed back as convertView for position 2. assertSame shows the adapter rebinds
        // the given view instead of inflating another, and the checks after it show the row now
        // holds entry 2's text and image.
        android.view.View row = list.getChildAt(0);
        assertSame(row, adapter.getView(2, row, list));
        assertEquals("Action 2", text(row));
        assertSame(items.get(2).getImage(), drawable(row));
    }

    /**
     * Both helpers look views up by the row layout's ids; a row lacking an id gives null and then
     * a NullPointerException on the next call.
     */
    private static String text(android.view.View row) {
        return ((TextView) row.findViewById(R.id.context_menu_text)).getText().toString();
    }

    private static Drawable drawable(android.view.View row) {
        return ((ImageView) row.findViewById(R.id.context_menu_image)).getDrawable();
    }
}
