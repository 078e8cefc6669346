/*
 * Finds a merge row's thumbnail and options button, both ImageViews, and stores them in the
 * holder. unbind clears both fields and the stored holder. A missing id or a wrong view type makes
 * the constructor throw.
 */
package com.pellanex.videomeo.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;

public class RecyclerListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RecyclerListAdapter.ItemViewHolder target;

  public RecyclerListAdapter$ItemViewHolder_ViewBinding(RecyclerListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.buttonOptions = Utils.findRequiredViewAsType(source, R.id.buttonOptions, "field 'buttonOptions'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecyclerListAdapter.ItemViewHolder target = this.target;
    // Calling unbind twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.buttonOptions = null;
  }
}
