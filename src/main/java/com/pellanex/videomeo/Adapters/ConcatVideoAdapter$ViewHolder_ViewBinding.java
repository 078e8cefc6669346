/*
 * Finds a concat row's thumbnail image, frame and check box and stores them in the holder. unbind
 * nulls all three fields and drops the holder reference. Each id must exist with the matching view
 * type, or the constructor throws an exception naming the field.
 */
package com.pellanex.videomeo.Adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;

public class ConcatVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConcatVideoAdapter.ViewHolder target;

  public ConcatVideoAdapter$ViewHolder_ViewBinding(ConcatVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frameLayout'", FrameLayout.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ConcatVideoAdapter.ViewHolder target = this.target;
    // unbind may run only once: the first call sets target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.frameLayout = null;
    target.checkBox = null;
  }
}
