/*
 * Shows video thumbnails in a drag-select grid and tracks a single selected row. The selections
 * list holds one 0 or 1 per item and is rebuilt in bindViewHolder whenever its size differs from
 * the item count. Tapping a thumbnail marks that position 1 and every other position 0, then
 * redraws every row. Each row then shows the primary color and a checked box if it is selected,
 * and white otherwise. selectedPosition is written only from the check box listener when a box
 * becomes checked.
 */
package com.pellanex.videomeo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerViewAdapter;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.model.ThumbnailItem;

import java.util.ArrayList;

public class ConcatVideoAdapter extends DragSelectRecyclerViewAdapter {

    ArrayList<ThumbnailItem> items;
    Context context;
    int selectedPosition;
    /**
     * Parallel to items by index: 1 marks the selected row and 0 any other row. It starts empty,
     * so the first bind fills it.
     */
    private ArrayList<Integer> selections = new ArrayList<>();

    public ConcatVideoAdapter(Context context, ArrayList<ThumbnailItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns this adapter's ViewHolder through
        // createItemViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.iv_image)
        ImageView iv_image;
        @BindView(R.id.frame)
        FrameLayout frameLayout;
        @BindView(R.id.checkbox)
        CheckBox checkBox;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The check box is hidden, so the frame color is what shows the selection, while the
            // box's checked state is still kept in step.
            checkBox.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so no click event follows it.
            Toast.makeText(context, "OnLongPressListener", Toast.LENGTH_LONG).show();
            return true;
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.concat_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(final ViewHolder holder, final int position) {
        // The drag-select base class gets its own bind call before this row's views are set.
        super.onBindViewHolder(holder, position);
        // check for updated selections if number does not match
        if (selections.size() != items.size()) {
            // A size mismatch, for example 3 entries after the list grew to 5, resets every entry
            // to 0, so any earlier selection is lost.
            initSelections();
        }

        holder.iv_image.setImageBitmap(items.get(position).getThumbnail());

        // selections holds Integer objects; comparing with the int literal 1 unboxes the value, so
        // the check compares numbers, not references.
        if (selections.get(position) == 1) {
            holder.checkBox.setChecked(true);
            holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.checkBox.setChecked(false);
            holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Each bind installs a new listener that captures this call's position. For example, a tap
        // at position 2 of 4 leaves selections as 0,0,1,0. notifyDataSetChanged then rebinds all
        // rows, so every frame is recolored from selections.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < selections.size(); i++) {
                    if (i == position) {
                        selections.set(i, 1);
                        holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        selections.set(i, 0);
                        holder.frameLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
                notifyDataSetChanged();
            }
        });

// Set listener
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // Only a check records a position; unchecking leaves selectedPosition as it
                    // was.
                    selectedPosition = position;
                }
            }
        });


    }


    /**
     * Refills selections with one 0 per item, so the result is all-unselected and the right length.
     */
    public void initSelections() {
        selections.clear();
        for (int i = 0; i < items.size(); i++) {
            selections.add(0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
