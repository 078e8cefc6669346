package com.afollestad.a;

import android.support.v7.widget.RecyclerView;

public abstract class a_2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  @Override
  public void onBindViewHolder(VH holder, int position) {
    holder.itemView.setTag(holder);
  }
}
