/*
 * Binds SpeedActivity to its layout by storing the seek bar, background image, save and back
 * buttons and player view in the activity's fields. It clears them on unbind, which may run only
 * once.
 */
package com.pellanex.videomeo.Activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.xw.repo.BubbleSeekBar;

public class SpeedActivity_ViewBinding implements Unbinder {
  private SpeedActivity target;

  public SpeedActivity_ViewBinding(SpeedActivity target, View source) {
    this.target = target;

    // Each view is required; the quoted field name goes into the error raised when the id is
    // missing from source or the view has another class.
    target.bubbleSeekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'bubbleSeekBar'", BubbleSeekBar.class);
    target.imageViewBackgroundBlurSpeed = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundBlurSpeed, "field 'imageViewBackgroundBlurSpeed'", ImageView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerSpeed, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    SpeedActivity target = this.target;
    // A null target means unbind already ran, so calling it again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bubbleSeekBar = null;
    target.imageViewBackgroundBlurSpeed = null;
    target.save = null;
    target.back = null;
    target.simpleExoPlayerView = null;
  }
}
