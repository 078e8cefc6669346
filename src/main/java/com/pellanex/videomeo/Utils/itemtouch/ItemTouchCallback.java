/*
 * Bridges ItemTouchHelper to an ItemTouchAdapter. Drags start only when the owner asks for them.
 * getMovementFlags allows vertical moves, and horizontal ones too in grids. onMove forwards both
 * adapter positions to moveItem. The selection hooks switch a Highlightable holder on and off
 * around each drag.
 */
package com.pellanex.videomeo.Utils.itemtouch;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag to reorder; the caller starts drags itself (DragStartListener). No swipes: removing there
 * would change only the adapter's list, not MergeActivity's videoPaths.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so onSwiped is never reached; horizontal drags are added only for a
        // GridLayoutManager, where neighbours also sit to the left and right.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The helper keeps the drag going only on true, so the result comes straight from
        // moveItem.
        return adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof Highlightable) {
            ((Highlightable) viewHolder).highlight();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first to reset the view, then the highlight is removed.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof Highlightable) {
            ((Highlightable) viewHolder).unhighlight();
        }
    }
}
