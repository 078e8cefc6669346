/*
 * Binds the nine views that IncreaseAudioActivity uses: its sliders, buttons, song label,
 * background image and video player view. Each id is looked up in the given root view and cast to
 * the field's type. ButterKnife's required lookup throws if an id is missing or the view has
 * another type, naming the field in its message. unbind sets all nine fields back to null and
 * drops the target.
 */
package com.pellanex.videomeo.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellanex.videomeo.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.xw.repo.BubbleSeekBar;

public class IncreaseAudioActivity_ViewBinding implements Unbinder {
  private IncreaseAudioActivity target;

  public IncreaseAudioActivity_ViewBinding(IncreaseAudioActivity target, View source) {
    this.target = target;

    target.cancelmusic = Utils.findRequiredViewAsType(source, R.id.musiccancel, "field 'cancelmusic'", ImageView.class);
    target.musicname = Utils.findRequiredViewAsType(source, R.id.musicname, "field 'musicname'", TextView.class);
    target.musicPlayPause = Utils.findRequiredViewAsType(source, R.id.musicPlayPause, "field 'musicPlayPause'", ImageView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.saveIncrBg, "field 'save'", ImageView.class);
    target.videoVolseekbar = Utils.findRequiredViewAsType(source, R.id.videoVolseekbar, "field 'videoVolseekbar'", BubbleSeekBar.class);
    target.musciVolSeekbar = Utils.findRequiredViewAsType(source, R.id.musciVolSeekbar, "field 'musciVolSeekbar'", BubbleSeekBar.class);
    target.backgroundImgIncrAudio = Utils.findRequiredViewAsType(source, R.id.backgroundImgIncrAudio, "field 'backgroundImgIncrAudio'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.backIncreaseAudio, "field 'back'", ImageView.class);
    target.simpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.videoviewIncreaseAudio, "field 'simpleExoPlayerView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    IncreaseAudioActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above with
    // IllegalStateException.
    this.target = null;

    target.cancelmusic = null;
    target.musicname = null;
    target.musicPlayPause = null;
    target.save = null;
    target.videoVolseekbar = null;
    target.musciVolSeekbar = null;
    target.backgroundImgIncrAudio = null;
    target.back = null;
    target.simpleExoPlayerView = null;
  }
}
