/*
 * Performs ButterKnife's view binding for MergeActivity: the constructor looks up each of the five
 * views by id in the given root and stores it in the activity's fields, and unbind clears them.
 * Each lookup is required, so a missing id or a view of another type fails during binding.
 */
package com.pellanex.videomeo.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;

public class MergeActivity_ViewBinding implements Unbinder {
  private MergeActivity target;

  public MergeActivity_ViewBinding(MergeActivity target, View source) {
    this.target = target;

    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.imageViewBlur = Utils.findRequiredViewAsType(source, R.id.bgBlurMerge, "field 'imageViewBlur'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.dynamic_grid, "field 'recyclerView'", RecyclerView.class);
    target.addvideo = Utils.findRequiredViewAsType(source, R.id.pick, "field 'addvideo'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    MergeActivity target = this.target;
    // The target is dropped on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.imageViewBlur = null;
    target.recyclerView = null;
    target.addvideo = null;
    target.back = null;
  }
}
