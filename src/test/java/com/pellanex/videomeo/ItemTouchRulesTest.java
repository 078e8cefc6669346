/*
 * Builds MergeActivity on one registered clip, then replaces its dynamic_grid adapter with one
 * over four ThumbnailItems whose paths are 0 to 3. The drag test checks ItemTouchCallback's flags,
 * highlight and move order. The spacing test traces GridSpacingItemDecoration over three columns,
 * and the last test binds two other adapters to the same grid. holder() returns null for rows not
 * laid out, so each adapter change is followed by idling the main looper.
 */
package com.pellanex.videomeo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.pellanex.videomeo.Activities.MergeActivity;
import com.pellanex.videomeo.Adapters.ConcatVideoAdapter;
import com.pellanex.videomeo.Adapters.RecyclerListAdapter;
import com.pellanex.videomeo.Adapters.RecyclerViewAdapter;
import com.pellanex.videomeo.Utils.decoration.GridSpacingItemDecoration;
import com.pellanex.videomeo.Utils.itemtouch.ItemTouchCallback;
import com.pellanex.videomeo.model.JoiningOption;
import com.pellanex.videomeo.model.ThumbnailItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The drag rules, the grid spacing and the other adapters, in MergeActivity's three-column grid of four items. */
@RunWith(RobolectricTestRunner.class)
public class ItemTouchRulesTest {
    private RecyclerView grid;
    private ArrayList<ThumbnailItem> items = new ArrayList<>();

    @Before
    public void setUp() {
        TestMedia.setUp();
        String uri = TestMedia.register(TestMedia.video("a.mp4", 64, 48, 1), true).toString();
        MergeActivity merge = Robolectric.buildActivity(MergeActivity.class, new Intent().putExtra("uri", uri)).setup().get();
        for (int i = 0; i < 4; i++) {
            ThumbnailItem item = new ThumbnailItem();
            item.setPath("" + i);
            items.add(item);
        }
        grid = merge.findViewById(R.id.dynamic_grid);
        // The adapter gets the test's own list, and the drag test reads that list back, so it
        // relies on moves reordering it in place.
        grid.setAdapter(new RecyclerListAdapter(merge, merge, items));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragMovesTheItemInAllDirectionsAndHighlightsIt() {
        ItemTouchCallback callback = new ItemTouchCallback((RecyclerListAdapter) grid.getAdapter());
        RecyclerView.ViewHolder first = holder(0);
        // Left and right are expected because the grid uses a GridLayoutManager, and the swipe
        // part is 0.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0), callback.getMovementFlags(grid, first));
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        // Starting a drag must paint the row light grey; clearView later sets it back to color 0,
        // fully transparent.
        assertEquals(Color.LTGRAY, ((ColorDrawable) first.itemView.getBackground()).getColor());
        // one row down: a move, not a swap
        assertTrue(callback.onMove(grid, first, holder(3)));
        ArrayList<String> order = new ArrayList<>();
        for (ThumbnailItem item : items) {
            order.add(item.getPath());
        }
        // Moving item 0 onto position 3 removes it and puts it last, shifting 1, 2 and 3 forward;
        // a swap would give 3, 1, 2, 0.
        assertEquals(Arrays.asList("1", "2", "3", "0"), order);
        callback.clearView(grid, first);
        assertEquals(0, ((ColorDrawable) first.itemView.getBackground()).getColor());
    }

    @Test
    public void spacingIsEqualWithAndWithoutTheEdge() {
        for (boolean edge : new boolean[]{true, false}) {
            // Three columns with 30 px spacing. With the edge, the columns get left/right insets
            // of 30/10, 20/20 and 10/30; without it, 0/20, 10/10 and 20/0. So each column's total
            // is equal, and neighbouring insets add up to 30.
            GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 30, edge);
            Rect[] r = new Rect[4];
            for (int p = 0; p < 4; p++) {
                // A fresh Rect per position matters because getItemOffsets sets top only for some
                // rows; state may be null, as the method never reads it.
                r[p] = new Rect();
                decoration.getItemOffsets(r[p], holder(p).itemView, grid, null);
            }
            int outer = edge ? 30 : 0;
            assertEquals(outer, r[0].left);
            assertEquals(outer, r[3].left);
            assertEquals(outer, r[2].right);
            assertEquals(30, r[0].right + r[1].left);
            assertEquals(30, r[1].right + r[2].left);
            assertEquals(r[0].left + r[0].right, r[1].left + r[1].right);
            assertEquals(r[0].left + r[0].right, r[2].left + r[2].right);
            // Position 1 is in the first row, so its top is 30 with the edge and 0 without.
            // Between rows the gap is 30 either way: bottom 30 plus top 0 with the edge, bottom 0
            // plus top 30 without.
            assertEquals(outer, r[1].top);
            assertEquals(30, r[0].bottom + r[3].top);
            assertEquals(outer, r[3].bottom);
        }
    }

    /** The strip marks only the tapped item, also once an item is put before it; the joining options show their names. */
    @Test
    public void stripAndOptionsBindTheirRows() {
        ConcatVideoAdapter strip = new ConcatVideoAdapter(grid.getContext(), items);
        grid.setAdapter(strip);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping position 3 and then inserting an item at 0 moves the tapped item to position 4.
        // None of positions 0 to 3 may now carry the marked color, so a mark tied to a position
        // would fail.
        holder(3).itemView.findViewById(R.id.iv_image).performClick();
        items.add(0, new ThumbnailItem());
        strip.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        int marked = grid.getResources().getColor(R.color.colorPrimary);
        for (int p = 0; p < 4; p++) {
            assertNotEquals(marked, ((ColorDrawable) holder(p).itemView.getBackground()).getColor());
        }
        // A one-option RecyclerViewAdapter must bind the option's name into the row's name view.
        grid.setAdapter(new RecyclerViewAdapter(Arrays.asList(new JoiningOption("End to End Joining", R.drawable.ic_more))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("End to End Joining", ((TextView) holder(0).itemView.findViewById(R.id.name)).getText().toString());
    }

    private RecyclerView.ViewHolder holder(int position) {
        return grid.findViewHolderForAdapterPosition(position);
    }
}
