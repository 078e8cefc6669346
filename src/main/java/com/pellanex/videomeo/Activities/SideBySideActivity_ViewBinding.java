/*
 * Binds SideBySideActivity to its layout by finding five views in the inflated root and storing
 * them in the activity's fields. It clears those fields on unbind, which may run only once.
 */
package com.pellanex.videomeo.Activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;

public class SideBySideActivity_ViewBinding implements Unbinder {
  private SideBySideActivity target;

  public SideBySideActivity_ViewBinding(SideBySideActivity target, View source) {
    this.target = target;

    // Each view is required; the quoted field name goes into the error raised when the id is
    // missing or the view has another class.
    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
    target.bgblur = Utils.findRequiredViewAsType(source, R.id.bgBlurSideBySide, "field 'bgblur'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recycler_view1, "field 'recyclerview'", RecyclerView.class);
    target.addvideo = Utils.findRequiredViewAsType(source, R.id.addvideo, "field 'addvideo'", ImageView.class);
  }

  @Override
  public void unbind() {
    SideBySideActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.back = null;
    target.bgblur = null;
    target.recyclerview = null;
    target.addvideo = null;
  }
}
