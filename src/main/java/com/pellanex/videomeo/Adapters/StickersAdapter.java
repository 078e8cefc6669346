/*
 * Shows a grid of sticker drawables, given as an array of resource ids with one row per id.
 * Picasso loads each row's image from its resource. A tap passes that row's resource id to
 * StickersActivity.addStickerFromResource, so the context must be a StickersActivity.
 */
package com.pellanex.videomeo.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.Activities.StickersActivity;
import com.pellanex.videomeo.R;
import com.squareup.picasso.Picasso;

public class StickersAdapter extends RecyclerView.Adapter {

    /**
     * Drawable resource ids indexed by adapter position; the array's length is the item count.
     */
    int[] stickerIds;
    Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StickerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public StickersAdapter(Context context, int[] stickerIds) {
        this.context = context;
        this.stickerIds = stickerIds;
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageViewSticker1)
        ImageView imageViewSticker;

        public StickerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            imageViewSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so the id sent is the one for the row as
                    // it stands now.
                    int stickerResource = stickerIds[getAdapterPosition()];
                    ((StickersActivity) context).addStickerFromResource(stickerResource);
                }
            });
        }
    }

    public StickerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    public void bindViewHolder(final StickerViewHolder holder, final int position) {
        // resize scales each sticker to exactly 150 by 150 pixels before display, and loading into
        // a recycled view cancels any earlier request for it.
        Picasso.get()
                .load(stickerIds[position])
                .resize(150, 150)
                .into(holder.imageViewSticker);
    }

    @Override
    public int getItemCount() {
        return stickerIds.length;
    }
}
