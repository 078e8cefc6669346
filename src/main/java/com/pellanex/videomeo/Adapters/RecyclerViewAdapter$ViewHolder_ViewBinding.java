/*
 * Finds a joining-option row's circular image and its name text and stores them in the holder.
 * unbind clears both fields and the holder reference. The image is looked up under the image_view
 * id and must be a CircleImageView, or the constructor throws.
 */
package com.pellanex.videomeo.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecyclerViewAdapter.ViewHolder target;

  public RecyclerViewAdapter$ViewHolder_ViewBinding(RecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    RecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
  }
}
