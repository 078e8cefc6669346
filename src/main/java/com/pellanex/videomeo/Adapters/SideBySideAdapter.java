/*
 * Shows the clips for a side-by-side video. Each row has a thumbnail, an options button and a
 * volume slider running from 0 to 1. Slider changes in the first two rows go to
 * AdjustmentController as volume 1 and volume 2, chosen by the row's current position. The options
 * button passes the list and the row's position to SideBySideActivity.showItemOptions, so the
 * context must be a SideBySideActivity.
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

import com.pellanex.videomeo.Activities.SideBySideActivity;
import com.pellanex.videomeo.R;
import com.pellanex.videomeo.model.AdjustmentController;
import com.pellanex.videomeo.model.SideBySideItem;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;

public class SideBySideAdapter extends RecyclerView.Adapter {

    public ArrayList<SideBySideItem> items;

    public Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SideBySideAdapter(Context context, ArrayList<SideBySideItem> items) {
        this.items = items;
        this.context = context;
        // Stable ids must be turned on before any observer is registered, which is why this call
        // sits in the constructor.
        setHasStableIds(true);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_image)
        ImageView iv_image;

        @BindView(R.id.buttonOptions)
        ImageView buttonOptions;

        @BindView(R.id.seekbar)
        BubbleSeekBar seekBar;

        /**
         * Last slider values this holder passed to the controller, one per volume.
         */
        float volume1;
        float volume2;
        /**
         * Fetched once per holder when it is created; every volume change from this row is written
         * to this object.
         */
        AdjustmentController adjuster = AdjustmentController.getInstance();

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            buttonOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SideBySideActivity) context).showItemOptions(items, getAdapterPosition());
                }
            });

            // The slider is set up once per holder. It runs from 0.0 to 1.0, reports float values,
            // and a touch on the track moves the thumb straight to that point.
            seekBar.getConfigBuilder()
                    .min(0.0F)
                    .max(1.0F)
                    .touchToSeek()
                    .floatType()
                    .build();
            seekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                @Override
                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                    // Position is read on each callback, so the row at 0 sets the first volume and
                    // the row at 1 sets the second. Rows from 2 on, and -1 while no position is
                    // known, change nothing. progressFloat is passed on unchanged.
                    if (getAdapterPosition() == 0) {
                        volume1 = progressFloat;
                        adjuster.setVolume1(volume1);
                    } else if (getAdapterPosition() == 1) {
                        volume2 = progressFloat;
                        adjuster.setVolume2(volume2);
                    }
                }

                // The release and final callbacks do nothing, because the volume already follows
                // every progress change above.
                @Override
                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                }

                @Override
                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                }
            });
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_by_side_item_new, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Rebinding changes only the thumbnail; the listeners and slider setup were done once in
        // the holder's constructor.
        holder.iv_image.setImageBitmap(items.get(position).getThumbnail());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
