/*
 * Lists JoiningOption entries. Each row shows the option's name and its image resource in a
 * circular image view. The options list is held by reference, and its size sets the row count.
 * Each bind also stores the bound option in selectedOption, so that field holds whichever row was
 * bound last, not a row the user picked.
 */
package com.pellanex.videomeo.Adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellanex.videomeo.R;
import com.pellanex.videomeo.model.JoiningOption;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter {

    private List<JoiningOption> options;
    JoiningOption selectedOption;

    public RecyclerViewAdapter(List<JoiningOption> options) {
        this.options = options;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_view)
        CircleImageView image;
        @BindView(R.id.name)
        TextView name;

        String [] titles = {"Side By Side Joining", "End to End Joining"} ;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


itemView.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
    }
});

        }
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



    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_listitems, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        // Logs on every bind, which happens each time a row scrolls into view or is refreshed.
        Log.d("RecyclerViewAdapter", "onBindViewHolder: called.");
        // Overwritten on each bind. For example, binding rows 0 then 1 leaves the option at
        // position 1 here.
        selectedOption = options.get(position);
        holder.name.setText(selectedOption.getName());
        // getImageResId must return a drawable resource id, which setImageResource loads directly
        // into the view.
        holder.image.setImageResource(selectedOption.getImageResId());

    }

    @Override
    public int getItemCount() {
        return options.size();
    }
}
