/*
 * Shows a list of media items as a single-line grid. Each row shows an image that Glide loads from
 * the item's path, with the item's name beside it. The list is held by reference, so changes the
 * caller makes to it appear after the usual notify calls. Tapping a row's parent view passes the
 * row position, the whole list and the row's image view to GalleryActivity.showItemMenu, so the
 * context given to the constructor must be a GalleryActivity.
 */
package com.pellanex.videomeo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.Activities.GalleryActivity;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.model.MediaItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AdapterGridSingleLine extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   ArrayList<MediaItem> items;
    private Context context;

    public AdapterGridSingleLine(Context context,
            ArrayList<MediaItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_image_single_line, parent, false);
        return new OriginalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder original_holder = (OriginalViewHolder) holder;
            // Glide is tied to the adapter's context, and loading into a recycled image view
            // replaces any earlier request made for that view.
            Glide.with(context).load(items.get(position).getPath()).into(original_holder.image);
            original_holder.name.setText(items.get(position).getName());
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.lyt_parent)
        View lyt_parent;

        public OriginalViewHolder(View itemView) {
            super(itemView);
            // Binding must come before the listener below, because lyt_parent stays null until
            // ButterKnife fills it.
            ButterKnife.bind(this, itemView);
// getAdapterPosition is read at tap time rather than captured, so the position stays current after
// rows change.
lyt_parent.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        ((GalleryActivity) context).showItemMenu(getAdapterPosition(), items
                ,image);
    }
});
        }
    }
}
