/*
 * Connects a ReverseActivity to its layout. It finds five views in the inflated root and stores
 * them in the activity's fields, then sets those fields back to null on unbind. The constructor
 * needs a source that already holds the layout, and unbind may run only once.
 */
package com.pellanex.videomeo.Activities;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class ReverseActivity_ViewBinding implements Unbinder {
  private ReverseActivity target;

  public ReverseActivity_ViewBinding(ReverseActivity target, View source) {
    this.target = target;

    // Each lookup is required. The quoted field name goes into the error raised when the id is
    // absent from source or the view has another class.
    target.save = Utils.findRequiredViewAsType(source, R.id.saveReverse, "field 'save'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backReverse, "field 'back'", ImageView.class);
    target.backgroundImgBlur = Utils.findRequiredViewAsType(source, R.id.backgroundImgBlur, "field 'backgroundImgBlur'", ImageView.class);
    target.checkBoxAudio = Utils.findRequiredViewAsType(source, R.id.checkBoxAudio, "field 'checkBoxAudio'", AppCompatCheckBox.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.player_reverse_video, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    ReverseActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.back = null;
    target.backgroundImgBlur = null;
    target.checkBoxAudio = null;
    target.simpleExoPlayerView = null;
  }
}
