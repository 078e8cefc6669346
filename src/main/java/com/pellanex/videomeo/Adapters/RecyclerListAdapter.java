/*
 * Backs a reorderable list of video thumbnails and reuses the concat_item row layout. A touch-down
 * on a thumbnail asks dragListener to start a drag for that holder. moveItem and removeItem, from
 * the ItemTouchAdapter interface, change the shared items list in place and tell the RecyclerView
 * which rows changed. highlight and unhighlight tint the row. The options button passes the list
 * and the row's current position to MergeActivity.showItemOptions, so the context must be a
 * MergeActivity.
 */
package com.pellanex.videomeo.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.Activities.MergeActivity;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.Utils.itemtouch.DragStartListener;
import com.pellanex.videomeo.Utils.itemtouch.Highlightable;
import com.pellanex.videomeo.Utils.itemtouch.ItemTouchAdapter;
import com.pellanex.videomeo.model.ThumbnailItem;

import java.util.ArrayList;

public class RecyclerListAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

    /**
     * Receives the request to start a drag. It is final and set once in the constructor.
     */
    private final DragStartListener dragListener;

    Context context;
    /**
     * Held by reference, so moves and removals made here also change the caller's list.
     */
    ArrayList<ThumbnailItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements Highlightable {

        @BindView(R.id.iv_image)
        ImageView iv_image;

        @BindView(R.id.buttonOptions)
        ImageView buttonOptions;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            buttonOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MergeActivity) context).showItemOptions(items, getAdapterPosition());
                }
            });
        }

        @Override
        public void highlight() {
            // Light gray marks the highlighted row.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void unhighlight() {
            // Color 0 is fully transparent, and setting it replaces whatever background the row
            // had before it was highlighted.
            itemView.setBackgroundColor(0);
        }
    }

    public RecyclerListAdapter(Context context,  DragStartListener dragListener, ArrayList<ThumbnailItem> items) {
        this.dragListener = dragListener;
        this.context = context;
        this.items = items;
    }


    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.concat_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindViewHolder(final ItemViewHolder holder, final int position) {
        holder.iv_image.setImageBitmap(items.get(position).getThumbnail());

        // A drag starts as soon as MotionEventCompat.getActionMasked(event) equals ACTION_DOWN. Returning false leaves the event
        // unconsumed, so other touch handling still runs.
        holder.iv_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public void removeItem(int position) {
        // Later items shift down by one, and notifyItemRemoved lets the RecyclerView animate just
        // this row. A position outside the list throws IndexOutOfBoundsException.
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // The item is taken out and put back at its new place, as the grid shows it: 0→3 moves
        // the first item to the fourth place and shifts 1 to 3 up by one.
        items.add(toPosition, items.remove(fromPosition));
        // Both positions are given, so the RecyclerView animates the single move instead of
        // redrawing every row.
        notifyItemMoved(fromPosition, toPosition);
        // Returns true whenever the list operations succeed; an out-of-range position throws
        // before this line.
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
