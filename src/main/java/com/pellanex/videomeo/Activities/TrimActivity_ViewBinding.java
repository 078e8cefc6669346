/*
 * Connects the seven TrimActivity views to its fields and clears them again. The constructor looks
 * up each view by id in the root view and checks its class; unbind nulls the activity reference
 * and every field, and it can succeed only once.
 */
package com.pellanex.videomeo.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.google.android.exoplayer2.ui.PlayerView;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class TrimActivity_ViewBinding implements Unbinder {
  private TrimActivity target;

  /**
   * Every lookup is required: a missing id or a different view class throws, and the quoted text
   * names the field in that error.
   */
  public TrimActivity_ViewBinding(TrimActivity target, View source) {
    this.target = target;

    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.backgroundImgBlur = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundBlur, "field 'backgroundImgBlur'", ImageView.class);
    target.tvright = Utils.findRequiredViewAsType(source, R.id.tvright, "field 'tvright'", TextView.class);
    target.tvleft = Utils.findRequiredViewAsType(source, R.id.tvvleft, "field 'tvleft'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backTrim, "field 'back'", ImageView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.saveTrim, "field 'save'", ImageView.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerTrim, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    TrimActivity target = this.target;
    // A repeated call fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangeSeekBar = null;
    target.backgroundImgBlur = null;
    target.tvright = null;
    target.tvleft = null;
    target.back = null;
    target.save = null;
    target.simpleExoPlayerView = null;
  }
}
