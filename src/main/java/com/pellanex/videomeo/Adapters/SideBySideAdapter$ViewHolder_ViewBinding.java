/*
 * Finds a side-by-side row's thumbnail, seek bar and options button and stores them in the holder.
 * unbind nulls all three fields and drops the holder. Each id must exist with the matching type
 * (ImageView, BubbleSeekBar and ImageView), or the constructor throws.
 */
package com.pellanex.videomeo.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.xw.repo.BubbleSeekBar;

public class SideBySideAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SideBySideAdapter.ViewHolder target;

  public SideBySideAdapter$ViewHolder_ViewBinding(SideBySideAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iv_image = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'iv_image'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", BubbleSeekBar.class);
    target.buttonOptions = Utils.findRequiredViewAsType(source, R.id.buttonOptions, "field 'buttonOptions'", ImageView.class);
  }

  @Override
  public void unbind() {
    SideBySideAdapter.ViewHolder target = this.target;
    // unbind works once; a second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.seekBar = null;
    target.buttonOptions = null;
  }
}
