// Stand-in for drag-select-recyclerview 0.x: the adapter base, which tags each row with its holder.
package com.afollestad.dragselectrecyclerview;

import android.support.v7.widget.RecyclerView;

public abstract class DragSelectRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  @Override
  public void onBindViewHolder(VH holder, int position) {
    holder.itemView.setTag(holder);
  }
}
