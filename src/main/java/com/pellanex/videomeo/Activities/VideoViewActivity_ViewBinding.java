/*
 * Binds the one PlayerView of VideoViewActivity to its field and clears it on unbind. A missing
 * view or wrong class throws at construction.
 */
package com.pellanex.videomeo.Activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class VideoViewActivity_ViewBinding implements Unbinder {
  private VideoViewActivity target;

  public VideoViewActivity_ViewBinding(VideoViewActivity target, View source) {
    this.target = target;

    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoviewActivity, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    VideoViewActivity target = this.target;
    // A second unbind throws because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleExoPlayerView = null;
  }
}
