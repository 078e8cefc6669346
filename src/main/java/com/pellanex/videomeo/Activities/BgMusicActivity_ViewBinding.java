/*
 * Sets BgMusicActivity's four view fields by looking up their resource ids in the inflated layout
 * and casting each view to the field's type; unbind sets them back to null.
 */
package com.pellanex.videomeo.Activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class BgMusicActivity_ViewBinding implements Unbinder {
  private BgMusicActivity target;

  public BgMusicActivity_ViewBinding(BgMusicActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.backBgMusic, "field 'back'", ImageView.class);
    target.addmusic = Utils.findRequiredViewAsType(source, R.id.addmusic, "field 'addmusic'", ImageView.class);
    target.imageViewBackgroundBlur = Utils.findRequiredViewAsType(source, R.id.imageViewBackgroundBlurBgMusic, "field 'imageViewBackgroundBlur'", ImageView.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.simpleExoPlayerBgMusic, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    BgMusicActivity target = this.target;
    // Clears target before the fields, so a second unbind call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.addmusic = null;
    target.imageViewBackgroundBlur = null;
    target.simpleExoPlayerView = null;
  }
}
